/*
 * Holds one subscription's id, product id and active flag; only the flag has a getter, while
 * toString includes all three.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** A BConnect user subscription. */
public class SubscriptionResponseModel {
    private String id;
    private String productId;
    private boolean active;

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "SubscriptionResponseModel{id='" + id + "', productId='" + productId + "', active=" + active + '}';
    }
}
