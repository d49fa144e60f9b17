/*
 * Maps two-letter continent codes to display names; toString returns the full name, so printing
 * Continent.EU gives "Europe" rather than "EU".
 */
package core2.maz.com.core2.constants;

public class Constant {
    /** Continents by their two-letter code. */
    public enum Continent {
        AF("Africa"), AN("Antarctica"), AS("Asia"), EU("Europe"), NA("North America"), OC("Oceania"), SA("South America");

        private final String name;

        Continent(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
