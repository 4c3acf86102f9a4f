/*
 * Opens one screen of the app under Robolectric and reports what it shows. The target is the
 * package's launch intent unless start.activity names another class. The activity runs through its
 * start-up, pending main-thread work is drained, and then its decor view is walked for texts and
 * drawn into a bitmap that is written as a PNG.
 */
package astral.teffexf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the manifest's launcher activity, or the activity named by the
 * system property start.activity, under Robolectric, prints the texts of its visible views and saves a PNG
 * screenshot of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void launcherStartsAndShowsItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The check runs before the override, so a manifest without a launcher fails even when
        // start.activity is set.
        assertNotNull("the manifest names a launcher activity", intent);
        String name = System.getProperty("start.activity", "");
        // The name must be a fully qualified class name; setClassName pairs it with this context's
        // package.
        if (!name.isEmpty()) intent = new Intent().setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Work posted during start-up runs here, so the views it fills in show up in the texts and
        // the screenshot.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Started " + cls.getName() + "; visible texts:");
        for (String t : texts) System.out.println("  " + t);

        // Each side falls back on its own when the view has no size yet, because createBitmap
        // rejects a zero size: a 0 by 1200 view gives a 480 by 1200 bitmap.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target"), "screenshot-" + cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        assertTrue("the screen shows views", root.isShown() && ((ViewGroup) root).getChildCount() > 0);
    }

    private static void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A TextView with empty text falls through to its content description, printed in
        // brackets, e.g. [Play].
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        else if (v.getContentDescription() != null) texts.add("[" + v.getContentDescription() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are visited depth-first in child order, so texts print in the order the
            // view tree holds them.
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), texts);
        }
    }
}
