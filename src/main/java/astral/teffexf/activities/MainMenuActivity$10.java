/*
 * Handles a menu dialog button that opens a market: search URI for more apps, logs a statistics
 * event when a handler exists, and then closes the dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import astral.teffexf.radio.RadioFragmentActivity;

class MainMenuActivity$10 implements View.OnClickListener {
    /**
     * The owning activity, which supplies the statisticsHandler that is checked for null on each
     * click.
     */
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$10(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example+Studio")));
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            this.activity.startActivity(new Intent(this.activity.getBaseContext(), RadioFragmentActivity.class));
        }
        if (this.activity.statisticsHandler != null) {
            this.activity.statisticsHandler.statistics("More apps from menu Main");
        }
        // Dismissal comes after the try/catch, so the dialog closes on both the success and the
        // fallback path.
        this.dialog.dismiss();
    }
}
