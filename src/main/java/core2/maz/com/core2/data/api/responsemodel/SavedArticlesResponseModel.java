package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/** Saved / progress / history items of the user. */
public class SavedArticlesResponseModel {
    private ArrayList<SaveArticleResponseModel> contents;

    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }
}
