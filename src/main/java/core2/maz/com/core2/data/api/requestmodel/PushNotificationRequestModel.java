package core2.maz.com.core2.data.api.requestmodel;

/** Push registration: device token, app id, push app key and (optionally) the chosen country. */
public class PushNotificationRequestModel {
    private String token;
    private String app_id;
    private String key;
    private String country;

    public PushNotificationRequestModel(String token, String app_id, String key, String country) {
        this.token = token;
        this.app_id = app_id;
        this.key = key;
        this.country = country;
    }
}
