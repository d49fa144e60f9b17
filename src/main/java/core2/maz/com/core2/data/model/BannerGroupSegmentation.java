package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.HashMap;

/** Feed "bannerGroupSegmentation": which banner group each audience segment sees. */
public class BannerGroupSegmentation implements Serializable {
    private HashMap<String, String> segments;

    public HashMap<String, String> getSegments() {
        return segments;
    }
}
