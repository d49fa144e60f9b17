package core2.maz.com.core2.data.api.requestmodel;

/** Uploads all locally saved article ids (comma separated) for a user. */
public class SaveAllArticleRequestData {
    private String auth_token;
    private String user_id;
    private String identifiers;

    public SaveAllArticleRequestData(String auth_token, String user_id, String identifiers) {
        this.auth_token = auth_token;
        this.user_id = user_id;
        this.identifiers = identifiers;
    }
}
