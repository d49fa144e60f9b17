/*
 * Robolectric tests of the News section that the app opens at start, of its video player screen
 * and of the sponsor screen. news waits for the section's items; list finds the visible
 * RecyclerView; openNewsInBrief scrolls that list to its end, taps the video row and builds the
 * VideoActivity it started. The player tests read private fields of VideoActivity through
 * ReflectionHelpers to check the ad tag, the playback state and the merged media source. The list
 * test checks the order of rows around the ad row and the banner, and the sponsor test runs
 * SponsorActivity alone until it starts the home screen.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video with its pre-roll ad, DFP ad rows and banners in lists, and the sponsor screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    /**
     * Sets core2.server before any test starts the app.
     */
    @BeforeClass
    public static void server() {
        TestServer.url();
    }

    /** Home, on the News section (list layout, ads on, the "news" banner group) with its items shown. */
    private static MainActivity news() {
        MainActivity main = AppStartTest.home();
        // Markets Today is a News item, so once its text is in the window the section's items have
        // arrived.
        TestServer.waitFor(() -> AppStartTest.texts(main.getWindow().getDecorView()).contains("Markets Today"));
        return main;
    }

    private static RecyclerView list(View view) {
        // Depth-first, it returns the first RecyclerView that is shown, so lists on hidden pages
        // are skipped; null if none is shown.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the News section's video and starts the player screen that the tap opens. */
    private static VideoActivity openNewsInBrief(MainActivity main) {
        RecyclerView list = list(main.getWindow().getDecorView());
        // Scrolling to the last item brings the video row among the laid-out children, which are
        // the only rows the loop below can click.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.waitFor(() -> AppStartTest.texts(list).contains("News in Brief"));
        // Clicks every laid-out row whose texts include the video's title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStartTest.texts(list.getChildAt(i)).contains("News in Brief")) {
                list.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent must name VideoActivity; setup then starts that screen and its
        // player.
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VideoActivity.class, next).setup().get();
    }

    @Test
    public void tappingAVideoPlaysItWithCaptionsAfterTheAdRequestEndsWithoutAnAd() {
        // Captioning is switched on through the Robolectric shadow before the player screen
        // starts.
        shadowOf((CaptioningManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
        AppConstants.currVideoNum = 1; // the feed's first video ad slot (firstVideoAdIndex)
        VideoActivity video = openNewsInBrief(news());

        // The ads loader's string form must contain the VAST ad tag path with size 640x480; the
        // correlator's value is not checked.
        Object adsLoader = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "exoPlayerManager"), "adsLoader");
        assertTrue(adsLoader.toString(), adsLoader.toString().contains("/ads/vast.xml?sz=640x480&vid=video&correlator="));
        SimpleExoPlayer player = ReflectionHelpers.getField(video, "mPlayer");
        // READY with playWhenReady true means the clip is playing; the progress layout must then
        // be gone.
        TestServer.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.GONE, video.findViewById(R.id.progressBarLayout).getVisibility());
        // The merged source must name both the clip and the captions file.
        Object source = ReflectionHelpers.getField(video, "mergedSource");
        assertTrue(String.valueOf(source), String.valueOf(source).contains("/media/clip.mp4")
                && String.valueOf(source).contains("/media/captions.srt"));
    }

    @Test
    public void aVideoWhoseCaptionListIsEmptyPlaysWithoutCaptions() {
        MainActivity main = news();
        Menu video = AppFeedManager.getItem("vid-news");
        ArrayList<CaptionModel> captions = video.getClosedCaptions();
        // Empties the captions of the vid-news item from the feed before the tap; the finally
        // block puts the original list back even when an assertion fails.
        video.setClosedCaptions(new ArrayList<>());
        try {
            VideoActivity player = openNewsInBrief(main);
            SimpleExoPlayer exoPlayer = ReflectionHelpers.getField(player, "mPlayer");
            TestServer.waitFor(() -> exoPlayer.getPlaybackState() == Player.STATE_READY);
            // The (Object) cast makes String.valueOf(Object) take the generic getField result; the
            // source must not include the captions file.
            assertFalse(String.valueOf((Object) ReflectionHelpers.getField(player, "mergedSource")).contains("/media/captions.srt"));
        } finally {
            video.setClosedCaptions(captions);
        }
    }

    @Test
    public void aListSectionWithAdsShowsItsAdRowAndBannerBetweenItsItems() {
        MainActivity main = news();
        RecyclerView list = list(main.getWindow().getDecorView());
        // Waits for more than three rows so that indices 1 to 3 exist: the first item, the ad row,
        // then the next item.
        TestServer.waitFor(() -> list.getChildCount() > 3);
        assertTrue(AppStartTest.texts(list.getChildAt(1)).contains("Markets Today"));
        PublisherAdView ad = list.getChildAt(2).findViewById(R.id.publisherAdView);
        assertNotNull(ad);
        assertEquals(0, ad.getLayoutParams().height); // no ad filled: the row stays closed
        assertTrue(AppStartTest.texts(list.getChildAt(3)).contains("The City at Night"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerContainer).getVisibility());
        // The news banner group must give exactly one banner page, and the wait below needs its
        // image to load.
        assertEquals(1, main.customViewPager.getAdapter().getCount());
        View banner = main.customViewPager.getChildAt(0).findViewById(R.id.imageViewBanner);
        TestServer.waitFor(() -> ((android.widget.ImageView) banner).getDrawable() != null);
    }

    @Test
    public void theSponsorScreenShowsItsHeaderThenGoesHome() {
        PersistentManager.SetOnBoardingFlowShown(); // a returning user: the onboarding screens were seen before
        CachingManager.setAppFeed(null);
        // With the cached feed cleared, loadAppFeed has to load it again and must return one
        // before the sponsor screen reads it.
        assertNotNull(AppFeedManager.loadAppFeed());
        Activity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        List<String> texts = AppStartTest.texts(sponsor.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Presented by") && texts.contains("Visit"));
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // and check that it is the home screen.
        TestServer.waitFor(() -> shadowOf(sponsor).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(sponsor).getNextStartedActivity().getComponent().getClassName());
    }
}
