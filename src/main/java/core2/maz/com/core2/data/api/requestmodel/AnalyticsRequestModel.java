package core2.maz.com.core2.data.api.requestmodel;

/** Body of the Maz analytics call: the GA hit URL and the Maz API key. */
public class AnalyticsRequestModel {
    private String url;
    private String key;

    public AnalyticsRequestModel(String url, String key) {
        this.url = url;
        this.key = key;
    }
}
