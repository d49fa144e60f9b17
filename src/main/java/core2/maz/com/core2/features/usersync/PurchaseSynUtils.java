/*
 * Keeps the user's purchase records (one-time products and subscriptions) as one JSON list in the
 * default SharedPreferences, and syncs that list with the purchase server. Every change is a
 * read-modify-write: getPurchasedStoredRecords parses the whole list, the caller edits its copy,
 * and savePurchasesRecord writes the whole list back. callGetPurchasesMadeByUser pulls the
 * server's purchases and feeds each one through storePurchasesRecord, whose duplicate rules decide
 * what is kept. Linking print credentials ends by calling that same server pull. The remaining
 * getters read the stored list to build text summaries or to answer whether a print subscription
 * is currently valid.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.DurationModel;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.PurchaseModel;
import core2.maz.com.core2.data.model.PurchaseRecord;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.SubscriptionModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.DirectoryUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDurationAsynkTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PurchaseSynUtils {
    private static String TAG = PurchaseSynUtils.class.getSimpleName();

    /**
     * Appends one record under three rules. Products are skipped when a stored product has the
     * same sku. Non-print subscriptions are skipped when a stored non-print subscription has the
     * same sku. Print records are always appended. Example: storing a product "abc" twice leaves
     * one entry, but storing the same print record twice leaves two.
     */
    public static void storePurchasesRecord(PurchaseBean purchasesRecord) {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        // The getter returns null when nothing is stored yet, so an empty list is started here.
        if (purchaseList == null || purchaseList.size() == 0) {
            purchaseList = new ArrayList<>();
        }
        if (purchasesRecord.isIap()) {
            if (!isIapExist(purchasesRecord)) {
                purchaseList.add(purchasesRecord);
            }
        } else if (!purchasesRecord.isIap() && !"print".equalsIgnoreCase(purchasesRecord.getProvider())) { // non-print subscriptions are stored only once per sku
            if (!isSubscriptionExist(purchasesRecord)) {
                purchaseList.add(purchasesRecord);
            }
        } else {
            // Print subscriptions have no duplicate check, so each call adds a new entry even when
            // an identical one is already stored.
            purchaseList.add(purchasesRecord);
        }
        savePurchasesRecord(purchaseList);
        // Only on staging builds with the alert test switched on, the stored record is also
        // appended to the API detail log file.
        if (AppConfig.IS_STAGING && PersistentManager.isAlertTestEnableOnStaging()) {
            File dirFile = DirectoryUtils.getApiDetailDirectoryFileObject();
            File logFile = DirectoryUtils.getApiDetailLogFileObject();
            FileManager.writeContentInFile(dirFile, logFile, "\n\nPurchase Details : " + purchasesRecord.toString() + "\n\n");
        }
    }


    /**
     * Reads the stored list again rather than using the caller's copy. The incoming sku must be
     * non-null, because equalsIgnoreCase is called on it.
     */
    private static boolean isIapExist(PurchaseBean purchasesRecord) {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        if (purchaseList != null && purchaseList.size() != 0) {
            for (PurchaseBean purchaseBean : purchaseList) {
                if (purchaseBean.isIap()) {
                    // products are matched by sku only, the active state is not checked.
                    if (purchasesRecord.getSkuCode().equalsIgnoreCase(purchaseBean.getSkuCode())) {
                        return true;
                    }
                }
            }

        }
        return false;

    }

    /**
     * Compares only against stored records that are neither products nor print, so a product or
     * print record with the same sku does not block a subscription.
     */
    private static boolean isSubscriptionExist(PurchaseBean purchasesRecord) {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        if (purchaseList != null && purchaseList.size() != 0) {
            for (PurchaseBean purchaseBean : purchaseList) {
                if (!purchaseBean.isIap() && !"print".equalsIgnoreCase(purchaseBean.getProvider())) {
                    if (purchasesRecord.getSkuCode().equalsIgnoreCase(purchaseBean.getSkuCode())) {
                        return true;
                    }

                }
            }

        }
        return false;

    }

    /**
     * Replaces the whole stored list. It wraps the list in a PurchaseRecord, serializes it with
     * Gson, and commit writes it synchronously before returning.
     */
    public static void savePurchasesRecord(ArrayList<PurchaseBean> purchaseListItems) {
        Context context = MyApplication.getAppContext();
        Gson gson = new Gson();
        PurchaseRecord purchaseRecord = new PurchaseRecord();
        purchaseRecord.setPurchasesList(purchaseListItems);
        String json = gson.toJson(purchaseRecord);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("iap_sub_purchase_data", json);
        editor.commit();
    }

    /**
     * Gson builds new objects on each call, so edits to the returned list are lost until they are
     * passed back to savePurchasesRecord. Returns null when no record parses, and callers test for
     * null before using size.
     */
    public static ArrayList<PurchaseBean> getPurchasedStoredRecords() {
        Context context = MyApplication.getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString("iap_sub_purchase_data", "");
        Gson gson = new Gson();
        PurchaseRecord purchaseRecord = gson.fromJson(json, PurchaseRecord.class);
        if (purchaseRecord == null) {
            return null;
        } else {
            return purchaseRecord.getPurchasesList();
        }
    }



    /**
     * Acts only when isIap is true; a subscription sku leaves storage untouched. Any stored record
     * with the sku can match, not only products, and at most one entry is removed.
     */
    public static void cancelIapOrSubscription(String skuCode, boolean isIap) {
        if (!TextUtils.isEmpty(skuCode)) {
            ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
            if (purchaseList != null) {
                if (isIap) {
                    int expiredOrCanceledRecordPosition = -1; // no need of subscription case here
                    // The loop does not break, so the last match wins. Example: for stored skus
                    // [A, B, A] and sku "a", index 2 is removed, leaving [A, B].
                    for (int i = 0; i < purchaseList.size(); i++) {
                        PurchaseBean purchaseRecord = purchaseList.get(i);
                        if (skuCode.equalsIgnoreCase(purchaseRecord.getSkuCode())) {
                            expiredOrCanceledRecordPosition = i;
                        }
                    }
                    Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Position : " + expiredOrCanceledRecordPosition);
                    if (expiredOrCanceledRecordPosition != -1) {
                        Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Details : " + (purchaseList.get(expiredOrCanceledRecordPosition).toString()));
                        purchaseList.remove(expiredOrCanceledRecordPosition);
                        Log.e("PurchaseUtils", "Cancel type : IsIAP : " + isIap + " expiredOrCanceledRecord Record deleted");
                    }

                    // The list is written back even when nothing matched.
                    PurchaseSynUtils.savePurchasesRecord(purchaseList);
                }
            }

        }
    }

    /**
     * Sends the receipt asynchronously under the current user id. Both callbacks are empty, so the
     * result is ignored and nothing is retried.
     */
    public static void callSendReceiptToServer(SendReceiptToServerRequest sendReceiptToServerRequest) {
        MazConnectAPIClient.getRequest().sendReceiptToServer(Utils.getUserId(), sendReceiptToServerRequest).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel baseModel) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Picks a route from two flags. An authenticated, non-Bloomberg app sends the receipt to the
     * purchase server. A Bloomberg app sends only subscriptions, through addBBDigitalSub. Every
     * other case, such as a signed-out user or Bloomberg content, sends nothing.
     */
    public static void createRequestForSendReceiptOnServer(boolean isContent, String purchase_token, String skucode) {
        if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) { // check auth req
            SendReceiptToServerRequest sendReceiptRequest = new SendReceiptToServerRequest();

            sendReceiptRequest.setPurchase_token(purchase_token);
            // The server gets product_type "content" for one-time products and "subscription"
            // otherwise.
            sendReceiptRequest.setProduct_type(isContent ? "content" : "subscription");
            sendReceiptRequest.setProduct_id(skucode);
            callSendReceiptToServer(sendReceiptRequest);
        } else if (AppConstants.isBloomberg() && !isContent) { // Bloomberg's digital subscriptions sync with BConnect
            // The Bloomberg request carries the purchase token, this app's package name and the
            // sku, and passes null as the first argument.
            AppUtils.addBBDigitalSub(null, new AddSubscriptionModel(purchase_token, MyApplication.getAppContext().getPackageName(), skucode));
        }

    }

    /* Fetches the current user's purchases from the server and stores them locally.
     */

    public static void callGetPurchasesMadeByUser() {
        // An empty BaseModel is sent as the request body; the user is identified by the user id in
        // the call.
        BaseModel baseModel = new BaseModel();
        MazConnectAPIClient.getRequest().getPurchasesMadeByUser(Utils.getUserId(), baseModel).enqueue(new MazConnectAPICallback<PurchaseModel>() {
            @Override
            public void onSuccess(PurchaseModel purchaseModel) {
                // Each content sku becomes a product record with purchase time 0.
                // storePurchasesRecord drops any product already stored under that sku.
                if (!AppUtils.isEmpty(purchaseModel)) {
                    // content case : put here
                    if (purchaseModel.getContent() != null && purchaseModel.getContent().size() > 0) {
                        for (String storeItem : purchaseModel.getContent()) {
                            PurchaseBean iapPurchaseBean = new PurchaseBean();
                            iapPurchaseBean.setIap(true);
                            iapPurchaseBean.setSkuCode(storeItem);
                            iapPurchaseBean.setPurchaseDateTime(0);
                            PurchaseSynUtils.storePurchasesRecord(iapPurchaseBean);
                        }
                    }

                    // Each server subscription becomes a non-product record carrying its sku,
                    // active flag and provider.
                    if (purchaseModel.getSubscriptions() != null && purchaseModel.getSubscriptions().size() > 0) {
                        for (SubscriptionModel storeItem : purchaseModel.getSubscriptions()) {
                            PurchaseBean subPurchaseBean = new PurchaseBean();
                            subPurchaseBean.setIap(false);
                            subPurchaseBean.setSkuCode(storeItem.getProduct_id());
                            subPurchaseBean.setActive(storeItem.isIs_active());
                            subPurchaseBean.setProvider(storeItem.getProvider());
                            List<DurationModel> durationModels = storeItem.getDurations();
                            // Every duration writes the start and end onto the same record, so the
                            // last duration processed decides the stored dates. Example: with two
                            // durations, the record keeps the second one's dates.
                            for (DurationModel durationModel : durationModels) {
                                if ("print".equalsIgnoreCase(storeItem.getProvider())
                                        && durationModel.isAllAccess() && storeItem.isIs_active()) {
                                    // This sets the all-access flag to true and nothing in this
                                    // method sets it back to false, so the flag persists for later
                                    // calls.
                                    PersistentManager.setPrintSubAllAccessValue(true); // an active all-access print subscription grants all access
                                }
                                // Once the all-access flag is true, from this subscription or an
                                // earlier sync, dates are no longer written for this or any later
                                // duration.
                                if (!PersistentManager.getPrintSubAllAccessValue()) { // print dates come as MM/dd/yyyy, other providers as ISO timestamps
                                    String start_date = durationModel.getStart_date();
                                    String end_date = durationModel.getEnd_date();
                                    // An empty start or end date is stored as 0 instead of being
                                    // parsed.
                                    long startDate = !TextUtils.isEmpty(start_date) ? DateUtils.getDateConversionToLong(start_date, "print".equalsIgnoreCase(storeItem.getProvider()) ? "MM/dd/yyyy" : "yyyy-MM-dd'T'HH:mm:ss.SSS") : 0;
                                    long endTime = !TextUtils.isEmpty(end_date) ? DateUtils.getDateConversionToLong(end_date, "print".equalsIgnoreCase(storeItem.getProvider()) ? "MM/dd/yyyy" : "yyyy-MM-dd'T'HH:mm:ss.SSS") : 0;
                                    subPurchaseBean.setPurchaseDateTime(startDate);
                                    subPurchaseBean.setExpiracyDateTime(endTime);
                                }
                            }

                            // For a non-print sku that is already stored, the duplicate check
                            // drops this record, so the fresh active flag and dates from the
                            // server are not written over the old entry.
                            PurchaseSynUtils.storePurchasesRecord(subPurchaseBean);

                        }

                    }
                }
                // fetch local data after auth made.
                PurchaseHelper.getInstance().fetchAllPurchases("");
            }

            @Override
            public void onError(String message) {
                // A failed fetch shows the error text as a toast, and the local purchase fetch
                // that follows a success does not run.
                AppUtils.showToast(message);
            }
        });
    }


    /**
     * Removes every active print record, whether or not it is marked as a product; inactive print
     * records stay. The iterator's remove deletes entries during the loop without a
     * ConcurrentModificationException. Nothing is written when the list is null or empty.
     */
    public static void logoutPrintSubscription() {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        if (purchaseList != null && purchaseList.size() != 0) {
            for (Iterator<PurchaseBean> iterator = purchaseList.iterator(); iterator.hasNext(); ) {
                PurchaseBean purchaseBean = iterator.next();
                if (purchaseBean.isActive() && "print".equalsIgnoreCase(purchaseBean.getProvider())) {
                    iterator.remove();
                }
            }
            savePurchasesRecord(purchaseList);
        }
    }

    /**
     * Describes only the first non-product print record, with its start and end formatted as
     * ISO-style timestamps. Returns an empty string when there is none.
     */
    public static String getPrintSubscriptionList() {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        String purchases = "";
        if (purchaseList != null && purchaseList.size() != 0) {
            for (PurchaseBean purchaseBean : purchaseList) {
                if (!purchaseBean.isIap() && "print".equalsIgnoreCase(purchaseBean.getProvider())) {
                    purchases = "\nPrint Subscriber." + "\nStart:" + DateUtils.convertLongToDate(purchaseBean.getPurchaseDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS") + " End:" + DateUtils.convertLongToDate(purchaseBean.getExpiracyDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
                    break;
                }
            }
        }

        return purchases;
    }

    /**
     * Only the first active record matters, of any type including products, because every path
     * through the loop body for an active record leaves the loop.
     */
    public static String getSubscriptionPurchase() {
        String purchases = "";
        try {
            ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
            if (purchaseList != null && purchaseList.size() != 0) {
                for (PurchaseBean purchaseBean : purchaseList) {
                    if (purchaseBean.isActive()) {
                        String skucode = purchaseBean.getSkuCode();
                        long purchaseDateTime = purchaseBean.getPurchaseDateTime();
                        long expiracyDate = purchaseBean.getExpiracyDateTime();
                        String purchasedDate = AppUtils.getDateFromMillis(purchaseDateTime);
                        // An expiry of 0 or -1 counts as none. With an expiry and a sku, the text
                        // includes the end date. A null sku leaves the text empty and stops the
                        // loop.
                        if ((expiracyDate != -1L && expiracyDate != 0L) || skucode == null) {
                            if (skucode != null)
                                purchases = "\n\nSubscription Purchase: " + skucode + "\nStart:" + purchasedDate + " End:Optional(" + AppUtils.getDateFromMillis(expiracyDate) + ")";
                            break;
                        }
                        // Reached when the first active record has no expiry. Example: sku "x"
                        // with expiry 0 returns the heading and start date only, with no End part.
                        return "\n\nSubscription Purchase: " + skucode + "\nStart:" + purchasedDate;
                    }
                }

                return purchases;
            }
        } catch (Exception e) {
            // Any exception while building the text is logged, and the empty string is returned.
            Log.e(TAG, "getSubscriptionPurchase : " + e.getStackTrace().toString());
        }

        return purchases;
    }

    /**
     * Lists every product record, one line each. Example: stored products "a" and "b" give
     * "Purchased product:a\nPurchased product:b\n".
     */
    public static String getProductPurchase() {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        String purchases = "";
        if (purchaseList != null && purchaseList.size() != 0) {
            for (PurchaseBean purchaseBean : purchaseList) {
                if (purchaseBean.isIap()) {
                    String skucode = purchaseBean.getSkuCode();
                    purchases += "Purchased product:" + skucode + "\n";
                }

            }
        }

        return purchases;
    }

    /**
     * The checks run in order. If the client has no print subscription, the answer is false. If
     * the all-access flag is set, the answer is true. Otherwise the answer depends on the dates of
     * the stored print records.
     */
    public static boolean isPrintSubActive() {
        if (!AppUtils.hasPrintSubscription()) { // false means nothing provided to client
            return false;
        }
        if (PersistentManager.getPrintSubAllAccessValue()) { // all-access print subscription
            return true;
        }

        // Today is formatted and parsed back as MM/dd/yyyy, which drops the time of day, so an
        // expiry that falls on today still counts as valid.
        String currentDateTime = DateUtils.getCurrentDateTime("MM/dd/yyyy");
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        if (purchaseList != null && purchaseList.size() != 0) {
            for (PurchaseBean purchaseBean : purchaseList) { // if any valid date print sub exist going to return true.
                if (purchaseBean != null && !purchaseBean.isIap() && purchaseBean.isActive() && "print".equalsIgnoreCase(purchaseBean.getProvider())) {
                    long expiracyDateTime = purchaseBean.getExpiracyDateTime();
                    // An expiry of 0 is the epoch, which falls before today, so a print record
                    // without an end date never makes this check pass.
                    if ((new Date(expiracyDateTime)).compareTo(DateUtils.getDateObject(currentDateTime, "MM/dd/yyyy")) >= 0) {
                        return true;
                    }

                }
            }
        }

        return false;
    }


    // links the stored print subscription credentials to the logged-in app user.
    public static void linkPrintSubToLoginAppUserRequest() {
        if (AppConstants.isBloomberg()) { // no print related purchase for bloomberg
            return;
        }
        if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) { // only when print subscription credentials are stored
            // Any exception while building the request is swallowed, and nothing is sent.
            try {
                SubscribeDataModel subscriberdata = PersistentManager.getPrintSubUserInfo().getSubscriberdata();
                GetPrintSubStatusRequestModel printSubStatusRequestModel = new GetPrintSubStatusRequestModel();
                PrintSubCredentialModel printSubCredentialModel = new PrintSubCredentialModel();
                // The credentials are marked as combo and carry this app's publisher id together
                // with the stored subscriber data.
                printSubCredentialModel.setCombo(true);
                printSubCredentialModel.setPublisherid(AppConfig.AppId);
                printSubCredentialModel.setSubscriberdata(subscriberdata);
                printSubStatusRequestModel.setCredentials(printSubCredentialModel);
                callLinkPrintStubCredentialToAppUser(printSubStatusRequestModel);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts the print credentials under the current user id. Follow-up handling runs only when the
     * response carries a start date; errors are ignored.
     */
    public static void callLinkPrintStubCredentialToAppUser(GetPrintSubStatusRequestModel printSubStatusRequestModel) {
        MazConnectAPIClient.getRequest().linkPrintSubCredentialToAppUser(Utils.getUserId(), printSubStatusRequestModel).enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
            @Override
            public void onSuccess(PrintSubDataModel printSubDataModel) {
                if (printSubDataModel.getStartdate() != null && printSubDataModel.getStartdate() != null) {

                    handlingAfterPrintSubHandling();
                }

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /*
    Clears the stored print subscription credentials and refreshes the user's purchases.
     */
    private static void handlingAfterPrintSubHandling() {
        // The stored print credentials are cleared before any refresh, even when the refresh below
        // is skipped.
        PersistentManager.setPrintSubUserInfo(null);
        // The refresh runs only for an authenticated, non-Bloomberg user. It fetches local
        // purchases first, then pulls the server's purchases, and that pull fetches local
        // purchases again when it succeeds.
        if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
            PurchaseHelper.getInstance().fetchAllPurchases("");
            callGetPurchasesMadeByUser();
        }
    }

    /**
     * Builds an active record with the current time as its purchase time and 0 as its expiry. No
     * provider is set, so a non-product record here is treated as a non-print subscription and
     * skipped if its sku is already stored.
     */
    public static void allowFakePurchase(String skuCode, boolean iap) {
        PurchaseBean purchaseBean = new PurchaseBean();
        purchaseBean.setIap(iap);
        purchaseBean.setSkuCode(skuCode);
        purchaseBean.setPurchaseDateTime(Calendar.getInstance().getTimeInMillis());
        purchaseBean.setExpiracyDateTime(0);
        purchaseBean.setActive(true);
        // When the app feed is not all-access, an async task is started with the current time
        // before the record is stored.
        if (!CachingManager.getAppFeed().isSubscriptionAllAccess()) {
            new FillNearestIssueToDurationAsynkTask(Calendar.getInstance().getTimeInMillis()).execute();
        }
        storePurchasesRecord(purchaseBean);
    }

    /**
     * Marks every non-print subscription record inactive and leaves products and print records
     * unchanged. Nothing is written when the list is null or empty.
     */
    public static void resetIsActiveForAllSubscriptionExceptPrintSub() {
        ArrayList<PurchaseBean> purchaseList = getPurchasedStoredRecords();
        if (purchaseList != null && purchaseList.size() != 0) {
            for (PurchaseBean purchaseBean : purchaseList) {
                if (!purchaseBean.isIap()) {
                    if (!"print".equalsIgnoreCase(purchaseBean.getProvider()))
                        purchaseBean.setActive(false);
                }
            }
            savePurchasesRecord(purchaseList);
        }
    }


}
