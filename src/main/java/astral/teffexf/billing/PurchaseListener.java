package astral.teffexf.billing;

/**
 * Callbacks from InappHandler to the screen that asked for a purchase (InAppActivity and its
 * subclasses implement them).
 */
public interface PurchaseListener {
    void onPurchasesUpdated(boolean bActivated);

    void simulatePurchase();

    void onBillingClientSetupFinished();
}
