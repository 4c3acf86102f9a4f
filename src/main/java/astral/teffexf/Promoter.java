/*
 * Shows a promotional dialog whose layout, message and title are picked by currentAd, and whose
 * positive button starts an in-app purchase through the host MainMenuActivity's inappHandler.
 * Callers set the ad index and the activity before showing it, and the activity is read only when
 * the yes button is clicked. The negative button just closes the dialog.
 */
package astral.teffexf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;

import astral.teffexf.activities.MainMenuActivity;

public class Promoter extends DialogFragment {
    /**
     * Reached only inside the positive-button listener, to get at inappHandler.
     */
    MainMenuActivity activity;
    int currentAd;
    public void setCurrentAd(int tad){
        this.currentAd = tad;
    }
    public void setActivity(MainMenuActivity _activity){
        this.activity = _activity;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Picks one of five layout and text sets: currentAd 2, for example, inflates dialog3 with
        // dialog_message3 and dialog_title3. A value outside 0 to 4 matches no case, so the dialog
        // shows only its two buttons.
        switch(currentAd){
            case 0:
                builder.setView(inflater.inflate(R.layout.dialog, null));
                builder.setMessage(R.string.dialog_message).setTitle(R.string.dialog_title);
                break;
            case 1:
                builder.setView(inflater.inflate(R.layout.dialog2, null));
                builder.setMessage(R.string.dialog_message2).setTitle(R.string.dialog_title2);
                break;
            case 2:
                builder.setView(inflater.inflate(R.layout.dialog3, null));
                builder.setMessage(R.string.dialog_message3).setTitle(R.string.dialog_title3);
                break;
            case 3:
                builder.setView(inflater.inflate(R.layout.dialog4, null));
                builder.setMessage(R.string.dialog_message4).setTitle(R.string.dialog_title4);
                break;
            case 4:
                builder.setView(inflater.inflate(R.layout.dialog5, null));
                builder.setMessage(R.string.dialog_message5).setTitle(R.string.dialog_title5);
                break;
        }

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                    // Nothing is bought when the app is already marked paid, or when the activity
                    // has no inappHandler; the click then only dismisses the dialog.
                    if(MainMenuActivity.paid == false){
                        if(activity.inappHandler != null){
                            // The handler's test flag chooses a simulated purchase over a real
                            // purchase request.
                            if(activity.inappHandler.test == true){
                                activity.inappHandler.simulatePurchase(activity);
                            }else{
                                activity.inappHandler.purchaseRequest(activity);
                            }
                        }
                    }
                   }
               })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // User cancelled the dialog
                   }
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
