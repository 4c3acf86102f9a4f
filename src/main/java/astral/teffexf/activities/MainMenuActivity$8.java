/*
 * Dialog button listener that closes the dialog for any button index it receives.
 */
package astral.teffexf.activities;

import android.content.DialogInterface;

class MainMenuActivity$8 implements DialogInterface.OnClickListener
{
    final MainMenuActivity activity;
    
    MainMenuActivity$8(final MainMenuActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The which argument is ignored, so positive, negative and neutral buttons all just
        // dismiss.
        dialogInterface.dismiss();
    }
}
