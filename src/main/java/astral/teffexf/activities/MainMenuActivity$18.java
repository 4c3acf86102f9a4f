/*
 * Handles a dialog button that triggers the social handler's YouTube action, logs a "Youtube"
 * event if possible, and closes the dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.view.View;

class MainMenuActivity$18 implements View.OnClickListener
{
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$18(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        // mSocialHandler has no null check here, so the activity must have created it before this
        // click.
        this.activity.mSocialHandler.youtube_Click();
        if (this.activity.statisticsHandler != null) {
            this.activity.statisticsHandler.statistics("Youtube");
        }
        this.dialog.dismiss();
    }
}
