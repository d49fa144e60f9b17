/*
 * Presents the login and sign-up screen: it validates email input, checks consent, then sends
 * login or registration requests and turns the results into stored session state, analytics events
 * and view callbacks. Each entry point resets the shared counters count, apiCalls and isAPISuccess
 * and shows one progress dialog. Every request callback then reports to dismissProgressDialog,
 * which closes the dialog only after all expected callbacks have arrived. The Maz Connect request
 * always runs; for Bloomberg builds a matching BConnect request runs in parallel, so two callbacks
 * are expected. A successful Maz response goes through storeDataInSharedPreference, which saves
 * the user and starts purchase and meter sync.
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.Info;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.model.GdprModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class LoginPresenter implements ILoginPresenter {

    /**
     * The view is the only UI path: dialogs, alerts, toasts and saved user data all go through it,
     * and its activity hosts the progress dialog.
     */
    private ILoginView iLoginView;
    /**
     * Number of request callbacks received since the last reset; compared against apiCalls to
     * decide when the progress dialog closes.
     */
    private int count = 0;
    /**
     * Number of callbacks expected for the current attempt: 2 for Bloomberg email, Twitter and
     * Facebook flows, and 1 otherwise or for Google.
     */
    private int apiCalls = 0;
    public Dialog dialog;
    /**
     * Becomes false once any callback in the current attempt reports failure, and stays false
     * until the next reset.
     */
    private boolean isAPISuccess = true;
    /**
     * Chooses between the onboarding and the regular registration analytics event after a
     * successful login.
     */
    private boolean isIntentFromReact;

    private CoreException coreException;

    public LoginPresenter(ILoginView iLoginView, boolean isIntentFromReact) {
        this.iLoginView = iLoginView;
        this.isIntentFromReact = isIntentFromReact;
    }

    /**
     * Reuses the existing dialog if there is one, so calling this again while requests are running
     * does not stack dialogs. The activity must implement DialogInterface.OnDismissListener, or
     * the cast throws.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(iLoginView.getLoginActivity());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) iLoginView.getLoginActivity());
    }

    /**
     * Called once per finished request. With Bloomberg apiCalls is 2, so the first callback only
     * raises count to 1 and the dialog stays open. The second callback raises it to 2 and closes
     * the dialog.
     */
    public void dismissProgressDialog(boolean isSuccess) {
        count++;
        if (!isSuccess) {
            isAPISuccess = false;
        }
        if (count >= apiCalls) {
            if (dialog != null) {
                // If any request in the batch failed, the dismiss listener is removed before
                // dismissing, so the activity is not notified of a dismissal after a failure.
                if (!isAPISuccess) {
                    dialog.setOnDismissListener(null);
                }
                UiUtil.dismissDialog(dialog);
                dialog.setOnDismissListener(null);
                // Clearing the reference makes the next showProgressDialog build a fresh dialog.
                dialog = null;
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: blank email, malformed
     * email, blank password, a password shorter than 6 characters (this check is skipped for
     * Bloomberg), then no network. typeOfCall 0 means log in and 1 means create an account.
     */
    @Override
    public void handleLogInSignupWithEmail(String email, String password, int typeOfCall) {
        if (TextUtils.isEmpty(email)) {
            iLoginView.showAlertDialogWithListener(R.string.validation_blank_field_email);
        } else if (!ValidationManager.isValidEmail(email)) {
            iLoginView.showAlertDialogWithListener(R.string.validation_invalid_email_msg);
        } else if (TextUtils.isEmpty(password)) {
            iLoginView.showAlertDialogWithListener(R.string.validation_blank_field_password);
        } else if (!AppConstants.isBloomberg() && password.length() < 6) {
            iLoginView.showAlertDialogWithListener(R.string.validation_password);
        } else if (!AppUtils.isInternetAvailableOnDevice()) {
            iLoginView.showAlertDialog(R.string.no_internet_avaialble);
        } else {
            // Goes straight to the request only when GDPR consent is given and either third-party
            // consent is given or there is no print subscription. Otherwise the credentials and
            // type are handed to the privacy-policy screen in a Bundle, so the flow can resume
            // after consent.
            if (!(PersistentManager.isGdprConsent() && (PersistentManager.isThirdPartyGdprConsent() || !AppUtils.hasPrintSubscription()))) {
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("password", password);
                bundle.putInt("loginType", typeOfCall);
                iLoginView.callDataPrivacyPolicy(bundle);
            } else {
                makeCreateLoginCall(email, password, typeOfCall);
            }
        }
    }

    /**
     * Counters must be reset before any request starts, because a fast callback could otherwise be
     * counted against the previous attempt.
     */
    public void makeCreateLoginCall(String email, String password, int typeOfCall) {
        setApiCallCount();
        executeCommonLoginAsyncTask(email, password, "", "", "", typeOfCall);
        // For Bloomberg a second request goes to BConnect alongside the Maz call; this is why
        // setApiCallCount expects two callbacks.
        if (AppConstants.isBloomberg()) {
            if (typeOfCall == 0) {
                callUserLoginEmailApi(email, password);
            } else if (typeOfCall == 1) {
                callUserCreateApi(email, password);
            }
        }
    }

    @Override
    public void handleTwitterApiCall(String token, String tokenSecret, int appUserType) {
        setApiCallCount();
        executeCommonLoginAsyncTask(null, null, token, tokenSecret, "", 4);
        if (AppConstants.isBloomberg()) {
            callTwitterLoginApi(token, tokenSecret);
        }
    }

    /**
     * apiCalls is fixed at 1 here even for Bloomberg, since Google sign-in sends only the Maz
     * request and waiting for two callbacks would leave the dialog open.
     */
    @Override
    public void handleGoogleSignInApiCall(String email, String idToken, int appUserType) {
        count = 0;
        apiCalls = 1;
        isAPISuccess = true;
        executeCommonLoginAsyncTask(email, null, "", "", idToken, 6);
    }

    @Override
    public void performClickOnFacebookButton() {
        setApiCallCount();
        iLoginView.facebookButtonClick();

    }

    @Override
    public void handleFaceBookApiCall() {
        executeCommonLoginAsyncTask(null, null, "", "", "", 2);
        if (AppConstants.isBloomberg()) {
            callFacebookLoginApi(PersistentManager.getFBToken());
        }
    }

    @Override
    public void performCancelLoginDialogOperation() {
        iLoginView.cancelLoginDialog();
    }

    @Override
    public void performClickToOpenEmailPrivacyPolicy() {
        iLoginView.openEmailPrivacyPolicy();
    }

    @Override
    public void performClickToOpenTermsOfUse() {
        iLoginView.openTermsOfUse();
    }

    @Override
    public void performClickToOpenFaceBookPrivacyPolicy() {
        iLoginView.openFacebookPrivacyPolicy();
    }

    @Override
    public void performClickToShowCreateAnAccountDialog() {
        iLoginView.showCreateAccountDialog();
    }

    @Override
    public void performClickToShowForgotPasswordDialog() {
        iLoginView.showForgotPasswordDialog();
    }

    @Override
    public void handleClickOnHaveAccount() {
        iLoginView.clickOnHaveAccount();
    }

    @Override
    public void handleClickOnDoNotHaveAccount() {
        iLoginView.clickOnDoNotHaveAccount();
    }

    //call userLogin Email API
    private void callUserLoginEmailApi(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            Info userInfo = new Info();
            userInfo.setEmail(email);
            userInfo.setPassword(password);

            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(userInfo);
            try {
                userLoginEmailAPI(loginUser);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    //call Login Email API
    private void userLoginEmailAPI(LoginUser loginUserData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // On success the BConnect response is saved by the view and counted as a success toward
        // closing the dialog. On error it counts as a failure, which also removes the dismiss
        // listener.
        BConnectAPIClient.getRequest().userLoginEmail(loginUserData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse loginResponse) {
                Log.d("Success", "onSuccess() called with: o = [" + loginResponse + "]");
                iLoginView.saveUserData(loginResponse);
                dismissProgressDialog(true);
                AppUtils.showToast(loginResponse.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    //call userCreate API
    private void callUserCreateApi(String email, String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            Info userInfo = new Info();
            userInfo.setEmail(email);
            userInfo.setPassword(password);

            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(userInfo);
            try {
                userCreateAPI(loginUser);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    //User Create API
    private void userCreateAPI(LoginUser loginUserData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Same callback handling as the email login request, but sent to the BConnect user-create
        // endpoint.
        BConnectAPIClient.getRequest().userCreate(loginUserData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse loginResponse) {
                Log.d("Success", "onSuccess() called with: o = [" + loginResponse + "]");
                iLoginView.saveUserData(loginResponse);
                dismissProgressDialog(true);
                AppUtils.showToast(loginResponse.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    //call twitterLogin API
    private void callTwitterLoginApi(String twitterToken, String twitterSecret) {
        Info userInfo = new Info();
        userInfo.setToken(twitterToken);
        userInfo.setTwitterSecret(twitterSecret);

        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(userInfo);
        try {
            userTwitterLoginAPI(loginUser);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    //LoginUserUsingTwitter API
    private void userTwitterLoginAPI(LoginUser loginUserData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The dialog is normally already showing from executeCommonLoginAsyncTask, so this call
        // reuses it.
        showProgressDialog();
        BConnectAPIClient.getRequest().userTwitterLogin(loginUserData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse loginResponse) {
                Log.d("Success", "onSuccess() called with: o = [" + loginResponse + "]");
                iLoginView.saveUserData(loginResponse);
                dismissProgressDialog(true);
                AppUtils.showToast(loginResponse.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                // The error is shown twice here: once as a toast and once as an alert dialog.
                AppUtils.showToast(errors);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    //call facebookLogin API
    private void callFacebookLoginApi(String fbToken) {
        Info userInfo = new Info();
        userInfo.setToken(fbToken);

        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(userInfo);
        try {
            userFacebookLoginAPI(loginUser);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void userFacebookLoginAPI(LoginUser loginUserData) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userFacebookLogin(loginUserData).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse loginResponse) {
                Log.d("Success", "onSuccess() called with: o = [" + loginResponse + "]");
                iLoginView.saveUserData(loginResponse);
                dismissProgressDialog(true);
                AppUtils.showToast(loginResponse.toString());
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(errors);
            }
        });
    }

    //Set the count of API Calls.
    public void setApiCallCount() {
        count = 0;
        apiCalls = AppConstants.isBloomberg() ? 2 : 1;
        isAPISuccess = true;
    }


    /**
     * Maps typeOfCall to a Maz request: 0 email login, 1 email create, 2 Facebook, 4 Twitter, 6
     * Google. Any other value sends nothing. Only non-Bloomberg email login goes to the login
     * endpoint; every other case goes to registration with typeOfLogin 1.
     */
    private void executeCommonLoginAsyncTask(String email, String password, String token, String secret, String id, int typeOfCall) {

        showProgressDialog();
        if (typeOfCall == 0) {
            UserModel userModel = new UserModel(typeOfCall, email, password, "", "", "", "");
            userModel.setGdpr(new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent()));
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // Bloomberg sends email login through registration with force set, so an existing
            // account is still accepted by the register endpoint.
            if (AppConstants.isBloomberg()) {
                registerUserModel.setForce(true);
            }
            registerUserModel.setApp_user(userModel);
            if (AppConstants.isBloomberg()) {
                callRegisterUserApi(registerUserModel, 1, email, "Email");
            } else {
                callLoginUserApi(registerUserModel, 0, email, "Email");
            }
        } else if (typeOfCall == 1) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(typeOfCall, email, password, "", "", "", ""));
            if (AppConstants.isBloomberg()) {
                registerUserModel.setForce(true);
            }
            callRegisterUserApi(registerUserModel, typeOfCall, email, "Email");
        } else if (typeOfCall == 2) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            // Facebook registration uses the stored Facebook email and token, not the email
            // argument, which is null on this path.
            registerUserModel.setApp_user(new UserModel(typeOfCall, PersistentManager.getFBEmail(), "", PersistentManager.getFBToken(), "", "", ""));
            callRegisterUserApi(registerUserModel, 1, email, "Facebook");
        } else if (typeOfCall == 4) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(typeOfCall, email, "", "", token, secret, ""));
            callRegisterUserApi(registerUserModel, 1, email, "Twitter");
        } else if (typeOfCall == 6) {
            RegisterUserModel registerUserModel = new RegisterUserModel();
            registerUserModel.setApp_user(new UserModel(typeOfCall, email, "", "", "", "", id));
            callRegisterUserApi(registerUserModel, 1, email, "Google");
        }

    }


    /**
     * A response counts as success only if it is non-empty and isSuccess is true. Otherwise its
     * error is wrapped in a CoreException with code "2008" for the view. The analytics type passed
     * on is "login", which later triggers a login event and meter sync.
     */
    public void callLoginUserApi(RegisterUserModel usermodal, final int typeOfLogin, final String email, final String s) {
        MazConnectAPIClient.getRequest().loginUser(usermodal).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel loginResponseModel) {
                if (!AppUtils.isEmpty(loginResponseModel) && loginResponseModel.isSuccess()) {
                    //save data
                    Log.e(getClass().getSimpleName(), "onSuccess Response");
                    storeDataInSharedPreference(loginResponseModel, "login", email, s);
                    MazIdUtils.callMazIdFeedApis();
                } else {
                    CoreException coreException = new CoreException("2008", loginResponseModel.getError());
                    iLoginView.passCoreExceptionObjectToView(coreException);
                }
                // This passes true even when the response was unsuccessful, so the dismiss
                // listener is kept; the failure reaches the user through the CoreException
                // instead.
                dismissProgressDialog(true);
            }

            @Override
            public void onError(String errors) {
                dismissProgressDialog(true);
                CoreException coreException = new CoreException("2008", errors);
                iLoginView.passCoreExceptionObjectToView(coreException);
            }
        });
    }

    public void callRegisterUserApi(RegisterUserModel usermodal, final int typeOfLogin, final String email, final String s) {
        // The current consent flags overwrite any GDPR values already on the user model, so the
        // request reflects consent at send time.
        GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent());
        usermodal.getApp_user().setGdpr(gdprModel);

        MazConnectAPIClient.getRequest().registerUser(usermodal).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel loginResponseModel) {
                if (!AppUtils.isEmpty(loginResponseModel) && loginResponseModel.isSuccess()) {
                    //save data
                    Log.e(getClass().getSimpleName(), "onSuccess Response");
                    // The provider label is passed twice: converted to lowercase as the analytics
                    // type, and unchanged as the Facebook registration method.
                    storeDataInSharedPreference(loginResponseModel, getLoginType(s), email, s);
                } else {
                    CoreException coreException = new CoreException("2008", loginResponseModel.getError());
                    iLoginView.passCoreExceptionObjectToView(coreException);
                }
                dismissProgressDialog(true);
            }

            @Override
            public void onError(String errors) {
                dismissProgressDialog(true);
                Log.e(getClass().getSimpleName(), "onError");
                CoreException coreException = new CoreException("2008", errors);
                iLoginView.passCoreExceptionObjectToView(coreException);

            }
        });
    }

    /**
     * Converts a provider label to the lowercase analytics type. For example, "Twitter" becomes
     * "twitter", and any unknown label becomes "email".
     */
    private String getLoginType(String s) {
        switch (s) {
            case "Email":
                return "email";
            case "Facebook":
                return "facebook";
            case "Twitter":
                return "twitter";
            case "Google":
                return "google";
            default:
                return "email";
        }
    }

    /**
     * s is the analytics type ("login" or a lowercase provider) and loginType is the capitalized
     * provider label. All steps share one catch-all, so an exception at any step silently skips
     * every step after it, including saving the session.
     */
    private void storeDataInSharedPreference(LoginResponseModel loginResponse, String s, String email, String loginType) {
        try {

            // A "login" call always logs a login event. For registration, an account that already
            // exists logs a login event, while a new account logs a sign-up event.
            if (s.equalsIgnoreCase("login")) {
                AnswersWrapper.logLoginEvent(s);
            } else {
                if (loginResponse.isAlready_exists()) {
                    AnswersWrapper.logLoginEvent(s);
                } else {
                    AnswersWrapper.logSignUpEvent(s);
                }
            }

            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(loginType);
            }

            SaveFragment.isLaunchLoginActivity = false;
            //Google Analytics
            if (iLoginView.checkIfFromPrintSub() && !iLoginView.isLoginSkip() && !AppConstants.isBloomberg()) {
                // The event label combines the header title with the name at the view pager's
                // current index in SUBSCRIBER_LOGIN_TYPE_NAMES, so the index must be within that
                // array.
                GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Authenticated Access", iLoginView.getHeaderTitle() + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[iLoginView.getViewPagerItem()]);
            }

            PersistentManager.setUserId(loginResponse.getUser_id());
            PersistentManager.setAuthToken(loginResponse.getAuth_token());
            PersistentManager.setIsUnifiedLogin(loginResponse.isUnified_login());

            PersistentManager.setDisplayName(loginResponse.getDisplay_name());

            // The null check comes after loginResponse has already been used above, so at this
            // point it only guards against missing subscriber data.
            if (loginResponse != null && loginResponse.getSubscriberdata() != null) {
                SubscriberDataModel subscriberdata = loginResponse.getSubscriberdata();
                // A print subscription is recorded only when both start and end dates are present.
                // All-access is only ever set to true here, never cleared.
                if (!AppUtils.isEmpty(subscriberdata.getStartdate()) && !AppUtils.isEmpty(subscriberdata.getEnddate())) {
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberdata.getStartdate(), subscriberdata.getEnddate());
                }
                if (subscriberdata.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }

                if (!TextUtils.isEmpty(subscriberdata.getUserMessageDescription())) {
                    iLoginView.showToastOnUiThread(loginResponse.getSubscriberdata().getUserMessageDescription());
                }
            }

            // The email is stored even for non-Facebook logins. The Facebook path passes null,
            // which keeps the previously stored Facebook email.
            if (email != null) {
                PersistentManager.setFBEmail(email);
            }

            PersistentManager.setIsUserAuthenticationDone(true);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();

            // Get Purchases
            if (!AppConstants.isBloomberg()) {
                // If print-subscriber info is stored, it is linked to the new app user. Otherwise
                // local purchases are fetched and the server is asked for the user's purchases.
                if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    //Call link print subscription
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else {
                    PurchaseHelper.getInstance().fetchAllPurchases("");
                    //Call get user purchases
                    PurchaseSynUtils.callGetPurchasesMadeByUser();
                }
            }
            // the server keeps an existing user's meter across installs
            if (s.equalsIgnoreCase("login") || loginResponse.isAlready_exists()) {
                MeterSynUtils.callRequestForGetMeterSyn();
            }

            if (isIntentFromReact) {
                GoogleAnalyaticHandler.sendOnBoardingRegistrationEventToGA(s, loginResponse.isAlready_exists());
            } else {
                GoogleAnalyaticHandler.sendRegistrationEventToGA(s, loginResponse.isAlready_exists());
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Sends the platform's complete-registration event, with the capitalized provider label as the
     * registration method.
     */
    private void logFBLoginEvent(String loginType) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", loginType);
        logFbEvent("fb_mobile_complete_registration", bundle);
    }

    private void logFbEvent(String event, Bundle params) {
        MyApplication.getInstance().getAppLoggerInstance().logEvent(event, params);
    }


}
