/*
 * Static helpers that send Retrofit calls through MazConnectAPIClient.getRequest() and apply the
 * results to local state: saved articles, reading progress and history, logout, print subscription
 * checks, secret unlock codes, push token registration, Facebook login and image downloads. Each
 * callback writes its results into the in-memory caches (CachingManager, ApplicationCache) and
 * into PersistentManager storage. When the device is offline, the saved, progress and history
 * lists are loaded from PersistentManager into those caches instead. Feed refreshes pass a
 * RefreshMazIdFeed, which is notified through pullRefreshMazIdFeeds after each network response or
 * error, but not on the offline path. The image helpers use execute(), so they block the calling
 * thread.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.FBSignUpLoginRequestModel;
import core2.maz.com.core2.data.api.requestmodel.FacebookRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PushNotificationRequestModel;
import core2.maz.com.core2.data.api.requestmodel.SaveAllArticleRequestData;
import core2.maz.com.core2.data.api.requestmodel.SaveArticleRequestModel;
import core2.maz.com.core2.data.api.requestmodel.UnlockRequestModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LogoutResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.analytics.LocalyticsWrapper;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SignInUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResultAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Holds no fields; all state it reads or changes lives in PersistentManager, CachingManager,
 * ApplicationCache and the other managers it calls.
 */
public class ApiManager {

    /**
     * The caller supplies the user id, platform and auth token, where the sibling methods read
     * them from Utils or PersistentManager. The outcome is only logged, and the local saved lists
     * are not touched here.
     */
    public static void callDeleteSavedArticleApi(String user_id, String identifier, String platform, String auth_token) {
        MazConnectAPIClient.getRequest().deleteSavedArticleApi(auth_token, user_id, platform, identifier)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(getClass().getSimpleName(), "onError");
                    }
                });
    }

    public static void callSaveArticleApi(String identifier) {
        // The platform string depends only on AppConstants.isAmazon, and the same choice is
        // repeated in the other calls below.
        String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        SaveArticleRequestModel saveArticleRequestModel = new SaveArticleRequestModel(platform, Utils.getAuthToken());
        // The auth token travels inside the request model, while the user id and identifier are
        // passed beside it. The outcome is only logged.
        MazConnectAPIClient.getRequest().saveArticleApi(Utils.getUserId(), identifier, saveArticleRequestModel)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(getClass().getSimpleName(), "onError");
                    }
                });
    }

    public static void callSaveAllArticlesApi(String identifierList) {
        // The token and user id come straight from PersistentManager, with the numeric id turned
        // into a string. identifierList is sent exactly as the caller built it.
        SaveAllArticleRequestData saveArticleRequestModel =
                new SaveAllArticleRequestData(PersistentManager.getAuthToken(), String.valueOf(PersistentManager.getUserId()), identifierList);
        MazConnectAPIClient.getRequest().saveAllArticlesApi(saveArticleRequestModel)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(getClass().getSimpleName(), "onError");
                    }
                });
    }

    /**
     * When isSyncData is true, a successful upload is followed by RememberSpot.syncData(). An
     * error is only logged, so no sync follows a failed upload.
     */
    public static void callSaveArticlesProgressApi(String identifier, ArticleProgressRequestModel articleProgressRequestModel,
            boolean isSyncData) {
        MazConnectAPIClient.getRequest().saveArticlesProgressApi(identifier, articleProgressRequestModel)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        if (isSyncData) {
                            RememberSpot.getInstance(MyApplication.getAppContext()).syncData();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(getClass().getSimpleName(), "onError");
                    }
                });
    }

    /**
     * Refreshes the saved-articles list from the server into CachingManager and PersistentManager.
     * Offline, it restores the persisted list instead, calls neither the listener nor
     * refreshCallback, and leaves the caches unchanged when nothing is stored. Online, the
     * listener hears onSuccess only when a usable list arrives, and onError only when the call
     * fails.
     */
    public static void getSaveArticlesFromServer(final OnApiSuccessListener listener, final RefreshMazIdFeed refreshCallback) {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            ArrayList<Menu> itemList = PersistentManager.getSavedItemList();
            if ((itemList != null) && (itemList.size() > 0)) {
                cacheSavedItems(itemList);
            }
            return;
        }
        String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        MazConnectAPIClient.getRequest().getSavedArticlesApi(Utils.getUserId(), platform, Utils.getAuthToken())
                .enqueue(new MazConnectAPICallback<SavedArticlesResponseModel>() {
                    @Override
                    public void onSuccess(SavedArticlesResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");

                        // An empty response skips every cache update and the listener, and goes
                        // straight to the refresh callback.
                        if (!AppUtils.isEmpty(response)) {
                            ArrayList<Menu> newList = ApiUtils.prepareMenuList(response.getContents());
                            if (newList != null) {
                                // A shorter server list than the cached one is ignored when a listener is waiting
                                if ((listener != null) && !newList.isEmpty() && (CachingManager.getSaveItemList() != null) &&
                                        (newList.size() < CachingManager.getSaveItemList().size())) {
                                    // Example: with 10 items cached and 7 returned while a
                                    // listener is waiting, the listener is told of success but the
                                    // cached and persisted lists keep all 10. With a null
                                    // listener, the shorter list replaces them.
                                    listener.onSuccess();
                                    pullRefreshMazIdFeeds(refreshCallback);
                                    return;
                                }
                                // Only a non-empty list is handed to the background task. An empty
                                // list still reaches cacheSavedItems and PersistentManager below.
                                if (!newList.isEmpty()) {
                                    // THREAD_POOL_EXECUTOR lets this task run alongside other
                                    // AsyncTasks instead of queueing on the default serial
                                    // executor.
                                    new SaveOfflineApiResultAsyncTask(newList, true)
                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                                cacheSavedItems(newList);
                                // Persisting the list lets the offline branch above restore it on
                                // a later call.
                                PersistentManager.saveItems(newList);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        }
                        pullRefreshMazIdFeeds(refreshCallback);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(getClass().getSimpleName(), "onError");
                        if (listener != null) {
                            listener.onError();
                        }
                        pullRefreshMazIdFeeds(refreshCallback);
                    }
                });
    }

    /**
     * Stores the full Menu list and a parallel list of identifiers in the same order. When
     * itemList is empty, only the item list is replaced and the identifier list in CachingManager
     * keeps its previous value.
     */
    private static void cacheSavedItems(ArrayList<Menu> itemList) {
        CachingManager.setSaveItemList(itemList);
        ArrayList<String> list = new ArrayList<>();
        if (!itemList.isEmpty()) {
            for (Menu modelObject : itemList) {
                list.add(modelObject.getIdentifier());
            }
            CachingManager.setSaveList(list);
        }
    }

    /**
     * isProgress picks both the type sent to the server ("progress" or "history") and which
     * ApplicationCache lists and PersistentManager store receive the result. Offline, it falls
     * back to preCacheProgressHistoryItems.
     */
    public static void getProgressHistoryFromServer(final boolean isProgress, final RefreshMazIdFeed refreshCallback) {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            preCacheProgressHistoryItems(isProgress);
            return;
        }
        String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        MazConnectAPIClient.getRequest()
                .getProgressHistoryApi(Utils.getUserId(), platform, Utils.getAuthToken(), isProgress ? "progress" : "history")
                .enqueue(new MazConnectAPICallback<SavedArticlesResponseModel>() {
                    @Override
                    public void onSuccess(SavedArticlesResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        if (!AppUtils.isEmpty(response)) {
                            ArrayList<Menu> progressItemList = ApiUtils.prepareMenuList(response.getContents());
                            ApplicationCache applicationCache = ApplicationCache.getInstance();
                            if (isProgress) {
                                // A null list becomes an empty one here, so an empty server result
                                // clears the cache and the stored list. The offline path, by
                                // contrast, skips empty stored lists.
                                if (progressItemList == null) {
                                    progressItemList = new ArrayList<>();
                                }
                                cacheProgressItems(progressItemList, applicationCache);
                            } else {
                                if (progressItemList == null) {
                                    progressItemList = new ArrayList<>();
                                }
                                cacheHistoryItems(progressItemList, applicationCache);
                            }
                        }
                        pullRefreshMazIdFeeds(refreshCallback);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e(getClass().getSimpleName(), "onError");
                        pullRefreshMazIdFeeds(refreshCallback);
                    }
                });
    }

    /**
     * A null callback is allowed and ignored, so callers that do not refresh feeds may pass null.
     */
    private static void pullRefreshMazIdFeeds(RefreshMazIdFeed refreshCallback) {
        if (refreshCallback != null) {
            refreshCallback.finishMazIdFeedRefresh();
        }
    }

    /**
     * Copies the persisted progress or history list into ApplicationCache. It does nothing when
     * the stored list is null or empty, leaving the cache as it was.
     */
    public static void preCacheProgressHistoryItems(boolean isProgress) {
        final ApplicationCache applicationCache = ApplicationCache.getInstance();
        if (isProgress) {
            List<Menu> itemList = PersistentManager.getProgressItemList();
            if ((itemList != null) && (itemList.size() > 0)) {
                cacheProgressItems(itemList, applicationCache);
            }
        } else {
            List<Menu> itemList = PersistentManager.getHistoryItemList();
            if ((itemList != null) && (itemList.size() > 0)) {
                cacheHistoryItems(itemList, applicationCache);
            }
        }
    }

    /**
     * The cache receives its own LinkedList copy of the items and a separate list of identifiers
     * in the same order. The items are then written back through PersistentManager.historyItems,
     * so the cache and storage match.
     */
    private static void cacheHistoryItems(List<Menu> progressItemList, ApplicationCache applicationCache) {
        applicationCache.setHistoryItemList(new LinkedList<>(progressItemList));
        LinkedList<String> list = new LinkedList<>();
        for (Menu modelObject : progressItemList) {
            list.add(modelObject.getIdentifier());
        }
        applicationCache.setHistoryList(list);
        PersistentManager.historyItems(progressItemList);
    }

    /**
     * Same steps as cacheHistoryItems, applied to the progress lists and
     * PersistentManager.progressItems.
     */
    private static void cacheProgressItems(List<Menu> progressItemList, ApplicationCache applicationCache) {
        applicationCache.setProgressItemList(new LinkedList<>(progressItemList));
        LinkedList<String> list = new LinkedList<>();
        for (Menu modelObject : progressItemList) {
            list.add(modelObject.getIdentifier());
        }
        applicationCache.setProgressList(list);
        PersistentManager.progressItems(progressItemList);
    }

    public static void logoutFromApp(Context context, OnApiSuccessListener listener) {
        RegisterUserModel modelObject = new RegisterUserModel();
        // The model carries the stored Facebook email, and the same email is also passed
        // separately to callSignOutApi.
        UserModel user =
                new UserModel(5, PersistentManager.getFBEmail(), "", "",
                        "",
                        "", "");
        modelObject.setApp_user(user);
        callSignOutApi(modelObject, PersistentManager.getFBEmail(), context, listener);
    }

    private static void callSignOutApi(RegisterUserModel modelObject, String email, final Context context,
            final OnApiSuccessListener listener) {
        // Platform and auth token are taken from the RegisterUserModel. Each consent flag is sent
        // as true or null, never false.
        MazConnectAPIClient.getRequest().signOut(modelObject.getPlatform(), modelObject.getAuth_token(), email, AppConstants.APP_ID,
                Utils.getAndroidId(context),
                PersistentManager.isGdprConsent() ? true : null, PersistentManager.isThirdPartyGdprConsent() ? true : null)
                .enqueue(new MazConnectAPICallback<LogoutResponseModel>() {
                    @Override
                    public void onSuccess(LogoutResponseModel response) {
                        // Local sign-out runs only when the response reports success. A failed
                        // response with an error text shows it in a toast and calls neither
                        // listener method.
                        if (!AppUtils.isEmpty(response) && response.success) {
                            Log.e(getClass().getSimpleName(), "onSuccess Response");
                            PersistentManager.setIsGdprConsent(false);
                            PersistentManager.setIsThirdPartyGdprConsent(false);

                            // The Facebook and Google tokens are checked before clearFBData()
                            // below wipes the stored Facebook data, so the SDK sign-outs still see
                            // them.
                            if (!AppUtils.isEmpty(PersistentManager.getFBToken())) {
                                LoginManager.getInstance().logOut();
                            }
                            if (!AppUtils.isEmpty(PersistentManager.getGoogleToken())) {
                                SignInUtils.signOutGoogle();
                                PersistentManager.setGoogleToken("");
                            }
                            PersistentManager.clearFBData();
                            // Removes the app's saved-articles file, whose name is "Save" followed
                            // by AppConfig.AppId.
                            MyApplication.getAppContext().deleteFile("Save" + AppConfig.AppId);
                            GoogleAnalyaticHandler.sendLogoutEventToGA();
                            // The cached lists are cleared in place only when the identifier list
                            // is non-empty. The persisted saved list is then overwritten with an
                            // empty one.
                            if ((CachingManager.getSaveList() != null) && !CachingManager.getSaveList().isEmpty()) {
                                CachingManager.getSaveItemList().clear();
                                CachingManager.getSaveList().clear();
                                PersistentManager.saveItems(new ArrayList<Menu>());
                            }
                            ApplicationCache.getInstance().clearMazIdFeedResults();
                            // The user id is reset to 0L and the auth token to an empty string,
                            // after which purchase, print subscription and preference data are
                            // cleared as well.
                            PersistentManager.setUserId(0L);
                            PersistentManager.setAuthToken("");
                            PurchaseSynUtils.savePurchasesRecord(null);
                            PersistentManager.setPrintSubAllAccessValue(false);
                            PersistentManager.setPrintSubUserInfo(null);
                            PurchaseHelper.getInstance().fetchAllPurchases("");
                            BConnectPreference.get().clear();
                            SaveFragment.isLaunchLoginActivity = true;
                            // The server may hand back a temporary anonymous user after logout
                            if (!TextUtils.isEmpty(response.getAuth_token())) {
                                // The temporary token and id are stored before the meter sync and
                                // feed calls, which follow directly.
                                PersistentManager.setTempUserAuthToken(response.getAuth_token());
                                PersistentManager.setTempUserId(String.valueOf(response.getUser_id()));
                                MeterSynUtils.callRequestForGetMeterSyn();
                                MazIdUtils.callMazIdFeedApis();
                            }
                            // The listener hears success only after all local state has been
                            // reset.
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response.getError())) {
                            Toast.makeText(context, response.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A transport-level failure notifies the listener and shows the error
                        // text. No local data is cleared in that case.
                        if (listener != null) {
                            listener.onError();
                        }
                        AppUtils.showToast(errorMessage);
                    }
                });
    }

    /**
     * Posts print subscription credentials and applies the reply. The all-access flag is stored
     * first. Missing dates without all-access end the handling there; otherwise the dates are
     * checked, the subscription info and the next validation date are stored, and an expired
     * all-access grant is revoked.
     */
    public static void makePrintSubValidationCall(final PrintSubCredentialModel modelInfo) {
        MazConnectAPIClient.getRequest().printCredentialsToAppUser(AppConstants.getPrintSubUrl(), modelInfo)
                .enqueue(new MazConnectAPICallback<PrintSubDataModel>() {
                    @Override
                    public void onSuccess(PrintSubDataModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        if (!AppUtils.isEmpty(response)) {
                            String subStartDate = response.getStartdate();
                            String subEndDate = response.getEnddate();
                            boolean isDatesNull = false;
                            if (AppUtils.isEmpty(subStartDate) || AppUtils.isEmpty(subEndDate)) {
                                subStartDate = "";
                                subEndDate = "";
                                isDatesNull = true;
                            }
                            // Stored before the date checks, so the all-access value always
                            // follows the server reply, even when the dates are missing.
                            PersistentManager.setPrintSubAllAccessValue(response.isAllAccessActive());
                            if (isDatesNull && !PersistentManager.getPrintSubAllAccessValue()) {
                                return;
                            }
                            try {
                                // The server end date and AppUtils.getCurrentDate() are both
                                // parsed with the MM/dd/yyyy pattern, so both must use that
                                // format. A parse failure skips all the remaining steps through
                                // the catch below.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                Date expirationDate = sdf.parse(subEndDate);
                                Date currentDate = sdf.parse(AppUtils.getCurrentDate());
                                // An end date before today's date shows the expiry toast, but the
                                // info and the next validation date are still stored below.
                                if (expirationDate.before(currentDate)) {
                                    Toast.makeText(MyApplication.getAppContext(), "Your subscription has expired.", Toast.LENGTH_LONG).show();
                                }
                                PurchaseHelper.getInstance()
                                        .updatePrintSubInfo(modelInfo, subStartDate, subEndDate);
                                AppUtils.storeDateForPrintSubValidation(MyApplication.getAppContext(), AppUtils.getNextValidationDate());
                                // The all-access flag is cleared and the print subscription table
                                // emptied only when the date has passed and all-access was
                                // granted.
                                if (expirationDate.before(currentDate) && PersistentManager.getPrintSubAllAccessValue()) {
                                    PersistentManager.setPrintSubAllAccessValue(false);
                                    PurchaseHelper.getInstance().deleteAllRecordFromPrintSubTable();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("onError", "onError: " + errorMessage);
                    }
                });
    }

    /**
     * Sends the code to the base URL plus "/secret_unlock". isFromSettings controls the result
     * toast and whether a failure broadcast is sent. isFromOnBoarding chooses which analytics call
     * logs a new code.
     */
    public static void makeSecretUnlockCall(final String secretKey, final boolean isFromSettings, final OnApiSuccessListener listener,
            final boolean isFromOnBoarding) {
        String url = AppConstants.getBaseUrl() + "/secret_unlock";
        UnlockRequestModel modelObjectInfo = new UnlockRequestModel(secretKey, AppConfig.AppId, "ComboApp");
        MazConnectAPIClient.getRequest().secretUnlock(url, modelObjectInfo)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        // A response that arrives while the device reports no connection is
                        // discarded without any state change.
                        if (!AppUtils.isInternetAvailableOnDevice()) {
                            return;
                        }
                        SecretUnlock secretUnlock = SecretUnlock.getInstance(MyApplication.getAppContext());
                        String message = "";
                        if (response.isSuccess()) {
                            String code = secretUnlock.getSecretCode();
                            // Only log the unlock event when the code is new
                            if (TextUtils.isEmpty(code) || !code.equalsIgnoreCase(secretKey)) {
                                if (isFromOnBoarding) {
                                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Secret Unlock ",
                                            secretKey);
                                } else {
                                    GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Secret Unlock ",
                                            secretKey);
                                }
                            }
                            // The code is stored even when it matches the current one, so repeated
                            // entry keeps the unlock in place.
                            secretUnlock.setSecretCode(secretKey);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            message = "All content unlocked.";
                        } else {
                            // A rejected code revokes any stored one. Outside settings, a local
                            // "sync-complete" broadcast with message "syncDone" is sent instead of
                            // a toast.
                            secretUnlock.revokeCode();
                            if (!isFromSettings) {

                                Intent intent = new Intent("sync-complete");
                                intent.putExtra("message", "syncDone");
                                LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);

                            }

                            message = "Incorrect Code. Please try again.";
                        }
                        // Only the settings flow shows a toast. Other callers learn the result
                        // only through the listener, which is called on success alone.
                        if (isFromSettings) {
                            Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("onError", "onError: " + errorMessage);
                    }
                });
    }

    /**
     * An app-start call also registers the token with Localytics and sends the default country;
     * other calls send a null country.
     */
    public static void sendPushNotificationCall(final String token, boolean isFromAppStart) {
        if (isFromAppStart) {
            LocalyticsWrapper.setPushRegistrationId(token);
        }
        PushNotificationRequestModel pushRequestModel =
                new PushNotificationRequestModel(token, AppConstants.APP_ID, "YOUR_PUSH_APP_KEY", isFromAppStart ?
                        BConnectPreference.get().getDefaultCountryAlpha() : null);
        MazConnectAPIClient.getRequest().sendPushNotification(AppConstants.URL_PUSH_NOTIFICATION, pushRequestModel)
                .enqueue(new MazConnectAPICallback<ResponseModel>() {
                    @Override
                    public void onSuccess(ResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        if (response.isSuccess()) {
                            // The token is persisted only once the server accepts it, so the
                            // stored value is the last acknowledged token.
                            PersistentManager.setDeviceToken(token);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("onError", "onError: " + errorMessage);
                    }
                });
    }

    /**
     * Builds the sign-up/login request from the Facebook data in PersistentManager. When the
     * kSingleSignOn resource is true, the request uses the constructor with true and "Android". A
     * non-empty reply is stored under the title "facebook" with a null email, which leaves the
     * stored Facebook email unchanged.
     */
    public static void loginWithFacebook() {
        FBSignUpLoginRequestModel fbSignUpLoginRequestModel =
                new FBSignUpLoginRequestModel(PersistentManager.getFBEmail(), AppConstants.APP_ID, "ComboApp",
                        PersistentManager.getFBToken(),
                        PersistentManager.getFBFirstName());
        FacebookRequestModel requestModel;
        boolean singleSignOn = MyApplication.getInstance().getResources().getBoolean(R.bool.kSingleSignOn);
        if (singleSignOn) {
            requestModel = new FacebookRequestModel(fbSignUpLoginRequestModel, true, "Android");
        } else {
            requestModel = new FacebookRequestModel(fbSignUpLoginRequestModel);
        }
        MazConnectAPIClient.getRequest().loginWithFacebook(AppConstants.URL_EMAIL_FACEBOOK_SIGNUP, requestModel)
                .enqueue(new MazConnectAPICallback<LoginResponseModel>() {
                    @Override
                    public void onSuccess(LoginResponseModel response) {
                        Log.e(getClass().getSimpleName(), "onSuccess Response");
                        if (!AppUtils.isEmpty(response)) {
                            storeDataInSharedPreference(response, null, "facebook", "");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.d("onError", "onError: " + errorMessage);
                    }
                });
    }

    /**
     * Logs a login or sign-up event, stores the session and then uploads reading progress. The
     * title "login" always logs a login. Any other title logs a login when the account already
     * existed, otherwise a sign-up; for example, "facebook" with isAlready_exists true calls
     * logLoginEvent("facebook").
     */
    private static void storeDataInSharedPreference(LoginResponseModel response, String email, String title, String pass) {
        if (title.equalsIgnoreCase("login")) {
            AnswersWrapper.logLoginEvent(title);
        } else {
            if (response.isAlready_exists()) {
                AnswersWrapper.logLoginEvent(title);
            } else {
                AnswersWrapper.logSignUpEvent(title);
            }
        }
        // The user id and token are written before the progress upload at the end, so
        // Utils.getUserId() there returns the new account's id.
        PersistentManager.setUserId(response.getUser_id());
        PersistentManager.setAuthToken(response.getAuth_token());
        PersistentManager.setDisplayName(response.getDisplay_name());
        PersistentManager.storePass(pass);
        // A null email leaves the stored email as it is, rather than overwriting it.
        if (email != null) {
            PersistentManager.setFBEmail(email);
        }
        PersistentManager.setIsUserAuthenticationDone(true);
        GoogleAnalyaticHandler.sendRegistrationEventToGA(title, response.isAlready_exists());
        // Passing true makes a successful upload trigger a RememberSpot sync for the new session.
        callSaveArticlesProgressApi(Utils.getUserId(), ApiUtils.getArticlesProgressRequest(MyApplication.getAppContext()), true);
    }

    /**
     * Downloads with a blocking execute(), so any network exception reaches the caller. It returns
     * null when the response has no body; otherwise it decodes the stream through FileManager with
     * the bounds 1024 and 768.
     */
    public static Bitmap getBitmap(String src) throws Exception {
        Response<ResponseBody> responseBodyResponse = MazConnectAPIClient.getRequest().downloadBitmap(src).execute();
        ResponseBody urlConnection = responseBodyResponse.body();
        Bitmap bitmap = null;
        if (!AppUtils.isEmpty(urlConnection)) {

            bitmap = FileManager.getScaledDownBitmapFromUri(urlConnection.byteStream(), 1024, 768);
        }
        return bitmap;
    }

    public static void downloadAndSaveImage(final String imageUrl, final String folderName) throws Exception {

        int index;
        StringBuilder stringBuilder = null;
        // Request the "-2048" variant of the image, inserted before the file extension
        if (imageUrl != null && imageUrl.length() > 0 && (index = imageUrl.lastIndexOf(".")) != -1) {
            stringBuilder = new StringBuilder(imageUrl);
            stringBuilder.insert(index, "-2048");
        }
        // The resized bitmap and folder name go to FileManager, and any download or decode
        // exception reaches the caller.
        FileManager.getImagePath(getBitmap(stringBuilder.toString()), folderName);
    }

    /**
     * Downloads the URL unchanged, without the "-2048" suffix, and lets exceptions reach the
     * caller.
     */
    public static void downloadAndSaveSponsorImage(final String imageUrl, final String folderName) throws Exception {
        FileManager.getImagePath(getBitmap(imageUrl), folderName);
    }

    /**
     * This overload also names the saved file, and it catches every exception and only prints it,
     * so callers get no failure signal.
     */
    public static void downloadAndSaveSponsorImage(final String imageUrl, final String fileName, final String folderName) {
        try {
            FileManager.getImage(getBitmap(imageUrl), fileName, folderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
