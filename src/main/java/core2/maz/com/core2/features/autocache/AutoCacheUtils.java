/*
 * Downloads feed content for offline reading when the device is online. autoCacheFeed checks
 * connectivity and the settings. If auto caching is on, a background task walks each root menu id,
 * skips locked menus, and caches a capped number of article and image items. Subscribed podcast
 * items are downloaded after the task finishes. When caching is off, they are downloaded straight
 * away. isAutoCacheAvailable lets offline callers treat an item as available when its cached file
 * exists.
 */
package core2.maz.com.core2.features.autocache;

import android.os.AsyncTask;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class AutoCacheUtils {

    public static void autoCacheFeed(ArrayList<String> feedList) {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }
        // With caching off, podcast downloads still run, just without the feed pass.
        if (isAutoCachingEnabledInSettings()) {
            new AutoCacheAsyncTask(feedList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            PodCastUtils.downloadSubscribedPodCastItems();
        }
    }

    @SuppressWarnings("deprecation")
    public static class AutoCacheAsyncTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> feedList;

        AutoCacheAsyncTask(ArrayList<String> feedList) {
            this.feedList = feedList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (String rootMenuId : feedList) {
                Menu menu = AppFeedManager.getItem(rootMenuId);
                if (menu != null) {
                    // Menus that PurchaseHelper reports as locked are never cached.
                    if (isNotLocked(menu)) {
                        autoCacheArticlesForOffline(menu);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every feed has been processed, so podcast downloads
            // start only once article caching is done.
            PodCastUtils.downloadSubscribedPodCastItems();
        }
    }

    private static boolean isNotLocked(Menu menu) {
        return !PurchaseHelper.getInstance().isLocked(menu);
    }


    private static void autoCacheArticlesForOffline(Menu menu) {
        ArrayList<Menu> menuList = null;
        // Menus with the module layout list their children through getModularMenuList; every other
        // layout uses getMenus.
        if (!menu.getLayout().equalsIgnoreCase("module")) {
            menuList = AppFeedManager.getMenus(menu.getIdentifier());
        } else {
            menuList = AppFeedManager.getModularMenuList(menu.getIdentifier());
        }
        if (menuList != null && !menuList.isEmpty()) {
            ArrayList<String> menuIds = new ArrayList<>();
            for (Menu menuItem : menuList) {
                if (menuItem != null && AppUtils.isAutoCacheType(menuItem)) {
                    menuIds.add(menuItem.getIdentifier());
                    AppUtils.saveCoverImageForOffline(menuItem, menu);
                    autoCacheItems(menuItem);
                    // Only items that pass isAutoCacheType count toward the cap. If the cap were
                    // 3, the fourth eligible item stops the loop after three are cached. Because
                    // the check follows the add, a cap of zero or below never stops it.
                    if (menuIds.size() == AppConfig.kAutoCacheItemLimitCount) {
                        break;
                    }
                }
            }
        }
    }

    private static void autoCacheItems(Menu menuItem) {
        // Files that already exist are left alone, and types other than article and image are
        // skipped.
        if ("article".equalsIgnoreCase(menuItem.getType()) && !AppUtils.getAutoCachedArticleFile(menuItem).exists()) {
            AppUtils.savedArticleForOffline(menuItem, false);
        } else if ("image".equalsIgnoreCase(menuItem.getType()) && !AppUtils.getAutoCachedImageFile(menuItem).exists()) {
            AppUtils.saveImageForOffline(menuItem);
        }
    }

    public static boolean isAutoCacheAvailable(Menu menu, boolean isAvailable) {
        // The file check is made only when offline, for an auto-cache type, and when the caller
        // says it is unavailable; otherwise the caller's flag passes through unchanged.
        if (menu != null && !AppUtils.isInternetAvailableOnDevice() && AppUtils.isAutoCacheType(menu) && !isAvailable) {
            return AppUtils.getAutoCachedArticleFile(menu).exists() || AppUtils.getAutoCachedImageFile(menu).exists();
        }
        return isAvailable;
    }

    // Enabled unless the user has explicitly switched auto caching off.
    private static boolean isAutoCachingEnabledInSettings() {
        // Returns false only when the user-enabled flag is true and the enabled flag is false; a
        // false user-enabled flag yields true whatever the other flag holds.
        return !(PersistentManager.isAutoCacheUserEnabled() && !PersistentManager.isAutoCacheEnabled());
    }
}
