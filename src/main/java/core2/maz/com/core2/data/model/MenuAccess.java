package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Access rules of a locked item: buyable as an in-app purchase and/or free for `timed` seconds. */
public class MenuAccess implements Serializable {
    private Iap iap;
    private int timed;

    public Iap getIap() {
        return iap;
    }

    /** Free viewing time in seconds (0 = none). */
    public int getTimed() {
        return timed;
    }
}
