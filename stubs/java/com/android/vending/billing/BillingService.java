// Stand-in for Google Play's in-app billing service (not served by any registry here): the user owns nothing and no purchase can complete; only a test may mark a product owned.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService extends Service {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    // sku -> {purchase data JSON, signature}; set only by tests
    private static final Map<String, String[]> OWNED = new LinkedHashMap<>();

    // For tests only: the product is owned with this purchase data and signature. A subscription when the data has "autoRenewing".
    static synchronized void setOwnedForTest(String sku, String purchaseDataJson, String signature) {
        OWNED.put(sku, new String[]{purchaseDataJson, signature});
    }

    static synchronized void clearOwnedForTest() {
        OWNED.clear();
    }

    private static synchronized Bundle purchases(String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : OWNED.entrySet()) {
            boolean subscription = entry.getValue()[0].contains("\"autoRenewing\"");
            if (subscription == "subs".equals(type)) {
                skus.add(entry.getKey());
                data.add(entry.getValue()[0]);
                signatures.add(entry.getValue()[1]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private static Bundle skuDetails(String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                try {
                    details.add(new JSONObject()
                            .put("productId", sku).put("type", type).put("title", sku).put("description", "")
                            .put("price", "$0.99").put("price_amount_micros", 990000L).put("price_currency_code", "USD")
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                return skuDetails(type, skusBundle);
            }

            // There is no Play Store purchase screen: every purchase ends as cancelled by the user.
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                return purchases(type);
            }
        };
    }
}
