package core2.maz.com.core2.data.api.requestmodel;

/** Body of the Facebook sign-up call; single-sign-on apps also send force=true and the platform. */
public class FacebookRequestModel {
    private FBSignUpLoginRequestModel app_user;
    private Boolean force;
    private String platform;

    public FacebookRequestModel(FBSignUpLoginRequestModel app_user) {
        this.app_user = app_user;
    }

    public FacebookRequestModel(FBSignUpLoginRequestModel app_user, boolean force, String platform) {
        this.app_user = app_user;
        this.force = force;
        this.platform = platform;
    }
}
