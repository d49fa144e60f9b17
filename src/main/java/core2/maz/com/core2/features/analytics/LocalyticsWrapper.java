package core2.maz.com.core2.features.analytics;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Localytics hook. The Localytics SDK is not part of this build, so the push registration id is
 * only written to the Localytics test log (staging builds with logs on).
 */
public class LocalyticsWrapper {

    public static void setPushRegistrationId(String registrationId) {
        if (AppConfig.IS_STAGING && PersistentManager.isLogsTestEnableOnStaging()) {
            FileManager.appendTextInLocalyticsFile("\nPush registration id: " + registrationId);
        }
    }
}
