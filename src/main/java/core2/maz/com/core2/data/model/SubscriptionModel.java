package core2.maz.com.core2.data.model;

import java.util.List;

/** A subscription the user bought, as the server reports it (getPurchasesMadeByUser). */
public class SubscriptionModel {
    private String product_id;
    private String provider;
    private boolean is_active;
    private List<DurationModel> durations;

    public String getProduct_id() {
        return product_id;
    }

    /** "google", "amazon", "print"... */
    public String getProvider() {
        return provider;
    }

    public boolean isIs_active() {
        return is_active;
    }

    public List<DurationModel> getDurations() {
        return durations;
    }
}
