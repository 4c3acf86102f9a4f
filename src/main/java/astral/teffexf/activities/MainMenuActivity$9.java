/*
 * Recolours an AlertDialog's positive button once the dialog is displayed.
 */
package astral.teffexf.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import astral.teffexf.R;

class MainMenuActivity$9 implements DialogInterface.OnShowListener
{
    final MainMenuActivity activity;
    final AlertDialog alertDialog;
    
    MainMenuActivity$9(final MainMenuActivity activity, final AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }
    
    /**
     * AlertDialog.getButton only returns the button after the dialog has been created, which is
     * why the colour is set in onShow and not while building the dialog.
     */
    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // The colour is resolved against the activity's theme.
        this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this.activity, R.color.color_blue));
    }
}
