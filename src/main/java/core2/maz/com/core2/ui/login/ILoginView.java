/*
 * Declares what a login screen must offer its presenter. It can show alerts, toasts and dialogs
 * and open the policy and terms pages. It reports state such as whether login was skipped, the
 * current pager item and the header title. It also receives the login response, the login type and
 * any CoreException to present.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.os.Bundle;

import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.utills.exception.CoreException;

public interface ILoginView {
  void callDataPrivacyPolicy(Bundle bundle);

  void clickOnHaveAccount();

  void cancelLoginDialog();

  void facebookButtonClick();

  boolean isLoginSkip();

  boolean checkIfFromPrintSub();

  void clickOnDoNotHaveAccount();

  void showCreateAccountDialog();

  void showForgotPasswordDialog();

  int getViewPagerItem();

  void showAlertDialog(String string);

  void showAlertDialog(int stringId);

  void showAlertDialogWithListener(int stringId);

  void showToastOnUiThread(String toast);

  Activity getLoginActivity();

  void saveUserData(BBLoginResponse bbLoginResponse);

  void updateLoginTypeValueInActivity(int logInViaLoginRadius);

  void openFacebookPrivacyPolicy();

  void openEmailPrivacyPolicy();

  void openTermsOfUse();

  String getHeaderTitle();

  void passCoreExceptionObjectToView(CoreException e);
}
