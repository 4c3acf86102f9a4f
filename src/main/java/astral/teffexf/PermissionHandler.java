/*
 * Makes sure the storage-read and audio-record permissions are granted before music is set up in
 * the hosting activity. checkPermissions either asks for the missing permissions, showing an
 * explanatory dialog first when the system says a rationale is due, or, when both are granted,
 * calls initializeMusic on the activity. In the free mode, with an existing ExoPlayer instance, it
 * also starts playback. The activity must be a CastRemoteDisplayActivity when cast is true and a
 * GLActivity otherwise, because it is cast to that type.
 */
package astral.teffexf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.audio.ExoPlayerHandler;
import astral.teffexf.chromecast.CastRemoteDisplayActivity;

public class PermissionHandler {
    /**
     * The results of makeRequest come back to the activity's permission callback tagged with this
     * code.
     */
    static final int MY_REQUEST_CODE=200;
    boolean cast;
    Activity activity;

    public PermissionHandler(Activity _activity, boolean castBool) {
        activity = _activity;
        cast = castBool;
    }

    public void checkPermissions() {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        if (!alreadyGranted(activity, PERMISSIONS)) {
            boolean userHadDeniedReadStorage =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean userHadDeniedRecordAudio =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);

            // A rationale is due when the user denied the permission before without choosing never
            // to be asked again.
            if (userHadDeniedReadStorage||userHadDeniedRecordAudio) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // When both permissions were denied, the record-audio message is shown.
                if (userHadDeniedRecordAudio) builder.setMessage(R.string.perm1);
                else builder.setMessage(R.string.perm2);
                builder.setTitle(R.string.perm3);
                // The dialog has only this button; dismissing it makes no request.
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
                // A first-time request, or one for a permission denied for good, goes straight to
                // the system, which may return a denial without showing any UI.
                makeRequest(activity);
            }
        }
        else {
            if (cast) ((CastRemoteDisplayActivity)activity).initializeMusic();
            else {
                ((GLActivity)activity).initializeMusic();
                if (!MainMenuActivity.paid && ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance()!=null) {
                    // Whether the play button was already pressed decides between toggling
                    // playback and starting it.
                    if (((GLActivity)activity).playButtonPressed) ((GLActivity)activity).playOrPause();
                    else ((GLActivity) activity).play();
                }
            }
        }
    }

    private void makeRequest(Activity activity) {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // Activity.requestPermissions exists from API 23; this point is reached only when
        // alreadyGranted returned false, which needs SDK 23 or higher.
        activity.requestPermissions(PERMISSIONS,MY_REQUEST_CODE);
    }

    boolean alreadyGranted(Activity context, String... permissions) {
        boolean status = true;
        // Below API 23 permissions are granted at install, so this returns true; a null activity
        // or null array also returns true.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            // Checks every permission with no early exit; any single missing one makes the result
            // false.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    status = false;
                }
            }
        }
        return status;
    }
}
