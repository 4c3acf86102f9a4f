/*
 * Restores the activity's full-screen window state after a dialog is cancelled, for example by the
 * back key or a touch outside it.
 */
package astral.teffexf.activities;

import android.content.DialogInterface;
import android.view.View;

class MainMenuActivity$19 implements DialogInterface.OnCancelListener
{
    final MainMenuActivity activity;

    /**
     * Only the activity is kept, because the reset targets its window and not the cancelled
     * dialog.
     */
    MainMenuActivity$19(final MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Hide the navigation bar again (immersive sticky)
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
