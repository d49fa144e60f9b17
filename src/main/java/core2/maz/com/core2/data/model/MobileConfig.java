/*
 * Holds the mobile configuration values as plain fields: a cache item limit count, several keys
 * and ids, a Facebook analytics flag and a DfpAdsConfig object. They are read through getters and,
 * for most fields, written through setters, with no checks or logic between them.
 */
package core2.maz.com.core2.data.model;

/**
 * This is the model which store server data globally
 */

public class MobileConfig {

    /**
     * Primitive int, so it reads 0 until setkAutoCacheItemLimitCount is called.
     */
    private int kAutoCacheItemLimitCount;
    private String kLocalyticsAppKey;
    /**
     * versionName shares this declaration, but nothing in this class assigns it, so getVersionName
     * returns the field's current value, null by default.
     */
    private String kAndroidGATrackingId,versionName;
    /**
     * Only a getter exists for this field; no method here assigns it.
     */
    private String google_license_key;
    /**
     * Primitive boolean, so it is false until its setter runs.
     */
    private boolean kEnableFaceBookAnalytics;
    /**
     * Reached through getDfpAdsConfig and setDfpAdsConfig, not through accessors named after the
     * field.
     */
    private DfpAdsConfig kDFPAds;

    public String getVersionName() {
        return versionName;
    }

    public DfpAdsConfig getDfpAdsConfig() {
        return kDFPAds;
    }

    /**
     * The parameter has the same name as its type, so inside this method DfpAdsConfig means the
     * argument value.
     */
    public void setDfpAdsConfig(DfpAdsConfig DfpAdsConfig) {
        this.kDFPAds = DfpAdsConfig;
    }

    public String getkAndroidGATrackingId() {
        return kAndroidGATrackingId;
    }

    public void setkAndroidGATrackingId(String kAndroidGATrackingId) {
        this.kAndroidGATrackingId = kAndroidGATrackingId;
    }

    public String getkLocalyticsAppKey() {
        return kLocalyticsAppKey;
    }

    public void setkLocalyticsAppKey(String kLocalyticsAppKey) {
        this.kLocalyticsAppKey = kLocalyticsAppKey;
    }

    public String getGoogle_license_key() {
        return google_license_key;
    }

    public boolean iskEnableFaceBookAnalytics() {
        return kEnableFaceBookAnalytics;
    }

    public void setkEnableFaceBookAnalytics(boolean kEnableFaceBookAnalytics) {
        this.kEnableFaceBookAnalytics = kEnableFaceBookAnalytics;
    }

    public int getkAutoCacheItemLimitCount() {
        return kAutoCacheItemLimitCount;
    }

    public void setkAutoCacheItemLimitCount(int kAutoCacheItemLimitCount) {
        this.kAutoCacheItemLimitCount = kAutoCacheItemLimitCount;
    }

}
