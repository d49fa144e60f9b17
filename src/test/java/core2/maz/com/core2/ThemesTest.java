/*
 * Robolectric tests that open the home screen through AppStartTest.home, bring one section's tab
 * into view by its page title, wait for that theme's items to render, then act on one item and
 * check which activity the tap started. section stores the home activity in the main field, which
 * opened later reads for the started intent, so section must run first in each test. text and tap
 * search the view tree depth-first and use the first view whose text matches.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragmentAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The section themes beside the recycler lists, each reached from the app's start by its tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    /**
     * Set by section in each test; opened reads the next started activity from it.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** Home, with the tab of the given title selected once its items show; returns the section's view. */
    private View section(String title, String... items) {
        main = AppStartTest.home();
        // Walks the page titles from index 0 until one matches, so the title must be among the
        // pages: the loop has no upper bound.
        int tab = 0;
        while (!title.contentEquals(main.viewPager.getAdapter().getPageTitle(tab))) {
            tab++;
        }
        main.viewPager.setCurrentItem(tab);
        // The fragment's view is taken right after setCurrentItem; waitFor then polls until every
        // expected text shows inside it, and with no items given it returns at once, since
        // containsAll of an empty list is true.
        View view = main.sectionFragment.get(tab).getView();
        TestServer.waitFor(() -> AppStartTest.texts(view).containsAll(Arrays.asList(items)));
        return view;
    }

    private static TextView text(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches; children are
        // searched in order and null means no match anywhere below.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item showing the text: the nearest view around it that takes clicks. */
    private static void tap(View root, String text) {
        View view = text(root, text);
        // Climbs from the matching text to the nearest ancestor with a click listener, which is
        // the item's row; performClick must report that a listener handled it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** The activity the tap started, showing the item with the identifier; follows it. */
    private Activity opened(Class<? extends Activity> screen, String identifier) {
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(screen, shadowOf(next).getIntentClass());
        // The tapped item travels as a serialized Menu under the "menu" extra, and its identifier
        // tells which item was opened.
        assertEquals(identifier, ((Menu) next.getSerializableExtra("menu")).getIdentifier());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void gridShowsTheIssuesAndOpensOne() {
        View view = section("Issues", "May Issue", "PDF Edition", "Free Sampler");
        View row = (View) text(view, "Free Sampler").getParent();
        // Climbs from the caption until an ancestor holds a grid image, the cell of that issue, so
        // the click lands on that issue's image and not another cell's.
        while (row.findViewById(R.id.gridImage) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.gridImage).performClick();
        opened(core2.maz.com.core2.ui.webview.WebViewActivity.class, "issue-free");
    }

    @Test
    public void carouselShowsItsItemsAndOpensOne() {
        View view = section("Carousel", "Carousel One");
        ViewPager pager = view.findViewById(R.id.carouselViewPager);
        // The test feed's carousel holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(0).getView().performClick();
        opened(core2.maz.com.core2.ui.webview.WebViewActivity.class, "art-car-1");
    }

    @Test
    public void detailShowsItsItemsAndOpensOne() {
        View view = section("Detail", "Detail Story One", "Detail Story Two");
        View image = view.findViewById(R.id.articalImage);
        long now = SystemClock.uptimeMillis();
        // A tap as a finger gives it, at point 10,10 of the image, 50 ms from down to up.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        opened(core2.maz.com.core2.ui.webview.WebViewActivity.class, "art-detail-1");
    }

    @Test
    public void modularShowsTheModuleFeedsStoriesAndOpensOne() {
        View view = section("Home Modules", "Module Lead", "Module Second");
        tap(view, "Module Second");
        opened(core2.maz.com.core2.ui.webview.WebViewActivity.class, "mod-story-2");
    }

    @Test
    public void imageChooserShowsTheImagesAndOpensOne() {
        View view = section("Gallery", "Red", "Green", "Blue");
        tap(view, "Green");
        opened(core2.maz.com.core2.ui.activities.ImageViewActivity.class, "img-green");
    }

    @Test
    public void videoGridShowsTheClipsAndPlaysOne() {
        View view = section("Videos", "First Clip", "Second Clip", "Members Clip");
        tap(view, "Second Clip");
        opened(core2.maz.com.core2.ui.activities.VideoActivity.class, "vid-2");
    }

    @Test
    public void videoGridShowsAHeaderAmongTheClipsAsAHeader() {
        View view = section("Videos", "First Clip");
        RecyclerView clips = view.findViewById(R.id.rvItems);
        // Scrolling to the last position makes the recycler bind the later rows, where the header
        // sits; the id check then tells a header row from a clip caption.
        clips.scrollToPosition(clips.getAdapter().getItemCount() - 1);
        TestServer.waitFor(() -> text(view, "Coming Up") != null);
        assertEquals(R.id.tvHeader, text(view, "Coming Up").getId());
    }
}
