package core2.maz.com.core2.managers;

import com.facebook.CallbackManager;

/** One Facebook CallbackManager for the app: login registers on it, activities forward results to it. */
public class FacebookManager {

    private static CallbackManager callbackManager;

    public static synchronized CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }
}
