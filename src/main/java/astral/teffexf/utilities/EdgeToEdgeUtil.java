package astral.teffexf.utilities;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Lets a screen draw behind the system bars. With padForSystemBars the content root keeps its
 * views clear of the bars by taking their insets as padding.
 */
public class EdgeToEdgeUtil {

    public static void enableEdgeToEdge(Activity activity, View contentRoot, boolean padForSystemBars) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);

        if (contentRoot == null || !padForSystemBars)
            return;

        ViewCompat.setOnApplyWindowInsetsListener(contentRoot, (view, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
