package core2.maz.com.core2.data.model;

/** App configuration "subscription" block. */
public class SubscriptionConfig {
    private String kSubscriberLoginType;
    private boolean kPrintSubscription;
}
