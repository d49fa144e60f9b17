package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;

/** Feed "loginUIMetadata": look of the new-subscriber and unified login screens, and the login screen's social sign-ins. */
public class LoginUiMetaData {
    private NewSubResponse newSub;
    private UnifiedLoginColor unifiedLoginColor;
    private boolean facebookLogin;
    private boolean googleLogin;
    private boolean twitterLogin;

    public NewSubResponse getNewSub() {
        return newSub;
    }

    public UnifiedLoginColor getUnifiedLoginColor() {
        return unifiedLoginColor;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }

    public boolean isGoogleLogin() {
        return googleLogin;
    }

    public boolean isTwitterLogin() {
        return twitterLogin;
    }
}
