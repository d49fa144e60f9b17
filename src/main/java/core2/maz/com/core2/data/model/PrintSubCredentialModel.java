/*
 * Request body that wraps the subscriber credentials together with a publisher id and a combo
 * flag.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** Print-subscription validation body; also what is stored as the print-sub user info. */
public class PrintSubCredentialModel implements Serializable {
    private boolean combo;
    private String publisherid;
    /**
     * This field must stay Serializable, as SubscribeDataModel is, or serializing the whole object
     * throws NotSerializableException.
     */
    private SubscribeDataModel subscriberdata;

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public SubscribeDataModel getSubscriberdata() {
        return subscriberdata;
    }

    public void setSubscriberdata(SubscribeDataModel subscriberdata) {
        this.subscriberdata = subscriberdata;
    }
}
