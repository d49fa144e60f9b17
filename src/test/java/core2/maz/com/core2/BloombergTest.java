/*
 * Runs the variant's sign-up, log-in, existing-subscriber and store-purchase flows through the
 * real screens. The variant setting is switched on before each test and cleared after it, together
 * with BConnectPreference and the billing test state. start reuses PaywallTest's app start and
 * keeps the home controller for later lifecycle steps. openLogin starts the app only if this test
 * has not started it yet, then reaches LoginActivity through an item's save icon. Each screen is
 * built from the intent the previous one started.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Base64;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.BConnectPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bloomberg variant (setting core2.bloomberg on) from the app's start, against the stand-in's BConnect. */
@RunWith(RobolectricTestRunner.class)
public class BloombergTest {

    /**
     * The controller lets a test drive the home screen's lifecycle after the start; main is its
     * activity and stays null until start runs in this test instance.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @Before
    public void variantOn() {
        // Set before anything is built, so every screen this test launches sees the variant on.
        System.setProperty(AppConfig.BLOOMBERG_SETTING, "true");
    }

    /** The other test classes run the generic app, with no BConnect user or owned product left over. */
    @After
    public void variantOff() {
        // As an @After step this runs even when the test failed.
        System.clearProperty(AppConfig.BLOOMBERG_SETTING);
        BConnectPreference.get().clear();
        BillingForTest.clear();
    }

    /** The app's start: the launcher (sponsor screen, shown for its duration), then the home screen with its feed. */
    private void start() {
        home = PaywallTest.start();
        main = home.get();
    }

    /** Home screen, then an item's save icon: the logged-out user is asked to sign up (or log in). */
    private LoginActivity openLogin() {
        // JUnit builds a new instance for each test, so main is null on the first call; a second
        // call in the same test reuses the home screen after log-out.
        if (main == null) {
            start();
        }
        // The first save icon on screen is clicked, and the LoginActivity intent that home started
        // is used to build the form with its extras.
        AccountsTest.firstWithId(main.getWindow().getDecorView(), R.id.imageViewSave).performClick();
        return Robolectric.buildActivity(LoginActivity.class, AccountsTest.started(main, LoginActivity.class)).setup().get();
    }

    private String signUp(String email) {
        LoginActivity login = openLogin();
        // Submitted through the create-account button; a finishing form means sign-up succeeded.
        AccountsTest.submit(login, email, "secret1", R.id.textViewCreateAccount);
        assertTrue(login.isFinishing());
        return email;
    }

    private static String newEmail() {
        // nanoTime keeps addresses distinct between tests in one JVM, and the bb prefix is what
        // the BConnect user id is later checked to start with.
        return "bb" + System.nanoTime() + "@example.com";
    }

    @Test
    public void signingUpWithAnEmailMakesTheBConnectAndMazAccounts() throws Exception {
        String email = signUp(newEmail());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        // Both accounts are checked: the server's user list must hold the email, and
        // BConnectPreference must be logged in with a user id and a key.
        assertTrue(TestServer.get("/debug/users").contains(email));
        BConnectPreference bconnect = BConnectPreference.get();
        assertTrue(bconnect.getBConnectIsLogin());
        assertTrue(bconnect.getUserId().startsWith("bb"));
        assertNotNull(bconnect.getUserKey());
    }

    @Test
    public void loggingInRefusesAWrongPasswordThenTakesTheRightOne() {
        String email = signUp(newEmail());
        // The id from sign-up is kept to show that the later log-in reaches the same BConnect
        // account.
        String userId = BConnectPreference.get().getUserId();
        AccountsTest.logOut(main);
        assertFalse(BConnectPreference.get().getBConnectIsLogin());

        LoginActivity login = openLogin();
        login.findViewById(R.id.textViewHaveAccount).performClick(); // "already have an account? log in"
        AccountsTest.submit(login, email, "wrong-password", R.id.textViewLogInWithEmail);
        // A wrong password leaves the form open, shows the server's message in an alert and stores
        // no BConnect login.
        assertEquals("Invalid email or password.", AccountsTest.alertMessage());
        assertFalse(login.isFinishing());
        assertFalse(BConnectPreference.get().getBConnectIsLogin());

        AccountsTest.submit(login, email, "secret1", R.id.textViewLogInWithEmail);
        TestServer.waitFor(login::isFinishing); // the wrong password's alert is still the latest dialog
        assertTrue(BConnectPreference.get().getBConnectIsLogin());
        assertEquals(userId, BConnectPreference.get().getUserId());
    }

    @Test
    public void aLockedItemsExistingSubscriberButtonOpensTheExistingSubscriberScreen() throws Exception {
        start();
        // the publisher's feed makes the CTA's second button the existing (print) subscribers' one
        Field type = CtaModel.class.getDeclaredField("androidSub2Type");
        // The field is private, so reflection sets it on the feed that start() already cached; it
        // has to change before premiumIssue brings up the CTA bar.
        type.setAccessible(true);
        type.set(CachingManager.getAppFeed().getCtaModel(), "print");
        PaywallTest.premiumIssue(main); // its articles show under the CTA bar

        // The CTA's second price button now opens the existing-subscriber screen, which is built
        // from the intent home started.
        main.findViewById(R.id.cta).findViewById(R.id.tv_subscriptionSecond_price_text).performClick();
        Activity screen = Robolectric.buildActivity(BloombergExistingSubscriberActivity.class,
                AccountsTest.started(main, BloombergExistingSubscriberActivity.class)).setup().get();
        // The screen must show the existing-subscriber message; its log-in button then opens the
        // form with the log-in header.
        assertTrue(AppStartTest.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.screens_existing_subscriber_message)));
        screen.findViewById(R.id.bbLogin).performClick();
        Intent login = AccountsTest.started(screen, LoginActivity.class);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(form.getString(R.string.screens_login_header), form.getHeaderTitle());
        shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null); // logged in: the screen closes
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPlaySubscriptionThatFailsTheLicenceKeyIsNotSentToTheBConnectAccount() throws Exception {
        PaywallTest.bindBillingStandIn();
        String data = "{\"orderId\":\"GPA.2\",\"packageName\":\"core2.maz.com.core2\",\"productId\":\"core2.sub.monthly\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-monthly\",\"autoRenewing\":true}";
        // A monthly purchase stamped with the current time is marked owned; its signature is the
        // Base64 of the plain word unsigned.
        BillingForTest.setOwned("core2.sub.monthly", data, Base64.getEncoder().encodeToString("unsigned".getBytes()));
        signUp(newEmail());
        // leave the app and come back: the home screen re-reads the Play purchases, and none verifies
        home.pause().stop().restart().start().resume();
        // BConnect is asked directly through ApiTest.call; String.valueOf of an empty list gives
        // "[]", while an error would read "error: ..." and fail the check.
        BConnectPreference account = BConnectPreference.get();
        Object subscriptions = ApiTest.call(BConnectAPIClient.getRequest().getUserSubscriptions(account.getUserKey(), account.getUserId(), true, true, "BW"));
        assertEquals("[]", String.valueOf(subscriptions));
        // No active subscription is recorded, and a freshly built SubscriptionActivity stays open
        // instead of finishing during setup.
        assertFalse(account.getIsActiveSub());
        assertFalse(Robolectric.buildActivity(SubscriptionActivity.class).setup().get().isFinishing());
    }
}
