/*
 * Read-only holder for the identifier, title, type and content URL that a push notification
 * carries, with getters only.
 */
package core2.maz.com.core2.data.model;

/** Item carried by a push notification. */
public class ItemNotification {
    private String identifier;
    private String title;
    private String type;
    private String contentUrl;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
