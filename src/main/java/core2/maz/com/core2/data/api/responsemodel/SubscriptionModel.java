package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.Subscriptions;

/** Element of the feed's "subscriptions": {iap: {identifier, price}, isDefault}. */
public class SubscriptionModel extends Subscriptions {
}
