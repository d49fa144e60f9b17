/*
 * Runs a sign-in screen with email log-in or registration and the Facebook, Google and Twitter
 * sign-ins that the cached login metadata turns on, passing each attempt to LoginPresenter. Social
 * results come back through the registered FacebookCallback, twitterCallback, or onActivityResult
 * for Google. The presenter answers through the ILoginView methods. Errors wait in coreException
 * until the presenter's progress dialog is gone, and onDismiss finishes the screen once
 * PersistentManager reports authentication. Launch extras decide the starting form, whether cancel
 * means skip, and whether success starts MainActivity or returns RESULT_OK to the caller.
 */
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

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.torritra.customLayouts.image.MazImageView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

import java.util.Arrays;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

/**
 * Email, Facebook, Google and Twitter log-in / registration (registration wall, first save, onboarding "signin",
 * print-subscriber linking). The requests are made by LoginPresenter; a successful login closes the screen with RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity implements ILoginView, View.OnClickListener, DialogInterface.OnDismissListener,
        FacebookCallback<LoginResult> {

    /**
     * Distinct request codes let onActivityResult route each returning activity; every result is
     * still forwarded to the Facebook and Twitter handlers first.
     */
    private static final int REQUEST_DATA_PRIVACY = 6001;
    private static final int REQUEST_PRINT_SUB = 6002;
    private static final int REQUEST_GOOGLE_SIGN_IN = 6003;
    /** appUserType of LoginPresenter's Twitter and Google calls (UserModel's types) */
    private static final int TYPE_TWITTER = 4;
    private static final int TYPE_GOOGLE = 6;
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
    /**
     * True shows the log-in controls and false the registration controls; onCreate resets it from
     * the extras, and the have/don't-have-account callbacks and updateLoginTypeValueInActivity
     * flip it, each followed by updateMode.
     */
    private boolean isLoginMode = true;
    private boolean isIntentFromReact;
    private boolean allowSkip;
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;
    private boolean isFromPrintSub;
    /**
     * Set only by cancelLoginDialog when skipping is allowed; the presenter reads it through
     * isLoginSkip().
     */
    private boolean isLoginSkip;
    /**
     * Index taken from PrintSubActivity's result, 0 when none came back, and exposed to the
     * presenter as getViewPagerItem.
     */
    private int printSubLoginTypePosition;
    /**
     * Pending error waiting to be shown; showError clears it so each error is displayed at most
     * once.
     */
    private CoreException coreException;
    /**
     * One instance for the activity's life, because the same client that starts authorize in
     * onClick must receive onActivityResult to finish the Twitter flow.
     */
    private final TwitterAuthClient twitterAuthClient = new TwitterAuthClient();
    private final Callback<TwitterSession> twitterCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            // Token and secret are sent with TYPE_TWITTER so the presenter signs in as a Twitter
            // user.
            TwitterAuthToken authToken = result.data.getAuthToken();
            presenter.handleTwitterApiCall(authToken.token, authToken.secret, TYPE_TWITTER);
        }

        @Override
        public void failure(TwitterException exception) {
            showAlertDialog(R.string.screens_login_failed);
        }
    };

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
        // Example: isFirstSave true with no keyIsLogin gives isRegistrationWall true and so the
        // sign-up form; adding keyIsLogin=true shows the log-in form instead.
        isLoginMode = intent.hasExtra("keyIsLogin") ? intent.getBooleanExtra("keyIsLogin", true) : !isRegistrationWall;
        presenter = new LoginPresenter(this, isIntentFromReact);
        // Facebook results reach onSuccess, onCancel or onError only because onActivityResult
        // forwards every result to this shared callback manager.
        LoginManager.getInstance().registerCallback(FacebookManager.getCallbackManager(), this);
        setUpViews();
        // Logged after isLoginMode is settled, so the screen name matches the form actually shown.
        GoogleAnalyaticHandler.logScreenView(isLoginMode ? "Login" : "Registration", "");
    }

    private void setUpViews() {
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        Feed feed = CachingManager.getAppFeed();
        // The logo loads only when a feed is cached and its logo is non-empty; otherwise both
        // headers keep their layout images.
        if (feed != null && !AppUtils.isEmpty(feed.getLogo())) {
            toolBarHeader.loadImage(feed.getLogo());
            emailHeader.loadImage(feed.getLogo());
        }
        ColorUtils.setLightThemeColors(null, null, null, cancel);
        // Same two flags that make cancelLoginDialog skip onboarding, so the label matches what
        // the button does.
        if (isIntentFromReact && allowSkip) {
            cancel.setText(R.string.screens_skip);
        }
        // the social sign-ins that the feed offers
        LoginUiMetaData loginUi = CachingManager.getLoginUiMetaData();
        boolean facebook = loginUi != null && loginUi.isFacebookLogin();
        boolean google = loginUi != null && loginUi.isGoogleLogin();
        boolean twitter = loginUi != null && loginUi.isTwitterLogin();
        fbContainer.setVisibility(facebook ? View.VISIBLE : View.GONE);
        linLay_google.setVisibility(google ? View.VISIBLE : View.GONE);
        linLay_twitter.setVisibility(twitter ? View.VISIBLE : View.GONE);
        // The divider and "other options" text are hidden when no social sign-in is enabled; null
        // metadata hides all three buttons.
        linearLayout.setVisibility(facebook || google || twitter ? View.VISIBLE : View.GONE);
        otherLoginOptions.setVisibility(facebook || google || twitter ? View.VISIBLE : View.GONE);
        // Shown only when getPrivacyUrl finds a link, since openPage does nothing for null.
        tv_terms_of_use.setVisibility(getPrivacyUrl() != null ? View.VISIBLE : View.GONE);
        restoreBorderTop.setVisibility(AppUtils.hasPrintSubscription() ? View.VISIBLE : View.GONE);
        mPrintSubLoginButton.setVisibility(AppUtils.hasPrintSubscription() ? View.VISIBLE : View.GONE);
        mPrintSubLoginButton.setOnClickListener(this);
        updateMode();
    }

    /**
     * Log-in mode shows the log-in button, forgot-password and "don't have an account";
     * registration mode shows create-account and "have an account". The header text, which
     * getHeaderTitle reads back, switches with it.
     */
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
        // Form switches and email actions go through the presenter, which calls back into the view
        // methods; Twitter, Google and print-subscription flows start here directly.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            presenter.performCancelLoginDialogOperation();
        } else if (id == R.id.textViewHaveAccount) {
            presenter.handleClickOnHaveAccount();
        } else if (id == R.id.textViewDonotHaveAccount) {
            presenter.handleClickOnDoNotHaveAccount();
        } else if (id == R.id.textViewLogInWithEmail) {
            // The keyboard is closed first so it does not stay open over the presenter's dialogs.
            hideKeyboard();
            presenter.handleLogInSignupWithEmail(text(loginEmail), text(loginPassword), TYPE_LOGIN);
        } else if (id == R.id.textViewCreateAccount) {
            hideKeyboard();
            presenter.handleLogInSignupWithEmail(text(loginEmail), text(loginPassword), TYPE_REGISTER);
        } else if (id == R.id.textViewEmailForgotPassword) {
            presenter.performClickToShowForgotPasswordDialog();
        } else if (id == R.id.linLay_facebook) {
            presenter.performClickOnFacebookButton();
        } else if (id == R.id.linLay_twitter) {
            twitterAuthClient.authorize(this, twitterCallback);
        } else if (id == R.id.linLay_google) {
            // requestIdToken with the server client id makes getIdToken usable in onGoogleSignIn,
            // and requestEmail supplies getEmail.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.google_server_client_id)).requestEmail().build();
            // The chosen account returns to onActivityResult under REQUEST_GOOGLE_SIGN_IN.
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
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
        // With no focused view there is no window token to hide the keyboard from.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static String text(EditText editText) {
        // Both fields are trimmed, the password too, so " secret " reaches the presenter as
        // "secret".
        return editText.getText().toString().trim();
    }

    // ---- ILoginView ----

    @Override
    public void callDataPrivacyPolicy(Bundle bundle) {
        // Example: with no partner consent and no third-party consent on an app with print
        // subscription, the type is TYPE_BOTH; with only partner consent missing it is
        // TYPE_PARTNER.
        boolean partner = !PersistentManager.isGdprConsent();
        boolean thirdParty = !PersistentManager.isThirdPartyGdprConsent() && AppUtils.hasPrintSubscription();
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("type", partner && thirdParty ? DataPrivacyActivity.TYPE_BOTH
                : partner ? DataPrivacyActivity.TYPE_PARTNER : DataPrivacyActivity.TYPE_THIRD_PARTY);
        // A RESULT_OK answer carrying email, password and loginType is handled in onActivityResult
        // under REQUEST_DATA_PRIVACY.
        startActivityForResult(intent, REQUEST_DATA_PRIVACY);
    }

    @Override
    public void clickOnHaveAccount() {
        isLoginMode = true;
        updateMode();
    }

    @Override
    public void cancelLoginDialog() {
        // From onboarding with skip allowed, onboarding is marked seen and MainActivity starts;
        // from onboarding without skip, the onboarding screen reopens; otherwise the caller gets
        // RESULT_CANCELED. The screen finishes in every case.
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
        // The email permission is what lets the Graph request in onSuccess return the user's
        // address.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    // ---- Facebook login (FacebookCallback)

    /** Keeps the token, asks Facebook for the user's e-mail and first name, then logs in to the app with them. */
    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // The token is stored before the Graph request, so the presenter has it even when the
        // profile answer is empty.
        PersistentManager.setFBToken(accessToken.getToken());
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // without an answer the app's server signs the user in by the token alone
                PersistentManager.setFBEmail(me != null ? me.optString("email") : "");
                PersistentManager.setFBFirstName(me != null ? me.optString("first_name") : "");
                presenter.handleFaceBookApiCall();
            }
        });
        Bundle parameters = new Bundle();
        // Restricts the Graph answer to the two fields read in onCompleted.
        parameters.putString("fields", "email,first_name");
        request.setParameters(parameters);
        // Asynchronous: the presenter call happens later, in onCompleted, not when this method
        // returns.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        showAlertDialog(R.string.screens_login_cancelled);
    }

    @Override
    public void onError(FacebookException error) {
        showAlertDialog(R.string.screens_login_failed);
    }

    /** The Google sign-in screen's answer: its account's e-mail and id token log in to the app. */
    private void onGoogleSignIn(Intent data) {
        try {
            // getResult throws ApiException when the sign-in failed or was cancelled, so the token
            // is saved only for a real account.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            PersistentManager.setGoogleToken(account.getIdToken());
            presenter.handleGoogleSignInApiCall(account.getEmail(), account.getIdToken(), TYPE_GOOGLE);
        } catch (ApiException e) {
            // Example: the user backing out gives SIGN_IN_CANCELLED and the "cancelled" message;
            // any other status code gives "failed".
            showAlertDialog(e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                    ? R.string.screens_login_cancelled : R.string.screens_login_failed);
        }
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
        // No dialog is opened; the screen just switches to the registration form.
        clickOnDoNotHaveAccount();
    }

    @Override
    public void showForgotPasswordDialog() {
        ResetPasswordResponse reset = CachingManager.getRestorePasswordMetaData();
        // Cached reset-password texts win when non-empty; otherwise the string resources are used.
        // The OK button has no listener and only closes the dialog.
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
                        // After OK the email field gets focus so the user can correct it.
                        loginEmail.requestFocus();
                    }
                }).show();
    }

    @Override
    public void showToastOnUiThread(final String toast) {
        // Lets the presenter call from a background thread while the toast is shown on the UI
        // thread.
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
            // Saves the user's id and key and marks them logged in; a null response leaves the
            // stored values unchanged.
            BConnectPreference preference = BConnectPreference.get();
            preference.setUserId(bbLoginResponse.getId());
            preference.setUserKey(bbLoginResponse.getKey());
            preference.setBConnectIsLogin(true);
        }
    }

    @Override
    public void updateLoginTypeValueInActivity(int logInViaLoginRadius) {
        // Only TYPE_LOGIN (0) gives log-in mode; any other value, e.g. 1, shows the registration
        // form.
        isLoginMode = logInViaLoginRadius == TYPE_LOGIN;
        updateMode();
    }

    @Override
    public void openFacebookPrivacyPolicy() {
        // The Facebook privacy link, the email privacy link and terms of use all open the same
        // page from getPrivacyUrl.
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
    public static String getPrivacyUrl() {
        // Static, so it works without an activity instance. Returns the trimmed partner value only
        // when it starts with "http" (which includes "https") after trimming; a plain text policy
        // or missing gdpr data gives null.
        GdprData gdprData = CachingManager.getGdprData();
        String partner = gdprData != null && gdprData.getPrivacy() != null ? gdprData.getPrivacy().getPartner() : null;
        return partner != null && partner.trim().startsWith("http") ? partner.trim() : null;
    }

    private void openPage(String url) {
        // Without a link nothing opens and nothing is shown to the user.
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
        // While the presenter's progress dialog is showing, the error is only stored; onDismiss
        // shows it once that dialog closes.
        if (presenter.dialog == null || !presenter.dialog.isShowing()) {
            showError();
        }
    }

    private void showError() {
        if (coreException != null) {
            String message = coreException.getMessage();
            // Cleared before the alert, so a later onDismiss cannot show the same error again.
            coreException = null;
            showAlertDialog(AppUtils.isEmpty(message) ? getString(R.string.screens_login_failed) : message);
        }
    }

    /** The presenter's progress dialog closes when its requests are done. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // An error takes precedence: if an error is pending and authentication is also recorded,
        // the alert is shown and the screen stays open.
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
            // The result carries the extras this screen was launched with, so the caller gets back
            // its own flags, such as isFirstSave.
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
        // CLEAR_TASK with NEW_TASK makes MainActivity the only activity in a new task, so back
        // does not return to onboarding or this screen.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("actionUrl", deeplinkUrl);
        mainIntent.putExtra("deeplinkAction", hasDeeplinkAction);
        mainIntent.putExtra("from_react", true);
        startActivity(mainIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each SDK handler completes its own flow from the result, Facebook through this
        // activity's callback and Twitter through twitterCallback.
        FacebookManager.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        // Handled whatever the resultCode; a cancelled or failed sign-in surfaces as an
        // ApiException inside onGoogleSignIn.
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            onGoogleSignIn(data);
        } else if (requestCode == REQUEST_DATA_PRIVACY && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle b = data.getExtras();
            presenter.makeCreateLoginCall(b.getString("email"), b.getString("password"), b.getInt("loginType"));
        } else if (requestCode == REQUEST_PRINT_SUB && resultCode == RESULT_OK) {
            // Set before either branch so the presenter sees the print-subscription path through
            // checkIfFromPrintSub during the following registration.
            isFromPrintSub = true;
            if (data != null) {
                printSubLoginTypePosition = data.getIntExtra(PrintSubActivity.KEY_LOGIN_TYPE_POSITION, 0);
            }
            // If PrintSubActivity already left the user authenticated the screen closes as a
            // success; otherwise the registration form is shown.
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
        // Back uses the same presenter path as the cancel button instead of just finishing the
        // activity.
        presenter.performCancelLoginDialogOperation();
    }
}
