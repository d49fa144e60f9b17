/*
 * Records through ApiManager that a feed item was saved or unsaved, and for saves it also caches
 * the item's content for offline use. Each constructor stores the identifier and action code and
 * immediately makes the save or delete API call on the constructing thread, before the task is
 * executed. doInBackground then looks up the Menu by identifier if none was given and, for action
 * 1, stores an article, image or audio file not yet on disk. Action 2 only calls the delete API,
 * and other codes do nothing.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudioAsyncTask;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;

/**
 * Handling save/delete apis
 */

public class HandleSaveAsynkTask extends AsyncTask<Void, Void, Void> {

    private Menu menu = null;
    private int actionPerform;
    private String identifier;

    public HandleSaveAsynkTask(Menu menu, int actionPerform) {
        this.menu = menu;
        this.actionPerform = actionPerform;
        this.identifier = menu.getIdentifier();
        makeSaveDeleteApiCall();
    }
    public HandleSaveAsynkTask(String identifier, int actionPerform) {
        this.identifier = identifier;
        this.actionPerform = actionPerform;
        makeSaveDeleteApiCall();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            // A null Menu from getItem, or a null type, throws below; the exception is printed and
            // nothing is cached.
            if (menu == null)
                menu = AppFeedManager.getItem(identifier);

            if (actionPerform == 1) {
                // Although several types are tested, this condition holds only for type "article",
                // and the article is saved only when no auto-cached file exists yet.
                if (!menu.getType().equalsIgnoreCase("hpub") && !"audio".equalsIgnoreCase(menu.getType()) && !"image".equalsIgnoreCase(menu.getType()) && "article".equalsIgnoreCase(menu.getType())) {
                    File file = AppUtils.getAutoCachedArticleFile(menu);
                    if (!file.exists())
                        AppUtils.savedArticleForOffline(menu, true);
                }
                if ("image".equalsIgnoreCase(menu.getType())) {
                    File file = AppUtils.getAutoCachedImageFile(menu);
                    if (!file.exists())
                    AppUtils.saveImageForOffline(menu);
                }
                if ("audio".equalsIgnoreCase(menu.getType())) {
                    String url = menu.getContentUrl();
                    if (!AppUtils.isEmpty(url)) {
                        // The extension is the text after the last dot, so ".../track.mp3" gives
                        // "mp3" and the check looks for Audios/<identifier>.mp3; a URL with no dot
                        // yields the whole URL. The download then runs as its own task on the
                        // thread pool.
                        String extension=url.substring(url.lastIndexOf(".")+1);
                        if(!FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + identifier+"."+extension)) {
                            new DownloadAudioAsyncTask(identifier,url,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }

    private void makeSaveDeleteApiCall() {
        try {
            if (menu == null)
                menu = AppFeedManager.getItem(identifier);

            if (actionPerform == 1) {
                ApiManager.callSaveArticleApi(identifier);
            } else if (actionPerform== 2){
                // The delete call needs the Menu for its identifier, so a null result from getItem
                // causes a caught NullPointerException and no request. The save call uses the
                // stored identifier directly.
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), menu.getIdentifier(), AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
