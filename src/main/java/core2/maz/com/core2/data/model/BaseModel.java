/*
 * Captures the platform, auth token and device token once, when an instance is created, so a
 * request body carries the values current at that moment. Platform is "amazon_mobile" for Amazon
 * builds and "android_mobile" otherwise.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/** Credentials of the signed-in user sent with user-sync calls. */
public class BaseModel {
    private String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    private String auth_token = Utils.getAuthToken();
    private String token = PersistentManager.getDeviceToken();

    public String getPlatform() {
        return platform;
    }

    public String getAuth_token() {
        return auth_token;
    }

    /** Push device token. */
    public String getToken() {
        return token;
    }
}
