package astral.teffexf.audio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import astral.teffexf.utilities.MyService;

/**
 * Test host: the device's music library. A MediaStore provider (authority "media") answers the
 * audio query with {@link #rows} and opens every song as a short WAV tone made for the run.
 */
public class FakeMediaStore extends ContentProvider {
    /** _ID, TITLE, ARTIST per song, in the order the store returns them. */
    public static Object[][] rows;
    static File wav;

    /** Registers the provider with the given songs; each plays for the given milliseconds. */
    public static void install(int songMillis, Object[]... songRows) throws Exception {
        rows = songRows;
        wav = makeWav(songMillis);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Drops the shared player so the next test builds its own. */
    public static void releasePlayer() {
        if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && MyService.instance != null)
            ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        ReflectionHelpers.setStaticField(ExoPlayerHandler.class, "m_exoplayerHandler", null);
        MusicHandlerRadio.state = MusicHandlerRadio.IDLE;
        MyService.instance = null;
    }

    /** Runs the main looper (and the clock the player's threads follow) until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return true;
    }

    private static File makeWav(int millis) throws Exception {
        int rate = 8000, n = rate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(i * 2 * Math.PI * 440 / rate) * 8000));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(b.array());
        }
        return f;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST});
        for (Object[] row : rows) c.addRow(row);
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(wav, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/x-wav";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
