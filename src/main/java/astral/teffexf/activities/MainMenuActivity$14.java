/*
 * Hands the click and its view to the activity's email_Click, then dismisses the dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.view.View;

class MainMenuActivity$14 implements View.OnClickListener {
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$14(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        // The dialog is dismissed only after email_Click returns.
        this.activity.email_Click(view);
        this.dialog.dismiss();
    }
}
