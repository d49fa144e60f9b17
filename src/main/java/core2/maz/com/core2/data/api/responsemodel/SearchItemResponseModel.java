/*
 * Data model for one search result item, with fields like those of the article models plus
 * thumbOrientation, feedTitle and a parentMenu of type ItemResponseModel. Several getters expose
 * fields under other names: getLayout returns regularLayout, getDescription returns summary,
 * getMenuAccessModel returns access and getItems returns contentUrl. Input keys match the field
 * names, not the accessor names. Only closedCaptions and spotxKvp have setters, and spotxKvp and
 * videoAdTag are read through custom Gson adapters.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SearchItemResponseModel {
    private String type;
    private String identifier;
    private String title;
    private ArticleCoverModel cover;
    private ArticleCoverModel logo;
    private String modified;
    private boolean locked;
    private boolean shareable;
    private String coverDate;
    private String contentUrl;
    private boolean isDefault;
    /**
     * Named access here but returned by getMenuAccessModel.
     */
    private MenuAccessModel access;
    private String regularLayout;
    /**
     * Returned by getDescription.
     */
    private String summary;
    private String subtitle;
    private String bannerId;
    private String customUrl;

    private String thumbOrientation;
    private String feedTitle;
    private ItemResponseModel parentMenu;

    /**
     * These start as true through field initializers and stay true unless the input sets them to
     * false; the other booleans start as false.
     */
    private boolean showAd = true;
    private boolean showVideoAd = true;
    private boolean showGigyaAd = true;

    private boolean special;
    private ArrayList<CaptionModel> closedCaptions;

    /**
     * Flattened from an array of one-key objects by ItemTypeAdapterFactory, so [{"pos":"pre"}]
     * becomes {pos="pre"}; a non-array value leaves it null.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;

    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public String getType() {
        return type;
    }

    public String getModified() {
        return modified;
    }

    public String getCoverDate() {
        return coverDate;
    }
    /**
     * Returns contentUrl; this class has no getContentUrl.
     */
    public String getItems() {
        return contentUrl;
    }
    public boolean isLocked() {
        return locked;
    }

    public boolean isShareable() {
        return shareable;
    }
    public boolean isDefault() {
        return isDefault;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }
    public MenuAccessModel getMenuAccessModel() {
        return access;
    }
    public String getLayout() {
        return regularLayout;
    }

    /**
     * Returns the summary field under another name.
     */
    public String getDescription() {
        return summary;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getBannerId() {
        return bannerId;
    }
    public String getCustomUrl() {
        return customUrl;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    /**
     * Returns the parsed parent item model as stored; it is null until filled.
     */
    public ItemResponseModel getParentMenu() {
        return parentMenu;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isShowGigyaAd() {
        return showGigyaAd;
    }
    public  ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }
    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }
    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }
}
