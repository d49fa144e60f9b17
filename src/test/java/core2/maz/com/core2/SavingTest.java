/*
 * Checks saving, the saved and history sections, search and the restored reading position by
 * driving Robolectric screens from the app's start, and checks both the lists shown and what the
 * test server reports. Before each test the feed and save lists cached in CachingManager are
 * cleared. Sign-up is scripted by register and signUp, which play the login and privacy screens
 * and hand each result back with receiveResult. rows switches the home pager to a section index
 * and finds its list, rowOf and saveIcon find a row by title, and the saved section is taken to be
 * the pager's last tab. Server state is read through serverText, which turns any failure into an
 * empty string so waits keep polling.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving articles, the saved section, search and the remembered reading spot, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {

    @BeforeClass
    public static void server() {
        // Runs once before the tests; the returned base URL is not used here.
        TestServer.url();
    }

    @Before
    public void freshLists() {
        // the app's in-memory state outlives a test in this JVM; a new process starts without it
        CachingManager.setAppFeed(null);
        // The save lists are cleared too, so saves from an earlier test do not show up in this
        // one's saved section.
        CachingManager.setSaveItemList(null);
        CachingManager.setSaveList(null);
    }

    @Test
    public void savingTwoArticlesListsBothAndUnsavingOneRemovesIt() {
        MainActivity main = AppStartTest.home();
        // register itself taps save on "Welcome to Core2" before signing up, so that article is
        // saved as well.
        register(main, "two.saves@example.com");
        saveIcon(rows(main, 0), "Markets Today").performClick();
        saveIcon(rows(main, 0), "The City at Night").performClick();
        // The saved section is the last tab: with five tabs, index 4.
        int saved = main.viewPager.getAdapter().getCount() - 1;
        List<String> texts = AppStartTest.texts(rows(main, saved));
        assertTrue(texts.toString(), texts.contains("Markets Today") && texts.contains("The City at Night"));

        // Tapping the save icon of a row in the saved section removes the save.
        saveIcon(rows(main, saved), "Markets Today").performClick();
        // Runs pending main-thread work so the list is rebound before its texts are read.
        ShadowLooper.idleMainLooper();
        texts = AppStartTest.texts(rows(main, saved));
        assertFalse(texts.toString(), texts.contains("Markets Today"));
        assertTrue(texts.toString(), texts.contains("The City at Night"));
        // The saved list on the server is read for this user with their token; the wait ends once
        // it holds art-city and no longer holds art-markets.
        String onServer = "/mazconnect/users/" + PersistentManager.getUserId() + "/saved?auth_token=" + PersistentManager.getAuthToken();
        TestServer.waitFor(() -> serverText(onServer).contains("art-city") && !serverText(onServer).contains("art-markets"));
    }

    @Test
    public void aSaveThatAskedForSignUpIsDoneOnceSignedUp() {
        MainActivity main = AppStartTest.home();
        // System.nanoTime gives each run a different address.
        register(main, "saved.after.signup" + System.nanoTime() + "@example.com"); // taps save on "Welcome to Core2"
        int saved = main.viewPager.getAdapter().getCount() - 1;
        // The save tapped before sign-up is carried out afterwards; the wait ends when its title
        // shows in the saved section.
        TestServer.waitFor(() -> AppStartTest.texts(rows(main, saved)).contains("Welcome to Core2"));
        String onServer = "/mazconnect/users/" + PersistentManager.getUserId() + "/saved?auth_token=" + PersistentManager.getAuthToken();
        TestServer.waitFor(() -> serverText(onServer).contains("art-welcome"));
    }

    @Test
    public void aSaveTappedInTheReaderWhileSignedOutIsDoneOnThatPageOnceSignedUp() {
        MainActivity main = AppStartTest.home();
        rowOf(rows(main, 0), "Welcome to Core2").performClick();
        WebViewActivity reader = (WebViewActivity) open(main).get();
        // Moves to the second page so the save applies to a page other than the one that was
        // opened.
        reader.viewPager.setCurrentItem(1);
        String shown = reader.getSelectedMenu().getIdentifier();
        View save = reader.findViewById(R.id.imageViewSaveArticle);
        save.performClick();
        // The first save while signed out starts the sign-up screen; returning RESULT_CANCELED
        // from it must leave nothing saved.
        shadowOf(reader).receiveResult(shadowOf(reader).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty());

        save.performClick();
        signUp(reader, "reader.save" + System.nanoTime() + "@example.com");
        // After sign-up the reader stays on the page the save was tapped on.
        assertEquals(1, reader.viewPager.getCurrentItem());
        // The save list holds exactly that page's identifier, e.g. "[" + id + "]".
        assertEquals("[" + shown + "]", CachingManager.getSaveList().toString());
        String onServer = "/mazconnect/users/" + PersistentManager.getUserId() + "/saved?auth_token=" + PersistentManager.getAuthToken();
        TestServer.waitFor(() -> serverText(onServer).contains(shown));
    }

    @Test
    public void theSaveIconsShowTheFeedsImages() {
        MainActivity main = AppStartTest.home();
        ImageView icon = (ImageView) saveIcon(rows(main, 0), "Markets Today");
        // The cast throws ClassCastException if the icon holds a drawable other than a bitmap.
        Bitmap image = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals("24x24", image.getWidth() + "x" + image.getHeight()); // the feed's savedIconUrl (the stand-in's hollow save icon)
    }

    @Test
    public void theSavedSectionStillOpensAfterAnEmptySectionReloadsTheFeed() {
        MainActivity main = AppStartTest.home();
        // The list object is kept so the wait below can compare by identity: a different object
        // means the feed was loaded again.
        List<Menu> sections = CachingManager.getSections();
        main.viewPager.setCurrentItem(tab(main, "History")); // nothing read yet: the section reloads the feed by itself
        TestServer.waitFor(() -> CachingManager.getSections() != sections);
        int saved = main.viewPager.getAdapter().getCount() - 1;
        main.viewPager.setCurrentItem(saved);
        ShadowLooper.idleMainLooper();
        // With the save lists cleared, the saved section shows the feed's empty-saves text.
        TestServer.waitFor(() -> AppStartTest.texts(main.sectionFragment.get(saved).getView()).contains(CachingManager.getAppFeed().getSavedEmptyText()));
    }

    @Test
    @Config(shadows = ArticlePage.class)
    public void theHistorySectionListsTheArticlesRead() {
        MainActivity main = AppStartTest.home();
        rowOf(rows(main, 0), "Markets Today").performClick();
        ActivityController<? extends Activity> article = open(main);
        // Robolectric loads nothing, so the page's finish is reported by hand before the screen is
        // left.
        pageLoaded(article.get().findViewById(R.id.webView));
        // The article screen goes through pause, stop and destroy, as when the user leaves it,
        // before History is checked.
        article.pause().stop().destroy();
        TestServer.waitFor(() -> AppStartTest.texts(rows(main, tab(main, "History"))).contains("Markets Today"));
    }

    private static int tab(MainActivity main, String title) {
        int tab = 0;
        // Scans from tab 0 and returns the first index whose page title equals the given title.
        while (!title.contentEquals(main.viewPager.getAdapter().getPageTitle(tab))) {
            tab++;
        }
        return tab;
    }

    @Test
    public void loggedInSavesReachTheServerAndComeBackAfterAFreshStart() {
        MainActivity main = AppStartTest.home();
        register(main, "synced.saves@example.com");
        saveIcon(rows(main, 0), "Markets Today").performClick();
        String saved = "/mazconnect/users/" + PersistentManager.getUserId() + "/saved?auth_token=" + PersistentManager.getAuthToken();
        TestServer.waitFor(() -> serverText(saved).contains("art-markets"));

        // Finishing the home screen and clearing the cached lists imitates a fresh start; the
        // signed-in user is kept, so the saves must come back from the server.
        main.finish();
        freshLists();
        MainActivity home = startSignedIn();
        // The saved section is again the last tab of the new home screen.
        int section = home.viewPager.getAdapter().getCount() - 1;
        TestServer.waitFor(() -> AppStartTest.texts(rows(home, section)).contains("Markets Today"));
    }

    @Test
    public void searchingAWordOfATitleListsThatItemAndAnEmptySearchListsNothing() {
        MainActivity main = AppStartTest.home();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // true means the toolbar's search item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(MainActivity.SEARCH_ACTION, 0));
        SearchActivity search = (SearchActivity) follow(main);
        EditText box = search.findViewById(R.id.searchText);
        RecyclerView results = search.findViewById(R.id.searchResults);

        // A search with an empty box must list no rows and keep the empty-result message hidden.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.searchEmpty).getVisibility());

        // The server's search count is read first, so the check below counts just this search.
        int searches = searches();
        box.setText("markets");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> !AppStartTest.texts(results).isEmpty());
        assertEquals("[Markets Today]", AppStartTest.texts(results).toString());
        assertEquals(searches + 1, searches()); // found by the server's search
        // The tapped result must start the reader; the intent is checked by class name without
        // building the screen.
        ReadingTest.tapOnly(search, "Markets Today");
        assertEquals(WebViewActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = ArticlePage.class)
    public void readingPartOfAnArticleAndReopeningItGoesBackToTheSpot() {
        // The shadowed page is 5000 high, so a spot at 900 lies well within it.
        assertEquals(900, spotOnReopening(900));
    }

    @Test
    @Config(shadows = ArticlePage.class, qualifiers = "xhdpi")
    public void onADenseScreenASpotFarDownTheArticleIsKept() {
        // the page's 5000 CSS pixels are 10000 screen pixels here
        assertEquals(8000, spotOnReopening(8000));
    }

    /** Scrolls an article to y, leaves it, opens it again: where the page then stands. */
    private static int spotOnReopening(int y) {
        MainActivity main = AppStartTest.home();
        rowOf(rows(main, 0), "Markets Today").performClick();
        // The controller is kept so the screen can be taken through pause, stop and destroy.
        ActivityController<? extends Activity> article = open(main);
        WebView page = article.get().findViewById(R.id.webView);
        pageLoaded(page);
        // Scrolls the WebView to y screen pixels before the screen is left.
        page.scrollTo(0, y);
        article.pause().stop().destroy();

        rowOf(rows(main, 0), "Markets Today").performClick();
        WebView reopened = open(main).get().findViewById(R.id.webView);
        pageLoaded(reopened);
        // Runs one second of main-looper time so delayed steps after the page load run before the
        // position is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return reopened.getScrollY();
    }

    /** The page a WebView would lay out: Robolectric has no web engine, so the article's height is given here. */
    @Implements(WebView.class)
    public static class ArticlePage extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            // Returned for every WebView while this shadow is configured, whatever was loaded.
            return 5000;
        }
    }

    /** What the web engine reports once the article's page is loaded. */
    private static void pageLoaded(WebView page) {
        // Calls the WebViewClient's onPageFinished directly with the last loaded URL; the screen
        // must have set a client and loaded a URL first.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    // ---- the user's taps

    /** An anonymous user's first save opens the sign-up screen; signs up there (with the privacy consent it asks). */
    private static void register(MainActivity main, String email) {
        saveIcon(rows(main, 0), "Welcome to Core2").performClick();
        signUp(main, email);
    }

    /** Signs up on the sign-up screen that the screen started, and hands it the result. */
    private static void signUp(Activity main, String email) {
        // The sign-up intent is taken from the screen that started it, so the result can later be
        // handed back against the same intent.
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(shadowOf(loginIntent).getIntentClass().asSubclass(Activity.class), loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText("secret99");
        // Creating an account starts the privacy screen before the login screen can finish.
        login.findViewById(R.id.textViewCreateAccount).performClick();
        Intent privacyIntent = shadowOf(login).getNextStartedActivity();
        Activity privacy = follow(login, privacyIntent);
        // Accepts the partner consent and continues, so the privacy screen sets a result.
        privacy.findViewById(R.id.privacyPartnerAccept).performClick();
        privacy.findViewById(R.id.privacyContinue).performClick();
        // The privacy screen's result code and intent go back to the login screen, as the system
        // would deliver them.
        shadowOf(login).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        // Waits until the login screen has finished, so its result is set before it is passed on.
        TestServer.waitFor(login::isFinishing);
        // The login result goes back to the screen that opened sign-up, which then carries out the
        // pending save.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(PersistentManager.isUserAuthenticationDone());
    }

    /** A start with a signed-in user: the launcher first asks for the privacy consent still missing; skips it. */
    private static MainActivity startSignedIn() {
        // The launcher starts the privacy screen first, because consent is still missing for this
        // user.
        Activity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        Intent privacyIntent = shadowOf(sponsor).getNextStartedActivity();
        Activity privacy = follow(sponsor, privacyIntent);
        // Skipping also sets a result, which goes back to the launcher before it starts the home
        // screen.
        privacy.findViewById(R.id.privacySkip).performClick();
        shadowOf(sponsor).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        MainActivity main = (MainActivity) follow(sponsor);
        // Waits until the home pager has an adapter with at least one tab.
        TestServer.waitFor(() -> main.viewPager.getAdapter() != null && main.viewPager.getAdapter().getCount() > 0);
        return main;
    }

    private static Activity follow(Activity from) {
        return follow(from, shadowOf(from).getNextStartedActivity());
    }

    private static Activity follow(Activity from, Intent next) {
        // Builds the intent's explicit class through create, start and resume; the intent must
        // name a class.
        return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
    }

    private static ActivityController<? extends Activity> open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns the controller rather than the activity, so a test can drive the rest of its
        // lifecycle.
        return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup();
    }

    /** The rows of a section, shown as its tab. */
    private static RecyclerView rows(MainActivity main, int section) {
        main.viewPager.setCurrentItem(section);
        // Runs pending main-thread work so the section's fragment view exists after the page
        // switch.
        ShadowLooper.idleMainLooper();
        View page = main.sectionFragment.get(section).getView();
        // The first visible RecyclerView with an adapter is taken; the assertion below fails if
        // the section has none.
        RecyclerView list = find(page);
        assertTrue("no list in section " + section, list != null);
        return list;
    }

    private static RecyclerView find(View view) {
        // A list without an adapter or not visible is passed over; the search goes depth first in
        // child order.
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View rowOf(RecyclerView list, String title) {
        // Only rows that are laid out as children are searched, so a title scrolled out of view is
        // not found and an AssertionError lists the texts that are shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStartTest.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + AppStartTest.texts(list));
    }

    private static View saveIcon(RecyclerView list, String title) {
        return rowOf(list, title).findViewById(R.id.imageViewSave);
    }

    private static int searches() {
        // Parses the server's stats JSON and reads its "searches" count.
        return new JsonParser().parse(serverText("/debug/stats")).getAsJsonObject().get("searches").getAsInt();
    }

    private static String serverText(String path) {
        try {
            return TestServer.get(path);
        } catch (Exception e) {
            // Any failure gives an empty string, so contains checks are false and the waits that
            // use them keep polling.
            return "";
        }
    }
}
