// Stand-in for de.gaffga.utils.IabHelper (the in-app billing helper is not served by any
// repository, and this machine has no Play store). It has only the members billing.InappHandler
// calls and always answers "unpaid": setup succeeds, the inventory is empty and every purchase
// flow ends with ITEM_UNAVAILABLE and no Purchase. Nothing here can grant a purchase.
package de.gaffga.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    Context mContext;
    boolean mSetupDone = false;
    boolean mDisposed = false;
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        logDebug("Setup finished (stand-in).");
        if (listener != null)
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean isSetupDone(String caller) {
        return mSetupDone && !mDisposed;
    }

    public boolean isAsyncInProgress() {
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        if (listener != null)
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase of " + sku + " refused (stand-in).");
        if (listener != null)
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
