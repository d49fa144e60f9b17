package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.utills.AppUtils;

/** Writes an article's offline HTML (with its resources and images) under Archive/. */
public class SaveOfflineAsyncTask extends AsyncTask<Void, Void, Void> {

    private final boolean isSingleArticle;
    private final Menu menu;
    private final SaveHtmlResponseContainer container;

    /** @param isSingleArticle an article the user saved (all resources) rather than one auto-cached with its feed */
    public SaveOfflineAsyncTask(boolean isSingleArticle, Menu menu, SaveHtmlResponseContainer container) {
        this.isSingleArticle = isSingleArticle;
        this.menu = menu;
        this.container = container;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            if (isSingleArticle) {
                AppUtils.saveHtmlResponse(menu, container);
            } else {
                AppUtils.saveAllHtmlResponse(menu, container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
