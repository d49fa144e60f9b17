/*
 * Gson writes the three fields under these exact names for MazConnectAPIRequest.secretUnlock.
 */
package core2.maz.com.core2.data.api.requestmodel;

/** Secret-code unlock body. */
public class UnlockRequestModel {
    private String secret;
    private String app_id;
    private String app_type;

    public UnlockRequestModel(String secret, String app_id, String app_type) {
        this.secret = secret;
        this.app_id = app_id;
        this.app_type = app_type;
    }
}
