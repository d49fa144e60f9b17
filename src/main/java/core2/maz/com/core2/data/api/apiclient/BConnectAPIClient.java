/*
 * Hands out one cached service proxy and rebuilds it on the next call whenever the base URL
 * constant has changed since the last build; the method is synchronized so concurrent callers
 * cannot build two.
 */
package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;

/** Builds the Bloomberg-Connect Retrofit service on AppConstants.BCONNECT_BASE_URL; built again when that URL changes. */
public class BConnectAPIClient {
    private static BConnectAPIRequest request;
    private static String requestBaseUrl;

    public static synchronized BConnectAPIRequest getRequest() {
        String baseUrl = AppConstants.BCONNECT_BASE_URL;
        if (request == null || !baseUrl.equals(requestBaseUrl)) {
            request = MazConnectAPIClient.buildRetrofit(baseUrl).create(BConnectAPIRequest.class);
            // Recording the URL only after a successful build lets the next call detect a switch.
            requestBaseUrl = baseUrl;
        }
        return request;
    }
}
