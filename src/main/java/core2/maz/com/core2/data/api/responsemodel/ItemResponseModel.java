/*
 * One entry of a section's content, filled by Gson reflection and read through getters that return
 * each field exactly as stored. There are no setters, so every value comes from JSON. Absent
 * strings, lists and objects stay null, and absent booleans stay false, except the three ad flags,
 * which start true. Entries nest recursively through contentArray. The two ad-parameter maps
 * bypass Gson's default map handling through the @JsonAdapter factories on their fields.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An entry of a section's "contentArray" (article, video, audio, pdf, issue, header...); issues nest their own contentArray. */
public class ItemResponseModel {
    /**
     * The identifier is the only key a caller can use to tell entries apart; nothing here checks
     * that it is present or unique.
     */
    private String identifier;
    private String title;
    private String type;
    private String subtitle;
    private String summary;
    private String contentUrl;
    private String sourceUrl;
    private String customUrl;
    private String pdfUrl;
    private String hpubUrl;
    private String hpubInfo;
    private String hpubModified;
    private String downloadUrl;
    private String tocCustomUrl;
    /**
     * Cover and logo share the same model type and are both null when the feed omits them.
     */
    private ArticleCoverModel cover;
    private ArticleCoverModel logo;
    private String modified;
    private String published;
    private String coverDate;
    private String duration;
    private String label;
    private String bannerId;
    /**
     * The JSON key is "regularLayout"; it is exposed through getLayout, so a search for the getter
     * name will not find the key.
     */
    private String regularLayout;
    private String thumbOrientation;
    private String feedTitle;
    private String contentNavBarTitleType;
    /**
     * These flags default to false when the JSON omits them, so an entry is unlocked, not
     * register-walled and not shareable unless the feed says otherwise.
     */
    private boolean locked;
    private boolean registerWall;
    private boolean shareable;
    private boolean special;
    /**
     * The field keeps the "is" prefix so Gson maps the JSON key "isDefault"; renaming it would
     * silently stop reading that key.
     */
    private boolean isDefault;
    private boolean isTabletDefault;
    private boolean lastViewed;
    private boolean webViewDefault;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private boolean showCover;
    private boolean showContent;
    private boolean showHome;
    private boolean showDownload;
    /**
     * Initialised to true. Gson runs the implicit no-argument constructor, so an entry whose JSON
     * omits showAd, showVideoAd or showGigyaAd keeps ads on; only an explicit false turns them
     * off.
     */
    private boolean showAd = true;
    private boolean showVideoAd = true;
    private boolean showGigyaAd = true;
    /**
     * The JSON key is "access"; it is exposed as getMenuAccessModel.
     */
    private MenuAccessModel access;
    private List<String> blockCountries;
    /**
     * Null when the video has no captions; the list holds one model per language track.
     */
    private ArrayList<CaptionModel> closedCaptions;
    /**
     * Same type as the enclosing entry, so an issue can hold articles, each of which could hold
     * further entries; depth is bounded only by the JSON.
     */
    private ArrayList<ItemResponseModel> contentArray;
    /**
     * Parsed by ItemTypeAdapterFactory instead of Gson's default map adapter, so its values may
     * differ in form from those of videoAdTag.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;
    /**
     * Flattened by ItemTypeElementAdapterFactory: an object or an array of objects becomes one map
     * of string values, and a key repeated later in an array overwrites an earlier one.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public String getModified() {
        return modified;
    }

    public String getPublished() {
        return published;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getLabel() {
        return label;
    }

    public String getBannerId() {
        return bannerId;
    }

    /**
     * Returns the value read from "regularLayout".
     */
    public String getLayout() {
        return regularLayout;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isShowDownload() {
        return showDownload;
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

    /**
     * Null when the JSON has no "access" object.
     */
    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    /** Child entries (e.g. the articles of an issue). */
    public ArrayList<ItemResponseModel> getContents() {
        // Returns the stored list itself, so a caller that modifies it changes this entry; null
        // when the JSON had no contentArray.
        return contentArray;
    }

    /**
     * Null when the key is absent; the value form depends on ItemTypeAdapterFactory.
     */
    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    /**
     * Null when the key is absent or held a JSON null or a bare primitive, as the adapter's read
     * returns null in those cases.
     */
    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }
}
