/*
 * Declares the actions a login screen's presenter must handle. These are sign-in or sign-up
 * requests through Facebook, Twitter, Google or email, and clicks that switch account modes, open
 * policy or terms pages, cancel, or show the create-account and forgot-password dialogs.
 */
package core2.maz.com.core2.ui.login;

public interface ILoginPresenter {

  void handleFaceBookApiCall();

  void handleTwitterApiCall(String token, String tokenSecret, int loginType);

  void handleGoogleSignInApiCall(String email, String idToken, int loginType);

  void handleLogInSignupWithEmail(String email, String password, int requestCode);

  void handleClickOnHaveAccount();

  void handleClickOnDoNotHaveAccount();

  void performClickToOpenTermsOfUse();

  void performClickToOpenEmailPrivacyPolicy();

  void performClickToOpenFaceBookPrivacyPolicy();

  void performCancelLoginDialogOperation();

  void performClickOnFacebookButton();

  void performClickToShowCreateAnAccountDialog();

  void performClickToShowForgotPasswordDialog();
}
