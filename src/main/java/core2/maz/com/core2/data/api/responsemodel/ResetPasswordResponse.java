package core2.maz.com.core2.data.api.responsemodel;

/** Feed "restorePasswordMetadata": texts of the reset-password screen. */
public class ResetPasswordResponse {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
