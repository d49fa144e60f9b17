package core2.maz.com.core2.data.model;

/** DFP banner slot between the modules of the modular theme. */
public class ModuleDfpAd implements ModuleAd {
    @Override
    public boolean isDfpAd() {
        return true;
    }
}
