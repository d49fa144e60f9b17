/*
 * Gives the purchase list the JSON key purchasesList so that it is stored and read back as one
 * value; the list is null until set.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/** Wrapper stored as JSON in the preferences ("iap_sub_purchase_data"). */
public class PurchaseRecord {
    private ArrayList<PurchaseBean> purchasesList;

    public ArrayList<PurchaseBean> getPurchasesList() {
        return purchasesList;
    }

    public void setPurchasesList(ArrayList<PurchaseBean> purchasesList) {
        this.purchasesList = purchasesList;
    }
}
