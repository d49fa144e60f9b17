/*
 * Write-only request body: the product id, product type and purchase token are set one at a time,
 * and there are no getters.
 */
package core2.maz.com.core2.data.model;

/** Sends a Play purchase token to the Maz server. */
public class SendReceiptToServerRequest {
    private String product_id;
    private String product_type;
    private String purchase_token;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }
}
