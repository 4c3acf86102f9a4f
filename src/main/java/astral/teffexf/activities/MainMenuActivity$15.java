/*
 * Handles a dialog button that asks the activity to launch dialog 0, logs a help event when a
 * statistics handler exists, and dismisses the menu dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.view.View;

class MainMenuActivity$15 implements View.OnClickListener {
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$15(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View v) {
        // launchDialog runs before dismiss, so the new dialog is requested while this one is still
        // showing.
        this.activity.launchDialog(0);
        if (this.activity.statisticsHandler != null) {
            this.activity.statisticsHandler.statistics("Help from menu Main");
        }
        this.dialog.dismiss();
    }
}
