/*
 * Carries the outcome of a login request: a success flag, a user id, an auth token, a display
 * name, an already-exists flag, subscriber data, an error string and a unified-login flag.
 * Accessors pass values straight in and out, and toString renders every field into one string.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only if SubscriberDataModel is also serializable
 * whenever subscriber_data is set.
 */
public class LoginResponseModel implements Serializable {
    private boolean success;
    /**
     * Primitive fields default to 0 or false, so a user_id of 0 cannot be told apart from one that
     * was never set.
     */
    private int user_id;
    private String auth_token;
    private String display_name;
    private boolean already_exists;
    private SubscriberDataModel subscriber_data;
    private String error;
    private boolean unified_login;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public boolean isAlready_exists() {
        return already_exists;
    }

    public void setAlready_exists(boolean already_exists) {
        this.already_exists = already_exists;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * The accessors for subscriber_data drop the underscore and use getSubscriberdata and
     * setSubscriberdata, unlike the other fields.
     */
    public SubscriberDataModel getSubscriberdata() {
        return subscriber_data;
    }

    public void setSubscriberdata(SubscriberDataModel subscriber_data) {
        this.subscriber_data = subscriber_data;
    }

    public boolean isUnified_login() {
        return unified_login;
    }

    public void setUnified_login(boolean unified_login) {
        this.unified_login = unified_login;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes by concatenation, so a null auth_token prints
        // as 'null', while subscriber_data is appended through its own toString, or as null
        // without quotes.
        return "LoginResponseModel{" +
                "success=" + success +
                ", user_id=" + user_id +
                ", auth_token='" + auth_token + '\'' +
                ", display_name='" + display_name + '\'' +
                ", already_exists=" + already_exists +
                ", subscriber_data=" + subscriber_data +
                ", error='" + error + '\'' +
                ", unified_login=" + unified_login +
                '}';
    }
}
