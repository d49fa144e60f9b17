/*
 * Flattens an AppFeedResponseModel into one object that the app reads after parsing: colours, look
 * of the saved section, CTA, sponsor, subscriptions, ad placement numbers, video ad settings,
 * onboarding data, sign-on flags and the section list. Every value is copied once in the
 * constructor, and there are no setters, so a new feed means a new Feed. Nested objects are kept
 * by reference. The exceptions are the subscriptions list, which is copied into a new ArrayList,
 * and the logo and SpotX id, which are reduced to single strings.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.responsemodel.AppFeedResponseModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

/** The parsed app feed: look, CTA/paywall data, sponsor, subscriptions, ads, and its sections by identifier. */
public class Feed {
    private String primaryColor;
    private String secondaryColor;
    private String tabBarColor;
    private String borderColor;
    private String splashBackgroundColor;
    private boolean lightTheme;
    private String logo;
    private String savedBgColor;
    private String savedTextColor;
    private String savedEmptyText;
    private String savedIconUrl;
    private String savedFillIconUrl;
    private String settingIconUrl;
    private CtaModel ctaModel;
    private Sponsor sponsor;
    private ArrayList<Subscriptions> subscriptions;
    private boolean subscriptionAllAccess;
    /**
     * Ad placement numbers are copied as ints, so a feed that omits them gives 0 here.
     */
    private int adFrequency;
    private int firstAdIndex;
    private int videoAdFrequency;
    private int firstVideoAdIndex;
    private String spotxId;
    private VideoAds videoAds;
    private OnboardingMetadata onboardingMetadata;
    private boolean singleSignOn;
    private boolean userSync;
    private boolean hasSavedSection;
    private ArrayList<Menu> sections;

    /**
     * @param response the feed as parsed from JSON
     * @param sections every section Menu built from it, in tab order
     */
    public Feed(AppFeedResponseModel response, ArrayList<Menu> sections) {
        // The response is dereferenced without a check, so it must be non-null.
        primaryColor = response.getPrimaryThemeColor();
        secondaryColor = response.getSecondaryThemeColor();
        tabBarColor = response.getTabBarColor();
        borderColor = response.getBorderColor();
        splashBackgroundColor = response.getSplashBackgroundColor();
        lightTheme = response.isLightTheme();
        // Only the logo's URL is kept; null when the feed has no logo object.
        logo = response.getLogo() != null ? response.getLogo().getUrl() : null;
        savedBgColor = response.getSavedBgColor();
        savedTextColor = response.getSavedTextColor();
        savedEmptyText = response.getSavedEmptyText();
        savedIconUrl = response.getSavedIconUrl();
        savedFillIconUrl = response.getSavedFillIconUrl();
        settingIconUrl = response.getSettingIconUrl();
        // The CTA and sponsor objects are shared with the response, not copied.
        ctaModel = response.getCtaModel();
        sponsor = response.getSponsor();
        // Copied, so later changes to the response's list do not reach this Feed; a missing list
        // stays null rather than becoming empty.
        subscriptions = response.getSubscriptionModels() != null ? new ArrayList<Subscriptions>(response.getSubscriptionModels()) : null;
        subscriptionAllAccess = response.isSubscriptionAllAccess();
        adFrequency = response.getAdFrequency();
        firstAdIndex = response.getFirstAdIndex();
        videoAdFrequency = response.getVideoAdFrequency();
        firstVideoAdIndex = response.getFirstVideoAdIndex();
        // Only the Android id is kept; null when the feed has no "spotxIds" block.
        spotxId = response.getSpotXIdResponseModel() != null ? response.getSpotXIdResponseModel().getAndroid() : null;
        // Kept by reference; callers read the Android tag URL and the vid parameter name from it.
        videoAds = response.getVideoAds();
        onboardingMetadata = response.getOnboardingMetadata();
        singleSignOn = response.isSingleSignOn();
        userSync = response.isUserSync();
        hasSavedSection = response.isHasSavedSection();
        // A null argument becomes an empty list, so getSections never returns null; a non-null
        // list is kept by reference, not copied.
        this.sections = sections != null ? sections : new ArrayList<Menu>();
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getTabBarColor() {
        return tabBarColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getSplashBackgroundColor() {
        return splashBackgroundColor;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }

    /** App logo URL. */
    public String getLogo() {
        return logo;
    }

    public String getSavedBgColor() {
        return savedBgColor;
    }

    public String getSavedTextColor() {
        return savedTextColor;
    }

    public String getSavedEmptyText() {
        return savedEmptyText;
    }

    public String getSavedIconUrl() {
        return savedIconUrl;
    }

    public String getSavedFillIconUrl() {
        return savedFillIconUrl;
    }

    /** Icon of the home screen's settings action. */
    public String getSettingIconUrl() {
        return settingIconUrl;
    }

    public CtaModel getCtaModel() {
        return ctaModel;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    /**
     * Null when the feed had no subscriptions; otherwise this Feed's own copy.
     */
    public ArrayList<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    /** Items between two list ads (-1 / 0 = no ads). */
    public int getAdFrequency() {
        return adFrequency;
    }

    public int getFirstAdIndex() {
        return firstAdIndex;
    }

    public int getVideoAdFrequency() {
        return videoAdFrequency;
    }

    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    /** SpotX channel id for Android. */
    public String getSpotxId() {
        return spotxId;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public boolean isUserSync() {
        return userSync;
    }

    /** The feed has a "saved articles" section. */
    public boolean isHasSavedSection() {
        return hasSavedSection;
    }

    /** Sections in tab order (callers index them by tab position). */
    public ArrayList<Menu> getSections() {
        // Returns the stored list itself, so index 0 is the first tab, and a caller that modifies
        // the list changes the feed's tabs.
        return sections;
    }
}
