package core2.maz.com.core2.constants;

import core2.maz.com.core2.data.model.Menu;

/** Server URLs, keys and app-wide runtime flags. */
public class AppConstants {
    public static final String APP_ID = AppConfig.AppId;
    public static final String MAZ_API_KEY = "core2-maz-api-key";
    public static final String CURRENCY_SYMBOL = "$";
    public static final String PDF_SHARED_PREFERENC_KEY = "pdf_page_numbers";

    public static final String URL_PUSH_NOTIFICATION = AppConfig.SERVER_URL + "/push/register";
    public static final String URL_EMAIL_FACEBOOK_SIGNUP = AppConfig.SERVER_URL + "/mazconnect/facebook_signup";
    /** The app feed (AppFeedResponseModel JSON). */
    public static final String FEED_URL = AppConfig.SERVER_URL + "/feed/app.json";
    /** Base URL of the Bloomberg-Connect API (Retrofit base, ends with '/'). */
    public static final String BCONNECT_BASE_URL = AppConfig.SERVER_URL + "/bconnect/";

    /** Amazon app-store build (changes platform names and store links). */
    public static boolean isAmazon = false;

    // runtime state shared between screens
    public static Menu currDeeplinkMenu;
    public static boolean isDeeplinkAccessed;
    public static int currVideoNum;
    public static int currentDetailItemPosition;
    public static boolean showAd = true;
    public static boolean isPauseFromAd;
    public static boolean isResumedFromAd;
    public static boolean isComeFromWebvieActivity;
    public static boolean isAlreadyShowedRegisterationWall;
    public static boolean isAlreadyShowedSubscritpionWall;
    public static boolean isSubscritpionPurchasedChecked;
    /** Result of the last share/crop activity in ImageViewActivity: 0 none, 1 OK, 2 cancelled. */
    public static int onActivityResult;

    /** MazConnect API base (no trailing '/'). */
    public static String getBaseUrl() {
        return AppConfig.SERVER_URL + "/mazconnect";
    }

    public static String getPrintSubUrl() {
        return AppConfig.SERVER_URL + "/printsub/validate";
    }

    public static String baseAnalytics() {
        return AppConfig.SERVER_URL + "/analytics";
    }

    public static boolean isBloomberg() {
        return Boolean.getBoolean(AppConfig.BLOOMBERG_SETTING);
    }
}
