package astral.teffexf.chromecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import astral.teffexf.activities.MainMenuActivity;

@RunWith(RobolectricTestRunner.class)
public class CastDebugTmpTest {
    @Test
    public void debug() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        int id = ShadowDisplayManager.addDisplay("w640dp-h360dp");
        shadowOf(app.getSystemService(android.hardware.display.DisplayManager.class).getDisplay(id)).setFlags(android.view.Display.FLAG_PRIVATE | android.view.Display.FLAG_PRESENTATION);
        PresentationService service = Robolectric.buildService(PresentationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PresentationService.class),
                service.onBind(new Intent(app, PresentationService.class)));
        MainMenuActivity.mCurrentCaroueselIndex = 8;
        Constructor<CastDevice> c = CastDevice.class.getDeclaredConstructor(String.class, String.class,
                String.class, String.class, String.class, int.class, List.class, int.class, int.class, String.class,
                String.class, int.class, String.class, byte[].class, String.class, boolean.class);
        c.setAccessible(true);
        CastDevice d = c.newInstance("tv-1", "127.0.0.1", "Living room TV", "Chromecast", "1.0", 8009,
                new ArrayList<>(), 1, 0, null, null, 0, null, null, null, false);
        Intent intent = new Intent(app, CastRemoteDisplayActivity.class).putExtra("CastDevice", d);
        Robolectric.buildActivity(CastRemoteDisplayActivity.class, intent).setup();
        System.err.println("DBG after setup");
        drain("setup");
        System.err.println("DBG presentation " + service.getmPresentation());
        CastRemoteDisplayLocalService.stopService();
        drain("stop");
    }

    private void drain(String what) {
        for (int i = 0; i < 60; i++) {
            Message m = shadowOf(Looper.getMainLooper().getQueue()).getHead();
            if (m == null) { System.err.println("DBG " + what + " empty after " + i); return; }
            System.err.println("DBG " + what + " " + i + " when=" + m.getWhen() + " target=" + m.getTarget() + " cb=" + m.getCallback() + " what=" + m.what);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
