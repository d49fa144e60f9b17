/*
 * Request body whose platform and auth token are filled in when the object is created, so it
 * should be created only after the token is available.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.utills.Utils;

/** MazConnect login / register / sign-out body. */
public class RegisterUserModel {
    /**
     * Gives "amazon_mobile" on Amazon builds and "android_mobile" otherwise, fixed at
     * construction.
     */
    private String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    private String auth_token = Utils.getAuthToken();
    private UserModel app_user;
    /**
     * A Boolean rather than a boolean, so it stays null until setForce is called.
     */
    private Boolean force;

    public String getPlatform() {
        return platform;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public UserModel getApp_user() {
        return app_user;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }

    /** Single-sign-on apps force the login onto the existing account. */
    public void setForce(boolean force) {
        this.force = force;
    }
}
