package core2.maz.com.core2.data.api.responsemodel;

/** A font file of the feed, downloaded by DownloadFontsAsyncTask. */
public class FontItemModel {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
