/*
 * Holds a platform name and an auth token, both fixed in the constructor, with no getters.
 */
package core2.maz.com.core2.data.api.requestmodel;

public class SaveArticleRequestModel {
    private String platform;
    private String auth_token;

    public SaveArticleRequestModel(String platform, String auth_token) {
        this.platform = platform;
        this.auth_token = auth_token;
    }
}
