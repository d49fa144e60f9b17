package core2.maz.com.core2.data.api.responsemodel;

/** Feed "spotxIds": SpotX channel id per platform. */
public class SpotXIdResponseModel {
    private String android;

    public String getAndroid() {
        return android;
    }
}
