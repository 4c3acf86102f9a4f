/*
 * Handles a dialog button that opens a privacy policy web page through an ACTION_VIEW intent, then
 * closes the dialog, and records no statistics event.
 */
package astral.teffexf.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import astral.teffexf.radio.RadioFragmentActivity;

class MainMenuActivity$12 implements View.OnClickListener {
    final MainMenuActivity activity;
    final Dialog dialog;

    MainMenuActivity$12(final MainMenuActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(final View view) {
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio.example/privacypolicybothw.htm")));
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            this.activity.startActivity(new Intent(this.activity.getBaseContext(), RadioFragmentActivity.class));
        }
        // This is reached on both paths, so the dialog always closes after the launch attempt.
        this.dialog.dismiss();
    }
}
