/*
 * One subscription period; its start and end dates stay raw strings, unparsed here, beside a flag
 * for whether the period grants all access.
 */
package core2.maz.com.core2.data.model;

/** One period of a purchased subscription. */
public class DurationModel {
    private String start_date;
    private String end_date;
    private boolean allAccess;

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public boolean isAllAccess() {
        return allAccess;
    }
}
