/*
 * Data model for one saved article or content entry, read almost entirely through getters.
 * Children of the same type nest in contents, so one entry can hold a tree of entries. Two map
 * fields use custom Gson adapters: spotxKvp flattens a JSON array of one-key objects into a map,
 * and videoAdTag goes through ItemTypeElementAdapterFactory. Only contentUrl, closedCaptions and
 * spotxKvp have setters.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaveArticleResponseModel {

    private String type;
    private String identifier;
    private String title;
    private ArticleCoverModelResponse cover;
    private ArticleCoverModelResponse logo;
    private String modified;
    private boolean locked;
    private boolean shareable;
    private String coverDate;
    private String contentUrl;
    private boolean isDefault;
    private boolean isTabletDefault;
    private MenuAccessModelResponse menuAccessModel;
    private String layout;
    private String summary;
    private String subtitle;
    private String bannerId;
    private String customUrl;
    private String pdfUrl;
    private String sourceUrl;

    /**
     * These three start as true through field initializers, which run when the instance is built
     * by the default constructor. They stay true unless the input sets them to false, while the
     * other booleans start as false.
     */
    private boolean showAd = true;
    private boolean showVideoAd = true;
    private boolean showGigyaAd = true;

    private boolean special;
    private String label;
    private String hpubUrl;
    private String hpubInfo;
    private boolean lastViewed;

    private boolean showCover;
    private boolean showContent;

    private String tocCustomUrl;
    private boolean showHome;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;

    /**
     * Null unless the input supplies a list; getBlockCountries hands out this same reference.
     */
    private List<String> blockCountries;
    private boolean webViewDefault;
    private String hpubModified;
    private String contentNavBarTitleType;
    private String sectionName;

    private String downloadUrl;
    private boolean showDownLoad;


    private ArrayList<CaptionModel> closedCaptions;
    /**
     * Each child is parsed with the same field rules, including the custom map adapters, so the
     * nesting depth follows the input.
     */
    private ArrayList<SaveArticleResponseModel> contents;

    /**
     * Getter only; no method here assigns it.
     */
    private String mazIDSectionType;

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    /**
     * Read through ItemTypeAdapterFactory, so [{"id":"7"},{"tags":["a"]}] becomes {id="7",
     * tags=JsonArray}, and a non-array value leaves it null.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;

    /**
     * Handled by ItemTypeElementAdapterFactory, not by the adapter used for spotxKvp.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public String getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the cover field; mapping by field name uses cover, not this getter's name.
     */
    public ArticleCoverModelResponse getArticleCoverModel() {
        return cover;
    }

    public ArticleCoverModelResponse getLogo() {
        return logo;
    }

    public String getModified() {
        return modified;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Backed by registerWall, which is declared further down; having no setter, it keeps the input
     * value, or false.
     */
    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isShareable() {
        return shareable;
    }


    public String getCoverDate() {
        return coverDate;
    }

    /**
     * Returns contentUrl, the same value as getContentUrl.
     */
    public String getItems() {
        return contentUrl;
    }

    /**
     * Field and getter share the name isDefault; under Gson's default field naming, the matching
     * JSON key is isDefault.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public MenuAccessModelResponse getMenuAccessModel() {
        return menuAccessModel;
    }

    public String getLayout() {
        return layout;
    }

    public String getSummary() {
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

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isShowGigyaAd() {
        return showGigyaAd;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getLabel() {
        return label;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public String getSectionName() {
        return sectionName;
    }

    private boolean registerWall;

    public String getDownloadUrl() {
        return downloadUrl;
    }
    public boolean isShowDownLoad() {
        return showDownLoad;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Also changes what getItems returns, since both methods read contentUrl.
     */
    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /**
     * Returns the stored list itself rather than a copy; it is null until filled.
     */
    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    /**
     * After JSON reading, this map holds strings, or JsonArray values for nested arrays, as
     * produced by ItemTypeAdapterFactory.
     */
    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    /**
     * Joins the fields for logging; contents prints each child through this same method, so nested
     * entries print recursively. mazIDSectionType and registerWall are not part of the output.
     */
    @Override
    public String toString() {
        return "SaveArticleResponseModel{" +
                "type='" + type + '\'' +
                ", identifier='" + identifier + '\'' +
                ", title='" + title + '\'' +
                ", cover=" + cover +
                ", logo=" + logo +
                ", modified='" + modified + '\'' +
                ", locked=" + locked +
                ", shareable=" + shareable +
                ", coverDate='" + coverDate + '\'' +
                ", isDefault=" + isDefault +
                ", isTabletDefault=" + isTabletDefault +
                ", menuAccessModel=" + menuAccessModel +
                ", layout='" + layout + '\'' +
                ", summary='" + summary + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", customUrl='" + customUrl + '\'' +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", showAd=" + showAd +
                ", showVideoAd=" + showVideoAd +
                ", showGigyaAd=" + showGigyaAd +
                ", special=" + special +
                ", label='" + label + '\'' +
                ", hpubUrl='" + hpubUrl + '\'' +
                ", hpubInfo='" + hpubInfo + '\'' +
                ", lastViewed=" + lastViewed +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", blockCountries=" + blockCountries +
                ", webViewDefault=" + webViewDefault +
                ", hpubModified='" + hpubModified + '\'' +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", showDownLoad=" + showDownLoad +
                ", contentUrl='" + contentUrl + '\'' +
                ", closedCaptions=" + closedCaptions +
                ", contents=" + contents +
                ", spotxKvp=" + spotxKvp +
                ", videoAdTag=" + videoAdTag +
                '}';
    }

}
