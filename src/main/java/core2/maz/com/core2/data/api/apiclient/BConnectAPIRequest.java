/*
 * Declares the Retrofit endpoints of the subscription service: four login or sign-up calls that
 * all send a LoginUser and get a BBLoginResponse, and two subscription calls that need the user id
 * and the key handed out at login. The proxy comes from BConnectAPIClient.getRequest().
 */
package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The Bloomberg-Connect API (paths relative to AppConstants.BCONNECT_BASE_URL). */
public interface BConnectAPIRequest {

    /**
     * Email login; userCreate below posts the same body shape to users to register instead.
     */
    @POST("users/login/email")
    Call<BBLoginResponse> userLoginEmail(@Body LoginUser loginUser);

    @POST("users")
    Call<BBLoginResponse> userCreate(@Body LoginUser loginUser);

    @POST("users/login/twitter")
    Call<BBLoginResponse> userTwitterLogin(@Body LoginUser loginUser);

    @POST("users/login/facebook")
    Call<BBLoginResponse> userFacebookLogin(@Body LoginUser loginUser);

    /** key: the user key handed out at login. */
    @POST("users/{user_id}/subscriptions")
    Call<Object> addUserSubscriptions(@Header("X-User-Key") String key, @Path("user_id") String userId,
            @Body AddSubscriptionModel addSubscriptionModel);

    /**
     * active, details and brand go out as query parameters, and the list holds one entry per
     * subscription the server returns.
     */
    @GET("users/{user_id}/subscriptions")
    Call<List<SubscriptionResponseModel>> getUserSubscriptions(@Header("X-User-Key") String key, @Path("user_id") String userId,
            @Query("active") boolean active, @Query("details") boolean details, @Query("brand") String brand);
}
