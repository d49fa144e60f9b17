/*
 * Robolectric tests of the login screen's Facebook, Google and Twitter buttons, reached by tapping
 * save on the home screen while logged out. Each test first takes its service down the cancel or
 * failure path this environment gives and checks the alert. It then feeds the login screen the
 * result that a successful sign-in returns, and assertLoggedIn checks that the screen closes with
 * RESULT_OK and a stored user. The home activity is kept in main, so a test can log out from it
 * and check that the service's token is cleared; the last test reopens the login screen from one
 * home to check which buttons the feed's login settings allow.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook, Google and Twitter sign-in from the login screen a logged-out user's first save opens. Nobody can sign in
 * to those services here, so each ends in the app's own message; then the test hands the SDK's callback a token, as a
 * sign-in would, and the app logs in to the stand-in server with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * Sets core2.server before any test starts the app.
     */
    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /**
     * The current test's home screen; openLogin or the test itself sets it, and openLoginFromHome
     * and the log-outs use it.
     */
    private MainActivity main;

    private LoginActivity openLogin() {
        main = AppStartTest.home();
        return openLoginFromHome();
    }

    private LoginActivity openLoginFromHome() {
        // Taps the view that AccountsTest.firstWithId finds for imageViewSave, then builds the
        // LoginActivity from the intent that tap started; main must be set first.
        AccountsTest.firstWithId(main.getWindow().getDecorView(), R.id.imageViewSave).performClick();
        return Robolectric.buildActivity(LoginActivity.class, AccountsTest.started(main, LoginActivity.class)).setup().get();
    }

    private static void tap(Activity activity, int id) {
        ShadowLooper.idleMainLooper(); // ButterKnife drops taps within one frame
        View button = activity.findViewById(id);
        // The button must be visible, so a sign-in the feed does not offer fails here instead of a
        // hidden view being clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    private static void assertLoggedIn(LoginActivity login) {
        // Waits for the login screen to finish itself after the server answers; RESULT_OK, the
        // authentication flag and a positive user id then show that the login completed.
        TestServer.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertTrue(PersistentManager.getUserId() > 0);
    }

    @Test
    public void facebookCancelShowsTheCancelMessageAndAFacebookTokenLogsIn() {
        LoginActivity login = openLogin();
        tap(login, R.id.linLay_facebook);
        Intent facebook = AccountsTest.started(login, FacebookActivity.class);
        assertNotNull(facebook);
        // RESULT_CANCELED with no data must make the app show its cancel message, which the next
        // line checks.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null); // the user leaves Facebook's screen
        assertEquals(login.getString(R.string.screens_login_cancelled), AccountsTest.alertMessage());

        // nanoTime keeps the token unique per run, so the stored token can match only if this
        // login saved it.
        String token = "fb" + System.nanoTime();
        // Calls the login screen's Facebook success callback directly, with a token for the app's
        // Facebook id, the email permission granted and none denied.
        login.onSuccess(new LoginResult(new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user", null, null, null, null, null, null),
                Collections.singleton("email"), Collections.<String>emptySet()));
        assertLoggedIn(login);
        assertEquals(token, PersistentManager.getFBToken());

        AccountsTest.logOut(main); // through Facebook's LoginManager
        // Logging out must reset the stored Facebook token to the empty string.
        assertEquals("", PersistentManager.getFBToken());
    }

    @Test
    public void googleWithoutPlayServicesShowsTheErrorAndAGoogleAccountLogsIn() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.linLay_google);
        Intent google = AccountsTest.started(login, SignInHubActivity.class);
        // Google's own sign-in screen runs and gives up: there are no Google Play services here
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, google).setup().get();
        // The hub finishes during setup; its result code and result intent go back to the login
        // screen as the sign-in's result, which must give the failed message.
        assertTrue(hub.isFinishing());
        shadowOf(login).receiveResult(google, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertEquals(login.getString(R.string.screens_login_failed), AccountsTest.alertMessage());

        // A fresh address per run, so finding it in /debug/users proves that this sign-in reached
        // the server.
        String email = "google" + System.nanoTime() + "@example.com";
        // The account JSON carries an id token, the email and an expiration time in seconds one
        // hour ahead: the current milliseconds divided by 1000, plus 3600.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"id-token-" + email + "\",\"email\":\"" + email
                + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[]}");
        // The account goes back as a RESULT_OK result in the googleSignInAccount extra.
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertLoggedIn(login);
        assertTrue(TestServer.get("/debug/users").contains(email));

        AccountsTest.logOut(main); // through SignInUtils.signOutGoogle
        // As with Facebook, signing out leaves the stored Google token empty.
        assertEquals("", PersistentManager.getGoogleToken());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twitterWithoutASessionShowsTheErrorAndATwitterSessionLogsIn() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.linLay_twitter);
        // The failure shows as an alert some time after the tap, so the test waits for a dialog to
        // exist.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.screens_login_failed), AccountsTest.alertMessage());

        // The Twitter callback is a private field of LoginActivity; it is read by reflection and
        // given a session made from a unique token.
        Field field = LoginActivity.class.getDeclaredField("twitterCallback");
        field.setAccessible(true);
        ((Callback<TwitterSession>) field.get(login)).success(new Result<>(new TwitterSession(new TwitterAuthToken("tw" + System.nanoTime(), "secret"))));
        assertLoggedIn(login);
    }

    @Test
    public void theLoginScreenShowsOnlyTheSignInsTheFeedOffers() {
        main = AppStartTest.home();
        // Login settings that enable only Google: its button must show, and the Facebook and
        // Twitter ones must be gone.
        CachingManager.setLoginUiMetaData(new Gson().fromJson("{\"googleLogin\":true}", LoginUiMetaData.class));
        LoginActivity login = openLoginFromHome();
        assertEquals(View.VISIBLE, login.findViewById(R.id.linLay_google).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.fbContainer).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.linLay_twitter).getVisibility());

        // With no login settings, the other-options heading must not appear and its list must be
        // gone.
        CachingManager.setLoginUiMetaData(null);
        login = openLoginFromHome();
        assertFalse(AppStartTest.texts(login.getWindow().getDecorView()).contains(login.getString(R.string.screens_other_login_options)));
        assertEquals(View.GONE, login.findViewById(R.id.listViewLoginOptions).getVisibility());
    }

}
