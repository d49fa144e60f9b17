package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

/**
 * Email log-in / registration (registration wall, first save, onboarding "signin", print-subscriber linking).
 * The requests are made by LoginPresenter; a successful login closes the screen with RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity implements ILoginView, View.OnClickListener, DialogInterface.OnDismissListener {

    private static final int REQUEST_DATA_PRIVACY = 6001;
    private static final int REQUEST_PRINT_SUB = 6002;
    /** typeOfCall of LoginPresenter.handleLogInSignupWithEmail */
    private static final int TYPE_LOGIN = 0;
    private static final int TYPE_REGISTER = 1;

    View restoreBorderTop;
    TextView mPrintSubLoginButton;
    TextView cancel;
    TextView otherLoginOptions;
    MazImageView emailHeader;
    RelativeLayout emailBackground;
    LinearLayout loginContainer;
    Toolbar toolbar;
    MazImageView toolBarHeader;
    LinearLayout linearLayout;
    LinearLayout fbContainer;
    LinearLayout emailContainer;
    TextView txt_email_header;
    TextView textViewHaveAccount;
    TextView textViewNotHaveAccount;
    TextView login;
    TextView createAccount;
    TextView textViewEmailForgotPassword;
    LinearLayout linLay_facebook;
    LinearLayout linLay_twitter;
    LinearLayout linLay_google;
    EditText loginEmail;
    EditText loginPassword;
    TextView tv_terms_of_use;
    TextView fbPrivacy;

    private LoginPresenter presenter;
    private boolean isLoginMode = true;
    private boolean isIntentFromReact;
    private boolean allowSkip;
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;
    private boolean isFromPrintSub;
    private boolean isLoginSkip;
    private int printSubLoginTypePosition;
    private CoreException coreException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        isIntentFromReact = intent.getBooleanExtra("from_react", false);
        allowSkip = intent.getBooleanExtra("allow_skip", false);
        hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
        deeplinkUrl = intent.getStringExtra("actionUrl");
        // registration wall / first save open the sign-up form unless "keyIsLogin" asks for the log-in form
        boolean isRegistrationWall = intent.getBooleanExtra("isRegistrationWall", false)
                || intent.getBooleanExtra("isRegistrationLoginWall", false) || intent.getBooleanExtra("isFirstSave", false);
        isLoginMode = intent.hasExtra("keyIsLogin") ? intent.getBooleanExtra("keyIsLogin", true) : !isRegistrationWall;
        presenter = new LoginPresenter(this, isIntentFromReact);
        setUpViews();
        GoogleAnalyaticHandler.logScreenView(isLoginMode ? "Login" : "Registration", "");
    }

    private void setUpViews() {
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        Feed feed = CachingManager.getAppFeed();
        if (feed != null && !AppUtils.isEmpty(feed.getLogo())) {
            toolBarHeader.loadImage(feed.getLogo());
            emailHeader.loadImage(feed.getLogo());
        }
        ColorUtils.setLightThemeColors(null, null, null, cancel);
        if (isIntentFromReact && allowSkip) {
            cancel.setText(R.string.screens_skip);
        }
        // only email sign-in is offered: the social SDK logins are not part of this build
        linearLayout.setVisibility(View.GONE);
        otherLoginOptions.setVisibility(View.GONE);
        fbContainer.setVisibility(View.GONE);
        tv_terms_of_use.setVisibility(getPrivacyUrl() != null ? View.VISIBLE : View.GONE);
        restoreBorderTop.setVisibility(AppUtils.hasPrintSubscription() ? View.VISIBLE : View.GONE);
        mPrintSubLoginButton.setVisibility(AppUtils.hasPrintSubscription() ? View.VISIBLE : View.GONE);
        mPrintSubLoginButton.setOnClickListener(this);
        updateMode();
    }

    private void updateMode() {
        txt_email_header.setText(isLoginMode ? R.string.screens_login_header : R.string.screens_register_header);
        login.setVisibility(isLoginMode ? View.VISIBLE : View.GONE);
        textViewEmailForgotPassword.setVisibility(isLoginMode ? View.VISIBLE : View.GONE);
        textViewNotHaveAccount.setVisibility(isLoginMode ? View.VISIBLE : View.GONE);
        createAccount.setVisibility(isLoginMode ? View.GONE : View.VISIBLE);
        textViewHaveAccount.setVisibility(isLoginMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            presenter.performCancelLoginDialogOperation();
        } else if (id == R.id.textViewHaveAccount) {
            presenter.handleClickOnHaveAccount();
        } else if (id == R.id.textViewDonotHaveAccount) {
            presenter.handleClickOnDoNotHaveAccount();
        } else if (id == R.id.textViewLogInWithEmail) {
            hideKeyboard();
            presenter.handleLogInSignupWithEmail(text(loginEmail), text(loginPassword), TYPE_LOGIN);
        } else if (id == R.id.textViewCreateAccount) {
            hideKeyboard();
            presenter.handleLogInSignupWithEmail(text(loginEmail), text(loginPassword), TYPE_REGISTER);
        } else if (id == R.id.textViewEmailForgotPassword) {
            presenter.performClickToShowForgotPasswordDialog();
        } else if (id == R.id.linLay_facebook) {
            presenter.performClickOnFacebookButton();
        } else if (id == R.id.linLay_twitter || id == R.id.linLay_google) {
            showAlertDialog(R.string.screens_login_option_unavailable);
        } else if (id == R.id.tv_terms_of_use) {
            presenter.performClickToOpenTermsOfUse();
        } else if (id == R.id.textViewFacebookPrivacyPolicy) {
            presenter.performClickToOpenFaceBookPrivacyPolicy();
        } else if (id == R.id.printSubLoginButton) {
            startActivityForResult(new Intent(this, PrintSubActivity.class), REQUEST_PRINT_SUB);
        }
    }

    private void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    // ---- ILoginView ----

    @Override
    public void callDataPrivacyPolicy(Bundle bundle) {
        boolean partner = !PersistentManager.isGdprConsent();
        boolean thirdParty = !PersistentManager.isThirdPartyGdprConsent() && AppUtils.hasPrintSubscription();
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("type", partner && thirdParty ? DataPrivacyActivity.TYPE_BOTH
                : partner ? DataPrivacyActivity.TYPE_PARTNER : DataPrivacyActivity.TYPE_THIRD_PARTY);
        startActivityForResult(intent, REQUEST_DATA_PRIVACY);
    }

    @Override
    public void clickOnHaveAccount() {
        isLoginMode = true;
        updateMode();
    }

    @Override
    public void cancelLoginDialog() {
        if (isIntentFromReact) {
            if (allowSkip) {
                isLoginSkip = true;
                GoogleAnalyaticHandler.logEventOnBoarding("Registration", "Skip", "");
                OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                launchMainActivity();
            } else {
                startActivity(new Intent(this, OnBoardingReactActivity.class));
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void facebookButtonClick() {
        showAlertDialog(R.string.screens_login_option_unavailable);
    }

    @Override
    public boolean isLoginSkip() {
        return isLoginSkip;
    }

    @Override
    public boolean checkIfFromPrintSub() {
        return isFromPrintSub;
    }

    @Override
    public void clickOnDoNotHaveAccount() {
        isLoginMode = false;
        updateMode();
    }

    @Override
    public void showCreateAccountDialog() {
        clickOnDoNotHaveAccount();
    }

    @Override
    public void showForgotPasswordDialog() {
        ResetPasswordResponse reset = CachingManager.getRestorePasswordMetaData();
        String title = reset != null && !AppUtils.isEmpty(reset.getTitle()) ? reset.getTitle() : getString(R.string.screens_forgot_password_title);
        String message = reset != null && !AppUtils.isEmpty(reset.getDescription()) ? reset.getDescription() : getString(R.string.screens_forgot_password_message);
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public int getViewPagerItem() {
        return printSubLoginTypePosition;
    }

    @Override
    public void showAlertDialog(String string) {
        UiUtil.showAlertDialog(this, string, false);
    }

    @Override
    public void showAlertDialog(int stringId) {
        UiUtil.showAlertDialog(this, getString(stringId), false);
    }

    @Override
    public void showAlertDialogWithListener(int stringId) {
        new AlertDialog.Builder(this).setMessage(stringId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginEmail.requestFocus();
                    }
                }).show();
    }

    @Override
    public void showToastOnUiThread(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(toast);
            }
        });
    }

    @Override
    public Activity getLoginActivity() {
        return this;
    }

    @Override
    public void saveUserData(BBLoginResponse bbLoginResponse) {
        // Bloomberg Connect login: keep the BConnect user for its subscription calls
        if (bbLoginResponse != null) {
            BConnectPreference preference = BConnectPreference.get();
            preference.setUserId(bbLoginResponse.getId());
            preference.setUserKey(bbLoginResponse.getKey());
            preference.setBConnectIsLogin(true);
        }
    }

    @Override
    public void updateLoginTypeValueInActivity(int logInViaLoginRadius) {
        isLoginMode = logInViaLoginRadius == TYPE_LOGIN;
        updateMode();
    }

    @Override
    public void openFacebookPrivacyPolicy() {
        openEmailPrivacyPolicy();
    }

    @Override
    public void openEmailPrivacyPolicy() {
        openPage(getPrivacyUrl());
    }

    @Override
    public void openTermsOfUse() {
        openPage(getPrivacyUrl());
    }

    /** The feed's privacy page (gdpr "partner" entry when it is a link). */
    private static String getPrivacyUrl() {
        GdprData gdprData = CachingManager.getGdprData();
        String partner = gdprData != null && gdprData.getPrivacy() != null ? gdprData.getPrivacy().getPartner() : null;
        return partner != null && partner.trim().startsWith("http") ? partner.trim() : null;
    }

    private void openPage(String url) {
        if (url == null) return;
        Intent intent = new Intent(this, PrivacyWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public String getHeaderTitle() {
        return txt_email_header.getText().toString();
    }

    @Override
    public void passCoreExceptionObjectToView(CoreException e) {
        coreException = e;
        if (presenter.dialog == null || !presenter.dialog.isShowing()) {
            showError();
        }
    }

    private void showError() {
        if (coreException != null) {
            String message = coreException.getMessage();
            coreException = null;
            showAlertDialog(AppUtils.isEmpty(message) ? getString(R.string.screens_login_failed) : message);
        }
    }

    /** The presenter's progress dialog closes when its requests are done. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (coreException != null) {
            showError();
        } else if (PersistentManager.isUserAuthenticationDone()) {
            onLoginSuccess();
        }
    }

    private void onLoginSuccess() {
        if (isIntentFromReact) {
            launchMainActivity();
        } else {
            Intent data = new Intent();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                data.putExtras(extras);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void launchMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("actionUrl", deeplinkUrl);
        mainIntent.putExtra("deeplinkAction", hasDeeplinkAction);
        mainIntent.putExtra("from_react", true);
        startActivity(mainIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DATA_PRIVACY && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle b = data.getExtras();
            presenter.makeCreateLoginCall(b.getString("email"), b.getString("password"), b.getInt("loginType"));
        } else if (requestCode == REQUEST_PRINT_SUB && resultCode == RESULT_OK) {
            isFromPrintSub = true;
            if (data != null) {
                printSubLoginTypePosition = data.getIntExtra(PrintSubActivity.KEY_LOGIN_TYPE_POSITION, 0);
            }
            if (PersistentManager.isUserAuthenticationDone()) {
                onLoginSuccess();
            } else {
                // link the print subscription to a new or existing app account
                clickOnDoNotHaveAccount();
            }
        }
    }

    @Override
    public void onBackPressed() {
        presenter.performCancelLoginDialogOperation();
    }
}
