/*
 * Drives the music player end to end against the songs FakeMediaStore serves. Each test installs a
 * song list and a tone length, starts GLActivity and the MyService it asks for, then clicks the
 * player's buttons or picks playlist rows. It then waits on the shared ExoPlayerHandler for the
 * expected song URI and playing state. The handler, MusicHandlerRadio state,
 * MainMenuActivity.musicHandlerRadio, paid and radioChosen are all statics that outlive a test, so
 * setUp resets them and tearDown releases the player. Playback moves on other threads, so checks
 * go through waitUntil instead of asserting at once.
 */
package astral.teffexf.audio;

import static astral.teffexf.audio.FakeMediaStore.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import astral.teffexf.R;
import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.activities.PlayListActivity;
import astral.teffexf.radio.RadioFragmentActivity;
import astral.teffexf.utilities.MyService;

@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Looks the handler up on each call instead of keeping it in a field, because releasePlayer
     * clears its static field between tests and a kept reference would point at a released player.
     */
    private final ExoPlayerHandler exo() { return ExoPlayerHandler.GetExoplayerhandler(); }

    @Before
    public void setUp() {
        // Grants these before any screen starts, so the activities' permission checks find them
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        // Clears statics that an earlier test may have left set; otherwise a song choice, radio
        // choice or pause from that test would carry into this one.
        MainMenuActivity.musicHandlerRadio = null;
        RadioFragmentActivity.radioChosen = false;
        GLActivity.pressedPause = false;
        MainMenuActivity.paid = true; // local songs, next/previous and the playlist are paid controls
    }

    @After
    public void tearDown() {
        FakeMediaStore.releasePlayer();
        // paid is static, so it is put back to the unpaid default for whichever test runs next.
        MainMenuActivity.paid = false;
    }

    /**
     * The URI the player is expected to hold for a store row; for example, id 11 gives
     * EXTERNAL_CONTENT_URI with /11 appended.
     */
    private static Uri song(long id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The player screen, with the playback service it starts. */
    private GLActivity startPlayer() {
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        // Robolectric only records startService calls. The intent is popped here, checked, and
        // used to build and start the service by hand, with flags 0 and start id 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        return gl;
    }

    /** Opens the playlist from the player; returns the list screen and its request. */
    private PlayListActivity openPlaylist(GLActivity gl, ShadowActivity.IntentForResult[] request) {
        gl.findViewById(R.id.imgBtnPlist).performClick();
        // Robolectric records the request instead of launching the list. The request is stored in
        // the caller's array so its intent can later go back through receiveResult.
        request[0] = shadowOf(gl).getNextStartedActivityForResult();
        return Robolectric.buildActivity(PlayListActivity.class, request[0].intent).setup().get();
    }

    private static void pick(PlayListActivity list, int position) {
        ListView lv = list.getListView();
        // Builds a fresh row view and clicks it, which is the path a touch takes; the position
        // doubles as the row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    @Test
    public void songPickedInThePlaylistPlaysAndPauseKeepsItsPlace() throws Exception {
        // 20 s songs keep the tone playing through the pause and resume steps. Sorted by artist,
        // Alpha's "Day" (id 12) is row 0 and Bravo's "Night" (id 11) is row 1.
        FakeMediaStore.install(20000, new Object[]{11L, "Night", "Bravo"}, new Object[]{12L, "Day", "Alpha"});
        GLActivity gl = startPlayer();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        PlayListActivity list = openPlaylist(gl, request);
        pick(list, 1);
        assertTrue(list.isFinishing());
        // 999 is the code the list finishes with for a picked song. Separately built activities do
        // not pass results to each other, so it is handed to the player here.
        assertEquals(999, shadowOf(list).getResultCode());
        shadowOf(gl).receiveResult(request[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // a song change still in flight from the previous test may land first
        assertTrue(waitUntil(() -> song(11).equals(exo().m_currentUri) && exo().isPlaying()));
        assertEquals(MusicHandlerRadio.PLAYING, MusicHandlerRadio.state);
        assertEquals(1, MainMenuActivity.musicHandlerRadio.currentSongIndex);
        // the tone carries no tags, so the service's notification shows the placeholder title
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()
                && app.getString(R.string.unti1).equals(shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE))));

        // Waits until the song has advanced more than 500 ms, so the pause has a position worth
        // keeping.
        assertTrue(waitUntil(() -> exo().exoPlayerInstance().getCurrentPosition() > 500));
        gl.findViewById(R.id.imgBtnPlay).performClick();
        assertTrue(waitUntil(() -> MusicHandlerRadio.state == MusicHandlerRadio.PAUSED));
        // The position at pause. After resuming it must not have gone back, and the URI must be
        // unchanged, so the resume kept the song instead of restarting or switching it.
        long at = exo().exoPlayerInstance().getCurrentPosition();
        gl.findViewById(R.id.imgBtnPlay).performClick();
        assertTrue(waitUntil(() -> exo().isPlaying()));
        assertTrue(exo().exoPlayerInstance().getCurrentPosition() >= at);
        assertEquals(song(11), exo().m_currentUri);
    }

    @Test
    public void playlistListsTheSongsByArtistLeavingOutUnknownArtists() throws Exception {
        // Rows 3, 4 and 7 carry "<unknown>", null and an empty artist; the expected list of four
        // titles shows all three are dropped.
        FakeMediaStore.install(500, new Object[]{1L, "t1", "Zed"}, new Object[]{2L, "t2", "abba"},
                new Object[]{3L, "t3", "<unknown>"}, new Object[]{4L, "t4", null}, new Object[]{5L, "t5", "Abba"},
                new Object[]{6L, "t6", "Zed"}, new Object[]{7L, "t7", ""});
        GLActivity gl = startPlayer();

        List<String> titles = new ArrayList<>();
        // Case-sensitive order puts "Abba" before "Zed" before "abba", because upper-case letters
        // sort before lower-case ones. That gives t5, then t1 and t6 in store order, then t2.
        for (HashMap<String, String> s : MusicHandlerRadio.songsList) titles.add(s.get("songTitle"));
        // case-sensitive artist order; equal artists keep the store's order
        assertEquals(List.of("t5", "t1", "t6", "t2"), titles);

        PlayListActivity list = openPlaylist(gl, new ShadowActivity.IntentForResult[1]);
        ListView lv = list.getListView();
        assertEquals(4, lv.getAdapter().getCount());
        // Row 3 is the last of the four. The artist shows as stored ("abba"), with no case change.
        View row = lv.getAdapter().getView(3, null, lv);
        assertEquals("t2", ((TextView) row.findViewById(R.id.songTitle)).getText().toString());
        assertEquals("abba", ((TextView) row.findViewById(R.id.songArtist)).getText().toString());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws Exception {
        // 30 s songs never end during the test, so only the clicks change the track.
        FakeMediaStore.install(30000, new Object[]{1L, "a", "A"}, new Object[]{2L, "b", "B"}, new Object[]{3L, "c", "C"});
        GLActivity gl = startPlayer();

        // Previous wraps from the first song to the last one, index 2 (id 3). The next two clicks
        // wrap from index 2 to 0, then step from 0 to 1.
        gl.findViewById(R.id.imgBtnPrev).performClick();
        assertTrue(waitUntil(() -> song(3).equals(exo().m_currentUri) && exo().isPlaying()));
        assertEquals(2, MainMenuActivity.musicHandlerRadio.currentSongIndex);

        gl.findViewById(R.id.imgBtnNext).performClick();
        assertTrue(waitUntil(() -> song(1).equals(exo().m_currentUri) && exo().isPlaying()));
        assertEquals(0, MainMenuActivity.musicHandlerRadio.currentSongIndex);

        gl.findViewById(R.id.imgBtnNext).performClick();
        assertTrue(waitUntil(() -> song(2).equals(exo().m_currentUri) && exo().isPlaying()));
        assertEquals(1, MainMenuActivity.musicHandlerRadio.currentSongIndex);
    }

    @Test
    public void theEndOfASongPlaysTheNextAndTheLastWrapsToTheFirst() throws Exception {
        // 300 ms songs end well inside waitUntil's 15 s. Each later URI change therefore comes
        // from a song ending, not from a click.
        FakeMediaStore.install(300, new Object[]{1L, "a", "A"}, new Object[]{2L, "b", "B"});
        GLActivity gl = startPlayer();

        gl.findViewById(R.id.imgBtnPrev).performClick();
        assertTrue(waitUntil(() -> song(2).equals(exo().m_currentUri) && exo().isPlaying()));
        // Song 2, the last, ends and play wraps to index 0. When that song ends, play moves on to
        // index 1 again.
        assertTrue(waitUntil(() -> song(1).equals(exo().m_currentUri) && exo().isPlaying()));
        assertEquals(0, MainMenuActivity.musicHandlerRadio.currentSongIndex);
        assertTrue(waitUntil(() -> song(2).equals(exo().m_currentUri) && exo().isPlaying()));
        assertEquals(1, MainMenuActivity.musicHandlerRadio.currentSongIndex);
    }

    @Test
    public void songPickedAfterTheRadioClearsTheRadioChoice() throws Exception {
        FakeMediaStore.install(1000, new Object[]{1L, "a", "A"});
        // Marks the radio as chosen in the stored preferences before the player starts.
        app.getSharedPreferences("net.sampleowner.android.glwallpaperexample", Context.MODE_PRIVATE)
                .edit().putBoolean("radio_chosen_in_the_hood", true).commit();
        GLActivity gl = startPlayer();
        PlayListActivity list = openPlaylist(gl, new ShadowActivity.IntentForResult[1]);
        pick(list, 0);

        // The radio screen is built after the pick. It must find radioChosen false, which shows
        // that picking a local song cleared the stored radio choice.
        Robolectric.buildActivity(RadioFragmentActivity.class).setup();
        assertFalse(RadioFragmentActivity.radioChosen);
    }
}
