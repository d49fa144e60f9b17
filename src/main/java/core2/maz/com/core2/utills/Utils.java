/*
 * Shared helpers: sending the download-progress local broadcast, reading device settings, choosing
 * between the logged-in and temporary user credentials, building tinted drawables, building
 * analytics labels, and preparing adapter lists with ad rows.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;

public class Utils {

    /** Local broadcast sent while an item (issue/audio) downloads; AppFeedManager.progressMap holds the progress. */
    public static final String ACTION_DOWNLOAD_PROGRESS = "download_progress";
    /**
     * The extra that carries the identifier of the item whose download progress changed.
     */
    public static final String EXTRA_IDENTIFIER = "identifier";

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app get it.
     */
    public static void fireBroadcast(String identifier) {
        Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** MazConnect user id: the logged-in user, else the temporary user the server handed out at logout. */
    public static String getUserId() {
        // The stored user id is used when the user is authenticated or no temporary id exists.
        // Otherwise the temporary id is used. For example, a logged-out user with temporary id
        // "t1" gets "t1".
        String tempUserId = PersistentManager.getTempUserId();
        if (PersistentManager.isUserAuthenticationDone() || TextUtils.isEmpty(tempUserId)) {
            return String.valueOf(PersistentManager.getUserId());
        }
        return tempUserId;
    }

    public static String getAuthToken() {
        // Chosen by the same rule as getUserId, so the user id and token always come from the same
        // source.
        String tempToken = PersistentManager.getTempUserAuthToken();
        if (PersistentManager.isUserAuthenticationDone() || TextUtils.isEmpty(tempToken)) {
            return PersistentManager.getAuthToken();
        }
        return tempToken;
    }

    /** A flat drawable of the given colour with the given alpha (0-255). */
    public static Drawable getColorDrawable(String color, int alpha) {
        // The alpha runs from 0 (transparent) to 255 (opaque); 128 gives about half opacity.
        ColorDrawable drawable = new ColorDrawable(CachingManager.getColor(color));
        drawable.setAlpha(alpha);
        return drawable;
    }

    /** The drawable tinted with the app primary colour, with the given alpha (0-255). */
    public static Drawable getColoredDrawable(Context context, int drawableRes, int alpha) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            // Null when the resource cannot be loaded.
            return null;
        }
        // mutate gives this drawable its own state, so the tint and alpha do not spread to other
        // uses of the same resource.
        drawable = drawable.mutate();
        // SRC_IN keeps the drawable's shape and replaces its colours with the primary colour.
        drawable.setColorFilter(CachingManager.getPrimaryColor(context), PorterDuff.Mode.SRC_IN);
        drawable.setAlpha(alpha);
        return drawable;
    }

    public static String getTitleForAnalytics(Menu menu) {
        if (menu == null) {
            return "";
        }
        // Falls back to the identifier when the title is null or empty; a null menu gives "".
        return TextUtils.isEmpty(menu.getTitle()) ? menu.getIdentifier() : menu.getTitle();
    }

    public static String getSearchScreenLabel(boolean isComeFromSaved, boolean isLocked, Menu menu) {
        if (isComeFromSaved) {
            return "Saved | " + getTitleForAnalytics(menu);
        }
        // Examples: saved gives "Saved | Title", locked search gives "Search | Locked | Title",
        // otherwise "Search | Title". The saved case ignores isLocked.
        return isLocked ? "Search | Locked | " + getTitleForAnalytics(menu) : "Search | " + getTitleForAnalytics(menu);
    }

    public static boolean isAutoRotateEnable(Context context) {
        // The setting defaults to 0 when it is missing, and only 1 counts as auto-rotate on.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean isCaptionEnabled(Context context) {
        CaptioningManager captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // False when the captioning service is unavailable.
        return captioningManager != null && captioningManager.isEnabled();
    }

    /** The feed items for a list adapter, with DFP ad rows mixed in when ads are on for the feed. */
    public static ArrayList<ItemNAd> prepareListForAdapter(ArrayList<Menu> menus, Menu parent) {
        // A null list gives a new empty list, so callers never get null.
        if (menus == null) {
            return new ArrayList<>();
        }
        // Ad rows are mixed in only when DFP ads are configured and the parent is null or allows
        // ads.
        if (AppUtils.hasDfpAd() && (parent == null || parent.isShowAd())) {
            return AppUtils.getItemNAdList(menus);
        }
        // Without ads, the menus are copied into a new list, so later changes to the result do not
        // touch the input list.
        return new ArrayList<ItemNAd>(menus);
    }
}
