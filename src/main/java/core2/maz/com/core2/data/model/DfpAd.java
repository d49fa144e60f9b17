package core2.maz.com.core2.data.model;

/** DFP banner slot placed between the items of a list. */
public class DfpAd extends ItemNAd {
    @Override
    public boolean isDfpAd() {
        return true;
    }
}
