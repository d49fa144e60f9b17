package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** The user's GDPR consents sent with registration. */
public class GdprModel implements Serializable {
    private boolean partner;
    private boolean third_party;

    public GdprModel(boolean partner, boolean third_party) {
        this.partner = partner;
        this.third_party = third_party;
    }
}
