/*
 * Keeps the user's entitlements in a SQLite database with two tables: store purchases keyed by
 * product id, and print-subscription periods. It answers lock questions from them. Queries merge
 * the table rows with the synced records from PurchaseSynUtils and test each one with isValid.
 * isMenuLocked walks the unlock rules in a fixed order, and isLocked extends the check to the
 * item's parent. Purchases start through a lazily created GoogleIapManager. Their results arrive
 * in handleActivityResultForGoogle, which verifies the signature before storing, reporting to the
 * server and broadcasting "purchase-success". getInstance hands out one shared helper built on the
 * application context.
 */
package core2.maz.com.core2.features.purchases;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.GooglePurchase;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.google.GoogleIapManager;
import core2.maz.com.core2.features.purchases.google.GoogleSecurityFile;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDurationAsynkTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Entitlements of the user and the lock rule of the feed.
 * A locked item (Menu.isLocked) stays locked unless one of these covers it: the accepted secret code,
 * a purchase of its in-app product, the registration (register-wall items), or - for items that are
 * not "special" - an active subscription or print subscription.
 * Google Play purchases live in SQLite here; purchases synced from the Maz server are the records
 * PurchaseSynUtils keeps; print subscriptions (start/end MM/dd/yyyy) have their own table.
 */
public class PurchaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "PurchaseHelper";
    private static final String DB_NAME = "maz_purchases.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_PURCHASES = "purchases";
    private static final String TABLE_PRINT_SUB = "print_subscription";
    /**
     * Pattern for the stored start and end strings; today's date is also reduced to it, so
     * comparisons are by whole day.
     */
    private static final String PRINT_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * The request codes handleActivityResultForGoogle accepts: 1001 means an in-app product and
     * 1002 a subscription.
     */
    private static final int REQUEST_INAPP = 1001;
    private static final int REQUEST_SUBS = 1002;

    private static PurchaseHelper instance;
    private final Context context;
    private GoogleIapManager iapManager;

    private PurchaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized PurchaseHelper getInstance() {
        Context appContext = MyApplication.getAppContext();
        // The shared helper is replaced whenever the application context differs from the one it
        // was built with.
        if (instance == null || instance.context != appContext) {
            instance = new PurchaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sku is the primary key, so each product has one row, and later inserts of the same
        // product replace it through CONFLICT_REPLACE. iap and active hold 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE_PURCHASES + " (sku TEXT PRIMARY KEY, iap INTEGER, active INTEGER,"
                + " purchase_time INTEGER, expiry_time INTEGER, token TEXT, provider TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PRINT_SUB + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_date TEXT, end_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so stored purchases and
        // print periods are gone until they are stored again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRINT_SUB);
        onCreate(db);
    }

    // ---- storing entitlements

    /** A verified Google Play purchase (GoogleIapManager.restorePurchases / purchase result). */
    public void insertGoogleAppPurchase(GooglePurchase purchase, boolean active, boolean iap) {
        // Rows without a product id are never stored, because sku is the key.
        if (purchase == null || TextUtils.isEmpty(purchase.getSku())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sku", purchase.getSku());
        values.put("iap", iap ? 1 : 0);
        values.put("active", active ? 1 : 0);
        values.put("purchase_time", purchase.getPurchaseTime());
        // Google rows get expiry 0, which isValid treats as no end; such a subscription ends only
        // when active is cleared.
        values.put("expiry_time", 0);
        values.put("token", purchase.getToken());
        values.put("provider", "google");
        getWritableDatabase().insertWithOnConflict(TABLE_PURCHASES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A verified purchase given as a PurchaseBean (restored in-app products). */
    public void insertEntitlement(PurchaseBean purchase) {
        if (purchase == null || TextUtils.isEmpty(purchase.getSkuCode())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sku", purchase.getSkuCode());
        values.put("iap", purchase.isIap() ? 1 : 0);
        // In-app products are stored as active whatever the bean's active flag says.
        values.put("active", purchase.isIap() || purchase.isActive() ? 1 : 0);
        values.put("purchase_time", purchase.getPurchaseDateTime());
        values.put("expiry_time", purchase.getExpiracyDateTime());
        // A missing provider is stored as "google", so such a subscription row is included in the
        // Google-only query used by fetchAllPurchases.
        values.put("provider", TextUtils.isEmpty(purchase.getProvider()) ? "google" : purchase.getProvider());
        getWritableDatabase().insertWithOnConflict(TABLE_PURCHASES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Print subscription period, dates MM/dd/yyyy. */
    public void insertPrintSubscription(String startDate, String endDate) {
        ContentValues values = new ContentValues();
        values.put("start_date", startDate);
        values.put("end_date", endDate);
        // A plain insert, so several periods can coexist; isPrintSubActive accepts any period that
        // covers today.
        getWritableDatabase().insert(TABLE_PRINT_SUB, null, values);
    }

    /** Result of a print subscriber validation: keeps the credentials and the current period. */
    public void updatePrintSubInfo(PrintSubCredentialModel credentials, String startDate, String endDate) {
        PersistentManager.setPrintSubUserInfo(credentials);
        // Old periods are removed first, so the table holds only the latest validation's period.
        // If the start or end date is missing, the table is left empty.
        deleteAllRecordFromPrintSubTable();
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            insertPrintSubscription(startDate, endDate);
        }
    }

    public void deleteAllRecordFromPrintSubTable() {
        getWritableDatabase().delete(TABLE_PRINT_SUB, null, null);
    }

    /**
     * Re-reads the Google Play purchases when the billing service is connected (fromType names the
     * screen for the "Restore Purchases" event), fills the store's prices and tells the open screens to refresh.
     * Google subscriptions that Play no longer reports are switched off.
     */
    public void fetchAllPurchases(String fromType) {
        GoogleIapManager manager = getIapManager();
        List<String> googleSubs = getActiveGoogleSubscriptions();
        // Clearing the stored Google subscriptions first means one stays active only if the
        // restore stores it again.
        setGoogleSubscriptionsActive(googleSubs, false);
        // If the restore cannot run (it returns false), the cleared flags are restored, so the
        // user keeps access.
        if (!manager.restorePurchases(context.getPackageName(), fromType)) {
            setGoogleSubscriptionsActive(googleSubs, true);
        }
        manager.fillPriceList();
        // Sent whether or not the restore ran, so open screens re-check their locks in both cases.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("purchase-success"));
    }

    // ---- querying entitlements

    /** The product id when the user owns it (in-app product, or a running subscription), else "". */
    public String checkDatabase(String sku) {
        if (TextUtils.isEmpty(sku)) {
            return "";
        }
        for (PurchaseBean purchase : getAllPurchases()) {
            // The match ignores case and returns the stored spelling. The first valid row wins, so
            // an inactive table row does not hide an active synced record of the same product.
            if (sku.equalsIgnoreCase(purchase.getSkuCode()) && isValid(purchase)) {
                return purchase.getSkuCode();
            }
        }
        return "";
    }

    /** True when the user has a running (non print) subscription. */
    public boolean checkSubscriber() {
        for (PurchaseBean purchase : getAllPurchases()) {
            // Print records are excluded here because isPrintSubActive covers them. Example: a
            // synced record with provider "Print" does not count as a store subscription.
            if (!purchase.isIap() && !"print".equalsIgnoreCase(purchase.getProvider()) && isValid(purchase)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAnySubcriptionPurchasedByUser() {
        return checkSubscriber() || isPrintSubActive();
    }

    public boolean isPrintSubActive() {
        // The synced print status is checked first; the local periods are only read when it is
        // false.
        if (PurchaseSynUtils.isPrintSubActive()) {
            return true;
        }
        // Today is reduced to a MM/dd/yyyy date, so a period whose end date is today still counts.
        Date today = DateUtils.getDateObject(DateUtils.getCurrentDateTime(PRINT_DATE_FORMAT), PRINT_DATE_FORMAT);
        Cursor cursor = getReadableDatabase().query(TABLE_PRINT_SUB, new String[]{"start_date", "end_date"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Date start = DateUtils.getDateObject(cursor.getString(0), PRINT_DATE_FORMAT);
                Date end = DateUtils.getDateObject(cursor.getString(1), PRINT_DATE_FORMAT);
                // Both bounds are inclusive. A null start counts as open-ended, but a row with a
                // null end never matches.
                if (end != null && !end.before(today) && (start == null || !start.after(today))) {
                    return true;
                }
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    public boolean hasSecretCode() {
        // Any non-empty stored secret code counts.
        return !TextUtils.isEmpty(SecretUnlock.getInstance(context).getSecretCode());
    }

    public boolean isLocked(Menu menu) {
        return isLocked(menu, true);
    }

    /** checkParent: an item is also locked when the feed it belongs to is locked. */
    public boolean isLocked(Menu menu, boolean checkParent) {
        // A null menu counts as unlocked.
        if (menu == null) {
            return false;
        }
        if (isMenuLocked(menu)) {
            return true;
        }
        if (checkParent && !TextUtils.isEmpty(menu.getIdentifier())) {
            // The parent != menu check avoids testing the same item twice when the lookup returns
            // the item itself.
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            return parent != null && parent != menu && isMenuLocked(parent);
        }
        return false;
    }

    private boolean isMenuLocked(Menu menu) {
        // An item not flagged as locked, or any stored secret code, unlocks before the database is
        // read.
        if (!menu.isLocked() || hasSecretCode()) {
            return false;
        }
        MenuAccess access = menu.getMenuAccess();
        // Owning the item's own in-app product unlocks it, even when the item is special.
        if (access != null && access.getIap() != null && !TextUtils.isEmpty(checkDatabase(access.getIap().getIdentifier()))) {
            return false;
        }
        if (CtaUtils.isRegisterWallUnLocked(menu)) {
            return false;
        }
        if (menu.isSpecial()) {
            return true; // special items are sold one by one, subscriptions do not cover them
        }
        // Print access is checked before store subscriptions. The print all-access value from
        // PersistentManager unlocks even without a current period.
        if (isPrintSubActive() || PersistentManager.getPrintSubAllAccessValue()) {
            return false;
        }
        if (checkSubscriber()) {
            Feed feed = CachingManager.getAppFeed();
            if (feed != null && feed.isSubscriptionAllAccess()) {
                return false;
            }
            // not all-access: only the issues of the subscription period (FillNearestIssueToDurationAsynkTask)
            String unlocked = PersistentManager.getNearestUnlockFeedIdentifiers();
            // Example: with the list "a,b", identifier "b" is unlocked and "c" stays locked. With
            // no stored list, every item stays locked. The split is exact, so a space after a
            // comma would stop a match.
            return unlocked == null || !Arrays.asList(unlocked.split(",")).contains(menu.getIdentifier());
        }
        return true;
    }

    // ---- buying

    /** Opens the Google Play purchase of sku; type is "inapp" or "subs". The result comes to handleActivityResultForGoogle. */
    public void startPurchaseProcess(Activity activity, String sku, String type) {
        // The billing manager is created and set up before the product id is checked, so that
        // first call still sets up billing even when no purchase starts.
        GoogleIapManager manager = getIapManager();
        if (TextUtils.isEmpty(sku)) {
            Log.e(TAG, "Purchase not started: no product id.");
            return;
        }
        // Starts the purchase with an empty payload string; a false result is only logged.
        if (!manager.startPurchase(activity, sku, type, "")) {
            Log.e(TAG, "Purchase not started for " + sku);
        }
    }

    /**
     * Handles the result of startPurchaseProcess (request codes 1001 in-app, 1002 subscription).
     * Returns false for other requests. Only a purchase whose signature verifies is stored.
     */
    public boolean handleActivityResultForGoogle(int requestCode, int resultCode, Intent data, Activity activity, boolean isFromSubscriptionOptions) {
        if (requestCode != REQUEST_INAPP && requestCode != REQUEST_SUBS) {
            return false;
        }
        boolean isInApp = requestCode == REQUEST_INAPP;
        // Cancelled or empty results are still reported as handled (true), and nothing is stored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return true;
        }
        Object code = data.getExtras() == null ? null : data.getExtras().get("RESPONSE_CODE");
        // RESPONSE_CODE may arrive as any Number type; a missing code reads as 0.
        int response = code instanceof Number ? ((Number) code).intValue() : 0;
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != GoogleIapManager.BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            Log.e(TAG, "Purchase failed: " + GoogleIapManager.getResponseDesc(response));
            return true;
        }
        // Checked against the licence key string from resources; if the check fails, nothing is
        // stored or reported.
        if (!GoogleSecurityFile.verifyPurchase(getLicenseKey(), purchaseData, signature)) {
            Log.e(TAG, "Purchase signature verification failed.");
            return true;
        }
        GooglePurchase purchase;
        try {
            purchase = new GooglePurchase(purchaseData, signature);
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable purchase data.");
            return true;
        }
        // Stored as active with no expiry, and then the receipt is sent to the server.
        insertGoogleAppPurchase(purchase, true, isInApp);
        PurchaseSynUtils.createRequestForSendReceiptOnServer(isInApp, purchase.getToken(), purchase.getSku());
        Feed feed = CachingManager.getAppFeed();
        // For a subscription in a feed that is not all-access, the task works out which issues the
        // purchase period unlocks; isMenuLocked reads that list.
        if (!isInApp && feed != null && !feed.isSubscriptionAllAccess()) {
            new FillNearestIssueToDurationAsynkTask(purchase.getPurchaseTime()).execute();
        }
        GoogleAnalyaticHandler.logEventToGA("Purchases", isInApp ? "Purchase" : "Subscription", purchase.getSku());
        AnswersWrapper.logPurchaseEvent(purchase.getSku(), isFromSubscriptionOptions, isInApp);
        // Uses the activity as the broadcast context, unlike fetchAllPurchases.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("purchase-success"));
        return true;
    }

    // ---- internals

    private boolean isValid(PurchaseBean purchase) {
        // In-app products never expire.
        if (purchase.isIap()) {
            return true;
        }
        long expiry = purchase.getExpiracyDateTime();
        // Example: expiry 0 means no end date, while an expiry in the past makes an otherwise
        // active subscription invalid.
        return purchase.isActive() && (expiry <= 0 || expiry > System.currentTimeMillis());
    }

    /**
     * Table rows come first, then synced records that have a product id. The same product may
     * appear twice, which callers allow because they look for any valid match.
     */
    private List<PurchaseBean> getAllPurchases() {
        List<PurchaseBean> purchases = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PURCHASES,
                new String[]{"sku", "iap", "active", "purchase_time", "expiry_time", "provider"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PurchaseBean bean = new PurchaseBean();
                bean.setSkuCode(cursor.getString(0));
                bean.setIap(cursor.getInt(1) == 1);
                bean.setActive(cursor.getInt(2) == 1);
                bean.setPurchaseDateTime(cursor.getLong(3));
                bean.setExpiracyDateTime(cursor.getLong(4));
                bean.setProvider(cursor.getString(5));
                purchases.add(bean);
            }
        } finally {
            cursor.close();
        }
        List<PurchaseBean> synced = PurchaseSynUtils.getPurchasedStoredRecords();
        if (synced != null) {
            for (PurchaseBean bean : synced) {
                if (bean != null && !TextUtils.isEmpty(bean.getSkuCode())) {
                    purchases.add(bean);
                }
            }
        }
        return purchases;
    }

    private List<String> getActiveGoogleSubscriptions() {
        List<String> skus = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PURCHASES, new String[]{"sku"},
                "iap = 0 AND active = 1 AND provider = 'google'", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                skus.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return skus;
    }

    private void setGoogleSubscriptionsActive(List<String> skus, boolean active) {
        ContentValues values = new ContentValues();
        values.put("active", active ? 1 : 0);
        for (String sku : skus) {
            // One update per product id, matched on the key column.
            getWritableDatabase().update(TABLE_PURCHASES, values, "sku = ?", new String[]{sku});
        }
    }

    private String getLicenseKey() {
        return context.getString(R.string.kGooglePlayLicenseKey);
    }

    /** The Play billing connection; purchases verify only against the configured licence key. */
    private GoogleIapManager getIapManager() {
        // Created on first use and set up once; it is also assigned to GoogleIapManager.instance.
        if (iapManager == null) {
            iapManager = new GoogleIapManager(context, getLicenseKey());
            iapManager.setUp();
            GoogleIapManager.instance = iapManager;
        }
        return iapManager;
    }
}
