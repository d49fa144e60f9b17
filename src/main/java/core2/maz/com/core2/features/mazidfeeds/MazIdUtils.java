/*
 * Static helpers over the ApplicationCache singleton for three cached feeds of menus: progress,
 * history and saved. The add and remove methods change the cached progress or history list and
 * then persist the resulting list through PersistentManager. The query methods classify a menu by
 * its MazID section type and read the matching cached list. callMazIdFeedApis and
 * preCacheProgressHistory start server loads, and the pre-cache call is made only for lists that
 * are still empty. isMazIdFeedSaved is process-wide state that resetMazIdFeedValues clears.
 */
package core2.maz.com.core2.features.mazidfeeds;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class MazIdUtils {

    public static boolean isMazIdFeedSaved = false;
    public static void resetMazIdFeedValues() {
        isMazIdFeedSaved = false;
    }

    public static void addProgressItem(Menu menu) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressList = applicationCache.getProgressItemList();
        // A non-empty list is updated through the cache's own add method; a null or empty one is
        // rebuilt from scratch in the else branch.
        if (progressList != null && !progressList.isEmpty()) {
            applicationCache.addProgressItem(menu);
        } else {
            // Builds a Menu list and a matching identifier list together, so that adding a menu
            // with identifier "a" to an empty cache leaves [menu] and ["a"].
            LinkedList<Menu> newItem = new LinkedList<>();
            LinkedList<String> tempList = new LinkedList<>();
            newItem.add(menu);
            tempList.add(menu.getIdentifier());
            applicationCache.setProgressItemList(newItem);
            applicationCache.setProgressList(tempList);
        }
        // Persists after either branch, so storage always receives the list the cache now holds.
        PersistentManager.progressItems(applicationCache.getProgressItemList());
    }

    public static void removeProgressItem(Menu menu) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressList = applicationCache.getProgressItemList();
        // A null or empty list has nothing to remove, but the current list is still written to
        // storage below.
        if (progressList != null && !progressList.isEmpty()) {
            applicationCache.removeProgressItem(menu);
        }
        PersistentManager.progressItems(applicationCache.getProgressItemList());
    }

    public static void addHistoryItem(Menu menu) {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        // Despite the name, this variable holds the history list; the method mirrors
        // addProgressItem for history.
        LinkedList<Menu> progressList = applicationCache.getHistoryItemList();
        if (progressList != null && !progressList.isEmpty()) {
            applicationCache.addHistoryItem(menu);
        } else {
            LinkedList<Menu> newItem = new LinkedList<>();
            LinkedList<String> tempList = new LinkedList<>();
            newItem.add(menu);
            tempList.add(menu.getIdentifier());
            applicationCache.setHistoryItemList(newItem);
            applicationCache.setHistoryList(tempList);
        }
        PersistentManager.historyItems(applicationCache.getHistoryItemList());
    }

    public static void callMazIdFeedApis() {
        // Requests the fetch with both flag values, then the saved articles.
        ApiManager.getProgressHistoryFromServer(true, null);
        ApiManager.getProgressHistoryFromServer(false, null);
        ApiManager.getSaveArticlesFromServer(null, null);
    }

    public static void preCacheProgressHistory() {
        ApplicationCache applicationCache = ApplicationCache.getInstance();
        LinkedList<Menu> progressList = applicationCache.getProgressItemList();
        LinkedList<Menu> historyList = applicationCache.getHistoryItemList();
        // Pre-caches only a list that is null or empty, so lists that already hold items are not
        // requested again.
        if (progressList == null || progressList.isEmpty()) {
            ApiManager.preCacheProgressHistoryItems(true);
        }
        if (historyList == null || historyList.isEmpty()) {
            ApiManager.preCacheProgressHistoryItems(false);
        }
    }

    public static boolean isMazIdFeedType(Menu menu, boolean isFullCheck) {
        if (menu != null) {
            String sectionType = menu.getMazIDSectionType();
            // Any non-empty section type on the menu itself counts, whatever its value.
            if (sectionType != null && !sectionType.isEmpty()) {
                return true;
            } else if (isFullCheck && "menu".equalsIgnoreCase(menu.getType())) {
                ArrayList<Menu> subMenuList = AppFeedManager.getMenus(menu.getIdentifier());
                if (subMenuList != null && !subMenuList.isEmpty()) {
                    // Only the first three sub menus are inspected
                    int counter = 0;
                    for (Menu submenu : subMenuList) {
                        // Pre-increment lets counters 1 to 3 through; on the fourth sub menu the
                        // counter becomes 4 and the loop stops, so a section type found only there
                        // gives false.
                        if (++counter > 3) {
                            break;
                        }
                        sectionType = submenu.getMazIDSectionType();
                        if (sectionType != null && !sectionType.isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMazIdFeedTypeSave(Menu menu) {
        if (menu != null) {
            String sectionType = menu.getMazIDSectionType();
            // Compares ignoring case, so "Saved" matches here.
            if (sectionType != null && !sectionType.isEmpty() && sectionType.equalsIgnoreCase("saved")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMazIdFeedItemsAvailable(Menu section) {
        if (section != null) {
            String sectionType = section.getMazIDSectionType();
            if (sectionType != null && !sectionType.isEmpty()) {
                LinkedList<Menu> menuList = null;
                ArrayList<Menu> saveItemList = null;
                ApplicationCache applicationCache = ApplicationCache.getInstance();
                // A String switch compares exactly, so "Saved" or any unlisted type matches no
                // case and the method returns false.
                switch (sectionType) {
                    case "progress":
                        menuList = applicationCache.getProgressItemList();
                        if (menuList != null && !menuList.isEmpty()) {
                            return true;
                        }
                        break;

                    case "history":
                        menuList = applicationCache.getHistoryItemList();
                        if (menuList != null && !menuList.isEmpty()) {
                            return true;
                        }
                        break;

                    case "saved":
                        saveItemList = applicationCache.getSaveItemList();
                        if (saveItemList != null && !saveItemList.isEmpty()) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    public static ArrayList<Menu> getMazIdFeedItems(Menu section) {
        if (section != null) {
            String sectionType = section.getMazIDSectionType();
            if (sectionType != null && !sectionType.isEmpty()) {
                LinkedList<Menu> menuList = null;
                ArrayList<Menu> saveItemList = null;
                ApplicationCache applicationCache = ApplicationCache.getInstance();
                switch (sectionType) {
                    case "progress":
                        menuList = applicationCache.getProgressItemList();
                        if (menuList != null && !menuList.isEmpty()) {
                            // Progress and history are copied into a new ArrayList, so changing
                            // the result leaves the cached LinkedList untouched.
                            return new ArrayList<>(menuList);
                        }
                        break;

                    case "history":
                        menuList = applicationCache.getHistoryItemList();
                        if (menuList != null && !menuList.isEmpty()) {
                            return new ArrayList<>(menuList);
                        }
                        break;

                    case "saved":
                        saveItemList = applicationCache.getSaveItemList();
                        if (saveItemList != null && !saveItemList.isEmpty()) {
                            // The saved list is returned as getSaveItemList gave it, without
                            // copying, unlike the other two cases.
                            return saveItemList;
                        }
                        break;
                }
            }
        }
        // Returns null rather than an empty list whenever nothing matches, so callers have to
        // check for null.
        return null;
    }
}
