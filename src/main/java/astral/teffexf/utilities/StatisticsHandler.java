package astral.teffexf.utilities;

import android.content.Context;
import android.util.Log;

/**
 * Records a usage event (a menu item used, a setting changed) under its name in the log, tagged
 * with the app's package.
 */
public class StatisticsHandler {
    private static final String TAG = "Statistics";
    private final String packageName;

    public StatisticsHandler(Context context) {
        this.packageName = context.getPackageName();
    }

    public void statistics(String event) {
        Log.i(TAG, packageName + ": " + event);
    }
}
