package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/** Makes a list of items (the saved list from the server, or all items of a feed) readable offline. */
public class SaveOfflineApiResultAsyncTask extends AsyncTask<Void, Void, Void> {

    private final ArrayList<Menu> menuList;
    private final boolean isSavedList;

    /** @param isSavedList the user's saved items (saved in full) rather than the items of a feed */
    public SaveOfflineApiResultAsyncTask(ArrayList<Menu> menuList, boolean isSavedList) {
        this.menuList = new ArrayList<>(menuList);
        this.isSavedList = isSavedList;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (Menu menu : menuList) {
            if (menu == null) {
                continue;
            }
            try {
                if ("article".equalsIgnoreCase(menu.getType()) && !AppUtils.getAutoCachedArticleFile(menu).exists()) {
                    AppUtils.savedArticleForOffline(menu, isSavedList);
                } else if ("image".equalsIgnoreCase(menu.getType()) && menu.getImage() != null
                        && !AppUtils.getAutoCachedImageFile(menu).exists()) {
                    AppUtils.saveImageForOffline(menu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
