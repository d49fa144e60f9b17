package com.android.vending.billing;

/** Test access to the billing stand-in's owned products (package-private there). */
public final class BillingForTest {

    /**
     * Static helpers only, so there is no instance.
     */
    private BillingForTest() {
    }

    /**
     * Marks the sku as owned, with this purchase data and signature.
     */
    public static void setOwned(String sku, String purchaseDataJson, String signature) {
        BillingService.setOwnedForTest(sku, purchaseDataJson, signature);
    }

    /**
     * Forgets every product marked as owned so far.
     */
    public static void clear() {
        BillingService.clearOwnedForTest();
    }
}
