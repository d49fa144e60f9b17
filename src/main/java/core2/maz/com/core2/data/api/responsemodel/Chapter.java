/*
 * Serializable holder for one page's URL, title, preview, its group's MetaData and a derived key;
 * it has no logic, and every field stays null until its setter runs.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/** One page of a book (HPub issue). subMetaData = "<metadata id>-<index>". */
public class Chapter implements Serializable {
    private String url;
    private String title;
    private String preview;
    private MetaData metadata;
    /**
     * Joins the group's metadata identifier and the page index, so identifier "news" with index 3
     * gives "news-3"; nothing here builds or checks that form.
     */
    private String subMetaData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaData metadata) {
        this.metadata = metadata;
    }

    public String getSubMetaData() {
        return subMetaData;
    }

    public void setSubMetaData(String subMetaData) {
        this.subMetaData = subMetaData;
    }
}
