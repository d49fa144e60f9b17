/*
 * Shows the save icon and handles un-saving items from the saved-items lists. An item counts as
 * saved when its identifier is in either of two stores: the comma-joined "save all" id string kept
 * by PersistentManager, or CachingManager's save list. Each onSavedIconClickEvent overload checks
 * the position, calls unSave, drops the item from the caller's list and then refreshes in its own
 * way. The recycler overloads notify their adapter, the pager overload leaves the refresh to its
 * caller, and the detail overload broadcasts "update_ui". Every overload except the carousel one
 * sends "update_save_ui" once the list becomes empty.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.util.ArrayList;

/** Save icon state, and un-saving an item from the saved-items lists. */
public class SaveUtils {

    /** Shows the filled icon for a saved item (every item of the saved list is saved). */
    public static void setSaveStatus(Menu menu, ImageView saveIcon, Context context, boolean isSavedList) {
        // A null menu or icon leaves the icon as it is.
        if (menu == null || saveIcon == null) {
            return;
        }
        // On the saved list the stores are not read at all, so a row there always gets the filled
        // icon.
        boolean isSaved = isSavedList || isSaved(menu.getIdentifier());
        CachingManager.setSaveOrUnSavedIcon(saveIcon, isSaved,
                isSaved ? R.drawable.img_save_filled_icon : R.drawable.img_save_white, context);
    }

    // saved-list rows of the recycler themes
    public static ArrayList<ItemNAd> onSavedIconClickEvent(int position, Context context, Fragment fragment,
                                                           ArrayList<ItemNAd> menus, RecyclerView.Adapter adapter) {
        // Ad rows are returned untouched, which is what makes the cast to Menu below safe. An
        // out-of-range position also returns the same list without changes.
        if (menus == null || position < 0 || position >= menus.size() || menus.get(position).isDfpAd()) {
            return menus;
        }
        Menu menu = (Menu) menus.get(position);
        unSave(menu);
        // remove(Object) deletes the first element equal to the menu. That is the row at position
        // unless an equal item appears earlier in the list.
        menus.remove(menu);
        adapter.notifyDataSetChanged();
        notifyIfEmpty(context, menus);
        return menus;
    }

    // saved-list rows of the cover list theme
    public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, Fragment fragment,
                                                        ArrayList<Menu> menus, RecyclerView.Adapter adapter) {
        if (menus == null || position < 0 || position >= menus.size()) {
            return menus;
        }
        Menu menu = menus.get(position);
        unSave(menu);
        menus.remove(menu);
        adapter.notifyDataSetChanged();
        notifyIfEmpty(context, menus);
        return menus;
    }

    // saved-list pages of the carousel theme (the carousel refreshes itself when the list gets empty)
    public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, ArrayList<Menu> menus,
                                                        PagerAdapter adapter) {
        if (menus == null || position < 0 || position >= menus.size()) {
            return menus;
        }
        Menu menu = menus.get(position);
        unSave(menu);
        menus.remove(menu);
        return menus;
    }

    /** Saved-list page of a pager view (viewIdentifier "detail"): the view reloads from the "update_ui" broadcast. */
    public static void onSavedIconClickEvent(String viewIdentifier, Activity activity, ArrayList<Menu> menus, int position) {
        // Nothing is broadcast for a bad position, so the view stays as it was.
        if (menus == null || position < 0 || position >= menus.size()) {
            return;
        }
        Menu menu = menus.get(position);
        unSave(menu);
        menus.remove(menu);
        Intent intent = new Intent("update_ui");
        intent.putExtra("view_identifier", viewIdentifier);
        // The shortened list goes with the broadcast, so the receiving view can rebuild from it.
        intent.putExtra("menu", menus);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        notifyIfEmpty(activity, menus);
    }

    private static boolean isSaved(String identifier) {
        String saveAllIds = PersistentManager.getSaveAllMenu();
        // Splitting on commas and comparing whole entries means "12" does not match the stored
        // list "123,45". An empty string is skipped before splitting.
        if (saveAllIds != null && !saveAllIds.isEmpty() && java.util.Arrays.asList(saveAllIds.split(",")).contains(identifier)) {
            return true;
        }
        return CachingManager.getSaveList() != null && CachingManager.getSaveList().contains(identifier);
    }

    // delete on the server, drop from the cached and stored saved lists
    private static void unSave(Menu menu) {
        new HandleSaveAsynkTask(menu, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppUtils.removeSaveitem(menu);
        ArrayList<Menu> saveItems = CachingManager.getSaveItemList();
        if (saveItems != null) {
            // Walking backwards keeps the indexes of the unvisited entries valid while matches are
            // removed. This drops every copy of the identifier, not just the first.
            for (int i = saveItems.size() - 1; i >= 0; i--) {
                if (menu.getIdentifier().equals(saveItems.get(i).getIdentifier())) {
                    saveItems.remove(i);
                }
            }
            // The trimmed list is written back to storage only when a cached list exists.
            PersistentManager.saveItems(saveItems);
        }
        String saveAllIds = PersistentManager.getSaveAllMenu();
        // contains is a substring test and only decides whether to rebuild the list. The loop
        // below compares whole ids, so a false hit just rewrites the same ids without empty
        // entries.
        if (saveAllIds != null && saveAllIds.contains(menu.getIdentifier())) {
            ArrayList<String> kept = new ArrayList<>();
            for (String id : saveAllIds.split(",")) {
                if (!id.isEmpty() && !id.equals(menu.getIdentifier())) {
                    kept.add(id);
                }
            }
            PersistentManager.setSaveAllMenu(android.text.TextUtils.join(",", kept));
        }
    }

    private static void notifyIfEmpty(Context context, ArrayList<?> menus) {
        // A null context suppresses the broadcast but not the un-save.
        if (menus.isEmpty() && context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_save_ui"));
        }
    }
}
