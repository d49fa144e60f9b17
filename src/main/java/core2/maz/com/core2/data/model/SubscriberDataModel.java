package core2.maz.com.core2.data.model;

/** Print-subscription data returned with a login: same shape as PrintSubDataModel. */
public class SubscriberDataModel extends PrintSubDataModel {
}
