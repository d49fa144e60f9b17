/*
 * Plain mutable bean for one feed entry. Every field has a matching getter and setter that store
 * or return the value as is, with no checks and no copying, so arrays, lists and maps are shared
 * with the caller. It inherits isDfpAd() from ItemNAd without overriding it, so an Item always
 * reports false and can sit in the same row lists as ad slots.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;
import java.util.Map;

import core2.maz.com.core2.data.api.responsemodel.CaptionModel;

/** A feed entry (article, video, audio, pdf, section...); Menu adds the section/list data. */
public class Item extends ItemNAd {
    private String identifier;
    private String title;
    /**
     * Kept as the raw feed string; nothing here checks it against known types.
     */
    private String type;
    private String subtitle;
    private String summary;
    private String contentUrl;
    private String sourceUrl;
    private String tocCustomUrl;
    private String image;
    /**
     * Width and height default to 0 when never set.
     */
    private int width;
    private int height;
    /**
     * Null unless set; no order or length is enforced here.
     */
    private int[] sizes;
    /**
     * The int default of 0 equals the not-chosen-yet value, so a new Item starts unchosen.
     */
    private int patternType;
    /**
     * All three flags default to false when unset.
     */
    private boolean showCover;
    private boolean showContent;
    private boolean showHome;
    /**
     * Null until set, so readers must check before iterating.
     */
    private ArrayList<CaptionModel> closedCaptions;
    /**
     * Values are untyped Objects, so a reader must convert the one it needs.
     */
    private Map<String, Object> videoAdTag;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    /** Cover image URL. */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Widths available for the cover image (see ImageCoverHandler.getBestImageUrl). */
    public int[] getSizes() {
        return sizes;
    }

    public void setSizes(int[] sizes) {
        // Keeps the caller's array itself, so later edits to that array show through getSizes.
        this.sizes = sizes;
    }

    /** Row view type chosen for this item by ThemeUtils (0 = not chosen yet). */
    public int getPatternType() {
        return patternType;
    }

    public void setPatternType(int patternType) {
        // Accepts any int; any nonzero value counts as a chosen pattern.
        this.patternType = patternType;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        // Stores the list reference, not a copy.
        this.closedCaptions = closedCaptions;
    }

    /** Video ad key/values; the value under the feed's videoAds.vidParameter goes into the VAST tag. */
    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public void setVideoAdTag(Map<String, Object> videoAdTag) {
        // Stores the map reference, not a copy.
        this.videoAdTag = videoAdTag;
    }
}
