/*
 * Mutable record of one purchase: its sku, whether it is an in-app purchase, whether it is active,
 * its provider, and its start and end times in milliseconds. toString prints every field for
 * logging.
 */
package core2.maz.com.core2.data.model;

/** A locally stored purchase record (in-app purchase, subscription or print subscription). */
public class PurchaseBean {
    private String skuCode;
    /**
     * True for an in-app purchase, false for a subscription or print subscription.
     */
    private boolean iap;
    private boolean active;
    private String provider;
    private long purchaseDateTime;
    /**
     * A value of 0 means there is no end time, so a comparison with the current time has to treat
     * 0 as its own case and not as an expiry long past.
     */
    private long expiracyDateTime;

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public boolean isIap() {
        return iap;
    }

    public void setIap(boolean iap) {
        this.iap = iap;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /** Start time in ms. */
    public long getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(long purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
    }

    /** End time in ms (0 = none). */
    public long getExpiracyDateTime() {
        return expiracyDateTime;
    }

    public void setExpiracyDateTime(long expiracyDateTime) {
        this.expiracyDateTime = expiracyDateTime;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null sku or provider prints as null inside the
        // quotes.
        return "PurchaseBean{skuCode='" + skuCode + "', iap=" + iap + ", active=" + active + ", provider='" + provider
                + "', purchaseDateTime=" + purchaseDateTime + ", expiracyDateTime=" + expiracyDateTime + '}';
    }
}
