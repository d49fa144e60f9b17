/*
 * Builds File objects for the analytics, API and Localytics log folders and files under the app's
 * external files directory. Nothing here creates directories or files; callers must do that before
 * writing.
 */
package core2.maz.com.core2.utills;

import core2.maz.com.core2.application.MyApplication;

import java.io.File;

/** Log directories/files under the app's external files dir (used for staging logs). */
public class DirectoryUtils {

    private static File getDirectory(String name) {
        // getExternalFilesDir(null) can return null when external storage is unavailable. The File
        // is then built from the name alone, as a relative path.
        return new File(MyApplication.getAppContext().getExternalFilesDir(null), name);
    }

    public static File getAnalyticsDirectoryFileObject() {
        return getDirectory("AnalyticsLogs");
    }

    public static File getAnalyticsLogFileObject() {
        return new File(getAnalyticsDirectoryFileObject(), "analytics_log.txt");
    }

    public static File getApiDetailDirectoryFileObject() {
        return getDirectory("ApiLogs");
    }

    public static File getApiDetailLogFileObject() {
        return new File(getApiDetailDirectoryFileObject(), "api_log.txt");
    }

    public static File getLocalyticsDirectoryFileObject() {
        return getDirectory("LocalyticsLogs");
    }

    public static File getLocalyticsLogFileObject() {
        return new File(getLocalyticsDirectoryFileObject(), "localytics_log.txt");
    }
}
