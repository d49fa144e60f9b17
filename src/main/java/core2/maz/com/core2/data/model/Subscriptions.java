package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** A subscription offered in the app feed. */
public class Subscriptions implements Serializable {
    private Iap iap;
    private boolean isDefault;

    public Iap getIap() {
        return iap;
    }

    /** The "best value" subscription shown first. */
    public boolean isDefault() {
        return isDefault;
    }
}
