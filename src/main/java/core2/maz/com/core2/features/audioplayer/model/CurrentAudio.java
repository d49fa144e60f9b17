/*
 * Immutable record of the playing item: all four values are set in the constructor and never
 * change, so a new item needs a new instance. PlayerFragment hands it to both player views and
 * loads the logo only when its URL is non-null.
 */
package core2.maz.com.core2.features.audioplayer.model;

/** The audio item now playing, as shown by the player views. */
public class CurrentAudio {
    private String identifier;
    private String title;
    private String logoUrl;
    private String publishedDate;

    public CurrentAudio(String identifier, String title, String logoUrl, String publishedDate) {
        this.identifier = identifier;
        this.title = title;
        this.logoUrl = logoUrl;
        this.publishedDate = publishedDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPublishedDate() {
        return publishedDate;
    }
}
