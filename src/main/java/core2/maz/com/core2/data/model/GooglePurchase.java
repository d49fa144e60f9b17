/*
 * Holds the raw purchase JSON and its signature, and pulls out the product id, token and purchase
 * time once, in the constructor.
 */
package core2.maz.com.core2.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A Google Play purchase parsed from its INAPP_PURCHASE_DATA JSON. */
public class GooglePurchase {
    private String originalJson;
    private String signature;
    private String sku;
    private String token;
    private long purchaseTime;

    public GooglePurchase(String purchaseData, String signature) throws JSONException {
        this.originalJson = purchaseData;
        this.signature = signature;
        // A missing key gives an empty string or 0 rather than null, and only malformed JSON
        // throws JSONException.
        JSONObject o = new JSONObject(purchaseData);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
        purchaseTime = o.optLong("purchaseTime");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
