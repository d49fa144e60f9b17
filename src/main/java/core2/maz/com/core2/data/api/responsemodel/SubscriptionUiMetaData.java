package core2.maz.com.core2.data.api.responsemodel;

/** Feed "subscriptionUIMetadata": texts of the subscription screen. */
public class SubscriptionUiMetaData {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
