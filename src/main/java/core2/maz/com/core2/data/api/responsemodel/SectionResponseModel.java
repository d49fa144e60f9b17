/*
 * Data model for a section entry, extending MasterResponse. It holds layout, access, ad, PDF and
 * table-of-contents settings, plus a list of child items in contentArray. Several accessors use
 * names that differ from their fields: getName returns title, getCustomUrl returns deeplinkUrl,
 * getLayout returns regularLayout, getItems returns contentUrl and getContents returns
 * contentArray. spotxKvp and videoAdTag are read through custom Gson adapters. Fields are declared
 * in several places in the class body; Gson matches them by name, so their position has no effect
 * on parsing.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SectionResponseModel extends MasterResponse {
    private String identifier;
    private String title;
    private String modified;
    private boolean isDefault;
    private boolean isTabletDefault;
    private String regularLayout;
    /**
     * Read through getLayoutPattern, separately from regularLayout.
     */
    private String layoutPattern;
    private String contentUrl;
    private String type;
    private String bannerId;
    /**
     * Exposed as getCustomUrl, so callers asking for the custom URL receive this value.
     */
    private String deeplinkUrl;
    private ArticleCoverModel logo;
    private boolean locked;
    private boolean shareable;
    private MenuAccessModel access;
    private String iconUrl;
    /**
     * These default to true through field initializers, while the other booleans start as false. A
     * missing key therefore leaves these three on and the rest off.
     */
    private boolean showAd = true;
    private boolean showVideoAd = true;
    private boolean showGigyaAd = true;
    private String label;
    private String thumbOrientation;
    private String coverDate;
    private boolean lastViewed;
    private boolean webViewDefault;
    private String feedTitle;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private String pdfUrl;
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    /**
     * Read through ItemTypeAdapterFactory, so [{"pos":"pre"},{"ids":["1","2"]}] becomes
     * {pos="pre", ids=JsonArray}, and a non-array value gives null.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;
    private String mazIDSectionType;

    /**
     * Handled by ItemTypeElementAdapterFactory, a different adapter from the one spotxKvp uses.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;

    /**
     * Getter only; no method here assigns mazIDSectionType.
     */
    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    /**
     * The input key is contentArray, because Gson matches the field name, while code uses
     * getContents and setContents.
     */
    private ArrayList<ItemResponseModel> contentArray;
    private ArrayList<CaptionModel> closedCaptions;

    /**
     * Returns the stored list reference, so changes a caller makes show up in this model.
     */
    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    public void setContents(ArrayList<ItemResponseModel> contents) {
        this.contentArray = contents;
    }

    /**
     * Replaces the whole map; values set this way skip the custom adapter and can have any shape.
     */
    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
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

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    /**
     * Writes feedTitle, even though the parameter is named sectionName.
     */
    public void setFeedTitle(String sectionName) {
        this.feedTitle = sectionName;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public String getIdentifier() {
        return identifier;
    }

    /**
     * Returns the title field under the name getName; this class has no getTitle.
     */
    public String getName() {
        return title;
    }

    public String getModified() {
        return modified;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getLayout() {
        return regularLayout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    /**
     * Returns contentUrl; this class has no getContentUrl.
     */
    public String getItems() {
        return contentUrl;
    }

    public String getType() {
        return type;
    }

    public String getBannerId() {
        return bannerId;
    }

    /**
     * Returns deeplinkUrl; this class has no field named customUrl.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    /**
     * No setter, so it keeps the input value, or false.
     */
    private boolean registerWall;

    public boolean isShareable() {
        return shareable;
    }

    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isShowGigyaAd() {
        return showGigyaAd;
    }

    /**
     * Null unless the input or setBlockCountries provides a list; the getter returns the stored
     * reference.
     */
    private List<String> blockCountries;

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    private String contentNavBarTitleType;

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }


    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }


    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    /**
     * These three flags have getters but no setters.
     */
    private boolean hideTitle;
    private boolean displayFeaturedHeader;
    private boolean autoCaching;

    public boolean isHideTitle() {
        return hideTitle;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    /**
     * No setter; the list comes only from what was stored at parse time.
     */
    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    /**
     * Builds a debug string of most fields, and contentArray prints each child through its own
     * toString. layoutPattern, thumbOrientation, mazIDSectionType, videoAdTag, registerWall and
     * inherited fields are not included, so read those through their getters.
     */
    @Override
    public String toString() {
        return "SectionResponseModel{" +
                "identifier='" + identifier + '\'' +
                ", title='" + title + '\'' +
                ", modified='" + modified + '\'' +
                ", isDefault=" + isDefault +
                ", isTabletDefault=" + isTabletDefault +
                ", regularLayout='" + regularLayout + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", type='" + type + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                ", logo=" + logo +
                ", locked=" + locked +
                ", shareable=" + shareable +
                ", access=" + access +
                ", iconUrl='" + iconUrl + '\'' +
                ", showAd=" + showAd +
                ", showVideoAd=" + showVideoAd +
                ", showGigyaAd=" + showGigyaAd +
                ", label='" + label + '\'' +
                ", coverDate='" + coverDate + '\'' +
                ", lastViewed=" + lastViewed +
                ", webViewDefault=" + webViewDefault +
                ", feedTitle='" + feedTitle + '\'' +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", spotxKvp=" + spotxKvp +
                ", contentArray=" + contentArray +
                ", closedCaptions=" + closedCaptions +
                ", hideTitle=" + hideTitle +
                ", displayFeaturedHeader=" + displayFeaturedHeader +
                ", autoCaching=" + autoCaching +
                ", blockCountries=" + blockCountries +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                '}';
    }

}
