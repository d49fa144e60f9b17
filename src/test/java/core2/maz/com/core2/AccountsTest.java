/*
 * Robolectric tests that drive the app from its home screen into login, registration, the privacy
 * consent screen and log-out, against TestServer. Robolectric does not chain activities here, so
 * each test builds the next activity from the intent the previous one started, using started. It
 * hands results back by hand with receiveResult. The main and loginIntent fields are filled by
 * openLogin and read by register and the tests. JUnit creates a new instance per test, so each
 * test starts from a fresh home screen. The static helpers are package-visible.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingsActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts from the app's start: the login screen a logged-out user's first save opens, the privacy screen, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so TestServer.url() is touched before any
        // activity is built.
        TestServer.url();
    }

    private MainActivity main;
    private Intent loginIntent;

    /** Home screen, then an item's save icon: the logged-out user is asked to register or log in. */
    private LoginActivity openLogin() {
        // Within one test a second openLogin reuses the same home screen instead of starting
        // another.
        if (main == null) {
            main = AppStartTest.home();
        }
        // This takes the first visible save icon in depth-first order. If none is found, the call
        // fails on null.
        firstWithId(main.getWindow().getDecorView(), R.id.imageViewSave).performClick();
        // The intent is kept so that register can pass the login result back to main as the answer
        // to this very request.
        loginIntent = started(main, LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
    }

    /** Types the credentials and taps the button; agrees on the privacy screen if it comes up; waits for the answer. */
    static void submit(LoginActivity login, String email, String password, int button) {
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText(password);
        // Without this idle, a tap in the same frame as the previous one would be dropped.
        ShadowLooper.idleMainLooper(); // a tap after the previous one's frame (ButterKnife drops taps within one frame)
        login.findViewById(button).performClick();
        // started also empties the queue of started activities. A null result means no privacy
        // screen came up, and the consent steps are skipped.
        Intent asked = started(login, DataPrivacyActivity.class);
        if (asked != null) {
            DataPrivacyActivity privacy = Robolectric.buildActivity(DataPrivacyActivity.class, asked).setup().get();
            privacy.findViewById(R.id.privacyPartnerAccept).performClick();
            privacy.findViewById(R.id.privacyContinue).performClick();
            shadowOf(login).receiveResult(asked, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        }
        // This returns on either outcome, success (finishing) or an error dialog. The caller must
        // assert which one happened.
        TestServer.waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private void register(String email, String password) {
        LoginActivity login = openLogin();
        submit(login, email, password, R.id.textViewCreateAccount);
        assertTrue(login.isFinishing());
        // Passing the result back lets the home screen act on the finished login as it would on a
        // real device.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** The settings screen's log-out row, shown only while signed in. */
    /** Logs out from the settings screen's row, shown while signed in. */
    static void logOut(MainActivity main) {
        SettingsActivity settings = SettingsTest.open(main);
        View row = settings.findViewById(R.id.settingsLogOut);
        // This fails if the user is not signed in, because the row is shown only then.
        assertTrue(row.isShown());
        row.performClick();
        // The row hiding is taken as proof that the log-out has finished.
        TestServer.waitFor(() -> !row.isShown());
    }

    private LoginActivity openLoginForm() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.textViewHaveAccount).performClick(); // "already have an account? log in"
        return login;
    }

    @Test
    public void registeringANewEmailLogsTheUserIn() throws Exception {
        String email = newEmail();
        register(email, "secret1");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        // The server's user list confirms that the account was created there, not only that local
        // state changed.
        assertTrue(TestServer.get("/debug/users").contains(email));
        // the saved section is the signed-in user's: it shows the item whose save asked them to register
        int saved = main.viewPager.getAdapter().getCount() - 1;
        // The last page of the pager is the saved section.
        main.viewPager.setCurrentItem(saved);
        // Loading is asynchronous, so the test polls until the saved item's title appears.
        TestServer.waitFor(() -> AppStartTest.texts(main.sectionFragment.get(saved).getView()).contains("Welcome to Core2"));
    }

    @Test
    public void loggingOutAndBackInWithTheSameCredentialsWorks() {
        String email = newEmail();
        register(email, "secret1");
        // The id is kept so the later log-in can be checked to return to the same account.
        long userId = PersistentManager.getUserId();
        logOut(main);
        assertFalse(PersistentManager.isUserAuthenticationDone());
        // Log-out resets the stored user id to 0.
        assertEquals(0L, PersistentManager.getUserId());

        LoginActivity login = openLoginForm();
        submit(login, email, "secret1", R.id.textViewLogInWithEmail);
        assertTrue(login.isFinishing());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertEquals(userId, PersistentManager.getUserId());
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() {
        String email = newEmail();
        register(email, "secret1");
        logOut(main);

        LoginActivity login = openLoginForm();
        submit(login, email, "wrong-password", R.id.textViewLogInWithEmail);
        // The server's error text is shown in a dialog, and the login screen stays open.
        assertEquals("Invalid email or password.", alertMessage());
        assertFalse(login.isFinishing());
        assertFalse(PersistentManager.isUserAuthenticationDone());
    }

    @Test
    public void anEmptyEmailShowsTheBlankEmailMessage() {
        LoginActivity login = openLogin();
        submit(login, "", "secret1", R.id.textViewCreateAccount);
        // The blank email is rejected with the app's own message. No server answer is expected.
        assertEquals(login.getString(R.string.validation_blank_field_email), alertMessage());
        assertFalse(login.isFinishing());
    }

    @Test
    public void thePrivacyScreenShowsThePolicyAndRecordsConsent() throws Exception {
        LoginActivity login = openLogin();
        String email = newEmail();
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("secret1");
        // The button is tapped directly rather than through submit, so the privacy screen can be
        // inspected before any consent is given.
        login.findViewById(R.id.textViewCreateAccount).performClick();
        Intent asked = started(login, DataPrivacyActivity.class);
        DataPrivacyActivity privacy = Robolectric.buildActivity(DataPrivacyActivity.class, asked).setup().get();

        // the feed's policy link opens the policy page
        TextView text = privacy.findViewById(R.id.privacyPartnerText);
        List<String> texts = AppStartTest.texts(privacy.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(privacy.getString(R.string.screens_privacy_title)));
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The policy link starts PrivacyWebActivity, which is built from the intent it started.
        PrivacyWebActivity page = Robolectric.buildActivity(PrivacyWebActivity.class, started(privacy, PrivacyWebActivity.class)).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page comes from the test server at the path the feed gives.
        assertEquals(TestServer.url() + "/pages/privacy.html", shadowOf(web).getLastLoadedUrl());

        // Continue stays disabled until the partner checkbox is accepted.
        assertFalse(privacy.findViewById(R.id.privacyContinue).isEnabled());
        privacy.findViewById(R.id.privacyPartnerAccept).performClick();
        privacy.findViewById(R.id.privacyContinue).performClick();
        assertTrue(PersistentManager.isGdprConsent());
        shadowOf(login).receiveResult(asked, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        // Registration proceeds only after the consent result reaches the login screen.
        TestServer.waitFor(login::isFinishing);
        // the account the registration made holds the consent
        assertTrue(TestServer.get("/debug/users").contains("\"email\":\"" + email + "\",\"gdpr\":{\"partner\":true"));
    }

    /** The last screen of that kind started since the last look (null if none). */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // Every queued intent is consumed and the last match is kept. Non-matching starts are
        // discarded, so a later call will not see them.
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown, and otherwise the message converted to a
        // String.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String newEmail() {
        // nanoTime makes each address unique, so a registration never collides with an account
        // made earlier in the same server run.
        return "reader" + System.nanoTime() + "@example.com";
    }

    static View firstWithId(View view, int id) {
        // Only the view's own visibility is checked. A visible child of a hidden parent can still
        // match, and a hidden match is passed over while its children are searched.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
