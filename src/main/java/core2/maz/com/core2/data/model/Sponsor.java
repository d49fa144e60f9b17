/*
 * Read-only data for the sponsor splash: a name, a header, a logo, a display time, optional action
 * text and URL, and a background given either as one colour or as a gradient.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Sponsor splash screen shown at app start. */
public class Sponsor implements Serializable {
    private String name;
    private String header;
    private String image;
    /**
     * Starts at -1, the until-tapped value, so an object whose duration is never set keeps the
     * splash up until it is tapped.
     */
    private int duration = -1;
    private String actionText;
    private String actionUrl;
    private String bgColor;
    private SectionGradient sponsorBGGradient;

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    /** Sponsor logo URL. */
    public String getImage() {
        return image;
    }

    /** Seconds the splash stays up (-1 = until tapped). */
    public int getDuration() {
        return duration;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public SectionGradient getSponsorBGGradient() {
        return sponsorBGGradient;
    }
}
