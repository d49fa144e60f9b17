/*
 * Plain Gson body whose snake_case field names are the JSON keys; it is wrapped as app_user inside
 * FacebookRequestModel, and null arguments are left out of the JSON.
 */
package core2.maz.com.core2.data.api.requestmodel;

/** The app_user part of a Facebook sign-up / login. */
public class FBSignUpLoginRequestModel {
    private String email;
    private String app_id;
    private String app_type;
    private String fb_oauth_token;
    private String display_name;

    public FBSignUpLoginRequestModel(String email, String app_id, String app_type, String fb_oauth_token, String display_name) {
        this.email = email;
        this.app_id = app_id;
        this.app_type = app_type;
        this.fb_oauth_token = fb_oauth_token;
        this.display_name = display_name;
    }
}
