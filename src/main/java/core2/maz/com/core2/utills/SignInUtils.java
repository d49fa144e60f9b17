package core2.maz.com.core2.utills;

import core2.maz.com.core2.managers.PersistentManager;

public class SignInUtils {

    /** Signs the user out of Google sign-in; this build has no Google sign-in SDK, so only the stored token is dropped. */
    public static void signOutGoogle() {
        PersistentManager.setGoogleToken("");
    }
}
