/*
 * Runs the same storage-read and audio-record permission check as PermissionHandler, but with its
 * own request code and a result the caller can branch on. It returns true only when both
 * permissions are already granted. In that case, if settingsActivity is set, it first calls
 * initializeMusic on the activity, which must then be a RadioList. Otherwise it starts the request
 * flow, through a rationale dialog when one is due, and returns false.
 */
package astral.teffexf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

public class PermissionHandlerSettings {
    /**
     * Differs from PermissionHandler's 200, so the activity can tell which handler a permission
     * result belongs to.
     */
    static final int MY_REQUEST_CODE=201;
    boolean settingsActivity;
    Activity activity;

    public PermissionHandlerSettings(Activity _activity, boolean _settingsActivity) {
        activity = _activity;
        settingsActivity=_settingsActivity;
    }

    boolean checkPermissions() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        if (!alreadyGranted(activity, PERMISSIONS)) {
            boolean userHadDeniedReadStorage =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean userHadDeniedRecordAudio =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);

            if (userHadDeniedReadStorage||userHadDeniedRecordAudio) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // With both permissions denied, the record-audio message is the one shown.
                if (userHadDeniedRecordAudio) builder.setMessage(R.string.perm1);
                else builder.setMessage(R.string.perm2);
                builder.setTitle(R.string.perm3);
                // Dismissing the dialog without pressing this button makes no request.
                builder.setPositiveButton(R.string.perm4, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        makeRequest(activity);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else {
                makeRequest(activity);
            }
            // Returns false even while the dialog or the system prompt is pending; a later grant
            // reaches the activity through its permission callback, not through this value.
            return false;
        }
        else {
            if (settingsActivity) {
                // The cast throws ClassCastException if the activity is not a RadioList.
                RadioList radioList = (RadioList)activity;
                radioList.initializeMusic();
            }
            return true;
        }
    }

    private void makeRequest(Activity activity) {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // Only reached when alreadyGranted returned false, which needs API 23, where
        // Activity.requestPermissions exists.
        activity.requestPermissions(PERMISSIONS,MY_REQUEST_CODE);
    }

    boolean alreadyGranted(Activity context, String... permissions) {
        boolean status = true;
        // Below API 23, or with a null activity or null array, every permission counts as granted.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    status = false;
                }
            }
        }
        return status;
    }
}
