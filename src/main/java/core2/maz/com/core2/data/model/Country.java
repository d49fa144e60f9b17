/*
 * A country's display name and two-letter code, set once in the constructor and only read
 * afterward.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class Country implements Serializable {
    private String name;
    private String alpha_2;

    public Country(String name, String alpha_2) {
        this.name = name;
        this.alpha_2 = alpha_2;
    }

    public String getName() {
        return name;
    }

    /** ISO 3166-1 alpha-2 code. */
    public String getAlpha_2() {
        return alpha_2;
    }
}
