/*
 * Base activity for the settings screens: it holds the InappHandler that subclasses create, leaves
 * its purchase callbacks empty, and returns itself from getContext.
 */
package astral.teffexf.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import astral.teffexf.billing.InappHandler;
import astral.teffexf.billing.PurchaseListener;
import astral.teffexf.utilities.IBaseActivity;

public class InAppActivity extends AppCompatActivity implements PurchaseListener, IBaseActivity {
    /**
     * Null until a subclass creates it in a non-full build.
     */
    public InappHandler inappHandler;
    MainMenuActivity mActivity;

    // PurchaseListener Interface Functions
    @Override
    public void onPurchasesUpdated(boolean bActivated) {
    }

    @Override
    public void simulatePurchase() {
    }

    @Override
    public void onBillingClientSetupFinished() {
    }

    @Override
    public Context getContext() {
        return this;
    }

}
