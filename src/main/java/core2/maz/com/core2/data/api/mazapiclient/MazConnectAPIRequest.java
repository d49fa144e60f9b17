/*
 * Declares every Retrofit endpoint of the main content service, obtained through
 * MazConnectAPIClient.getRequest(). Relative paths resolve against the base URL that client builds
 * with a trailing slash. Methods with @Url and no path take the URL from the caller, which
 * Retrofit uses as given when absolute. User calls send the user id and auth token either as path
 * or query parameters or inside the body model, depending on the endpoint.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.requestmodel.FacebookRequestModel;
import core2.maz.com.core2.data.api.requestmodel.PushNotificationRequestModel;
import core2.maz.com.core2.data.api.requestmodel.SaveAllArticleRequestData;
import core2.maz.com.core2.data.api.requestmodel.SaveArticleRequestModel;
import core2.maz.com.core2.data.api.requestmodel.UnlockRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SavedArticlesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SearchItemResponseModel;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.GetPrintSubStatusRequestModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.LogoutResponseModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PrintSubDataModel;
import core2.maz.com.core2.data.model.PurchaseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.data.model.SendReceiptToServerRequest;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The MazConnect API (paths relative to AppConstants.getBaseUrl() + "/"; @Url calls take a full URL). */
public interface MazConnectAPIRequest {

    // account
    @POST("users/sign_in")
    Call<LoginResponseModel> loginUser(@Body RegisterUserModel registerUserModel);

    /**
     * Registration posts the same RegisterUserModel as loginUser and also returns a
     * LoginResponseModel, differing only by path.
     */
    @POST("users")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel registerUserModel);

    /**
     * The URL comes from the caller, and FacebookRequestModel wraps the app_user fields.
     */
    @POST
    Call<LoginResponseModel> loginWithFacebook(@Url String url, @Body FacebookRequestModel facebookRequestModel);

    /**
     * A DELETE with every value as a query parameter; Retrofit leaves a null String or Boolean out
     * of the URL.
     */
    @DELETE("users/sign_out")
    Call<LogoutResponseModel> signOut(@Query("platform") String platform, @Query("auth_token") String authToken,
            @Query("email") String email, @Query("app_id") String appId, @Query("device_id") String androidId,
            @Query("gdpr") Boolean gdpr, @Query("third_party_gdpr") Boolean thirdPartyGdpr);

    // search of the app's content
    @GET("search")
    Call<List<SearchItemResponseModel>> search(@Query("app_id") String appId, @Query("q") String query);

    // saved articles
    @GET("users/{user_id}/saved")
    Call<SavedArticlesResponseModel> getSavedArticlesApi(@Path("user_id") String userId, @Query("platform") String platform,
            @Query("auth_token") String authToken);

    /**
     * Saves one item, with both the user and the item identifier placed in the path.
     */
    @POST("users/{user_id}/saved/{identifier}")
    Call<ResponseModel> saveArticleApi(@Path("user_id") String userId, @Path("identifier") String identifier,
            @Body SaveArticleRequestModel saveArticleRequestModel);

    /**
     * Batch upload; user id and token travel inside SaveAllArticleRequestData rather than in the
     * path.
     */
    @POST("users/saved/save_all")
    Call<ResponseModel> saveAllArticlesApi(@Body SaveAllArticleRequestData saveAllArticleRequestData);

    /**
     * Unlike saving, deletion passes the user id and identifier as query parameters on a DELETE.
     */
    @DELETE("users/saved")
    Call<ResponseModel> deleteSavedArticleApi(@Query("auth_token") String authToken, @Query("user_id") String userId,
            @Query("platform") String platform, @Query("identifier") String identifier);

    // reading progress and history
    @POST("users/{user_id}/progress")
    Call<ResponseModel> saveArticlesProgressApi(@Path("user_id") String userId,
            @Body ArticleProgressRequestModel articleProgressRequestModel);

    /**
     * Returns positions as ArticlesProgressResponseModel; the upload counterpart is the POST
     * above, whose body ApiUtils.getArticlesProgressRequest builds.
     */
    @GET("users/{user_id}/progress")
    Call<ArticlesProgressResponseModel> getArticlesProgressApi(@Path("user_id") String userId, @Query("platform") String platform,
            @Query("auth_token") String authToken);

    /** feed: "progress" (items being read) or "history" (items read). */
    @GET("users/{user_id}/feeds")
    Call<SavedArticlesResponseModel> getProgressHistoryApi(@Path("user_id") String userId, @Query("platform") String platform,
            @Query("auth_token") String authToken, @Query("feed") String feed);

    // metering
    @GET("users/{user_id}/meters")
    Call<GetMeterResponseModel> getMeterStatus(@Path("user_id") String userId, @Query("auth_token") String authToken,
            @Query("token") String token, @Query("platform") String platform);

    /**
     * Saves meter state from the body model, while reading it uses the GET above with auth_token
     * and token queries.
     */
    @POST("users/{user_id}/meters")
    Call<SaveMeterResponseModel> saveMeterStatus(@Path("user_id") String userId, @Body SaveMeterRequestModel saveMeterRequestModel);

    // purchases and print subscriptions
    @POST("users/{user_id}/receipts")
    Call<ResponseModel> sendReceiptToServer(@Path("user_id") String userId, @Body SendReceiptToServerRequest request);

    /**
     * A POST with a BaseModel body rather than a GET, returning a PurchaseModel.
     */
    @POST("users/{user_id}/purchases")
    Call<PurchaseModel> getPurchasesMadeByUser(@Path("user_id") String userId, @Body BaseModel baseModel);

    /**
     * The URL comes from the caller; linkPrintSubCredentialToAppUser below reaches print
     * subscriptions through the user path instead.
     */
    @POST
    Call<PrintSubDataModel> printCredentialsToAppUser(@Url String url, @Body PrintSubCredentialModel printSubCredentialModel);

    @POST("users/{user_id}/print_subscription")
    Call<PrintSubDataModel> linkPrintSubCredentialToAppUser(@Path("user_id") String userId,
            @Body GetPrintSubStatusRequestModel request);

    /**
     * The URL comes from the caller, and UnlockRequestModel carries the secret code with the app
     * id and type.
     */
    @POST
    Call<ResponseModel> secretUnlock(@Url String url, @Body UnlockRequestModel unlockRequestModel);

    // push and analytics
    @POST
    Call<ResponseModel> sendPushNotification(@Url String url, @Body PushNotificationRequestModel pushNotificationRequestModel);

    /**
     * A GET to a caller-built hit URL, so every parameter must already be in it.
     */
    @GET
    Call<GAMPResponseModel> sendGAMPHit(@Url String url);

    /**
     * Posts the hit URL wrapped in AnalyticsRequestModel instead of requesting it directly.
     */
    @POST
    Call<ResponseModel> sendAnalyticsData(@Url String url, @Body AnalyticsRequestModel analyticsRequestModel);

    // content
    @GET
    Call<List<ModuleResponseModel>> getModuleItemFeed(@Url String url);

    /**
     * The Gson converter parses the answer into a SaveHtmlResponseContainer.
     */
    @GET
    Call<SaveHtmlResponseContainer> getHtmlResponse(@Url String url);

    /**
     * Raw body, for callers that parse the JSON themselves.
     */
    @GET
    Call<ResponseBody> getJsonResponse(@Url String url);

    /**
     * Raw bytes; the caller must read and close the ResponseBody.
     */
    @GET
    Call<ResponseBody> downloadBitmap(@Url String url);
}
