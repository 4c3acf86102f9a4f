/*
 * Handles a dialog button that opens the details page for the package astral.teffexf through a
 * market: URI, so the app can be rated. If no store app is installed it opens the radio screen
 * instead, and it then logs a rating event and dismisses the dialog.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import astral.teffexf.radio.RadioFragmentActivity;

class MainMenuActivity$13 implements View.OnClickListener {
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$13(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=astral.teffexf")));
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            this.activity.startActivity(new Intent(this.activity.getBaseContext(), RadioFragmentActivity.class));
        }
        // statisticsHandler may be null, so the event is only sent when it exists.
        if (this.activity.statisticsHandler != null) {
            this.activity.statisticsHandler.statistics("Rate from menu MAinA");
        }
        this.dialog.dismiss();
    }
}
