/*
 * Logout reply: success is a public field, while token, user id and error have getters only.
 */
package core2.maz.com.core2.data.model;

public class LogoutResponseModel {
    public boolean success;
    private String auth_token;
    private int user_id;
    private String error;

    public String getAuth_token() {
        return auth_token;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getError() {
        return error;
    }
}
