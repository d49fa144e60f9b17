/*
 * Drives the app in Robolectric from its home screen to the reading screens and checks the URL,
 * intent or view each one ends up with. A test gets the home screen through section, which
 * switches the home pager to a tab by title. tap then finds a visible text by walking the view
 * tree, scrolling lists until the text shows, clicks its row and builds the activity whose intent
 * the shadow recorded. loadedUrl and webView read the last URL loaded into the WebView of the
 * reader pager's current page. waitFor moves the main looper's clock on in 50 ms steps so delayed
 * UI work can run, and fails after 40 s of real time.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.ui.webview.WebViewAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading items from the app's start: articles, custom-URL pages, image galleries, PDF and HPub issues. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Runs once before any test in the class; the base URL it returns is dropped here, and each
     * test asks for it again when building expected URLs.
     */
    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    @Test
    public void tappingAnArticleOpensItsPage() {
        // The cast throws ClassCastException if the tapped item starts a screen other than the
        // reader.
        WebViewActivity article = (WebViewActivity) tap(section("News"), "Welcome to Core2");
        assertEquals(TestServer.url() + "/articles/welcome.html", loadedUrl(article));
    }

    @Test
    public void theArticlesBottomBarShowsOnScreenAndSharesTheArticle() {
        WebViewActivity article = (WebViewActivity) tap(section("News"), "Welcome to Core2");
        AppStartTest.touch(article.findViewById(R.id.imageViewShareArticle));
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser intent does,
        // so the ACTION_SEND intent is taken out of it.
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Welcome to Core2", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void swipingShowsTheNextItem() {
        WebViewActivity article = (WebViewActivity) tap(section("Text"), "Text Only One");
        // Moves one page forward; loadedUrl then waits for the WebView of the new current page,
        // which may not exist yet.
        article.viewPager.setCurrentItem(article.viewPager.getCurrentItem() + 1);
        assertEquals(TestServer.url() + "/articles/city.html", loadedUrl(article));
    }

    @Test
    public void theReaderPagesOverWebItems() {
        WebViewActivity article = (WebViewActivity) tap(section("News"), "The City at Night"); // "About Core2" is next
        // Visits every pager page and checks that none loaded the web page, so the custom-URL item
        // is left out of the reader's pages.
        for (int page = 0; page < article.viewPager.getAdapter().getCount(); page++) {
            article.viewPager.setCurrentItem(page);
            assertNotEquals(TestServer.url() + "/pages/about.html", loadedUrl(article));
        }
    }

    @Test
    public void aWebSectionShowsItsPage() {
        MainActivity main = section("About");
        // The section's WebView can be missing until its fragment is laid out, so the condition
        // checks for null before it reads the last loaded URL.
        waitFor(() -> main.findViewById(R.id.webView) != null && shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertEquals(TestServer.url() + "/pages/about.html", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aCustomUrlItemOpensItsPage() {
        MainActivity main = section("News");
        // tapOnly is used rather than tap: the started VIEW intent is checked as it is and never
        // built into an activity.
        tapOnly(main, "About Core2");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(TestServer.url() + "/pages/about.html"), browser.getData());
    }

    @Test
    public void anImageGalleryShowsItsImages() {
        ImageViewActivity gallery = (ImageViewActivity) tap(section("Gallery"), "Green");
        ViewPager pager = gallery.findViewById(R.id.pager);
        // Three pages are expected for this gallery; the image check below runs only on the
        // current page.
        assertEquals(3, pager.getAdapter().getCount());
        // Each page view carries the tag "myview" plus its index, e.g. "myview0" for the first
        // page; the wait ends once its ImageView has a drawable.
        waitFor(() -> ((ImageView) pager.findViewWithTag("myview" + pager.getCurrentItem())
                .findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void aPdfIssueOpensOnItsFirstPage() {
        WebViewActivity issue = (WebViewActivity) tap(section("Issues"), "PDF Edition");
        PDFView pdf = issue.findViewById(R.id.pdfView);
        // Waits until the PDF view is shown and reports at least one page, which can take several
        // seconds of real time (see waitFor).
        waitFor(() -> pdf.getVisibility() == View.VISIBLE && pdf.getPageCount() > 0);
        assertEquals(0, pdf.getCurrentPage());
    }

    @Test
    public void anHpubIssueDownloadsAndOpens() {
        CoverActivity cover = (CoverActivity) tap(section("Issues"), "June Issue");
        TextView download = cover.findViewById(R.id.coverDownload);
        download.performClick();
        // The issue unpacks into the folder Hpubs/issue-june on external storage; its zip sits
        // beside the folder with the same path plus ".zip".
        File issue = FileManager.getFolderOnExternalDirectory("Hpubs/issue-june");
        // the downloaded zip is deleted once unpacked
        TestServer.waitFor(() -> new File(issue, "book.json").exists() && !new File(issue.getPath() + ".zip").exists()
                && cover.getString(R.string.screens_downloaded).contentEquals(download.getText()));
        cover.findViewById(R.id.coverRead).performClick();
        WebViewActivity reader = (WebViewActivity) follow(cover);
        assertEquals("file://" + new File(issue, "page1.html").getAbsolutePath(), loadedUrl(reader));
    }

    /**
     * Waits (40 s at most) for the condition while the screen's clock runs on (delayed steps, animations). A PDF opened
     * for the first time shows after its progress bar has run from 50 to 100 % at 1 % per half second of real time.
     */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is in wall-clock time, not looper time, so a condition that never becomes
        // true fails after about 40 s.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the paused main looper's clock 50 ms ahead and runs whatever falls due, such
            // as posted delays and animation frames.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            TestServer.waitFor(() -> true);
        }
    }

    /** The home screen on the tab with this title. */
    static MainActivity section(String title) {
        MainActivity main = AppStartTest.home();
        // If no tab has the title, the screen is returned on whichever tab it was on; if several
        // do, the last one wins.
        for (int i = 0; i < main.viewPager.getAdapter().getCount(); i++) {
            if (title.contentEquals(main.viewPager.getAdapter().getPageTitle(i))) {
                // false switches without a smooth scroll, so the page changes at once instead of
                // through an animation.
                main.viewPager.setCurrentItem(i, false);
            }
        }
        return main;
    }

    /** Taps the item showing the text and opens the screen it starts. */
    static Activity tap(Activity from, String text) {
        tapOnly(from, text);
        return follow(from);
    }

    /** Scrolls to the item showing the text and taps it (its row, else the row's largest tappable view: the picture). */
    static void tapOnly(Activity from, String text) {
        View root = from.getWindow().getDecorView();
        // scroll always returns false, so each round that does not find the text scrolls the
        // visible lists by 200 px and waits again; a text that never appears fails on waitFor's
        // deadline.
        waitFor(() -> find(root, text) != null || scroll(root));
        View view = find(root, text);
        // Climbs from the text view to the first ancestor with a click listener, stopping at the
        // row itself, whose parent is the RecyclerView.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        (view.hasOnClickListeners() ? view : largestTappable(view)).performClick();
        // Returns only once the tap has started some activity, so the tapped item must start one;
        // the intent is left in place for follow or the caller to take.
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    static Activity follow(Activity from) {
        // Takes the next started intent and builds its component class through create, start and
        // resume; the intent must name an explicit class.
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
    }

    static String loadedUrl(WebViewActivity activity) {
        // The page's fragment and WebView may be created later, so this waits for both before
        // reading the URL.
        TestServer.waitFor(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null);
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static WebView webView(WebViewActivity activity) {
        WebViewAdapter adapter = (WebViewAdapter) activity.viewPager.getAdapter();
        // The adapter may not hold a fragment for the current page yet; null is returned then so
        // loadedUrl keeps waiting.
        return adapter.getWebViewFragment(activity.viewPager.getCurrentItem()) == null ? null
                : adapter.getWebViewFragment(activity.viewPager.getCurrentItem()).webView;
    }

    static View find(View view, String text) {
        // isShown also checks ancestors, so whole hidden subtrees, such as a pager page that is
        // not on display, are skipped.
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return null;
        }
        // Text must match exactly; onScreen also drops views that lie on a pager page to the left
        // or right.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && onScreen(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order: the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int width = view.getRootView().getWidth();
        // Only the horizontal position is checked: with a root 1080 px wide, a view at x = 1080
        // (the next pager page) fails, while one far below the screen passes.
        return at[0] >= 0 && at[0] < width;
    }

    /** Scrolls the lists on screen down a little; false so that waiting goes on. */
    private static boolean scroll(View view) {
        // Only lists that are shown and on screen scroll; the else branch means lists nested
        // inside a RecyclerView are not visited.
        if (view instanceof RecyclerView && view.isShown() && onScreen(view)) {
            view.scrollBy(0, 200);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return false;
    }

    private static View largestTappable(View view) {
        View best = null;
        if (view.hasOnClickListeners() && view.isShown()) {
            best = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = largestTappable(((ViewGroup) view).getChildAt(i));
                // Keeps the clickable, shown view with the largest width times height in the
                // subtree, the view itself included; on equal areas the earlier one stays, since
                // the comparison is strict.
                if (child != null && (best == null || child.getWidth() * child.getHeight() > best.getWidth() * best.getHeight())) {
                    best = child;
                }
            }
        }
        return best;
    }
}
