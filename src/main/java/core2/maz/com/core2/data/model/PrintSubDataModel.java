/*
 * Carries one print-subscription record as strings and flags, and is Serializable so it can go
 * through Java serialization. The start and end dates stay as unparsed strings. Several accessors
 * use names that differ from their fields: title is read through getUserMessageTitle and
 * start_date through getStartdate.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class PrintSubDataModel implements Serializable {

    private String title;
    private String description;
    private String start_date;
    private String end_date;
    private boolean all_access;
    private boolean active;
    private boolean show_inapp;
    private String cds_renewal_url;

    /**
     * show_inapp and cds_renewal_url have only getters; nothing in this class assigns them.
     */
    public boolean isShow_inapp() {
        return show_inapp;
    }

    public String getCds_renewal_url() {
        return cds_renewal_url;
    }

    public String getUserMessageTitle() {
        return title;
    }

    public void setUserMessageTitle(String strTitle) {
        this.title = strTitle;
    }

    public String getUserMessageDescription() {
        return description;
    }

    public void setUserMessageDescription(String strDescription) {
        this.description = strDescription;
    }

    public String getStartdate() {
        return start_date;
    }

    public void setStartdate(String startdate) {
        this.start_date = startdate;
    }

    public String getEnddate() {
        return end_date;
    }

    public void setEnddate(String enddate) {
        this.end_date = enddate;
    }

    public boolean isAllAccess() {
        return all_access;
    }

    public void setAllAccess(boolean allaccess) {
        this.all_access = allaccess;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True only when both flags are set. active=true with all_access=false gives false, and
     * all_access=true with active=false also gives false.
     */
    public boolean isAllAccessActive() {
        return active && all_access;
    }

    @Override
    public String toString() {
        // Lists six of the eight fields and leaves out show_inapp and cds_renewal_url.
        return "PrintSubDataModel{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                ", active=" + active +
                '}';
    }
}
