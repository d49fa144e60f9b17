package core2.maz.com.core2.data.api.responsemodel;

/** Feed "videoAds": VAST ad tag URL for Android and the name of the item videoAdTag key sent as &vid=. */
public class VideoAds {
    private String android;
    private String vidParameter;

    public String getAndroid() {
        return android;
    }

    public String getVidParameter() {
        return vidParameter;
    }
}
