/*
 * Holds one app-wide SharedPreferences store for a login flag, user id and key, an
 * active-subscription flag, an automatic-setting flag and a default country with its alpha code.
 * It is reached through a lazily created singleton built on the application context. Getters
 * return false or null for keys never written. Setters use apply, so the new value can be read
 * back at once while the disk write finishes in the background.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.application.MyApplication;

/** Preferences of the Bloomberg-Connect variant (login, subscription, chosen country). */
public class BConnectPreference {

    /**
     * The preferences file name; changing it leaves values already stored under the old name
     * unread.
     */
    private static final String PREF_NAME = "bconnect_preference";
    private static final String KEY_IS_LOGIN = "bconnect_is_login";
    private static final String KEY_USER_ID = "bconnect_user_id";
    private static final String KEY_USER_KEY = "bconnect_user_key";
    private static final String KEY_IS_ACTIVE_SUB = "bconnect_is_active_sub";
    private static final String KEY_IS_SET_AUTOMATIC = "bconnect_is_set_automatic";
    private static final String KEY_DEFAULT_COUNTRY = "bconnect_default_country";
    private static final String KEY_DEFAULT_COUNTRY_ALPHA = "bconnect_default_country_alpha";

    /**
     * Created on the first call to get() and kept for the life of the process.
     */
    private static BConnectPreference instance;
    private final SharedPreferences preferences;

    private BConnectPreference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads calling it for the first time cannot create two instances.
     * MyApplication's context must be available by then.
     */
    public static synchronized BConnectPreference get() {
        if (instance == null) {
            instance = new BConnectPreference(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Removes every key in this file, so each getter goes back to its default.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

    public boolean getBConnectIsLogin() {
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setBConnectIsLogin(boolean isLogin) {
        preferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    /**
     * Null until setUserId stores a value, or after clear.
     */
    public String getUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserKey() {
        return preferences.getString(KEY_USER_KEY, null);
    }

    public void setUserKey(String userKey) {
        preferences.edit().putString(KEY_USER_KEY, userKey).apply();
    }

    public boolean getIsActiveSub() {
        return preferences.getBoolean(KEY_IS_ACTIVE_SUB, false);
    }

    public void setIsActiveSub(boolean isActiveSub) {
        preferences.edit().putBoolean(KEY_IS_ACTIVE_SUB, isActiveSub).apply();
    }

    /**
     * False until setIsSetAutomatic(true) is called.
     */
    public boolean getIsSetAutomatic() {
        return preferences.getBoolean(KEY_IS_SET_AUTOMATIC, false);
    }

    public void setIsSetAutomatic(boolean isSetAutomatic) {
        preferences.edit().putBoolean(KEY_IS_SET_AUTOMATIC, isSetAutomatic).apply();
    }

    /**
     * Null until a country is stored. The alpha code is stored separately and is not kept in step
     * by this class.
     */
    public String getDefaultCountry() {
        return preferences.getString(KEY_DEFAULT_COUNTRY, null);
    }

    public void setDefaultCountry(String country) {
        preferences.edit().putString(KEY_DEFAULT_COUNTRY, country).apply();
    }

    public String getDefaultCountryAlpha() {
        return preferences.getString(KEY_DEFAULT_COUNTRY_ALPHA, null);
    }

    public void setDefaultCountryAlpha(String alpha) {
        preferences.edit().putString(KEY_DEFAULT_COUNTRY_ALPHA, alpha).apply();
    }
}
