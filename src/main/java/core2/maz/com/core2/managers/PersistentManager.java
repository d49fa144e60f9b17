package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** The app's stored settings and user state (SharedPreferences; lists and objects as JSON). */
public class PersistentManager {

    private static final String PREF_NAME = "core2_preferences";
    private static final String FEED_UNLOCKED_TIME = "feed_unlocked_time_";

    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static <T> T getJson(String key, Type type) {
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void putJson(String key, Object value) {
        putString(key, value == null ? null : new Gson().toJson(value));
    }

    // --- user account ---

    public static boolean isUserAuthenticationDone() {
        return getBoolean("is_user_authentication_done", false);
    }

    public static void setIsUserAuthenticationDone(boolean done) {
        putBoolean("is_user_authentication_done", done);
    }

    public static long getUserId() {
        return prefs().getLong("user_id", 0L);
    }

    public static void setUserId(long userId) {
        prefs().edit().putLong("user_id", userId).apply();
    }

    public static String getAuthToken() {
        return getString("auth_token", "");
    }

    public static void setAuthToken(String authToken) {
        putString("auth_token", authToken);
    }

    /** Anonymous user the server hands out after a logout. */
    public static String getTempUserId() {
        return getString("temp_user_id", "");
    }

    public static void setTempUserId(String userId) {
        putString("temp_user_id", userId);
    }

    public static String getTempUserAuthToken() {
        return getString("temp_user_auth_token", "");
    }

    public static void setTempUserAuthToken(String authToken) {
        putString("temp_user_auth_token", authToken);
    }

    public static String getDisplayName() {
        return getString("display_name", "");
    }

    public static void setDisplayName(String displayName) {
        putString("display_name", displayName);
    }

    public static void setIsUnifiedLogin(boolean unifiedLogin) {
        putBoolean("is_unified_login", unifiedLogin);
    }

    /** The password is kept only as a salted PBKDF2 hash ("salt:hash", Base64), never as it was typed. */
    public static void storePass(String pass) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
            putString("user_pass", Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user chose "skip" on the login wall for good. */
    public static boolean getForeverSkip() {
        return getBoolean("forever_skip", false);
    }

    public static String getFBEmail() {
        return getString("fb_email", "");
    }

    public static void setFBEmail(String email) {
        putString("fb_email", email);
    }

    public static String getFBFirstName() {
        return getString("fb_first_name", "");
    }

    public static void setFBFirstName(String firstName) {
        putString("fb_first_name", firstName);
    }

    public static String getFBToken() {
        return getString("fb_token", "");
    }

    public static void setFBToken(String token) {
        putString("fb_token", token);
    }

    public static void clearFBData() {
        // the signed-in user's data: logging out (ApiManager.logoutFromApp, Gigya onLogout) ends the app's login too
        prefs().edit().remove("fb_email").remove("fb_first_name").remove("fb_token")
                .remove("is_user_authentication_done").remove("display_name").apply();
    }

    public static String getGoogleToken() {
        return getString("google_token", "");
    }

    public static void setGoogleToken(String token) {
        putString("google_token", token);
    }

    /** Push registration token. */
    public static String getDeviceToken() {
        return getString("device_token", null);
    }

    public static void setDeviceToken(String token) {
        putString("device_token", token);
    }

    // --- privacy and onboarding ---

    public static boolean isGdprConsent() {
        return getBoolean("gdpr_consent", false);
    }

    public static void setIsGdprConsent(boolean consent) {
        putBoolean("gdpr_consent", consent);
    }

    public static boolean isThirdPartyGdprConsent() {
        return getBoolean("third_party_gdpr_consent", false);
    }

    public static void setIsThirdPartyGdprConsent(boolean consent) {
        putBoolean("third_party_gdpr_consent", consent);
    }

    public static boolean IsOnBoardingFlowShown() {
        return getBoolean("onboarding_flow_shown", false);
    }

    public static void SetOnBoardingFlowShown() {
        putBoolean("onboarding_flow_shown", true);
    }

    // --- purchases and print subscription ---

    public static boolean getPrintSubAllAccessValue() {
        return getBoolean("print_sub_all_access", false);
    }

    public static void setPrintSubAllAccessValue(boolean allAccess) {
        putBoolean("print_sub_all_access", allAccess);
    }

    public static PrintSubCredentialModel getPrintSubUserInfo() {
        return getJson("print_sub_user_info", PrintSubCredentialModel.class);
    }

    public static void setPrintSubUserInfo(PrintSubCredentialModel info) {
        putJson("print_sub_user_info", info);
    }

    /** Purchase in progress, sent to analytics once it completes. */
    public static void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        putJson("subscription_info", subscriptionInfo);
    }

    /** Comma separated identifiers of the locked issues unlocked by a subscription's start date. */
    public static String getNearestUnlockFeedIdentifiers() {
        return getString("nearest_unlock_feed_identifiers", "");
    }

    public static void setNearestUnlockFeedIdentifiers(String identifiers) {
        putString("nearest_unlock_feed_identifiers", identifiers);
    }

    // --- metering ---

    /** Timed access of a locked feed: remaining millis, "Locked" or "Expired" (null when never opened). */
    public static String getFeedUnLockedTime(String identifier) {
        return getString(FEED_UNLOCKED_TIME + identifier, null);
    }

    public static void setFeedUnLockedTime(String identifier, String time) {
        setFeedUnLockedTime(identifier, time, true);
    }

    /** @param syncWithServer false when the value comes from the server's meter. */
    public static void setFeedUnLockedTime(String identifier, String time, boolean syncWithServer) {
        putString(FEED_UNLOCKED_TIME + identifier, time);
        if (syncWithServer && AppUtils.isUserSyncOn()) {
            MeterSynUtils.sendRequestForSaveMeter("feed_time", identifier, time);
        }
    }

    /** Start date (dd/MMM/yyyy) of the free-views period. */
    public static String getFreeViewedCountStartingDate() {
        return getString("free_viewed_starting_date", null);
    }

    public static void setFreeViewedStartingDate(String date) {
        putString("free_viewed_starting_date", date);
    }

    /** Comma separated identifiers of the feeds the user has opened. */
    public static String getConsumedFeed() {
        return getString("consumed_feed", "");
    }

    public static void setConsumedFeed(String consumedFeed) {
        putString("consumed_feed", consumedFeed);
    }

    /** Metering category of the feed being read, for analytics (empty when none). */
    public static String getMparticleMeteringCategoryInfo() {
        return getString("mparticle_metering_category_info", "");
    }

    /** Title of the item being viewed. */
    public static void setItemTitle(String title) {
        putString("item_title", title);
    }

    // --- saved / progress / history items ---

    public static ArrayList<Menu> getSavedItemList() {
        return getJson("saved_items", new TypeToken<ArrayList<Menu>>() { }.getType());
    }

    public static void saveItems(ArrayList<Menu> items) {
        putJson("saved_items", items);
    }

    /** Comma separated identifiers of the menus saved as a whole ("save all"). */
    public static String getSaveAllMenu() {
        return getString("save_all_menu", "");
    }

    public static void setSaveAllMenu(String identifiers) {
        putString("save_all_menu", identifiers);
    }

    public static List<Menu> getProgressItemList() {
        return getJson("progress_items", new TypeToken<ArrayList<Menu>>() { }.getType());
    }

    public static void progressItems(List<Menu> items) {
        putJson("progress_items", items);
    }

    public static List<Menu> getHistoryItemList() {
        return getJson("history_items", new TypeToken<ArrayList<Menu>>() { }.getType());
    }

    public static void historyItems(List<Menu> items) {
        putJson("history_items", items);
    }

    // --- podcasts ---

    public static List<String> getPodCastSubscribeList() {
        return getJson("podcast_subscribe_list", new TypeToken<ArrayList<String>>() { }.getType());
    }

    public static void podCastSubscribeList(List<String> podcastIds) {
        putJson("podcast_subscribe_list", podcastIds);
    }

    /** Subscribed podcast identifier -> identifier of its latest downloaded episode. */
    public static HashMap<String, String> getPodCastSubscribeListItem() {
        HashMap<String, String> items = getJson("podcast_subscribe_list_item", new TypeToken<HashMap<String, String>>() { }.getType());
        return items == null ? new HashMap<String, String>() : items;
    }

    public static void podCastSubscribeListItem(HashMap<String, String> items) {
        putJson("podcast_subscribe_list_item", items);
    }

    // --- reading preferences ---

    /** Identifiers of the issues the user reads in PDF view. */
    public static ArrayList<String> getPdfViewArrayList() {
        return getJson("pdf_view_list", new TypeToken<ArrayList<String>>() { }.getType());
    }

    public static void savePdfViewArrayList(ArrayList<String> identifiers) {
        putJson("pdf_view_list", identifiers);
    }

    /** Identifiers of the issues the user reads in text view. */
    public static ArrayList<String> getTextViewArrayList() {
        return getJson("text_view_list", new TypeToken<ArrayList<String>>() { }.getType());
    }

    public static void saveTextViewArrayList(ArrayList<String> identifiers) {
        putJson("text_view_list", identifiers);
    }

    /** Carousel section identifier -> last shown page. */
    public static HashMap<String, Integer> getCarouselFragmentPosition() {
        return getJson("carousel_fragment_position", new TypeToken<HashMap<String, Integer>>() { }.getType());
    }

    public static void setCarouselFragmentPosition(HashMap<String, Integer> positions) {
        putJson("carousel_fragment_position", positions);
    }

    // --- offline / content ---

    public static boolean isAutoCacheEnabled() {
        return getBoolean("auto_cache_enabled", true);
    }

    /** The user has set the auto-cache switch (isAutoCacheEnabled holds the choice). */
    public static boolean isAutoCacheUserEnabled() {
        return getBoolean("auto_cache_user_enabled", false);
    }

    /** The user's auto-cache switch (settings screen). */
    public static void setAutoCacheEnabled(boolean enabled) {
        putBoolean("auto_cache_enabled", enabled);
        putBoolean("auto_cache_user_enabled", true);
    }

    /** Query string that signs protected content URLs (empty when the content is not signed). */
    public static String getSignature() {
        return getString("signature", "");
    }

    /** Item opened from a push notification. */
    public static ItemNotification getItemNotificationPayLoad(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString("item_notification_payload", null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ItemNotification.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // --- staging test switches ---

    public static String getLayoutThemeOnStaging() {
        return getString("layout_theme_on_staging", "");
    }

    public static boolean isAlertTestEnableOnStaging() {
        return getBoolean("alert_test_enable_on_staging", false);
    }

    public static boolean isLogsTestEnableOnStaging() {
        return getBoolean("logs_test_enable_on_staging", false);
    }
}
