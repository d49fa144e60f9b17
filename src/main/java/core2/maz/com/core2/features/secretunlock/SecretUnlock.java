/*
 * Keeps one code string in a private SharedPreferences file, reached through a single shared
 * instance bound to the application context. Each read, write and removal goes straight to that
 * file, so a stored code lasts across restarts until it is revoked.
 */
package core2.maz.com.core2.features.secretunlock;

import android.content.Context;
import android.content.SharedPreferences;

/** The secret unlock code the server accepted (ApiManager.makeSecretUnlockCall); it unlocks all content. */
public class SecretUnlock {

    private static final String PREFS = "maz_secret_unlock";
    private static final String KEY_CODE = "secret_code";
    private static SecretUnlock instance;
    private final Context context;

    private SecretUnlock(Context context) {
        this.context = context;
    }

    public static synchronized SecretUnlock getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Only the application context is kept, so no activity is held by the static instance; a
        // different application context replaces the instance.
        if (instance == null || instance.context != appContext) {
            instance = new SecretUnlock(appContext);
        }
        return instance;
    }

    public String getSecretCode() {
        // Gives the empty string when nothing was set or after revokeCode.
        return getPrefs().getString(KEY_CODE, "");
    }

    public void setSecretCode(String code) {
        getPrefs().edit().putString(KEY_CODE, code).apply();
    }

    public void revokeCode() {
        getPrefs().edit().remove(KEY_CODE).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
