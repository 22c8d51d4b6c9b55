// Stand-in for the app store's billing service, which cannot be had here. It takes no payment:
// every purchase answers unpaid, unless a test has called setPaid(true) itself.
package app.common.billing;

public final class InAppPurchase {

    public interface PurchaseListener {
        void onPurchaseResult(boolean isPaid);
    }

    private static boolean paid;

    private InAppPurchase() {
    }

    /**
     * For tests only.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void purchaseRemoveAds(PurchaseListener listener) {
        listener.onPurchaseResult(paid);
    }
}
