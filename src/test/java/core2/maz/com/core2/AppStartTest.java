package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, as a person tapping its icon: launcher, then the screens it hands on to, until one settles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /**
     * Starts the launcher activity in a fresh process (no feed in memory yet) and follows each activity it starts;
     * returns the last one. The user has been through the onboarding (ExtrasTest runs it).
     */
    static Activity launch() {
        PersistentManager.SetOnBoardingFlowShown();
        CachingManager.setAppFeed(null);
        CachingManager.setSaveItemList(null);
        CachingManager.setSaveList(null);
        // the downloads and the reading history of former tests, which a new process doesn't hold
        AppFeedManager.progressMap.clear();
        ApplicationCache.getInstance().setHistoryItemList(null);
        Activity activity = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    /** The home screen, with its feed loaded. */
    static MainActivity home() {
        Activity activity = launch();
        assertTrue("settled on " + activity, activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        TestServer.waitFor(() -> main.viewPager.getAdapter() != null && main.viewPager.getAdapter().getCount() > 0
                && !texts(main.getWindow().getDecorView()).isEmpty());
        return main;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * A finger's tap on the middle of the view, once the whole view shows inside the window: the window hands the touch
     * to whatever is drawn on top there.
     */
    static void touch(View view) {
        Rect shown = new Rect();
        View window = view.getRootView();
        assertTrue(view + " not shown", view.getGlobalVisibleRect(shown));
        assertTrue(view + " at " + shown + " outside the window of height " + window.getHeight(),
                shown.height() == view.getHeight() && shown.bottom <= window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        ShadowLooper.idleMainLooper();
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startShowsTheFeedsSectionsAndTheFirstSectionsItems() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.viewPager;
        List<String> texts = texts(main.getWindow().getDecorView());
        System.out.println("Screen: " + main.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        screenshot(main, new File("target/start.png"));
        assertEquals(0, pager.getCurrentItem());
        int[] toolbar = new int[2];
        int[] content = new int[2];
        main.findViewById(R.id.toolbar).getLocationInWindow(toolbar);
        main.findViewById(android.R.id.content).getLocationInWindow(content);
        assertEquals("the toolbar at the top of the screen", content[1], toolbar[1]);
        assertTrue(texts.toString(), texts.contains(String.valueOf(pager.getAdapter().getPageTitle(0))));
        assertTrue(texts.toString(), texts.contains(String.valueOf(pager.getAdapter().getPageTitle(1))));
    }

    @Test
    public void aStartFromAnOlderCachedFeedShowsTheServersNewItemsOnceLoaded() throws Exception {
        home(); // the first start caches the feed
        // the feed cached by an earlier run, before "Markets Today" was published
        Path cache = new File(FileManager.getFolderOnExternalDirectory("Feeds"), "app_feed.json").toPath();
        JsonObject feed = new JsonParser().parse(new String(Files.readAllBytes(cache), StandardCharsets.UTF_8)).getAsJsonObject();
        feed.getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("contentArray").remove(1);
        Files.write(cache, feed.toString().getBytes(StandardCharsets.UTF_8));
        // a later start: a new process reads the cache, the launcher shows the sponsor, then home
        CachingManager.setAppFeed(null);
        AppFeedManager.loadOfflineFeed();
        Activity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        TestServer.waitFor(() -> shadowOf(sponsor).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(sponsor).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Markets Today"));
    }

    @Test
    public void aHomeScreenLeftBeforeTheServersFeedArrivesLeavesTheNextOnesSectionsAlone() throws Exception {
        home(); // the first start caches the feed
        // the feed cached by an earlier run, before the last section was added
        Path cache = new File(FileManager.getFolderOnExternalDirectory("Feeds"), "app_feed.json").toPath();
        JsonObject feed = new JsonParser().parse(new String(Files.readAllBytes(cache), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sections = feed.getAsJsonArray("sections");
        sections.remove(sections.size() - 1);
        Files.write(cache, feed.toString().getBytes(StandardCharsets.UTF_8));
        CachingManager.setAppFeed(null);
        AppFeedManager.loadOfflineFeed();
        synchronized (AppFeedManager.class) { // the server's feed is installed only after the user has left
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            left.get().finish();
            left.pause().stop().destroy();
        }
        // the reload has come back: its answer waits on the main thread
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "AppFeedLoader".equals(t.getName()))) {
            Thread.sleep(20);
        }
        // the user opens the app again; the reload started for the screen they left comes back meanwhile
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "AppFeedLoader".equals(t.getName())));
        assertSame(main.sectionFragment, CachingManager.getFragmentList());
        assertSame(main.mStacks, CachingManager.getFragmentStack());
    }

    @Test
    public void tappingAnotherSectionsTabShowsItsItems() {
        MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        TestServer.waitFor(() -> texts(main.getWindow().getDecorView()).contains("Mosaic One"));
        assertEquals(2, main.viewPager.getCurrentItem());
    }
}
