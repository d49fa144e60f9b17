package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** A Play-store product (in-app purchase or subscription) with its feed price. */
public class Iap implements Serializable {
    private String identifier;
    private float price;

    public String getIdentifier() {
        return identifier;
    }

    public float getPrice() {
        return price;
    }
}
