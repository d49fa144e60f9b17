package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Metering rules of the feed's CTA metadata. */
public class ViewModel implements Serializable {
    private int freeViews;
    private int resetAfter;
    private int registerAfter;

    public int getFreeViews() {
        return freeViews;
    }

    /** Days after which the free-view count restarts (0 = never). */
    public int getResetAfter() {
        return resetAfter;
    }

    /** Views after which registration is required (0 = never). */
    public int getRegisterAfter() {
        return registerAfter;
    }
}
