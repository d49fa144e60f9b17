package core2.maz.com.core2;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Podcasts from the app's start: the podcast section, its audio service and player, and episode downloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTest {

    @BeforeClass
    public static void server() {
        // The returned URL is dropped; the call runs once before any test of this class so that
        // the server is up when the first test loads the feed.
        TestServer.url();
    }

    @Before
    public void noAudioYet() {
        // a new process starts with no audio loaded; these statics outlive a test in this JVM
        MyApplication.setAudioPlay(false);
        MyApplication.setIsAudioPlaying(false);
        MyApplication.setIsLockedAudioPlaying(false);
        MainActivity.audioIdentifier = null;
    }

    /** Home, with the podcast section selected and its episodes listed. */
    private static MainActivity podcasts() {
        MainActivity main = AppStartTest.home();
        // Page titles are CharSequences, hence contentEquals. Every page is checked, so if several
        // are titled "Podcast" the last one is selected.
        for (int i = 0; i < main.viewPager.getAdapter().getCount(); i++) {
            if ("Podcast".contentEquals(main.viewPager.getAdapter().getPageTitle(i))) {
                main.viewPager.setCurrentItem(i);
            }
        }
        // The episode list loads from the server, so the list is ready only once its last title
        // used below is on screen.
        TestServer.waitFor(() -> AppStartTest.texts(main.getWindow().getDecorView()).contains("Episode 2"));
        return main;
    }

    /** The row of an episode in the podcast list (a child of a RecyclerView holding its title). */
    private static View row(View view, String title) {
        // This is a depth-first search that stops at the outermost view whose parent is a
        // RecyclerView, so the result is the whole row with its play and download buttons. It
        // returns null when no row holds the title, and callers use the result unchecked.
        if (view.getParent() instanceof RecyclerView && AppStartTest.texts(view).contains(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ServiceController<AudioPlayerService> service;
    /**
     * This counts the start commands delivered in this test; each one gets the next id, 1, 2, 3
     * and so on.
     */
    private int startId;

    /** Hands each command the app sent to the audio service to the running service, as the system does. */
    private void deliver() {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedService call removes the intent it returns, so the loop empties the
        // queue and no command is delivered twice.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            boolean audio = next.getComponent() != null && AudioPlayerService.class.getName().equals(next.getComponent().getClassName());
            if (audio && next.hasExtra("key_player")) { // not the bind request, nor Play services' (the Facebook SDK's ad id)
                // The first audio command creates the service, and later ones reuse that instance
                // with the new intent, so a test has a single service and a single player.
                service = service == null ? Robolectric.buildService(AudioPlayerService.class, next).create() : service.withIntent(next);
                service.startCommand(0, ++startId);
            }
        }
        // This runs what the commands posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** Taps an episode's play button; runs the service the player starts and binds it to the player, as the app does. */
    private PlayerFragment play(MainActivity main, String title) {
        row(main.getWindow().getDecorView(), title).findViewById(R.id.ivPlay).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) != null);
        // The service has to exist before binding, because the connections below are given its
        // binder.
        deliver();
        assertNotNull("no audio service started", service);
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Robolectric connects no bound service by itself, so every connection the app
            // registered gets the running service's binder.
            connection.onServiceConnected(new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
        }
        // This delivers the commands the player sends once it is connected.
        deliver();
        return (PlayerFragment) main.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
    }

    /** A tap, then what it sets off (the player's buttons take one tap at a time). */
    private void tap(View view) {
        view.performClick();
        deliver();
    }

    /** A finger's tap on the view where it shows on screen, then what it sets off. */
    private void touch(View view) {
        AppStartTest.touch(view);
        deliver();
    }

    private SimpleExoPlayer exoPlayer() {
        // onBind ignores nothing from the intent here because none is passed; the cast assumes the
        // service's own binder type.
        return ((AudioPlayerService.AudioServiceBinder) service.get().onBind(null)).getExoPlayerInstance();
    }

    private static int drawable(View image) {
        // Icons are compared by the resource id the drawable was created from, so assertions can
        // use R.drawable ids.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void podcastSectionListsItsEpisodes() {
        List<String> texts = AppStartTest.texts(podcasts().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Episode 1") && texts.contains("Summary of Episode 1."));
    }

    @Test
    public void tappingAnEpisodeStartsTheAudioServiceAndShowsTheSmallPlayerWithItsTitle() {
        PlayerFragment player = play(podcasts(), "Episode 2");
        assertTrue(exoPlayer().getPlayWhenReady());
        assertTrue(player.cpvsPlayerSmall.isShown());
        assertEquals("Episode 2", ((TextView) player.cpvsPlayerSmall.findViewById(R.id.tvAudioTitle)).getText().toString());
    }

    @Test
    public void playPauseOfTheSmallPlayerTogglesTheAudio() {
        View button = play(podcasts(), "Episode 1").cpvsPlayerSmall.findViewById(R.id.ivPlay);
        tap(button);
        assertFalse(exoPlayer().getPlayWhenReady());
        assertEquals(R.drawable.play_mini, drawable(button));
        tap(button);
        assertTrue(exoPlayer().getPlayWhenReady());
        assertEquals(R.drawable.pause_mini, drawable(button));
    }

    @Test
    public void theLargePlayerShowsThePositionAndTheSpeed() {
        PlayerFragment player = play(podcasts(), "Episode 1");
        tap(player.cpvsPlayerSmall);
        assertTrue(player.cpvsPlayerLarge.isShown());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the full player slides in
        // its buttons show above the small player, which stays at the bottom with the title and CLOSE
        touch(player.cpvsPlayerLarge.findViewById(R.id.ivForward));
        touch(player.cpvsPlayerLarge.findViewById(R.id.ivSpeed));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The position and the remaining time add up to the episode's length: 0:15 + 0:05 = 0:20.
        assertEquals("0:15", ((TextView) player.cpvsPlayerLarge.findViewById(R.id.tvCurrentDuration)).getText().toString());
        assertEquals("-0:05", ((TextView) player.cpvsPlayerLarge.findViewById(R.id.tvTotalDuration)).getText().toString());
        // A delta of 0 requires exactly 1.5.
        assertEquals(1.5f, exoPlayer().getPlaybackParameters().speed, 0f);
        assertEquals(R.drawable.medium_speed, drawable(player.cpvsPlayerLarge.findViewById(R.id.ivSpeed)));
    }

    @Test
    public void downloadingAnEpisodeStoresItFromTheServer() throws Exception {
        MainActivity main = podcasts();
        row(main.getWindow().getDecorView(), "Episode 2").findViewById(R.id.ivDownload).performClick();
        File file = new File(FileManager.getFolderOnExternalDirectory("Audios"), "aud-ep2.wav");
        byte[] served;
        // The bytes are fetched from the server directly so the stored file can be compared with
        // them.
        try (InputStream in = new URL(TestServer.url() + "/media/podcast.wav").openStream()) {
            served = in.readAllBytes();
        }
        // The download is asynchronous; waiting for the full length first keeps the content check
        // from reading a partial file.
        TestServer.waitFor(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }
}
