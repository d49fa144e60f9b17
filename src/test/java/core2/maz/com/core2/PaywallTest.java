/*
 * Tests the paywall from the app's start: locked feed items, purchases through a test billing
 * service, print-subscriber logins, the server-held article meter and the secret code. Before each
 * test the billing bind intent is registered with Robolectric's package manager and answered by
 * the test BillingService, and after each test owned products are cleared. The start helper runs
 * the sponsor screen, then the home screen, and waits until its tabs exist. View helpers find rows
 * by text, id or click listener and scroll lists until rows appear, while locked() reads
 * PurchaseHelper's verdict on one fixed item.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingForTest;
import com.android.vending.billing.BillingService;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.MeterModel;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SubscribeDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.activities.SettingsActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paywall from the app's start: locked items, the billing stand-in, print subscribers and the secret code. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /**
     * Identifier of the feed item that each test expects to stay locked; locked() checks it.
     */
    private static final String LOCKED_ISSUE = "issue-may";

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** The host's part: Google Play's billing service, here the stand-in, answers the app's bind intent. */
    @Before
    public void billingStandIn() {
        bindBillingStandIn();
    }

    /**
     * Package-visible and static, so it can be called without an instance of this test.
     */
    static void bindBillingStandIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = BillingService.class.getName();
        // Adds a resolver entry for the billing bind intent, then maps that same intent to the
        // test BillingService's binder, so the app's bindService call connects to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending",
                BillingService.class.getName()), Robolectric.buildService(BillingService.class).create().get().onBind(bind));
    }

    @After
    public void ownNothing() {
        // Clears the products a test marked as owned, so the next test starts owning nothing.
        BillingForTest.clear();
    }

    /** The app's start: the launcher (sponsor screen, shown for its duration), then the home screen with its feed. */
    static ActivityController<MainActivity> start() {
        PersistentManager.SetOnBoardingFlowShown(); // a user who has been through the onboarding (ExtrasTest runs it)
        Activity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        // Waits until the sponsor screen has queued its next screen, then builds the home screen
        // from that intent.
        TestServer.waitFor(() -> shadowOf(sponsor).peekNextStartedActivity() != null);
        Intent next = shadowOf(sponsor).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The pager's adapter exists only once the feed is in; waiting for at least one page means
        // tabs and section fragments are there.
        TestServer.waitFor(() -> main.get().viewPager.getAdapter() != null && main.get().viewPager.getAdapter().getCount() > 0);
        return main;
    }

    private static MainActivity home() {
        return start().get();
    }

    private static boolean locked() {
        return PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem(LOCKED_ISSUE));
    }

    @Test
    public void purchaseAttemptEndsUnpaid() {
        MainActivity main = home();
        // A new TextView serves as the tapped CTA view; the item is the locked issue.
        main.performIapAction(new TextView(main), AppFeedManager.getItem(LOCKED_ISSUE)); // the CTA's buy action
        TestServer.waitFor(() -> true);
        // The app did bind the billing service.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // Drains every screen started for a result; none may carry request code 1001, which the
        // assertion's message names the purchase screen.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals("purchase screen", 1001, next.requestCode);
        }
        assertTrue(locked());
    }

    @Test
    public void productTheStoreReportsOwnedWithoutTheLicenceKeysSignatureStaysLocked() {
        String data = "{\"orderId\":\"GPA.1\",\"packageName\":\"core2.maz.com.core2\",\"productId\":\"core2.issue.may\","
                + "\"purchaseTime\":1714557600000,\"purchaseState\":0,\"purchaseToken\":\"token-may\"}";
        // The signature is Base64 of a plain string and not one made with the licence key, so the
        // purchase must be rejected.
        BillingForTest.setOwned("core2.issue.may", data, Base64.getEncoder().encodeToString("unsigned".getBytes()));
        // start, then leave the app and come back: the home screen re-reads the Play purchases
        ActivityController<MainActivity> controller = start();
        // Pause, stop, restart, start and resume run in the order the system uses when the user
        // leaves and returns.
        controller.pause().stop().restart().start().resume();
        TestServer.waitFor(() -> true);
        // An empty result from checkDatabase means the product is not recorded as bought.
        assertEquals("", PurchaseHelper.getInstance().checkDatabase("core2.issue.may"));
        assertTrue(locked());
    }

    /** The login screen that an item's save icon opens for a signed-out user. */
    private static LoginActivity loginFromSaveIcon(MainActivity main) {
        // Only a shown save icon is clicked, since pages off screen carry views with the same id.
        firstShownWithId(main.getWindow().getDecorView(), R.id.imageViewSave).performClick();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View firstShownWithId(View view, int id) {
        // Depth-first search for the first shown view with the id; null when none is shown.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstShownWithId(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void printSubscriberLoginIsRefusedAndCheckedAgainAtStartOnceItsDateHasPassed() throws Exception {
        MainActivity main = home();
        LoginActivity login = loginFromSaveIcon(main);
        login.findViewById(R.id.printSubLoginButton).performClick();
        // The print-subscriber screen is built from the intent the login screen started.
        Activity printSub = Robolectric.buildActivity(PrintSubActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) printSub.findViewById(R.id.printSubUsername)).setText("print@example.com");
        ((EditText) printSub.findViewById(R.id.printSubPassword)).setText("press2024");
        printSub.findViewById(R.id.printSubLogin).performClick();
        // The server's refusal arrives in the background, so the test waits until a dialog is
        // showing before reading its message.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Invalid subscriber credentials.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(printSub.isFinishing());
        assertTrue(locked());

        // a print subscriber's login that an earlier start stored is checked again once its validation date has come
        PrintSubCredentialModel stored = new PrintSubCredentialModel();
        stored.setSubscriberdata(new SubscribeDataModel(0, "print@example.com", "press2024"));
        PersistentManager.setPrintSubUserInfo(stored);
        // With the next validation date stored, the following start must not check again, so the
        // server's count stays the same.
        AppUtils.storeDateForPrintSubValidation(main, AppUtils.getNextValidationDate());
        int checks = printSubChecks();
        home();
        assertEquals(checks, printSubChecks());
        // A date already past makes the next start check the stored login again, which raises the
        // count.
        AppUtils.storeDateForPrintSubValidation(main, "01/01/2020");
        home();
        TestServer.waitFor(() -> printSubChecks() > checks);
        assertTrue(locked());
    }

    private static int printSubChecks() {
        try {
            // Reads the printSubChecks count from the server's stats JSON.
            return new JsonParser().parse(TestServer.get("/debug/stats")).getAsJsonObject().get("printSubChecks").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loggingInOnANewInstallTakesTheServersMeter() {
        // the user read two articles on another install: the server holds their meter
        String email = "meter" + System.nanoTime() + "@example.com";
        RegisterUserModel user = new RegisterUserModel();
        user.setApp_user(new UserModel(1, email, "secret99", "", "", "", ""));
        // Registers the user through the API directly, as another install would.
        LoginResponseModel other = (LoginResponseModel) ApiTest.call(MazConnectAPIClient.getRequest().registerUser(user));
        PersistentManager.setAuthToken(other.getAuth_token());
        SaveMeterRequestModel meter = new SaveMeterRequestModel();
        PersistentManager.setAuthToken("");
        // The meter carries today's date in dd/MM/yy and two premium item identifiers, so the
        // server holds two views for this user.
        meter.setMeters(new MeterModel("app_views", new SimpleDateFormat("dd/MM/yy", Locale.US).format(new Date()),
                new ArrayList<>(Arrays.asList("premium-1", "premium-2"))));
        ApiTest.call(MazConnectAPIClient.getRequest().saveMeterStatus(String.valueOf(other.getUser_id()), meter));

        MainActivity main = home();
        // The new install starts at zero views; after login the count must become the server's 2.
        assertEquals(0, MeteringManager.getViewedCount());
        LoginActivity login = loginFromSaveIcon(main);
        // Switches the login screen to the form for an existing account.
        login.findViewById(R.id.textViewHaveAccount).performClick();
        AccountsTest.submit(login, email, "secret99", R.id.textViewLogInWithEmail);
        assertTrue(login.isFinishing());
        TestServer.waitFor(() -> MeteringManager.getViewedCount() == 2);
    }

    @Test
    public void wrongSecretCodeFromTheSettingsShowsTheMessage() {
        SettingsActivity settings = SettingsTest.open(home());
        settings.findViewById(R.id.settingsSecretCode).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("guess");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect Code. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(locked());
    }

    /** The Issues tab of the home screen, then a tap on the locked feed "Premium Issue": the list of its articles shows. */
    static MainActivity premiumIssue(MainActivity main) {
        int tab = 0;
        // Steps through tab titles from 0 until the one titled Issues.
        while (!"Issues".contentEquals(main.viewPager.getAdapter().getPageTitle(tab))) {
            tab++;
        }
        main.viewPager.setCurrentItem(tab);
        View grid = main.sectionFragment.get(tab).getView();
        // scroll always returns false, so each poll that misses the row scrolls the shown lists
        // down 300 pixels and keeps waiting.
        TestServer.waitFor(() -> rowOf(grid, "Premium Issue", R.id.gridImage) != null || scroll(grid));
        rowOf(grid, "Premium Issue", R.id.gridImage).findViewById(R.id.gridImage).performClick();
        TestServer.waitFor(() -> text(main.getWindow().getDecorView(), "Premium One") != null);
        return main;
    }

    /** The view around the text that holds the view with the id (with id 0: the text's nearest clickable parent). */
    private static View rowOf(View root, String text, int id) {
        View view = text(root, text);
        // Climbs from the matched text through its parents until one contains a view with the id,
        // or, with id 0, until one has a click listener; null when the text is not shown or no
        // parent qualifies.
        while (view != null && (id == 0 ? !view.hasOnClickListeners() : view.findViewById(id) == null)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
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

    private static View text(View view, String text) {
        // Only shown views match, so texts on pages off screen are skipped.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the home screen's CTA bar, in a line. */
    private static String cta(MainActivity main) {
        List<String> texts = AppStartTest.texts(main.findViewById(R.id.cta));
        // Trimmed so the joined line has single spaces between the bar's texts.
        texts.replaceAll(String::trim);
        return String.join(" ", texts);
    }

    @Test
    public void lockedFeedStaysLockedAndShowsTheCta() {
        MainActivity main = premiumIssue(home());
        // The CTA bar joins the meter message with the two subscription offers.
        assertEquals("You have 3 free articles Monthly: Subscribe all access Yearly: Subscribe two months free", cta(main));
        assertTrue(PurchaseHelper.getInstance().isLocked(AppFeedManager.getItem("issue-premium")));
    }

    /** Taps the article's row in the open list; returns the screen it started (null when none). */
    private static Intent tap(MainActivity main, String title) {
        View list = main.getWindow().getDecorView();
        TestServer.waitFor(() -> rowOf(list, title, 0) != null || scroll(list));
        rowOf(list, title, 0).performClick();
        TestServer.waitFor(() -> true);
        // Returns the intent the tap started, or null when it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Reads the article: opens its screen, then comes back to the list. */
    private static void read(MainActivity main, Intent article) {
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // Runs the article screen through its whole lifecycle, then gives the home screen a
        // cancelled result, as pressing back would.
        Robolectric.buildActivity(WebViewActivity.class, article).setup().pause().stop().destroy();
        shadowOf(main).receiveResult(article, Activity.RESULT_CANCELED, null);
    }

    /** Signs up with a new email on the login wall (agreeing on the privacy screen), then back home. */
    private static void signUp(MainActivity main, Intent wall) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, wall).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText("meter" + System.nanoTime() + "@example.com");
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("secret99");
        login.findViewById(R.id.textViewCreateAccount).performClick();
        Intent consent = shadowOf(login).getNextStartedActivity();
        Activity privacy = Robolectric.buildActivity(DataPrivacyActivity.class, consent).setup().get();
        privacy.findViewById(R.id.privacyPartnerAccept).performClick();
        privacy.findViewById(R.id.privacyContinue).performClick();
        // Results are passed by hand along the chain: the privacy screen's result to the login
        // screen, then the login screen's result to the home screen.
        shadowOf(login).receiveResult(consent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        TestServer.waitFor(login::isFinishing);
        shadowOf(main).receiveResult(wall, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void afterTheFreeViewsTheNextArticleIsLocked() {
        MainActivity main = premiumIssue(home());
        read(main, tap(main, "Premium One"));
        signUp(main, tap(main, "Premium Two")); // registerAfter 1: a signed-out reader signs in before a second view
        read(main, tap(main, "Premium Two"));
        // Two views of the three free ones are used, so one is left.
        assertTrue(cta(main).startsWith("1 free articles left"));
        read(main, tap(main, "Premium Three"));
        // The fourth article is past the three free views, so tapping it starts the subscription
        // screen instead of the reader.
        Intent fourth = tap(main, "Premium Four");
        assertEquals(SubscriptionActivity.class.getName(), fourth.getComponent().getClassName());
        // its subscriptions carry the store's prices (the billing stand-in gives $0.99 to every product)
        Activity subscribe = Robolectric.buildActivity(SubscriptionActivity.class, fourth).setup().get();
        assertTrue(AppStartTest.texts(subscribe.getWindow().getDecorView()).contains("$0.99"));
        assertTrue(cta(main).startsWith("You have used all free articles"));
        // The refused fourth article is not counted, so the meter stays at three views.
        assertEquals(3, MeteringManager.getViewedCount());
    }
}
