/*
 * Tests the app's secondary flows by driving real activities in Robolectric: the help tour, the
 * support e-mail form, first-start onboarding, the country choice with its push registration,
 * analytics hits, the feed's header font and the background feed refresh. Each test builds one
 * screen, then follows the intents it starts through the shadow's started-activity queue,
 * rebuilding each next screen from its intent. Outcomes are checked on views or, for work that
 * finishes later, by polling the test server's debug endpoints through TestServer.waitFor. The
 * preference store, the cached app feed and JobIntentService's static enqueuer map outlive a test,
 * so the After and Before methods reset them.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedService;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.HelpActivity;
import core2.maz.com.core2.ui.activities.LocationActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchCountryActivity;
import core2.maz.com.core2.ui.activities.SettingsActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.BConnectPreference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help tour, support e-mail, onboarding, country and push, analytics and the feed refresh service. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    @BeforeClass
    public static void server() {
        // Touches the test server once before any test of the class runs; the returned URL is
        // ignored, so only the call itself matters here.
        TestServer.url();
    }

    @After
    public void forgetCountry() {
        // BConnectPreference keeps its preferences across tests of this JVM
        BConnectPreference.get().setDefaultCountry(null);
        BConnectPreference.get().setDefaultCountryAlpha(null);
        CachingManager.setAppFeed(null); // the feed loaded for that country
    }

    @Before
    public void newProcessJobs() throws Exception {
        // JobIntentService keeps the JobScheduler of a former test's application in a static map
        Field enqueuers = android.support.v4.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so access is forced and the map is read with a null
        // receiver; once it is cleared, this test's enqueues build new enqueuers instead of
        // reusing an earlier application's.
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void helpTourFromTheSettingsPagesSkipsAndOffersTheSubscriptions() {
        SettingsActivity settings = SettingsTest.open(AppStartTest.home());
        settings.findViewById(R.id.settingsHelp).performClick();
        // The help screen is started for a result, so the test builds it from the recorded intent
        // and later hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, asked.intent).setup().get();
        ViewPager pager = help.findViewById(R.id.helpFlipper);
        assertTrue(AppStartTest.texts(pager).contains("Welcome"));
        // Page 0 is the welcome page; the tour button moves the pager to page 1.
        find(pager, "Take the tour").performClick();
        assertEquals(1, pager.getCurrentItem());
        find(pager, "Next").performClick();
        find(pager, text(R.string.help_skip_all)).performClick();
        // Runs posted and delayed UI tasks so any deferred page change after the skip has happened
        // before the check that page 3 is shown.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(AppStartTest.texts(pager).contains("Get started"));
        find(pager, text(R.string.help_sub_option3)).performClick();
        assertTrue(help.isFinishing());
        // Robolectric does not pass results between activities by itself; delivering the help
        // screen's result code and intent here runs the settings screen's result handling, which
        // then starts the subscription screen.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void supportFormSendsItsEmailWithWhatWasTyped() {
        View form = supportForm();
        // Choosing the forgotten-credentials reason puts that reason's text in the mail body,
        // checked below along with the typed message.
        form.findViewById(R.id.crForgotCredentials).performClick();
        ((EditText) form.findViewById(R.id.edtMessage)).setText("My password does not work");
        form.findViewById(R.id.sendEmailButton).performClick();
        // The send button starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"support@core2.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("My password does not work"));
        assertTrue(body, body.contains(text(R.string.help_forgot_credentials)));
        assertTrue(body, body.contains(text(R.string.help_website)));
        assertEquals(text(R.string.kSubscriptionsHelp), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void supportFormRefusesAnEmptyWhereBoughtOrMessage() {
        View form = supportForm();
        Button send = form.findViewById(R.id.sendEmailButton);
        // With no reason chosen and nothing typed, the send button starts disabled.
        assertFalse(send.isEnabled());
        // The Other reason also needs the where-bought field; with only the message filled, that
        // field shows an error and sending stays off.
        form.findViewById(R.id.crOther).performClick();
        ((EditText) form.findViewById(R.id.edtMessage)).setText("Where is my issue?");
        EditText where = form.findViewById(R.id.edtHelpOption);
        assertNotNull(where.getError());
        send.performClick();
        assertFalse(send.isEnabled());
        // A click on the disabled button starts nothing, so no chooser is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        where.setText("A newsstand");
        // Filling the where-bought field both enables sending and clears the field's error.
        assertTrue(send.isEnabled());
        assertNull(where.getError());
    }

    @Test
    public void onboardingShowsOnceWhenTheFirstFeedArrives() {
        CachingManager.setAppFeed(null); // the very first start: no feed yet, so home first
        Activity home = follow(Robolectric.buildActivity(SponsorActivity.class).setup().get());
        // The home screen finishes on its own once the first feed has arrived; only then has it
        // started the onboarding that the next follow builds.
        TestServer.waitFor(home::isFinishing);
        Activity onboarding = follow(home);
        assertTrue("started " + onboarding, onboarding instanceof OnBoardingReactActivity);
        assertTrue(AppStartTest.texts(onboarding.getWindow().getDecorView()).contains("Welcome to " + text(R.string.app_name)));
        onboarding.findViewById(R.id.onboardingContinue).performClick();
        Activity login = follow(onboarding); // the feed's onboarding action is "signin", skip allowed
        assertTrue("started " + login, login instanceof LoginActivity);
        find(login.getWindow().getDecorView(), text(R.string.screens_skip)).performClick();
        assertTrue(follow(login) instanceof MainActivity);
        // A later start with the cached feed goes straight to the home screen, so the onboarding
        // shows only once.
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void choosingACountryStoresItAndRegistersForPush() throws Exception {
        AppStartTest.home();
        // The typed letters filter the search list; the confirmed choice is stored as both name
        // and alpha code.
        LocationActivity location = chooseCountry("Fra", "France");
        assertEquals("France", ((TextView) location.findViewById(R.id.tv_countryName)).getText().toString());
        assertEquals("FR", BConnectPreference.get().getDefaultCountryAlpha());
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        // Push registration reaches the server in the background, so the test polls the push debug
        // dump until it maps this device's Firebase token to the app and the FR country.
        TestServer.waitFor(() -> debug("/debug/push").contains("\"" + token + "\":{\"app_id\":\"core2\",\"country\":\"FR\"}"));
    }

    @Test
    public void analyticsEventReachesTheServer() {
        String sponsorView = "\"ea\":\"Sponsor Screen View\",\"el\":\"Core2 Sponsor\"";
        // The number of parts from split rises each time another copy of the hit appears in the
        // dump; comparing it with this first count ignores hits that earlier tests already left on
        // the server.
        int before = debug("/debug/gamp").split(sponsorView).length;
        AppStartTest.home();
        Robolectric.buildActivity(SponsorActivity.class).setup(); // the sponsor screen of the next start logs its view
        TestServer.waitFor(() -> debug("/debug/gamp").split(sponsorView).length > before);
    }

    @Test
    public void anArticlesScreenViewReachesGoogleAnalyticsAndMazAnalytics() {
        // the screen name is the item's path, "Section | Item": the hit's URL holds a raw '|'
        String gaHit = "\"t\":\"screenview\",\"cd\":\"News | Welcome to Core2\"";
        // The same screen view also reaches the second analytics endpoint, whose dump keeps the
        // hit as URL parameters, hence the ampersand-bounded form.
        String mazHit = "&t=screenview&cd=News | Welcome to Core2&";
        int gaBefore = debug("/debug/gamp").split(gaHit).length;
        int mazBefore = debug("/debug/analytics").split(mazHit).length;
        String readHit = "\"ec\":\"Article Read\",\"ea\":\"0%\""; // the hit's URL holds a raw '%' too
        int readBefore = debug("/debug/gamp").split(readHit).length;
        // Opening the item sends the screen view to both endpoints; the read event is awaited only
        // after the pager moves below.
        WebViewActivity reader = (WebViewActivity) ReadingTest.tap(ReadingTest.section("News"), "Welcome to Core2");
        TestServer.waitFor(() -> debug("/debug/gamp").split(gaHit).length > gaBefore);
        TestServer.waitFor(() -> debug("/debug/analytics").split(mazHit).length > mazBefore);
        // Moving the reader's pager to page 1 is the step after which the test waits for the
        // Article Read hit with the 0% action.
        reader.viewPager.setCurrentItem(1);
        TestServer.waitFor(() -> debug("/debug/gamp").split(readHit).length > readBefore);
    }

    @Test
    public void feedFontIsDownloadedAndUsedForHeaders() {
        MainActivity main = AppStartTest.home();
        // getTypeface returns null until the font is available, so the test polls before checking
        // the header font name that the feed gives.
        TestServer.waitFor(() -> FontManger.getTypeface(FontManger.getHeaderFontName(main)) != null);
        assertEquals("core2-blocks.ttf", FontManger.getHeaderFontName(main));
    }

    @Test
    public void feedRefreshServiceReloadsTheFeedForTheChosenCountryAndTheHomeScreenFollowsIt() throws Exception {
        MainActivity home = AppStartTest.home();
        // The first section's view is kept and checked again after the refresh, so the test shows
        // the fragment already on screen was updated.
        View news = home.sectionFragment.get(0).getView();
        assertTrue(AppStartTest.texts(news).contains("The City at Night"));
        LocationActivity location = chooseCountry("Ger", "Germany"); // "The City at Night" is blocked in Germany
        JobScheduler jobs = (JobScheduler) location.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The Before method cleared the enqueuer map, so this scheduler belongs to this test's
        // application and holds just the one job that the country change enqueued.
        assertEquals(1, jobs.getAllPendingJobs().size());
        // Robolectric does not run scheduled jobs, so the queued work is run directly.
        runRefreshService(location);
        TestServer.waitFor(() -> !AppStartTest.texts(news).contains("The City at Night")); // the shown section was told
        assertTrue(tabs(home).contains("Gallery"));

        runRefreshService(chooseCountry("Fra", "France")); // the Gallery section is blocked in France too
        // The feed loaded for France has no Gallery section, and the tabs are then expected to
        // match the feed's sections.
        assertFalse(sectionTitles().contains("Gallery"));
        TestServer.waitFor(() -> tabs(home).equals(sectionTitles())); // the tabs follow the feed
        // Visiting each tab lets its fragment load; the loop ends on the last tab, whose section
        // is checked to show the feed's saved empty text.
        for (int tab = 0; tab < tabs(home).size(); tab++) {
            home.viewPager.setCurrentItem(tab);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AppStartTest.texts(home.sectionFragment.get(home.viewPager.getCurrentItem()).getView())
                .contains(CachingManager.getAppFeed().getSavedEmptyText()));
    }

    /** The system runs the feed refresh that the country change enqueued. */
    private static void runRefreshService(Context context) throws Exception {
        // The service is built through Robolectric so it has a context; onHandleWork is not
        // public, so reflection calls it on the test thread with an intent for this service.
        RefreshFeedService service = Robolectric.buildService(RefreshFeedService.class).create().get();
        Method work = RefreshFeedService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(context, RefreshFeedService.class));
    }

    private static java.util.List<String> tabs(MainActivity home) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Titles come from the pager adapter, the tabs the user sees, while sectionTitles reads
        // the cached feed.
        for (int tab = 0; tab < home.viewPager.getAdapter().getCount(); tab++) {
            titles.add(home.viewPager.getAdapter().getPageTitle(tab).toString());
        }
        return titles;
    }

    // ---- helpers

    /** From the home screen: the "settings" deep link (sponsor action, banner or notification), the settings screen's
     *  country row, its country search, and the confirmed choice. */
    private static LocationActivity chooseCountry(String typed, String country) {
        // Drains the application's started-activity queue so that follow below reads the screen
        // the deep link opens; the call in the condition does all the work.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        // The extras make the home screen act on the settings deep link, and the screen it starts
        // is built by follow.
        Intent deepLink = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("deeplinkAction", true).putExtra("actionUrl", "core2://settings");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, deepLink).setup().get();
        LocationActivity location = (LocationActivity) SettingsTest.tap((SettingsActivity) follow(main), R.id.settingsCountry);
        location.findViewById(R.id.linLay_location).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(location).getNextStartedActivityForResult();
        SearchCountryActivity search = Robolectric.buildActivity(SearchCountryActivity.class, asked.intent).setup().get();
        EditText field = search.findViewById(R.id.searchCountryText);
        shadowOf(search).setCurrentFocus(field); // the user types into the search field
        field.setText(typed);
        RecyclerView list = search.findViewById(R.id.searchCountryList);
        // The list gets no real layout in Robolectric, so each poll measures it unbounded and lays
        // it out on a fixed 1000 by 2000 area, which binds rows before the search for the
        // country's text.
        TestServer.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return find(list, country) != null;
        });
        ((View) find(list, country).getParent()).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(search::isFinishing);
        // Hands the search screen's result to the location screen, which then shows the chosen
        // country.
        shadowOf(location).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return location;
    }

    /** A later start of the app: a new process loads the cached feed (MyApplication), then the launcher runs. */
    private static Activity startApp() {
        CachingManager.setAppFeed(null);
        AppFeedManager.loadOfflineFeed();
        Activity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        // Waits until the sponsor screen has queued its next screen; peek leaves the intent in the
        // queue for follow.
        TestServer.waitFor(() -> shadowOf(sponsor).peekNextStartedActivity() != null);
        return follow(sponsor);
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        // Builds whichever activity class the intent names, with that intent, so its extras reach
        // the screen; the assertion names the source when nothing was started.
        return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
    }

    /** The settings screen's support row: the form shows in place of the rows. */
    private static View supportForm() {
        SettingsActivity settings = SettingsTest.open(AppStartTest.home());
        settings.findViewById(R.id.settingsSupport).performClick();
        // The form replaces the settings rows in the container, so once the rows are hidden the
        // container's fragment view is the form.
        TestServer.waitFor(() -> !settings.findViewById(R.id.settingsRows).isShown());
        return settings.getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getView();
    }

    private static java.util.List<String> sectionTitles() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Before any feed is loaded the sections list can be null, and the result is then an empty
        // list.
        if (CachingManager.getSections() != null) {
            for (Menu section : CachingManager.getSections()) {
                titles.add(section.getTitle());
            }
        }
        return titles;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String debug(String path) {
        try {
            return TestServer.get(path);
        } catch (Exception e) {
            // A checked exception from the server becomes an AssertionError, so this helper can be
            // called inside the lambdas passed to waitFor.
            throw new AssertionError(e);
        }
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence's characters, so styled text matches too; the
        // search is depth-first, the first match wins and null means none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
