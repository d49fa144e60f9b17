package core2.maz.com.core2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingForTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.function.Predicate;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.OnApiSuccessListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bloomberg variant (setting core2.bloomberg on) from the app's start, against the stand-in's BConnect. */
@RunWith(RobolectricTestRunner.class)
public class BloombergTest {


    private ActivityController<MainActivity> home;
    private MainActivity main;

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @Before
    public void variantOn() {
        System.setProperty(AppConfig.BLOOMBERG_SETTING, "true");
    }

    /** The other test classes run the generic app, with no BConnect user or owned product left over. */
    @After
    public void variantOff() {
        System.clearProperty(AppConfig.BLOOMBERG_SETTING);
        BConnectPreference.get().clear();
        BillingForTest.clear();
    }

    /** The app's start: the launcher (sponsor screen, shown for its duration), then the home screen with its feed. */
    private void start() {
        PersistentManager.SetOnBoardingFlowShown(); // a user who has been through the onboarding (ExtrasTest runs it)
        Activity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        TestServer.waitFor(() -> shadowOf(sponsor).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(MainActivity.class, shadowOf(sponsor).getNextStartedActivity()).setup();
        main = home.get();
        TestServer.waitFor(() -> main.viewPager.getAdapter() != null && main.viewPager.getAdapter().getCount() > 0);
    }

    /** Home screen, then an item's save icon: the logged-out user is asked to sign up (or log in). */
    private LoginActivity openLogin() {
        if (main == null) {
            start();
        }
        find(main.getWindow().getDecorView(), v -> v.getId() == R.id.imageViewSave).performClick();
        return Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup().get();
    }

    /** Types the credentials and taps the button; agrees on the privacy screen if it comes up; waits for the answer. */
    private static void submit(LoginActivity login, String email, String password, int button, String error) {
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText(password);
        ShadowLooper.idleMainLooper(); // a tap after the previous one's frame (ButterKnife drops taps within one frame)
        login.findViewById(button).performClick();
        Intent asked = started(login, DataPrivacyActivity.class);
        if (asked != null) {
            DataPrivacyActivity privacy = Robolectric.buildActivity(DataPrivacyActivity.class, asked).setup().get();
            privacy.findViewById(R.id.privacyPartnerAccept).performClick();
            privacy.findViewById(R.id.privacyContinue).performClick();
            shadowOf(login).receiveResult(asked, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        }
        TestServer.waitFor(() -> login.isFinishing() || error != null && shown(error));
    }

    private String signUp(String email) {
        LoginActivity login = openLogin();
        submit(login, email, "secret1", R.id.textViewCreateAccount, null);
        assertTrue(login.isFinishing());
        return email;
    }

    private static String newEmail() {
        return "bb" + System.nanoTime() + "@example.com";
    }

    @Test
    public void signingUpWithAnEmailMakesTheBConnectAndMazAccounts() throws Exception {
        String email = signUp(newEmail());
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertTrue(TestServer.get("/debug/users").contains(email));
        BConnectPreference bconnect = BConnectPreference.get();
        assertTrue(bconnect.getBConnectIsLogin());
        assertTrue(bconnect.getUserId().startsWith("bb"));
        assertNotNull(bconnect.getUserKey());
    }

    @Test
    public void loggingInRefusesAWrongPasswordThenTakesTheRightOne() {
        String email = signUp(newEmail());
        String userId = BConnectPreference.get().getUserId();
        boolean[] loggedOut = new boolean[1];
        ApiManager.logoutFromApp(main, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                loggedOut[0] = true;
            }

            @Override
            public void onError() {
                throw new AssertionError("logout failed");
            }
        });
        TestServer.waitFor(() -> loggedOut[0]);
        assertFalse(BConnectPreference.get().getBConnectIsLogin());

        LoginActivity login = openLogin();
        login.findViewById(R.id.textViewHaveAccount).performClick(); // "already have an account? log in"
        submit(login, email, "wrong-password", R.id.textViewLogInWithEmail, "Invalid email or password.");
        assertFalse(login.isFinishing());
        assertFalse(BConnectPreference.get().getBConnectIsLogin());

        submit(login, email, "secret1", R.id.textViewLogInWithEmail, null);
        assertTrue(login.isFinishing());
        assertTrue(BConnectPreference.get().getBConnectIsLogin());
        assertEquals(userId, BConnectPreference.get().getUserId());
    }

    @Test
    public void aLockedItemsExistingSubscriberButtonOpensTheExistingSubscriberScreen() throws Exception {
        start();
        // the publisher's feed makes the CTA's second button the existing (print) subscribers' one
        Field type = CtaModel.class.getDeclaredField("androidSub2Type");
        type.setAccessible(true);
        type.set(CachingManager.getAppFeed().getCtaModel(), "print");
        // the Issues tab, then the locked "Premium Issue": its articles show under the CTA bar
        int tab = 0;
        while (!"Issues".contentEquals(main.viewPager.getAdapter().getPageTitle(tab))) {
            tab++;
        }
        main.viewPager.setCurrentItem(tab);
        View grid = main.sectionFragment.get(tab).getView();
        TestServer.waitFor(() -> find(grid, text("Premium Issue")) != null || scroll(grid));
        View row = find(grid, text("Premium Issue"));
        while (row.findViewById(R.id.gridImage) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.gridImage).performClick();
        TestServer.waitFor(() -> find(main.getWindow().getDecorView(), text("Premium One")) != null);

        main.findViewById(R.id.cta).findViewById(R.id.tv_subscriptionSecond_price_text).performClick();
        Activity screen = Robolectric.buildActivity(BloombergExistingSubscriberActivity.class,
                started(main, BloombergExistingSubscriberActivity.class)).setup().get();
        assertTrue(AppStartTest.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.screens_existing_subscriber_message)));
        screen.findViewById(R.id.bbLogin).performClick();
        Intent login = started(screen, LoginActivity.class);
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
        BillingForTest.setOwned("core2.sub.monthly", data, Base64.getEncoder().encodeToString("unsigned".getBytes()));
        signUp(newEmail());
        // leave the app and come back: the home screen re-reads the Play purchases, and none verifies
        home.pause().stop().restart().start().resume();
        BConnectPreference account = BConnectPreference.get();
        Object subscriptions = ApiTest.call(BConnectAPIClient.getRequest().getUserSubscriptions(account.getUserKey(), account.getUserId(), true, true, "BW"));
        assertEquals("[]", String.valueOf(subscriptions));
        assertFalse(account.getIsActiveSub());
        assertFalse(Robolectric.buildActivity(SubscriptionActivity.class).setup().get().isFinishing());
    }

    /** The last screen of that kind started since the last look (null if none). */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent found = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    private static boolean shown(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /** A shown view that passes the test, depth first (null if none). */
    private static View find(View view, Predicate<View> test) {
        if (view.isShown() && test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Predicate<View> text(String text) {
        return view -> view instanceof TextView && text.contentEquals(((TextView) view).getText());
    }

    /** Scrolls the lists on screen down a little; false so that waiting goes on. */
    private static boolean scroll(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            view.scrollBy(0, 300);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
        return false;
    }
}
