package core2.maz.com.core2.constants;

/** Build-time configuration of this white-label app. */
public class AppConfig {
    /** Base of every Maz server URL (the stand-in server in tests). */
    public static final String SERVER_URL = System.getProperty("core2.server", "http://localhost:8089");
    /** Google Analytics Measurement Protocol collect URL (the stand-in server's /collect here). */
    public static final String GAMP_URL = System.getProperty("core2.gamp", SERVER_URL + "/collect");

    public static final String AppId = "core2";
    public static final String kAppName = "Core2";
    public static final String GA_TRACKING_ID = "UA-00000000-1";
    public static final boolean IS_STAGING = false;
    public static final boolean isAnalyticsLogs = true;
    public static final boolean isEnableFaceBookAnalytics = false;

    // DFP banner sizes this app may show (AppUtils.displayDfpAd picks among the enabled ones)
    public static final boolean DFP_BANNER_SIZE = true;
    public static final boolean DFP_LARGE_BANNER_SIZE = false;
    public static final boolean DFP_MEDIUM_RECT_SIZE = true;

    /** Days after which a print-subscriber login must be validated again. */
    public static final String MINIMUM_DAYS_TO_VERIFY_LOGIN = "7";
    /** Most items auto-cached per section. */
    public static final int kAutoCacheItemLimitCount = 20;

    /** Print-subscriber login types: {type id, placeholder of field 1, placeholder of field 2}. */
    public static final String[][] kSubscriberLoginPlaceHolders = {
            {"0", "Email", "Password"},
            {"1", "Account Number", "Zip Code"}
    };
    /** Names of those login types, indexed like kSubscriberLoginPlaceHolders. */
    public static final String[] SUBSCRIBER_LOGIN_TYPE_NAMES = {"Email", "Account Number"};

    /**
     * Setting (system property, "true" to turn it on, default off) that makes this build the Bloomberg variant:
     * BConnect accounts and subscriptions. Read at each AppConstants.isBloomberg() call.
     */
    public static final String BLOOMBERG_SETTING = "core2.bloomberg";
}
