/*
 * Sends analytics hits as Google Analytics Measurement Protocol URLs, built by concatenating query
 * fragments. Each public or package-private send method assembles a hit-specific payload and
 * passes it to makeApiCall. makeApiCall wraps the payload with the client, platform, app and
 * user-agent fields, then sends the result twice: once under the staging or internal tracking id
 * and once under the production id. When AppConfig.isAnalyticsLogs is on, the production URL is
 * also posted to a separate analytics endpoint. A single shared instance is used through
 * getInstance.
 */
package core2.maz.com.core2.features.analytics;

import android.util.Log;
import android.webkit.WebSettings;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.utills.Utils;

public class GAMPWrapper {
    /**
     * Assigned lazily by getInstance and never cleared in this class.
     */
    private static GAMPWrapper mInstance = null;

    public static final String TAG = "GAMPWrapper";

    /**
     * Every hit URL starts with this prefix, followed by a tracking id and then the text from
     * getCommonUrlPart.
     */
    private static final String kGAMPBaseUrl = AppConfig.GAMP_URL + "?v=1&tid=";
    private static final String kClientId = "&cid=";
    private static final String kAppName = "&an=";
    private static final String kAppVersion = "&av=";
    private static final String kHitType = "&t=";
    private static final String kHitTypeEvent = "event";
    private static final String kHitTypeTransaction = "transaction";
    private static final String kHitTypeScreenView = "screenview";
    private static final String kHitTypeTiming = "timing";

    private static final String kUserAgent = "&ua=";
    private static final String kScreenName = "&cd=";
    private static final String kEventCategory = "&ec=";
    private static final String kEventAction = "&ea=";
    private static final String kEventLabel = "&el=";
    private static final String kOnBoardingType = "&cd2=Onboarding";

    private static final String kPlatformType = "&cd1=";
    /**
     * Computed once when the class is initialized, not per hit.
     */
    private static final String kMobileType = GoogleAnalyaticHandler.getPlatformType();

    private static final String kAppSession = "&sc=";

    private static final String kTimingCategory = "&utc=";
    private static final String kTimingAction = "&utv=";
    private static final String kTimingLabel = "&utl=";
    private static final String kTimingTime = "&utt=";

    private static final String kTransactionId = "&ti=";
    private static final String kTransactionAffiliation = "&ta=";
    private static final String kTransactionRevenue = "&tr=";
    private static final String kTransactionTax = "&tt=";
    private static final String kTransactionShipping = "&ts=";
    private static final String kTransactionProductAction = "&pa=purchase";
    private static final String kTransactionProductId = "&pr1id=";
    private static final String kTransactionProductName = "&pr1nm=";
    private static final String kTransactionProductPrice = "&pr1pr=";
    private static final String kTransactionProductCurrency = "&cu=USD";
    private static final String kTransactionProductQuantity = "&pr1qt=1";
    private static final String kAppId = "&aid=";

    /**
     * Read once at class initialization, so MyApplication.getAppContext() must already return a
     * context the first time anything touches this class.
     */
    private static final String userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());

    private GAMPWrapper() {
        // Prevent form the reflection api.
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static GAMPWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new GAMPWrapper();
        }
        return mInstance;
    }

    /**
     * Wraps the payload with the client id from Utils.getAndroidId, then cd1 platform, an app
     * name, a fixed av of 13.0 and the ua user agent. For the payload &t=screenview&cd=Home the
     * result reads &cid=ID&t=screenview&cd=Home&cd1=PLATFORM&an=NAME&av=13.0&ua=AGENT.
     */
    private String getCommonUrlPart(String urlFor) {
        return kClientId + Utils.getAndroidId(MyApplication.getAppContext()) +
                urlFor + kPlatformType + kMobileType +
                kAppName + AppConfig.kAppName + kAppVersion + "13.0" +
                kUserAgent + userAgent;
    }

    /**
     * true chooses between the staging and internal ids using AppConfig.IS_STAGING; false always
     * gives AppConfig.GA_TRACKING_ID.
     */
    private String getTrackingId(boolean isStagingTrackingID) {
        return isStagingTrackingID ? AppConfig.IS_STAGING ? "YOUR_STAGING_GA_TRACKING_ID" : "YOUR_INTERNAL_GA_TRACKING_ID" : AppConfig.GA_TRACKING_ID;
    }

    /**
     * The session boundary is sent as a screen view. isBegin true yields &cd=App Session
     * Start&sc=start, and false yields &cd=App Session End&sc=end.
     */
    public void sendAppSession(boolean isBegin) {
        String urlFor = kHitType + kHitTypeScreenView + kScreenName;
        String payload = urlFor + (isBegin ? "App Session Start" + kAppSession + "start" : "App Session End" + kAppSession + "end");
        makeApiCall(payload);
    }

    /**
     * Package-private, like the other send methods below, so callers outside this package reach
     * only sendAppSession.
     */
    void sendScreenData(String screenName) {
        makeApiCall(kHitType + kHitTypeScreenView + kScreenName + screenName);
    }

    void sendEventData(String eventCategory, String eventAction, String eventLabel) {
        String payload = kHitType + kHitTypeEvent +
                kEventCategory + eventCategory +
                kEventAction + eventAction +
                kEventLabel + eventLabel;
        makeApiCall(payload);
    }
    /**
     * Same event hit as sendEventData, with a fixed &cd2=Onboarding custom dimension added at the
     * end.
     */
    void sendOnBoardingEventData(String eventCategory, String eventAction, String eventLabel) {
        String payload = kHitType + kHitTypeEvent +
                kEventCategory + eventCategory +
                kEventAction + eventAction +
                kEventLabel + eventLabel+kOnBoardingType;
        makeApiCall(payload);
    }

    /**
     * value goes into the utt timing field as a plain decimal long.
     */
    void sendTimedEvent(String category, String action, String label, long value) {
        makeApiCall(kHitType + kHitTypeTiming + kTimingCategory + category +
                kTimingAction + action + kTimingLabel + label + kTimingTime + value);
    }

    /**
     * price fills both the tr revenue and the pr1pr product price. Tax and shipping are fixed at
     * 0, the currency at USD and the quantity at 1. tid becomes the product id, sku the product
     * name and orderID the transaction id. A price of 5 prints as the double 5.0, giving &tr=5.0
     * and &pr1pr=5.0.
     */
    void sendPurchaseEvent(String sku, String tid, double price, String orderID, String aid) {
        String payload = kHitType + kHitTypeTransaction +
                kTransactionId + orderID +
                kTransactionAffiliation + aid +
                kTransactionRevenue + price +
                kTransactionTax + "0" +
                kTransactionShipping + "0" +
                kTransactionProductAction +
                kTransactionProductId + tid +
                kTransactionProductName + sku +
                kTransactionProductPrice + price +
                kTransactionProductCurrency +
                kTransactionProductQuantity;
        makeApiCall(payload);
    }

    /**
     * Both URLs share one common part, so they differ only in tid. Only the production URL goes on
     * to sendAnalyticsData.
     */
    private void makeApiCall(String urlFor) {
        String searchlistcall = getCommonUrlPart(urlFor);

        String gampBaseUrlStaging = kGAMPBaseUrl + getTrackingId(true);
        String gampUrlStaging = gampBaseUrlStaging + searchlistcall;

        String gampBaseUrlProduction = kGAMPBaseUrl + getTrackingId(false);
        String gampUrlProduction = gampBaseUrlProduction + searchlistcall;
        // sendGAMPPayload's callbacks only log, so an error on the staging send neither retries
        // nor stops the production send.
        sendGAMPPayload(gampUrlStaging);
        sendGAMPPayload(gampUrlProduction);
        if (AppConfig.isAnalyticsLogs) {
            sendAnalyticsData(gampUrlProduction);
        }
    }

    /**
     * The outcome is only logged under TAG, and the response model is not read.
     */
    private void sendGAMPPayload(String url) {
        MazConnectAPIClient.getRequest().sendGAMPHit(url).enqueue(new MazConnectAPICallback<GAMPResponseModel>() {
            @Override
            public void onSuccess(GAMPResponseModel mResponse) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    private void sendAnalyticsData(String url) {
        // Appends the aid app id to the finished production URL, then posts that whole URL
        // together with AppConstants.MAZ_API_KEY to AppConstants.baseAnalytics().
        String analyticsBaseUrlProduction = url + kAppId + AppConfig.AppId;
        AnalyticsRequestModel requestModel = new AnalyticsRequestModel(analyticsBaseUrlProduction, AppConstants.MAZ_API_KEY);
        MazConnectAPIClient.getRequest().sendAnalyticsData(AppConstants.baseAnalytics(), requestModel).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel mResponse) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, "onError: ");
            }
        });
    }
}
