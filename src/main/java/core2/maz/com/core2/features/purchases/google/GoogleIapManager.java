/*
 * Talks to the Play Store in-app billing service over a bound AIDL interface. setUp binds the
 * service, and once it connects the shared mService is used to price, buy and restore items. When
 * the connection comes up, fillPriceList asks for sku details of the feed's in-apps and
 * subscriptions and caches each product's price. startPurchase launches the store's buy flow with
 * a request code chosen by item type. restorePurchases pages through owned in-apps and then
 * subscriptions, verifies each signature, stores the purchases and sends receipts to the server;
 * unbindSrevice clears the connection and the context.
 */
package core2.maz.com.core2.features.purchases.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDurationAsynkTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIapManager {
    /**
     * Helper error codes count down from this base, starting at -1001; getResponseDesc finds a
     * code's table slot as base minus code.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static GoogleIapManager instance;
    /**
     * Static, so the key set by the latest two-argument constructor is the one every instance
     * passes to GoogleSecurityFile.verifyPurchase in restorePurchases.
     */
    public static String mSignatureBase64;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * Kept so unbindSrevice can pass the same connection object to unbindService; it is null until
     * setUp runs.
     */
    private ServiceConnection mServiceConn;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; methods that check it skip
     * their service calls while it is null.
     */
    private IInAppBillingService mService;
    String TAG = GoogleIapManager.class.getSimpleName();
    /**
     * Used for the package manager, binding and the package name. setUp and getActiveSubs assume
     * it is non-null, and unbindSrevice clears it.
     */
    Context mContext;

    public GoogleIapManager(Context context, String signatureBase64) {
        this.mContext = context;
        mSignatureBase64 = signatureBase64;
    }

    /**
     * Lazily creates one shared instance with the no-argument constructor, so that instance gets
     * no context or key here; the activity argument is not read.
     */
    public static GoogleIapManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleIapManager();
        }
        return instance;
    }

    public GoogleIapManager() {
    }

    /**
     * Binds only when the package manager resolves the Play Store billing intent. If nothing
     * resolves, mService stays null and no callback fires. Needs mContext to be set first.
     */
    public void setUp() {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "Billing service disconnected.");
                // Nulling the interface makes later calls that check mService skip the service
                // instead of calling a dead binder.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Prices are fetched as soon as the binder is usable, so the price cache fills
                // without a separate call.
                fillPriceList();
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package means only that app's service can be
        // matched and bound.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> intentServices = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Store codes 0 to 8 index the first table directly, so 5 gives "5:Developer Error". Codes at
     * or below -1000 index the helper table at -1000 minus code, so -1003 gives index 3,
     * "-1003:Purchase signature verification failed". Codes from -999 to -1 or above 8 return
     * "<code>:Unknown", and codes below -1010 return "<code>:Unknown IAB Helper Error".
     */
    public static String getResponseDesc(int code) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
                "3:Billing Unavailable/4:Item unavailable/" +
                "5:Developer Error/6:Error/7:Item Already Owned/" +
                "8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                "-1002:Bad response received/" +
                "-1003:Purchase signature verification failed/" +
                "-1004:Send intent failed/" +
                "-1005:User cancelled/" +
                "-1006:Unknown purchase response/" +
                "-1007:Missing token/" +
                "-1008:Unknown error/" +
                "-1009:Subscriptions not available/" +
                "-1010:Invalid consumption attempt").split("/");

        if (code <= IABHELPER_ERROR_BASE) {
            // Slot 0 of the helper table is "0:OK", so -1000 itself maps to OK and -1001 maps to
            // slot 1.
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
            else return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iab_msgs.length)
            return String.valueOf(code) + ":Unknown";
        else
            return iab_msgs[code];
    }

    /**
     * Unbinds only if setUp created a connection and a context is still held. All three fields are
     * cleared either way, so a second call does nothing and service methods then see mService as
     * null.
     */
    public void unbindSrevice() {
        if (mServiceConn != null) {
            Log.d("GoogleIapManager", "Unbinding from service.");
            if (mContext != null) mContext.unbindService(mServiceConn);
        }
        mContext = null;
        mServiceConn = null;
        mService = null;
    }

    /**
     * Returns the product id of the first entry in the owned-subscriptions list. It returns null
     * when the response code is not 0, the list is empty, the id is empty, or the call or JSON
     * parse fails. Needs a connected mService and a context, since neither is checked here.
     */
    public String getActiveSubs() {
        String prod_id = null;
        try {
            // Uses API version 3 and a null continuation token, so only the first page of owned
            // subscriptions is read.
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), "subs", null);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if (ownedSkus.size() > 0 && !ownedSkus.isEmpty()) {
                    String signatureData = ownedSkus.get(0);
                    JSONObject object = new JSONObject(signatureData);
                    if (!object.getString("productId").equals("") && !object.getString("productId").isEmpty()) {
                        prod_id = object.getString("productId");
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Unable to get active subs");
            return prod_id;
        } catch (JSONException e) {
            Log.e(TAG, "Unable to parse json");
            return prod_id;
        }

        return prod_id;
    }

    /**
     * Returns false when the buy-intent response is not OK or when launching throws; with no
     * connected service nothing is launched and it still returns true. The activity gets its
     * result with request code 1001 for an item type of "inapp" (any case) and 1002 for any other
     * type.
     */
    public boolean startPurchase(final Activity activity, String iap_id, String itemtype, String payload) {
        try {
            Bundle buyIntentBundle;
            PendingIntent pendingIntent;
            if (mService != null) {
                buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), iap_id, itemtype, payload);
                int response = getResponseCodeFromBundle(buyIntentBundle);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                    return false;
                }

                // The pending intent stored under BUY_INTENT opens the store's own purchase
                // screen.
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (itemtype.equalsIgnoreCase("inapp")) {
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0));
                } else {
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1002, new Intent(),
                            Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0));
                }
            }
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, e.getMessage());
            return false;
        } catch (RemoteException e) {
            Log.e(TAG, "Remote Exception while starting purchase");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Remote Exception while starting purchase");
            return false;
        }

        return true;
    }

    /**
     * Reads RESPONSE_CODE as an int. A missing code counts as OK (0), an Integer or Long is
     * narrowed to int, and any other type throws a RuntimeException that callers must catch or let
     * propagate.
     */
    private int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            Log.d(TAG, "Bundle with null response code, assuming OK (known issue)");
            return 0;
        } else if (code instanceof Integer) {
            return (int) code;
        } else if (code instanceof Long) {
            return (int) (long) code;
        } else {
            Log.e(TAG, "Unexpected type for bundle response code.");
            Log.e(TAG, code.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
        }
    }


    /**
     * Runs two paged passes, in-apps first and then subscriptions. It returns false if the service
     * is unset or either pass gets a non-zero response code, and true otherwise. Each verified
     * purchase is stored and its token and product id are sent to the server, with true for
     * in-apps and false for subscriptions.
     */
    public boolean restorePurchases(String packageName, String fromType) {
        if (mService == null) {
            return false;
        }

        //region isPurchaseOwned - makes api call for InApps
        String continuationToken = null;
        // Each page's INAPP_CONTINUATION_TOKEN feeds the next call, and a null token ends the
        // loop. A RemoteException or JSONException leaves the token as it was, so the loop stops
        // if it was null and requests the same page again otherwise.
        do {
            try {
                Bundle ownedItems = mService.getPurchases(3, packageName, "inapp", continuationToken);
                int response = getResponseCodeFromBundle(ownedItems);
                if (response == 0) {
                    // The analytics event is logged once per page with an OK response, not once
                    // per restore, and only when fromType is non-empty.
                    if (!TextUtils.isEmpty(fromType))
                        GoogleAnalyaticHandler.logEventToGA("Purchases", "Restore Purchases - " + fromType);
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    if (ownedSkus != null) {
                        if (ownedSkus.size() > 0 && signatureList != null && signatureList.size() > 0) {
                            for (int i = 0; i < ownedSkus.size(); ++i) {

                                // Purchase data and signatures are paired by index i, so the
                                // signature list must have an entry for every purchase entry.
                                // Entries that fail verification are logged and skipped.
                                boolean verification = GoogleSecurityFile.verifyPurchase(mSignatureBase64, ownedSkus.get(i), signatureList.get(i));
                                if (verification) {
                                    JSONObject object = new JSONObject(ownedSkus.get(i));
                                    PurchaseBean purchase = new PurchaseBean();
                                    purchase.setIap(true);
                                    purchase.setSkuCode(object.getString("productId"));
                                    purchase.setPurchaseDateTime(object.getLong("purchaseTime"));
                                    PurchaseHelper.getInstance().insertEntitlement(purchase);
                                    PurchaseSynUtils.createRequestForSendReceiptOnServer(true, object.getString("purchaseToken"), object.getString("productId"));
                                } else {
                                    Log.e(TAG, "Unable to verify");
                                }
                            }
                        }
                    }
                    continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                } else {
                    // A non-zero code returns at once, so neither the subscription pass nor the
                    // reset after it runs.
                    return false;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Unable to Get Previous Purchases");
            } catch (JSONException e) {
                Log.e(TAG, "Unable to retrieve data from response");
            }
        } while (continuationToken != null);
        //endregion

        //region isPurchaseOwned - makes api call for Subscriptions
        continuationToken = null;
        // Records whether any subscription on any page passed verification; it decides whether the
        // reset after the loop runs.
        boolean validSubfound = false;
        do {
            try {
                if (this.mService == null) {
                    // continue jumps to the loop condition with the current token; on the first
                    // pass that token is null, so the subscription pass ends.
                    continue;
                }
                Bundle ownedItems = this.mService.getPurchases(3, packageName, "subs", continuationToken);
                int response = getResponseCodeFromBundle(ownedItems);
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    if (ownedSkus != null && ownedSkus.size() > 0 && signatureList != null && signatureList.size() > 0) {
                        for (int i = 0; i < ownedSkus.size(); ++i) {

                            boolean verification = GoogleSecurityFile.verifyPurchase(mSignatureBase64, ownedSkus.get(i), signatureList.get(i));
                            if (verification) {
                                // a verified subscription counts as found even if storing it fails
                                validSubfound = true;
                                // Built from the raw purchase JSON; its token, sku and purchase
                                // time are then used for storing, the receipt and the background
                                // task.
                                GooglePurchase purchase = new GooglePurchase(ownedSkus.get(i), null);
                                PurchaseHelper.getInstance().insertGoogleAppPurchase(purchase, true, false);
                                PurchaseSynUtils.createRequestForSendReceiptOnServer(false, purchase.getToken(), purchase.getSku());
                                // The background task is started only when the cached feed reports
                                // subscriptions as not all-access, and it receives the purchase
                                // time.
                                if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
                                    new FillNearestIssueToDurationAsynkTask(purchase.getPurchaseTime()).execute();
                                }
                            } else {
                                Log.e(TAG, "Unable to verify");
                            }
                        }
                    }
                    continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                } else {
                    return false;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Unable to Get Previous Purchases");
            } catch (JSONException e) {
                Log.e(TAG, "Unable to retrieve data from response");
            } catch (Exception e) {

            }
        } while (continuationToken != null);
        // The reset runs only when no page yielded a verified subscription and the user is not
        // authenticated. A non-OK response returns earlier and never reaches it.
        if (!validSubfound && !PersistentManager.isUserAuthenticationDone()) {
            PurchaseSynUtils.resetIsActiveForAllSubscriptionExceptPrintSub();
        }
        //endregion
        return true;
    }

    /**
     * This used to populate skuDetails of in-apps
     *
     * @param list list of in-app ids
     * @return Bundle
     */
    public Bundle getSkuDetail(ArrayList<String> list) {
        // Returns the service's sku details for the given in-app ids, or null if the service is
        // unset or the call throws.
        String packageName = MyApplication.getInstance().getPackageName();
        Bundle bundle = null;

        try {
            Bundle query = new Bundle();
            // The ids go under ITEM_ID_LIST, the key the service reads to know which skus to
            // describe.
            query.putStringArrayList("ITEM_ID_LIST", list);

            if (mService != null) {
                bundle = mService.getSkuDetails(3, packageName, "inapp", query);
            }

            return bundle;
        } catch (RemoteException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * fetch the SkuDetails of subscriptions
     */
    public Bundle getSubDetail() {
        // Builds the id list from the IAP identifiers of the cached feed's subscriptions. With no
        // feed or no subscriptions the list is empty, but the query is still sent. Returns null if
        // the service is unset or anything throws, including a subscription with no IAP.
        String packageName = MyApplication.getInstance().getPackageName();
        Bundle bundle = null;

        try {
            Bundle who = new Bundle();
            ArrayList<String> subscriptionIdList = new ArrayList<>();
            ArrayList<Subscriptions> subscriptionsList = null;
            if (CachingManager.getAppFeed() != null) {
                subscriptionsList = CachingManager.getAppFeed().getSubscriptions();
            }
            //fetching ids from subscription list
            if (subscriptionsList != null && ! subscriptionsList.isEmpty()) {
                for (Subscriptions subscription : subscriptionsList) {
                    subscriptionIdList.add(subscription.getIap().getIdentifier());
                }
            }
            who.putStringArrayList("ITEM_ID_LIST", subscriptionIdList);
            if (mService != null) {
                bundle = mService.getSkuDetails(3, packageName, "subs", who);
            }
        } catch (RemoteException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /** Fills the price list (product id to the store's price) from the sku details of the feed's in-apps and subscriptions. */
    public void fillPriceList() {
        // Returns early while unbound, so no id lists are built and no detail queries are made.
        if (mService == null) {
            return;
        }
        ArrayList<String> inApps = new ArrayList<>();
        // Only menus that AppFeedManager.isIapAvail accepts add their IAP identifier, so other
        // menus get no price entry.
        for (Menu menu : AppFeedManager.myMap.values()) {
            if (AppFeedManager.isIapAvail(menu)) {
                inApps.add(menu.getMenuAccess().getIap().getIdentifier());
            }
        }
        // Both bundles are handled the same way; a null bundle or a missing DETAILS_LIST skips
        // that source.
        for (Bundle details : new Bundle[]{getSkuDetail(inApps), getSubDetail()}) {
            ArrayList<String> list = details == null ? null : details.getStringArrayList("DETAILS_LIST");
            for (int i = 0; list != null && i < list.size(); i++) {
                try {
                    JSONObject object = new JSONObject(list.get(i));
                    // Each detail is a JSON object keyed by productId, with the price string as
                    // its value. A malformed entry is logged and skipped without stopping the
                    // rest.
                    CachingManager.setPriceList(object.getString("productId"), object.getString("price"));
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse sku details");
                }
            }
        }
    }

    public interface OnIabSetupFinishedListener {
        /**
         * Called to notify that setup is complete.
         *
         * @param result The result of the setup process.
         */
        public void onIabSetupFinished(int result);
    }
}
