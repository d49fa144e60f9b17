/*
 * Deletes the offline Archive folder on a worker thread, plus the Audios folder when isDialog is
 * set. Any exception is printed and the task still completes. Back on the main thread, it
 * optionally shows a confirmation dialog and drops its Activity reference. It then starts auto
 * caching again for AppFeedManager's feed list.
 */
package core2.maz.com.core2.features.autocache;

import android.app.Activity;
import android.os.AsyncTask;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;

@SuppressWarnings("deprecation")
public class ClearAutoCacheAsyncTask extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private boolean isDialog;

    public ClearAutoCacheAsyncTask(Activity activity, boolean isDialog) {
        this.activity = activity;
        this.isDialog = isDialog;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            File folder = FileManager.getFolderOnExternalDirectory("Archive");
            if (folder.exists()) {
                AppUtils.deleteRecursiveCache(folder);
            }
            // Cached audio is removed only on the dialog path; other callers keep downloaded
            // audio.
            if (isDialog) {
                File cachedAudios = FileManager.getFolderOnExternalDirectory("Audios");
                if (cachedAudios.exists()) {
                    AppUtils.deleteRecursiveCache(cachedAudios);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isDialog && activity != null) {
            UiUtil.showAlertDialog(activity, activity.getString(R.string.txt_cache_deleted), false);
        }
        // Releasing the activity keeps a finished task from holding the screen in memory.
        activity = null;
        if (AppFeedManager.autoCacheFeedList != null) {
            // Re-caching right after clearing refills the archive with current content, subject to
            // the same connectivity and settings checks.
            AutoCacheUtils.autoCacheFeed(AppFeedManager.autoCacheFeedList);
        }
    }
}
