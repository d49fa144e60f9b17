// Stand-in for the Gigya SDK's GSAPI (not served by any registry here): no Gigya service, so there is never a session and every request, login and login UI is answered with an error on the main looper.
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.GSSession;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

public class GSAPI {
    static final int ERROR_NO_SERVICE = 500001;
    static final String NO_SERVICE = "There is no Gigya service in this build";
    private static final GSAPI INSTANCE = new GSAPI();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String apiKey) {
    }

    public GSSession getSession() {
        return null;
    }

    // Never called: there is no login.
    public void setSocializeEventListener(GSSocializeEventListener listener) {
    }

    public void sendRequest(final String method, GSObject params, final GSResponseListener listener, final Object context) {
        handler.post(() -> {
            if (listener != null) {
                listener.onGSResponse(method, new GSResponse(method, ERROR_NO_SERVICE, NO_SERVICE), context);
            }
        });
    }

    public void login(Activity activity, GSObject params, GSResponseListener listener, boolean silent, Object context) {
        sendRequest("socialize.login", params, listener, context);
    }

    public void showLoginUI(GSObject params, final GSLoginUIListener listener, final Object context) {
        handler.post(() -> {
            if (listener != null) {
                listener.onError(new GSResponse("socialize.showLoginUI", ERROR_NO_SERVICE, NO_SERVICE), context);
            }
        });
    }

    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
