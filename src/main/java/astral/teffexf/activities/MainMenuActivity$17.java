/*
 * Handles a dialog button that sends the click to the social handler's browser action, logs a
 * "Site" event if possible, and closes the dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.view.View;

class MainMenuActivity$17 implements View.OnClickListener {
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$17(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        // Unlike statisticsHandler, mSocialHandler is not checked for null, so it must exist when
        // the dialog is shown.
        this.activity.mSocialHandler.browser_Click();
        if (this.activity.statisticsHandler != null) {
            this.activity.statisticsHandler.statistics("Site");
        }
        this.dialog.dismiss();
    }
}
