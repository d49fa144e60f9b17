/*
 * Holds app-level configuration values, each read or written through plain accessors with no
 * validation or derivation: app name and id, an environment string, staging settings, a support
 * email, and nested mobile and subscription objects. It extends MasterResponse, so it can be
 * passed wherever that type is expected.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.MasterResponse;

public class ConfigurationObject extends MasterResponse {
    private String kAppName;
    private boolean kAnalyticsLogs;
    private String kAppId;
    private String kEnvironment;
    /**
     * This flag is exposed as isStaging and setStaging, not with the k-prefixed accessor names the
     * other fields use.
     */
    private boolean kStaging;
    private String kSupportEmail;
    private MobileConfig mobile;
    private SubscriptionConfig subscription;
    /**
     * Being an int, this reads 0 until setkStagingServer is called, and nothing here keeps it in
     * step with the boolean kStaging.
     */
    private int kStagingServer;

    public int getkStagingServer() {
        return kStagingServer;
    }

    public void setkStagingServer(int kStagingServer) {
        this.kStagingServer = kStagingServer;
    }

    /**
     * kAppName and kAnalyticsLogs have getters but no setters in this class, so they report null
     * and false unless the fields are filled by some other means.
     */
    public String getkAppName() {
        return kAppName;
    }

    public String getkAppId() {
        return kAppId;
    }

    public void setkAppId(String kAppId) {
        this.kAppId = kAppId;
    }

    public String getkEnvironment() {
        return kEnvironment;
    }

    public void setkEnvironment(String kEnvironment) {
        this.kEnvironment = kEnvironment;
    }

    public boolean isStaging() {
        return kStaging;
    }

    public void setStaging(boolean kStaging) {
        this.kStaging = kStaging;
    }

    public boolean iskAnalyticsLogs() {
        return kAnalyticsLogs;
    }

    public String getkSupportEmail() {
        return kSupportEmail;
    }

    public void setkSupportEmail(String kSupportEmail) {
        this.kSupportEmail = kSupportEmail;
    }

    public MobileConfig getMobileConfig() {
        return mobile;
    }

    public void setMobileConfig(MobileConfig mobile) {
        this.mobile = mobile;
    }

    public SubscriptionConfig getSubscriptionConfig() {
        return subscription;
    }

    public void setSubscriptionConfig(SubscriptionConfig subscription) {
        this.subscription = subscription;
    }
}
