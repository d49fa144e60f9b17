package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.BannerGroupSegmentation;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds app-wide feed settings on top of MasterResponse. Many getters read a field with another
 * name; for example, getCtaModel reads ctaMetadata and getSubscriptionModels reads subscriptions,
 * so trace a value by its field name. Collections are handed out and taken in as the same objects,
 * never copied.
 */
public class AppFeedResponseModel extends MasterResponse {

    private ArticleCoverModel logo;
    private boolean hasSavedSection;
    /**
     * The field itself carries the is prefix, so isGeoFence() and setGeoFence read and write a
     * field also called isGeoFence.
     */
    private boolean isGeoFence;
    private boolean hideSubscriberLogin;
    private boolean ccMenu;
    private String bgColor;
    private String textColor;
    private String buttonColor;
    private String borderColor;
    private String tabBarColor;

    private String modified;
    private String primaryColor;
    private String secondaryColor;
    private SponsorResponseModel sponsor;
    private ArrayList<SectionResponseModel> sections;

    private ArrayList<FontItemModel> fonts;
    /**
     * The getter returns the map as stored, and each list inside it too, so a caller's edits
     * change this model.
     */
    private HashMap<String, ArrayList<BannerModel>> bannerGroups;
    private BannerGroupSegmentation bannerGroupSegmentation;
    private String defaultCountry;
    private String defaultCountryName;

    private String subscriptionTitle;

    private String subscriptionLabel;
    private boolean subscriptionAllAccess;
    private ArrayList<SubscriptionModel> subscriptions;
    private String savedLabel;
    private String savedEmptyText;
    /**
     * These three video ad ints start at 0 when nothing assigns them, unlike adFrequency and
     * firstAdIndex below.
     */
    private int videoAdFrequency;
    private int firstVideoAdIndex;
    private int videoAdSkipAfter;
    private boolean lightTheme;
    /**
     * Starts at -1, as does firstAdIndex. An unassigned value therefore reads -1 here but 0 for
     * the video ad fields above.
     */
    private int adFrequency = -1;
    private int firstAdIndex = -1;
    private SpotXIdResponseModel spotxIds;
    private CtaModel ctaMetadata;
    /**
     * The accessors spell this LoginUiMetaData; only the field uses loginUIMetadata.
     */
    private LoginUiMetaData loginUIMetadata;
    private ResetPasswordResponse restorePasswordMetadata;
    private String splashBackgroundColor;
    /**
     * The accessors likewise use SubscriptionUiMetaData for this field.
     */
    private SubscriptionUiMetaData subscriptionUIMetadata;
    /**
     * Defaults to "left", so getLogoPlacement returns that when nothing assigns the field. An
     * assigned null still replaces it.
     */
    private String logoPlacement = "left";
    private String searchIconUrl;
    private String settingIconUrl;
    private String savedIconUrl;
    private String savedFillIconUrl;
    private String savedBgColor;
    private String subscriptionIconUrl;
    private String savedTextColor;
    private OnboardingMetadata onboardingMetadata;
    private boolean singleSignOn ;
    private boolean userSync ;
    /**
     * The field name is plural but the getter and setter names are not: getSubscriberTypeMetaData
     * reads subscriberTypesMetadata.
     */
    private SubscriberTypeMetaData subscriberTypesMetadata;
    private GdprData gdpr ;
    private List<String> spotxKeys;
    private VideoAds videoAds;


    public CtaModel getCtaModel() {
        // Reads ctaMetadata. There is no setter, so this stays null unless the field is filled
        // directly.
        return ctaMetadata;
    }

    /**
     * Gets saved fill icon url.
     *
     * @return the saved fill icon url
     */
    public String getSavedFillIconUrl() {
        return savedFillIconUrl;
    }

    /**
     * Is has saved section boolean.
     *
     * @return the boolean
     */
    public boolean isHasSavedSection() {
        return hasSavedSection;
    }

    /**
     * Sets has saved section.
     *
     * @param hasSavedSection the has saved section
     */
    public void setHasSavedSection(boolean hasSavedSection) {
        this.hasSavedSection = hasSavedSection;
    }

    /**
     * Gets onboarding metadata.
     *
     * @return the onboarding metadata
     */
    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    /**
     * Is cc menu boolean.
     *
     * @return the boolean
     */
    public boolean isCcMenu() {
        return ccMenu;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    public void setVideoAds(VideoAds videoAds) {
        this.videoAds = videoAds;
    }

    public List<String> getSpotxKeys() {
        // Returns the stored list itself. setSpotxKeys keeps its argument without copying, so the
        // caller and the model share one list.
        return spotxKeys;
    }

    public void setSpotxKeys(List<String> spotxKeys) {
        this.spotxKeys = spotxKeys;
    }

    /**
     * Gets gdpr.
     *
     * @return the gdpr
     */
    public GdprData getGdpr() {
        return gdpr;
    }

    /**
     * Sets gdpr.
     *
     * @param gdpr the gdpr
     */
    public void setGdpr(GdprData gdpr) {
        this.gdpr = gdpr;
    }

    /**
     * Is single sign on boolean.
     *
     * @return the boolean
     */
    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    /**
     * Sets single sign on.
     *
     * @param singleSignOn the single sign on
     */
    public void setSingleSignOn(boolean singleSignOn) {
        this.singleSignOn = singleSignOn;
    }

    /**
     * Is user sync boolean.
     *
     * @return the boolean
     */
    public boolean isUserSync() {
        return userSync;
    }

    /**
     * Sets user sync.
     *
     * @param userSync the user sync
     */
    public void setUserSync(boolean userSync) {
        this.userSync = userSync;
    }

    /**
     * Gets subscriber type meta data.
     *
     * @return the subscriber type meta data
     */
    public SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return subscriberTypesMetadata;
    }

    /**
     * Sets subscriber type meta data.
     *
     * @param subscriberTypeMetaData the subscriber type meta data
     */
    public void setSubscriberTypeMetaData(SubscriberTypeMetaData subscriberTypeMetaData) {
        this.subscriberTypesMetadata = subscriberTypeMetaData;
    }

    /**
     * Gets tab bar color.
     *
     * @return the tab bar color
     */
    public String getTabBarColor() {
        return tabBarColor;
    }

    /**
     * Gets login ui meta data.
     *
     * @return the login ui meta data
     */
    public LoginUiMetaData getLoginUiMetaData() {
        return loginUIMetadata;
    }

    /**
     * Sets login ui meta data.
     *
     * @param loginUiMetaData the login ui meta data
     */
    public void setLoginUiMetaData(LoginUiMetaData loginUiMetaData) {
        this.loginUIMetadata = loginUiMetaData;
    }

    /**
     * Gets restore password metadata.
     *
     * @return the restore password metadata
     */
    public ResetPasswordResponse getRestorePasswordMetadata() {
        return restorePasswordMetadata;
    }

    /**
     * Sets restore password metadata.
     *
     * @param restorePasswordMetadata the restore password metadata
     */
    public void setRestorePasswordMetadata(ResetPasswordResponse restorePasswordMetadata) {
        this.restorePasswordMetadata = restorePasswordMetadata;
    }

    /**
     * Gets subscription ui meta data.
     *
     * @return the subscription ui meta data
     */
    public SubscriptionUiMetaData getSubscriptionUiMetaData() {
        return subscriptionUIMetadata;
    }

    /**
     * Sets subscription ui meta data.
     *
     * @param subscriptionUIMetadata the subscription ui meta data
     */
    public void setSubscriptionUiMetaData(SubscriptionUiMetaData subscriptionUIMetadata) {
        this.subscriptionUIMetadata = subscriptionUIMetadata;
    }

    /**
     * Sets sections.
     *
     * @param sections the sections
     */
    public void setSections(ArrayList<SectionResponseModel> sections) {
        // Keeps the given list rather than a copy, so later changes to it show through
        // getSections. A null argument clears the sections.
        this.sections = sections;
    }

    /**
     * Gets sections.
     *
     * @return the sections
     */
    public ArrayList<SectionResponseModel> getSections() {
        // Returns the stored list itself, possibly null; adding or removing items changes this
        // model.
        return sections;
    }

    /**
     * Gets saved label.
     *
     * @return the saved label
     */
    public String getSavedLabel() {
        return savedLabel;
    }

    /**
     * Sets saved label.
     *
     * @param savedLabel the saved label
     */
    public void setSavedLabel(String savedLabel) {
        this.savedLabel = savedLabel;
    }

    /**
     * Gets modified.
     *
     * @return the modified
     */
    public String getModified() {
        return modified;
    }

    /**
     * Gets sponsor.
     *
     * @return the sponsor
     */
    public SponsorResponseModel getSponsor() {
        return sponsor;
    }

    /**
     * Gets banner groups.
     *
     * @return the banner groups
     */
    public HashMap<String, ArrayList<BannerModel>> getBannerGroups() {
        return bannerGroups;
    }

    /**
     * Gets subscription title.
     *
     * @return the subscription title
     */
    public String getSubscriptionTitle() {
        return subscriptionTitle;
    }

    /**
     * Gets subscription label.
     *
     * @return the subscription label
     */
    public String getSubscriptionLabel() {
        return subscriptionLabel;
    }

    /**
     * Is subscription all access boolean.
     *
     * @return the boolean
     */
    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    /**
     * Is hide subscriber login boolean.
     *
     * @return the boolean
     */
    public boolean isHideSubscriberLogin() {
        return hideSubscriberLogin;
    }

    /**
     * Gets subscription models.
     *
     * @return the subscription models
     */
    public ArrayList<SubscriptionModel> getSubscriptionModels() {
        // Reads the subscriptions field, shared as stored.
        return subscriptions;
    }

    /**
     * Gets primary theme color.
     *
     * @return the primary theme color
     */
    public String getPrimaryThemeColor() {
        // Reads primaryColor; only the getter name adds Theme. getSecondaryThemeColor does the
        // same for secondaryColor.
        return primaryColor;
    }

    /**
     * Gets secondary theme color.
     *
     * @return the secondary theme color
     */
    public String getSecondaryThemeColor() {
        return secondaryColor;
    }

    /**
     * Is light theme boolean.
     *
     * @return the boolean
     */
    public boolean isLightTheme() {
        return lightTheme;
    }

    /**
     * Gets logo.
     *
     * @return the logo
     */
    public ArticleCoverModel getLogo() {
        return logo;
    }

    /**
     * Is geo fence boolean.
     *
     * @return the boolean
     */
    public boolean isGeoFence() {
        return isGeoFence;
    }

    /**
     * Sets geo fence.
     *
     * @param geoFence the geo fence
     */
    public void setGeoFence(boolean geoFence) {
        // No this is needed because the parameter geoFence does not shadow the field isGeoFence.
        isGeoFence = geoFence;
    }

    /**
     * Gets default country.
     *
     * @return the default country
     */
    public String getDefaultCountry() {
        return defaultCountry;
    }

    /**
     * Sets default country.
     *
     * @param defaultCountry the default country
     */
    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    /**
     * Gets default country name.
     *
     * @return the default country name
     */
    public String getDefaultCountryName() {
        return defaultCountryName;
    }

    /**
     * Sets default country name.
     *
     * @param defaultCountryName the default country name
     */
    public void setDefaultCountryName(String defaultCountryName) {
        this.defaultCountryName = defaultCountryName;
    }

    /**
     * Gets ad frequency.
     *
     * @return the ad frequency
     */
    public int getAdFrequency() {
        // Returns -1 unless the field was assigned, while getVideoAdFrequency returns 0 in that
        // case.
        return adFrequency;
    }

    /**
     * Gets first ad index.
     *
     * @return the first ad index
     */
    public int getFirstAdIndex() {
        // Has the same -1 default as getAdFrequency; getFirstVideoAdIndex returns 0 when
        // unassigned.
        return firstAdIndex;
    }

    /**
     * Get first video ad index int.
     *
     * @return the int
     */
    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    /**
     * Gets video ad frequency.
     *
     * @return the video ad frequency
     */
    public int getVideoAdFrequency() {
        return videoAdFrequency;
    }

    /**
     * Gets spot x id response model.
     *
     * @return the spot x id response model
     */
    public SpotXIdResponseModel getSpotXIdResponseModel() {
        // Reads spotxIds. The spotxKeys list is a separate field with its own accessors.
        return spotxIds;
    }

    /**
     * Gets splash background color.
     *
     * @return the splash background color
     */
    public String getSplashBackgroundColor() {
        return splashBackgroundColor;
    }

    /**
     * Gets logo placement.
     *
     * @return the logo placement
     */
    public String getLogoPlacement() {
        return logoPlacement;
    }

    /**
     * Gets setting icon url.
     *
     * @return the setting icon url
     */
    public String getSettingIconUrl() {
        return settingIconUrl;
    }

    /**
     * Gets search icon url.
     *
     * @return the search icon url
     */
    public String getSearchIconUrl() {
        return searchIconUrl;
    }

    /**
     * Gets saved icon url.
     *
     * @return the saved icon url
     */
    public String getSavedIconUrl() {
        return savedIconUrl;
    }

    /**
     * Gets saved bg color.
     *
     * @return the saved bg color
     */
    public String getSavedBgColor() {
        return savedBgColor;
    }

    /**
     * Gets saved empty text.
     *
     * @return the saved empty text
     */
    public String getSavedEmptyText() {
        return savedEmptyText;
    }

    /**
     * Gets saved text color.
     *
     * @return the saved text color
     */
    public String getSavedTextColor() {
        return savedTextColor;
    }

    /**
     * Gets subscription icon url.
     *
     * @return the subscription icon url
     */
    public String getSubscriptionIconUrl() {
        return subscriptionIconUrl;
    }

    /**
     * Gets video ad skip after.
     *
     * @return the video ad skip after
     */
    public int getVideoAdSkipAfter() {
        return videoAdSkipAfter;
    }

    /**
     * Gets banner group segmentation.
     *
     * @return the banner group segmentation
     */
    public BannerGroupSegmentation getBannerGroupSegmentation() {
        return bannerGroupSegmentation;
    }

    /**
     * Gets fonts.
     *
     * @return the fonts
     */
    public ArrayList<FontItemModel> getFonts() {
        return fonts;
    }

    /**
     * Sets fonts.
     *
     * @param fonts the fonts
     */
    public void setFonts(ArrayList<FontItemModel> fonts) {
        // Keeps the given list itself, not a copy.
        this.fonts = fonts;
    }

    /**
     * Gets border color.
     *
     * @return the border color
     */
    public String getBorderColor() {
        return borderColor;
    }

    /**
     * Gets bg color.
     *
     * @return the bg color
     */
    public String getBgColor() {
        return bgColor;
    }

    /**
     * Gets text color.
     *
     * @return the text color
     */
    public String getTextColor() {
        return textColor;
    }

    /**
     * Gets button color.
     *
     * @return the button color
     */
    public String getButtonColor() {
        return buttonColor;
    }

    /**
     * Fields inherited from MasterResponse are left out. So are hasSavedSection, ccMenu,
     * lightTheme and onboardingMetadata.
     */
    @Override
    public String toString() {
        // Nested models and lists print through their own toString. A null String prints as 'null'
        // in quotes, which reads the same as the text "null".
        return "AppFeedResponseModel{" +
                "sections=" + sections +
                ", fonts=" + fonts +
                ", modified='" + modified + '\'' +
                ", primaryColor='" + primaryColor + '\'' +
                ", secondaryColor='" + secondaryColor + '\'' +
                ", sponsor=" + sponsor +
                ", isGeoFence=" + isGeoFence +
                ", defaultCountry='" + defaultCountry + '\'' +
                ", defaultCountryName='" + defaultCountryName + '\'' +
                ", bannerGroups=" + bannerGroups +
                ", bannerGroupSegmentation=" + bannerGroupSegmentation +
                ", subscriptionTitle='" + subscriptionTitle + '\'' +
                ", subscriptionLabel='" + subscriptionLabel + '\'' +
                ", subscriptionAllAccess=" + subscriptionAllAccess +
                ", subscriptions=" + subscriptions +
                ", hideSubscriberLogin=" + hideSubscriberLogin +
                ", logo=" + logo +
                ", savedLabel='" + savedLabel + '\'' +
                ", videoAdFrequency=" + videoAdFrequency +
                ", firstVideoAdIndex=" + firstVideoAdIndex +
                ", videoAdSkipAfter=" + videoAdSkipAfter +
                ", adFrequency=" + adFrequency +
                ", firstAdIndex=" + firstAdIndex +
                ", spotxIds=" + spotxIds +
                ", ctaMetadata=" + ctaMetadata +
                ", borderColor='" + borderColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", textColor='" + textColor + '\'' +
                ", buttonColor='" + buttonColor + '\'' +
                ", loginUIMetadata=" + loginUIMetadata +
                ", restorePasswordMetadata=" + restorePasswordMetadata +
                ", splashBackgroundColor='" + splashBackgroundColor + '\'' +
                ", subscriptionUIMetadata=" + subscriptionUIMetadata +
                ", logoPlacement='" + logoPlacement + '\'' +
                ", searchIconUrl='" + searchIconUrl + '\'' +
                ", settingIconUrl='" + settingIconUrl + '\'' +
                ", tabBarColor='" + tabBarColor + '\'' +
                ", savedIconUrl='" + savedIconUrl + '\'' +
                ", savedFillIconUrl='" + savedFillIconUrl + '\'' +
                ", savedBgColor='" + savedBgColor + '\'' +
                ", savedEmptyText='" + savedEmptyText + '\'' +
                ", savedTextColor='" + savedTextColor + '\'' +
                ", subscriptionIconUrl='" + subscriptionIconUrl + '\'' +
                ", subscriberTypesMetadata=" + subscriberTypesMetadata +
                ", gdpr=" + gdpr +
                ", singleSignOn=" + singleSignOn +
                ", userSync=" + userSync +
                ", spotxKeys=" + spotxKeys +
                ", videoAds=" + videoAds +
                '}';
    }
}
