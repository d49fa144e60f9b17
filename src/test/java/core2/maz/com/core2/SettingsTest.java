/*
 * Robolectric tests that start the app at home, open the settings screen with the toolbar's
 * settings action, and check its rows and what they do. They cover the rows a signed-out user
 * sees, the subscriptions and privacy screens that two rows open, and how clearing the cache and
 * the auto-cache switch affect an article file that the feed caches at start. open and tap read
 * the next started intent from the Robolectric shadow and build that activity with setup().
 * Answers from the server are handled on the main looper, so each wait goes through
 * TestServer.waitFor, which idles that looper for up to 15 seconds.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingsActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen from the home screen's settings action, and the rows that only it reaches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before any test starts the app, so the core2.server property is already set;
     * TestServer.url starts a server only when the property is unset.
     */
    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** The home screen's settings action: the settings screen it opens. */
    static SettingsActivity open(MainActivity main) {
        // getNextStartedActivity removes each intent it returns, so this empty loop drains the
        // screens started earlier; without it, the read after the tap could return an older intent
        // instead of the settings screen's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened before
        }
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The assertion fails unless the toolbar menu reports that it performed the settings
        // action.
        assertTrue(toolbar.getMenu().performIdentifierAction(MainActivity.SETTINGS_ACTION, 0));
        // The intent is built as a SettingsActivity whatever class it names, and setup() takes it
        // through create, start and resume so its views exist.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The screen the settings row started. */
    static Activity tap(SettingsActivity settings, int row) {
        // isShown also needs every ancestor to be visible, so a row hidden for this user fails
        // here before any click.
        assertTrue(settings.findViewById(row).isShown());
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Builds whatever activity the intent names; asSubclass throws ClassCastException if that
        // class is not an Activity.
        return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void settingsActionShowsTheFeedsIconAndTheRowsOfASignedOutUser() {
        MainActivity main = AppStartTest.home();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        MenuItem action = toolbar.getMenu().findItem(MainActivity.SETTINGS_ACTION);
        // The icon counts as shown once it is non-null; waitFor keeps idling the main looper and
        // fails after 15 seconds if it never is.
        TestServer.waitFor(() -> action.getIcon() != null);
        SettingsActivity settings = open(main);
        List<String> rows = AppStartTest.texts(settings.findViewById(R.id.settingsRows));
        // A signed-out user gets no log-out row; each check uses the row list as its failure
        // message, so a failed run shows which rows were there.
        assertFalse(rows.toString(), rows.contains(settings.getString(R.string.settings_log_out)));
        int[] shown = {R.string.settings_secret_code, R.string.settings_subscriptions, R.string.settings_auto_cache,
                R.string.settings_clear_cache, R.string.settings_country, R.string.settings_help,
                R.string.kSubscriptionsHelp, R.string.screens_privacy_policy};
        for (int row : shown) {
            assertTrue(rows.toString(), rows.contains(settings.getString(row)));
        }
    }

    @Test
    public void subscriptionsRowOpensTheSubscriptionsScreen() {
        Activity subscriptions = tap(open(AppStartTest.home()), R.id.settingsSubscriptions);
        assertTrue(subscriptions instanceof SubscriptionActivity);
        // getBooleanExtra gives the default false when the extra is absent, so this fails both
        // when isSettings is missing and when it is false.
        assertTrue(subscriptions.getIntent().getBooleanExtra("isSettings", false));
        List<String> texts = AppStartTest.texts(subscriptions.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(subscriptions.getString(R.string.screens_membership_choose)));
        assertFalse(subscriptions.isFinishing());
    }

    @Test
    public void autoCacheSwitchedOffLeavesTheClearedCacheEmptyUntilItIsOnAgain() {
        MainActivity main = AppStartTest.home();
        File article = cachedArticle(); // the feed's auto-cached section, cached at the start
        TestServer.waitFor(article::exists);
        SettingsActivity settings = open(main);
        View autoCache = settings.findViewById(R.id.settingsAutoCacheSwitch);
        // The test takes the switch to start on, so this click turns auto-cache off; the later
        // click on this same view turns it on again.
        autoCache.performClick();
        clearCache(settings);
        assertFalse(article.exists());
        AppStartTest.home(); // a later start loads the feed again
        // A waitFor whose condition already holds skips its sleep loop and only idles the main
        // looper once, so this gives the new start 50 rounds of queued work, none of which may
        // re-cache the article while auto-cache is off.
        for (int i = 0; i < 50; i++) {
            TestServer.waitFor(() -> true);
        }
        assertFalse(article.exists());
        // Turning auto-cache back on must cache the article again without another start.
        autoCache.performClick();
        TestServer.waitFor(article::exists);
    }

    @Test
    public void clearCacheDeletesTheCacheAndTheFeedIsCachedAfresh() {
        MainActivity main = AppStartTest.home();
        File article = cachedArticle();
        TestServer.waitFor(article::exists);
        // A time of 0 marks this copy, so the wait below ends only on a file written after the
        // clear: it must exist and have a non-zero modification time.
        assertTrue(article.setLastModified(0));
        clearCache(open(main));
        TestServer.waitFor(() -> article.exists() && article.lastModified() != 0);
    }

    @Test
    public void privacyRowShowsTheFeedsPolicy() {
        Activity page = tap(open(AppStartTest.home()), R.id.settingsPrivacy);
        assertTrue(page instanceof PrivacyWebActivity);
        WebView web = page.findViewById(R.id.webView);
        // With the server at URL U, the page must have loaded U followed by /pages/privacy.html.
        assertEquals(TestServer.url() + "/pages/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    private static File cachedArticle() {
        return new File(FileManager.getFolderOnExternalDirectory("Archive"), "art-text-1.html");
    }

    private static void clearCache(SettingsActivity settings) {
        // Keeps the current latest dialog so the wait can tell a new one from it by identity, even
        // when an older dialog is still the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.settingsClearCache).performClick();
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // getMessage gives a CharSequence, so String.valueOf turns it into a String for the
        // comparison (a null message becomes "null").
        assertEquals(settings.getString(R.string.txt_cache_deleted),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
