/*
 * Holds the top and bottom colour strings of a gradient, read-only, in whatever format the feed
 * supplies.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Two-colour vertical background gradient. */
public class SectionGradient implements Serializable {
    private String top;
    private String bottom;

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }
}
