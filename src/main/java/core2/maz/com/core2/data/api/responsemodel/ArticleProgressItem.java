/*
 * One value of the progress map, built by ApiUtils from RememberSpot entries with p and t kept as
 * text, so "12.5" stays a string; tid repeats the item id that is also the map key.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** Reading / playing position of one item: p = position, t = total, contentId for playlists. */
public class ArticleProgressItem {
    private String p;
    private String t;
    private String type;
    private String tid;
    private String contentId;

    public ArticleProgressItem(String p, String t, String type, String tid, String contentId) {
        this.p = p;
        this.t = t;
        this.type = type;
        this.tid = tid;
        this.contentId = contentId;
    }

    public String getP() {
        return p;
    }

    public String getT() {
        return t;
    }

    public String getType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }
}
