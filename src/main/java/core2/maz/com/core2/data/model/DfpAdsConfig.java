package core2.maz.com.core2.data.model;

/** Mobile config "kDFPAds": the DFP banner sizes enabled. */
public class DfpAdsConfig {
    private boolean banner;
    private boolean largeBanner;
    private boolean mediumRectangle;
}
