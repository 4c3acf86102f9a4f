/*
 * Handles a dialog button that passes the click to the activity's social handler, logs an "FB"
 * event when statistics are available, and closes the dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.view.View;

class MainMenuActivity$16 implements View.OnClickListener
{
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$16(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        // mSocialHandler is used without a null check, so it must be set before this dialog can be
        // clicked.
        this.activity.mSocialHandler.fb_Click();
        if (this.activity.statisticsHandler != null) {
            this.activity.statisticsHandler.statistics("FB");
        }
        this.dialog.dismiss();
    }
}
