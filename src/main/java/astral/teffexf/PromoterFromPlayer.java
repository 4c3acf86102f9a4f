/*
 * Offers the purchase from the player screen: a fixed message and title, plus one of five
 * promotional layouts chosen by currentAd and shown only in portrait. The yes button starts an
 * in-app purchase through the GLActivity's inappHandlerG, using a simulated purchase when its test
 * flag is set. The cancel button goes down the music path instead: on API 23 and above it hands
 * over to the permission handler, and below that it initializes music and starts or toggles
 * playback directly. The activity and its permission handler come from setActivity, or are
 * recovered from the host when the dialog is created without them.
 */
package astral.teffexf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.audio.ExoPlayerHandler;

public class PromoterFromPlayer extends DialogFragment {
    int currentAd;
    /**
     * Set per instance by setActivity, or taken from the host activity when the dialog is
     * recreated.
     */
    GLActivity activity;
    /**
     * Copied from the activity in setActivity, so it can be null; the cancel button then skips the
     * permission check.
     */
    PermissionHandler permissionHandler;
    public void setCurrentAd(int tad){
        this.currentAd = tad;
    }
    public void setActivity(GLActivity _activity){
        this.activity = _activity;
        permissionHandler = activity.permissionHandler;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment rebuilt by the framework loses its fields, so the host is reattached here
        // when it is a GLActivity; instanceof is false for a null host.
        if(activity == null && getActivity() instanceof GLActivity){
            setActivity((GLActivity) getActivity());
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setMessage(R.string.dialog_message_player).setTitle(R.string.dialog_title_player);
        switch(currentAd){
            case 0:
                // Only portrait adds the layout: currentAd 3 in landscape gives just the message,
                // title and buttons, while in portrait it adds dialog4.
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    builder.setView(inflater.inflate(R.layout.dialog, null));
                }
                break;
            case 1:
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    builder.setView(inflater.inflate(R.layout.dialog2, null));
                }
                break;
            case 2:
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    builder.setView(inflater.inflate(R.layout.dialog3, null));
                }
                break;
            case 3:
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    builder.setView(inflater.inflate(R.layout.dialog4, null));
                }
                break;
            case 4:
                if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    builder.setView(inflater.inflate(R.layout.dialog5, null));
                }
                break;
        }


        builder.setPositiveButton(R.string.yes_player, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                    if(MainMenuActivity.paid == false){
                        if(activity.inappHandlerG.test == true){
                            activity.inappHandlerG.simulatePurchase(activity);
                        }else{
                            activity.inappHandlerG.purchaseRequest(activity);
                        }
                    }
                   }
               })
               .setNegativeButton(R.string.cancel_player, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // From API 23 permissions are granted at runtime, so starting music is left
                       // to the permission flow; older devices start it right here.
                       if(Build.VERSION.SDK_INT>=23) {
                           if(permissionHandler != null){
                               permissionHandler.checkPermissions();
                           }
                       }else{
                           if(activity != null){
                               activity.initializeMusic();
                               // Playback is touched only if initializeMusic left an ExoPlayer
                               // instance; playButtonPressed then picks playOrPause over play.
                               if(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null){
                                   if(activity.playButtonPressed == true){
                                       activity.playOrPause();
                                   } else{
                                       activity.play();
                                   }
                               }
                           }
                       }
                       // User cancelled the dialog
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
