/*
 * Read-only banner data filled from JSON: a name, an image asset URL, an int array of sizes and an
 * action URL.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Banner of a feed banner group. */
public class Banner implements Serializable {
    private String name;
    private String asset;
    private int[] sizes;
    private String actionUrl;

    public String getName() {
        return name;
    }

    /** Image URL. */
    public String getAsset() {
        return asset;
    }

    /**
     * Returns the stored array itself, so changes made by a caller alter this banner.
     */
    public int[] getSizes() {
        return sizes;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
