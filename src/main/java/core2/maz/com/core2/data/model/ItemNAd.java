package core2.maz.com.core2.data.model;

import java.io.Serializable;

/** A row of a section list: a feed item (Menu) or a DFP ad slot (DfpAd). */
public abstract class ItemNAd implements Serializable {
    public boolean isDfpAd() {
        return false;
    }
}
