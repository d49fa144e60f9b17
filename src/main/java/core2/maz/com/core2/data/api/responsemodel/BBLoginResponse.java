package core2.maz.com.core2.data.api.responsemodel;

/** BConnect login / create-user answer. */
public class BBLoginResponse {
    private String id;
    private String email;
    private String key;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    /** BConnect user key for later calls. */
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "BBLoginResponse{id='" + id + "', email='" + email + "'}";
    }
}
