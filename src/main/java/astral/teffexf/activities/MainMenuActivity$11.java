/*
 * Click handler for a menu dialog button, built from the owning activity and the dialog to close.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.view.View;

class MainMenuActivity$11 implements View.OnClickListener {
    final MainMenuActivity activity;
    final Dialog dialog;

    /**
     * The activity supplies the optional inappHandler and statisticsHandler, and each is checked
     * for null before use.
     */
    MainMenuActivity$11(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        // Purchase flow is disabled in this build
        if (1 == 0) {
            if (this.activity.inappHandler != null) {
                this.activity.inappHandler.purchaseRequest( this.activity);
            }
            if (this.activity.statisticsHandler != null) {
                this.activity.statisticsHandler.statistics("$$$ menu MainA");
            }
        }
        // This runs outside every branch, so the dialog closes on every click.
        this.dialog.dismiss();
    }
}
