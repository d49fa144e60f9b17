/*
 * Reads the metering rules from the cached app feed on every call and keeps the view map as JSON
 * in its own preferences. The period's start date lives in PersistentManager. updateViewCount and
 * setViewCountObject fill the map, and resetDate clears it once the period has run out.
 * getPostListOfMenuItem and the save/share check read the map to decide how far a reader may go.
 * Without metering in the feed, the limit getters return 0 and updateViewCount counts nothing.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * View metering of the feed's ctaMetadata.metering: {freeViews, resetAfter (days), registerAfter}.
 * Every distinct locked item opened counts one view; the views are kept per content identifier
 * in SharedPreferences and start over resetAfter days after the first counted view.
 */
public class MeteringManager {

    private static final String PREFS = "maz_metering";
    private static final String KEY_VIEWS = "viewed_identifiers";
    /**
     * The start date is kept to the day, so a period is measured from midnight of the day of the
     * first view.
     */
    private static final String DATE_FORMAT = "dd/MMM/yyyy";

    public static boolean isMeteringExist() {
        return getMetering() != null;
    }

    public static int getFreeViewsCount() {
        ViewModel metering = getMetering();
        return metering == null ? 0 : metering.getFreeViews();
    }

    public static int getRegisterAfterCount() {
        ViewModel metering = getMetering();
        return metering == null ? 0 : metering.getRegisterAfter();
    }

    public static int getViewedCount() {
        // Counts distinct identifiers; reopening an item raises that item's number but not this
        // count.
        return getViewCountObject().size();
    }

    public static ArrayList<String> getViewedIdentifierList() {
        return new ArrayList<>(getViewCountObject().keySet());
    }

    public static boolean isAlreadyContentViewed(String identifier) {
        return !TextUtils.isEmpty(identifier) && getViewCountObject().containsKey(identifier);
    }

    /** Counts a view of the content; a content already viewed in this period is not counted again. */
    public static void updateViewCount(String identifier) {
        if (TextUtils.isEmpty(identifier) || !isMeteringExist()) {
            return;
        }
        HashMap<String, Integer> views = getViewCountObject();
        Integer count = views.get(identifier);
        views.put(identifier, count == null ? 1 : count + 1);
        saveViewCountObject(views);
        // Only an item's first view in a period may set the start date and is synced; repeat opens
        // only bump the stored number.
        if (count == null) {
            // The date is set once per period; clearCtaCahceLocally empties it, so the next first
            // view starts a new period.
            if (TextUtils.isEmpty(PersistentManager.getFreeViewedCountStartingDate())) {
                PersistentManager.setFreeViewedStartingDate(DateUtils.getCurrentDateTime(DATE_FORMAT));
            }
            if (AppUtils.isUserSyncOn()) {
                MeterSynUtils.sendRequestForSaveMeter("app_views", "", "");
            }
        }
    }

    /** Replaces the local views with the ones the server holds (MeterSynUtils). */
    public static void setViewCountObject(HashMap<String, Integer> viewCountMap) {
        // A null map from the server is treated as empty, which wipes the local views; the start
        // date is then left as it was.
        HashMap<String, Integer> views = viewCountMap == null ? new HashMap<String, Integer>() : viewCountMap;
        saveViewCountObject(views);
        if (!views.isEmpty() && TextUtils.isEmpty(PersistentManager.getFreeViewedCountStartingDate())) {
            PersistentManager.setFreeViewedStartingDate(DateUtils.getCurrentDateTime(DATE_FORMAT));
        }
    }

    public static void clearCtaCahceLocally(Context context) {
        getPrefs(context).edit().remove(KEY_VIEWS).apply();
        PersistentManager.setFreeViewedStartingDate("");
    }

    /** Starts a new metering period once resetAfter days have passed since the first counted view. */
    public static void resetDate(Context context) {
        ViewModel metering = getMetering();
        // A resetAfter of 0 or less means the views never start over.
        if (metering == null || metering.getResetAfter() <= 0) {
            return;
        }
        Date start = DateUtils.getDateObject(PersistentManager.getFreeViewedCountStartingDate(), DATE_FORMAT);
        if (start == null) {
            return;
        }
        Calendar resetOn = Calendar.getInstance();
        resetOn.setTime(start);
        resetOn.add(Calendar.DATE, metering.getResetAfter());
        // Example: with the start on day D and resetAfter 7, the map is cleared from midnight of
        // D+7 onward, because "not before" also covers the exact moment.
        if (!Calendar.getInstance().before(resetOn)) {
            clearCtaCahceLocally(context);
            if (AppUtils.isUserSyncOn()) {
                MeterSynUtils.sendRequestForResetViewMeterOnServer();
            }
        }
    }

    /** Position of the item with the identifier in the list, -1 when absent. */
    public static int getPositionForMenu(List<Menu> menus, String identifier) {
        if (menus == null || identifier == null) {
            return -1;
        }
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) != null && identifier.equals(menus.get(i).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The items that can be paged through from the opened one (at position) without passing the
     * meter: the opened item, then the following ones while free (or registration) views are left.
     * Items already viewed or not locked cost no view.
     */
    public static ArrayList<Menu> getPostListOfMenuItem(List<Menu> menus, int position) {
        ArrayList<Menu> result = new ArrayList<>();
        if (menus == null || position < 0 || position >= menus.size()) {
            return result;
        }
        // Can be negative when more items were viewed than are free. Example: 5 free views with 3
        // viewed leaves 2.
        int left = getFreeViewsCount() - getViewedCount();
        int registerAfter = getRegisterAfterCount();
        // Unregistered users with sync on are also capped by registerAfter. Example: registerAfter
        // 3 with 3 viewed leaves 0, even if free views remain.
        if (registerAfter > 0 && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            left = Math.min(left, registerAfter - getViewedCount());
        }
        for (int i = position; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            if (menu == null) {
                continue;
            }
            boolean costsView = costsView(menu);
            // The item at position is always kept, since it is the one being opened; only later
            // items stop the list. Example: one view left and [locked A opened, free B, locked C]
            // gives [A, B].
            if (i > position && costsView && left <= 0) {
                break;
            }
            result.add(menu);
            if (costsView) {
                left--;
            }
        }
        return result;
    }

    /**
     * Save/share of metered content: always for entitled users and unlocked content; otherwise only
     * for content counted in this period, or (on the content screen) while free views are left.
     */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean isFromListing, String identifier) {
        if (hasEntitlement()) {
            return true;
        }
        // Content counted in this period may be saved or shared even from a listing.
        if (isAlreadyContentViewed(identifier)) {
            return true;
        }
        Menu item = TextUtils.isEmpty(identifier) ? null : AppFeedManager.getItem(identifier);
        if (item != null && !PurchaseHelper.getInstance().isLocked(item)) {
            return true;
        }
        // A listing never grants it on free views alone. On the content screen, 2 viewed of 5 free
        // allows it; with no metering the free count is 0, so it is refused.
        return !isFromListing && getViewedCount() < getFreeViewsCount();
    }

    public static boolean isCtaVisbleInSavedSection() {
        return isMeteringExist() && !hasEntitlement();
    }

    private static boolean costsView(Menu menu) {
        // Ad and header rows never cost a view, and neither do items already counted in this
        // period.
        if ("ad".equalsIgnoreCase(menu.getType()) || "header".equalsIgnoreCase(menu.getType())
                || isAlreadyContentViewed(menu.getIdentifier())) {
            return false;
        }
        return PurchaseHelper.getInstance().isLocked(menu);
    }

    private static boolean hasEntitlement() {
        PurchaseHelper helper = PurchaseHelper.getInstance();
        // Any one of the four grants full access.
        return helper.checkSubscriber() || helper.isPrintSubActive() || helper.hasSecretCode()
                || PersistentManager.getPrintSubAllAccessValue();
    }

    private static ViewModel getMetering() {
        Feed feed = CachingManager.getAppFeed();
        CtaModel ctaModel = feed == null ? null : feed.getCtaModel();
        return ctaModel == null ? null : ctaModel.getMetering();
    }

    private static HashMap<String, Integer> getViewCountObject() {
        String json = getPrefs(MyApplication.getAppContext()).getString(KEY_VIEWS, "");
        // Missing or empty JSON yields an empty map. Each call returns a new map, so changes must
        // go through saveViewCountObject to persist.
        HashMap<String, Integer> views = TextUtils.isEmpty(json) ? null
                : new Gson().<HashMap<String, Integer>>fromJson(json, new TypeToken<HashMap<String, Integer>>() {
        }.getType());
        return views == null ? new HashMap<String, Integer>() : views;
    }

    private static void saveViewCountObject(HashMap<String, Integer> views) {
        getPrefs(MyApplication.getAppContext()).edit().putString(KEY_VIEWS, new Gson().toJson(views)).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        // A null context falls back to the application context.
        Context ctx = context != null ? context : MyApplication.getAppContext();
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
