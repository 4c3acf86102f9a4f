package astral.teffexf;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up the SharedPreferences file "MyPrefsFile". That name must match the one the app uses to
 * store its settings.
 */
public class MyBackUpPlace extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "backup";

    // Allocate a helper and add it to the backup agent
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,
                "MyPrefsFile");
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
