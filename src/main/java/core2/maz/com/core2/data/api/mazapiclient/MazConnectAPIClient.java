package core2.maz.com.core2.data.api.mazapiclient;

import core2.maz.com.core2.constants.AppConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the MazConnect Retrofit service on AppConstants.getBaseUrl(); built again when that URL changes. */
public class MazConnectAPIClient {
    private static MazConnectAPIRequest request;
    private static String requestBaseUrl;

    public static synchronized MazConnectAPIRequest getRequest() {
        String baseUrl = AppConstants.getBaseUrl() + "/";
        if (request == null || !baseUrl.equals(requestBaseUrl)) {
            request = buildRetrofit(baseUrl).create(MazConnectAPIRequest.class);
            requestBaseUrl = baseUrl;
        }
        return request;
    }

    /** A Retrofit with Gson on the given base URL (shared with the BConnect client). */
    public static Retrofit buildRetrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
