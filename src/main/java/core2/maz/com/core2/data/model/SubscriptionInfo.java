/*
 * Mutable holder for a pending purchase's category name, product identifier, label and price. The
 * fields are filled through setters before the purchase and read back once it completes.
 */
package core2.maz.com.core2.data.model;

/** Purchase details kept until the purchase completes, then sent to analytics. */
public class SubscriptionInfo {
    private String categoryName;
    private String identifier;
    private String lable;
    /**
     * Stored as a float, so a currency amount may not be exact; 0 until it is set.
     */
    private float price;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
