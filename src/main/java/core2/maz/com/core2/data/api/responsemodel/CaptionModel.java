/*
 * Holds one caption track's language tag and file URL; fields are only filled by deserialization,
 * since no setters exist.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/** Closed-caption track (SubRip) of a video. */
public class CaptionModel implements Serializable {
    private String lang;
    private String url;

    public String getLang() {
        return lang;
    }

    public String getUrl() {
        return url;
    }
}
