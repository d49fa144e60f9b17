package core2.maz.com.core2.data.api.responsemodel;

import java.util.HashMap;

/** Reading positions of the user keyed by item identifier. */
public class ArticlesProgressResponseModel {
    private HashMap<String, ArticleProgressItem> progress;

    public HashMap<String, ArticleProgressItem> getProgress() {
        return progress;
    }
}
