/*
 * Builds the user record for account requests, either as a temporary user or as a login record
 * chosen by a numeric type. The single-argument constructor marks the record temporary and stores
 * only the name. The typed constructor copies just the arguments its case needs and leaves the
 * rest null. Only gdpr has a setter, so the other fields are fixed once construction ends.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;

import java.io.Serializable;

public class UserModel implements Serializable {

    private String tw_auth_secret;

    private String tw_oauth_token;
    /**
     * Nothing in this class assigns display_name, so it stays null.
     */
    private String display_name;
    private String fb_oauth_token;
    private String email;
    private String password;
    private String app_id;
    private String app_type;
    private String go_oauth_token;
    private GdprModel gdpr;

    /**
     * temp_username and temp_user are set only by the single-argument constructor. The typed
     * constructor leaves temp_user false and temp_username null.
     */
    private String temp_username;
    /**
     * Filled only on the isBloomberg branch of types 0 and 1, in place of password.
     */
    private String key;
    private boolean temp_user;

    public GdprModel getGdpr() {
        return gdpr;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }

    /**
     * app_id and the given name are stored and temp_user becomes true, while every credential and
     * token field stays null.
     */
    public UserModel(String tempUserName) {
        this.app_id = AppConstants.APP_ID;
        this.temp_user = true;
        this.temp_username = tempUserName;
    }

    /**
     * type picks which arguments are kept, and any argument its case does not use is dropped. For
     * example, type 4 keeps only app_id and the two Twitter values, while type 2 keeps email and
     * fb_oauth_token but leaves app_type null.
     */
    public UserModel(int type, String email, String password, String fb_oauth_token, String tw_oauth_token,
                     String tw_auth_secret, String go_oauth_token) {
        // A type outside 0 to 6 falls to default, which leaves every field, app_id included, null.
        switch (type) {
            case 0:
                this.app_id = AppConstants.APP_ID;
                this.app_type = "ComboApp";
                this.email = email;
                // When AppConstants.isBloomberg() is true, the password argument is dropped and
                // key takes AppConstants.MAZ_API_KEY instead. From this constructor, a record
                // therefore carries one or the other.
                if (!AppConstants.isBloomberg()) {
                    this.password = password;
                } else {
                    key = AppConstants.MAZ_API_KEY;
                }
                break;
            // Sets exactly the same fields as case 0.
            case 1:
                this.app_id = AppConstants.APP_ID;
                this.app_type = "ComboApp";
                this.email = email;
                if (!AppConstants.isBloomberg()) {
                    this.password = password;
                } else {
                    key = AppConstants.MAZ_API_KEY;
                }
                break;
            case 2:
                this.app_id = AppConstants.APP_ID;
                this.email = email;
                this.fb_oauth_token = fb_oauth_token;
                break;
            // Keeps email and app_type only, with no password, key or token.
            case 3:
                this.app_id = AppConstants.APP_ID;
                this.app_type = "ComboApp";
                this.email = email;
                break;
            case 4:
                this.app_id = AppConstants.APP_ID;
                this.tw_auth_secret = tw_auth_secret;
                this.tw_oauth_token = tw_oauth_token;
                break;
            // Like case 3 but without app_type.
            case 5:
                this.app_id = AppConstants.APP_ID;
                this.email = email;
                break;
            case 6:
                this.app_id = AppConstants.APP_ID;
                this.email = email;
                this.go_oauth_token = go_oauth_token;
                break;
            default:
                break;
        }
    }

    /**
     * Leaves out key, gdpr and go_oauth_token.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "temp_username='" + temp_username + '\'' +
                ", temp_user=" + temp_user +
                ", tw_auth_secret='" + tw_auth_secret + '\'' +
                ", tw_oauth_token='" + tw_oauth_token + '\'' +
                ", display_name='" + display_name + '\'' +
                ", fb_oauth_token='" + fb_oauth_token + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_type='" + app_type + '\'' +
                '}';
    }
}
