package core2.maz.com.core2.data.model;

/** A row of the modular theme: a module of stories or a DFP ad slot (ModuleDfpAd). */
public interface ModuleAd {
    boolean isDfpAd();
}
