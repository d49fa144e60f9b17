package core2.maz.com.core2.utills;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.managers.PersistentManager;

public class SignInUtils {

    /** Signs the user out of Google sign-in and drops the stored token. */
    public static void signOutGoogle() {
        GoogleSignIn.getClient(MyApplication.getAppContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        PersistentManager.setGoogleToken("");
    }
}
