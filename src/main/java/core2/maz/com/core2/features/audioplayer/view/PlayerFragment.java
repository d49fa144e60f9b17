/*
 * Shows the audio player as a small bar and an expandable full view while AudioPlayerService plays
 * the audio. Playback commands go to the service as startService intents carrying an action code
 * and extras. State comes back through the callbacks registered with the service and through the
 * ExoPlayer the binder exposes, which a repeating runnable polls to update the large view's
 * progress. The service is bound from onCreate to onDestroy with the application context. App-wide
 * flags in MyApplication (audio open, playing, locked) are read and written here so other screens
 * share the same state. A new playlist is started at most once, from the creation arguments.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.AudioServiceCallbacks;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.model.AudioConstants;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;

import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Mini / full audio player shown at the bottom of the reading screens. The audio itself plays in
 * AudioPlayerService; this fragment sends it commands and gets its state through AudioServiceCallbacks.
 */
public class PlayerFragment extends Fragment implements AudioServiceCallbacks, PlayBack {

    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_POSITION = "position";
    private static final String KEY_MAZ_ID = "mazIdIdentifier";
    private static final String KEY_SEEK = "seek";
    private static final String KEY_SAVE_SEARCH = "saveSearch";
    private static final String KEY_NEW_AUDIO = "isNewAudio";

    FrameLayout bottomWrapper;
    CoordinatorLayout clCanvas;
    public CustomPlayerViewLarge cpvsPlayerLarge;
    public CustomPlayerViewSmall cpvsPlayerSmall;
    public MazImageView ivTranslate;
    RelativeLayout bottomSheet;
    SwipeLayout swipeLayout;
    Button btnClose;

    /**
     * Cleared when the audio is locked; toggleBottomSheet opens the full view only while this is
     * true.
     */
    public boolean enableFullPlayer = true;

    /**
     * True while the full sheet is open; only showFullPlayerView and hideFullPlayerView change it.
     */
    private boolean isFullPlayerView;
    /**
     * Start offset of the slide-in. Until generateAnimateValues runs it stays 0, and the sheet
     * then appears without sliding.
     */
    private float translateY;
    private Unbinder unbinder;
    private AudioPlayerService audioService;
    private AudioPlayerService.AudioServiceBinder binder;
    private boolean isBound;
    private Context appContext;
    /**
     * Tied to the thread that constructs the fragment, normally the main thread, so progress
     * updates run where views may be touched.
     */
    private final Handler progressHandler = new Handler();

    /**
     * @param identifier      audio item to start, or null to show the player of the audio already playing
     * @param position        position of the item in its list
     * @param mazIdIdentifier MazID feed the item was opened from, may be null
     * @param seekPercent     where to start the audio (percentage), 0 for the remembered spot
     * @param saveSearch      "isSave" / "isSearch" when opened from the saved list or the search results
     * @param isNewAudio      true to start a new playlist in the service
     */
    public static PlayerFragment newInstance(String identifier, int position, String mazIdIdentifier, int seekPercent,
                                             String saveSearch, boolean isNewAudio) {
        // Arguments are kept with the fragment and restored with it, so every value here also
        // reaches a fragment the system recreates.
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IDENTIFIER, identifier);
        args.putInt(KEY_POSITION, position);
        args.putString(KEY_MAZ_ID, mazIdIdentifier);
        args.putInt(KEY_SEEK, seekPercent);
        args.putString(KEY_SAVE_SEARCH, saveSearch);
        args.putBoolean(KEY_NEW_AUDIO, isNewAudio);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        unbinder = ButterKnife.bind(this, view);
        // One config object is shared by both views. The volumes are read from the music stream at
        // this moment.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        PlayerConfig config = new PlayerConfig();
        config.setPlayBack(this);
        config.setButtonColor(AudioUtil.getButtonColor());
        config.setGradient(AudioUtil.getPodcastAudioGradient());
        config.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        config.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        cpvsPlayerSmall.setPlayerConfig(config);
        cpvsPlayerLarge.setPlayerConfig(config);
        // The small view starts locked or unlocked from the app-wide flag, and a locked audio also
        // disables the full player.
        cpvsPlayerSmall.setPlayerState(MyApplication.isIsLocked() ? PlayerState.LOCKED : PlayerState.UNLOCKED);
        if (MyApplication.isIsLocked()) {
            enableFullPlayer = false;
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePlayerView(true);
            }
        });
        bottomSheet.setVisibility(View.GONE);
        // The icons follow the app-wide playing flag, because the service may already be playing
        // when this view is made.
        if (MyApplication.isIsAudioPlaying()) {
            setPauseIcons();
        } else {
            setPlayIcons();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Only a new audio with an identifier starts a playlist in the service; a null identifier
        // just shows the player of the audio already playing.
        if (args != null && args.getBoolean(KEY_NEW_AUDIO) && args.getString(KEY_IDENTIFIER) != null) {
            Intent intent = serviceIntent(AudioConstants.IDENTIFIER);
            intent.putExtra(AudioConstants.KEY_PLAYER_IDENTIFIER, args.getString(KEY_IDENTIFIER));
            intent.putExtra(AudioConstants.KEY_PLAYER_POSITION, args.getInt(KEY_POSITION));
            intent.putExtra(AudioConstants.KEY_SAVE_SEARCH, args.getString(KEY_SAVE_SEARCH));
            intent.putExtra(AudioConstants.KEY_MAZ_ID_FEED, args.getString(KEY_MAZ_ID));
            appContext.startService(intent);
            // The flags and pause icons are set at once, before the service reports its state
            // through getPlayerState.
            MyApplication.setAudioPlay(true);
            MyApplication.setIsAudioPlaying(true);
            setPauseIcons();
            // Sent after the start intent, so the service handles it after the new playlist. A
            // value of 0 keeps the remembered spot.
            if (args.getInt(KEY_SEEK) > 0) {
                seek(args.getInt(KEY_SEEK));
            }
            // Clearing the flag in the stored arguments stops a recreated fragment from restarting
            // the playlist.
            args.putBoolean(KEY_NEW_AUDIO, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bound for the fragment's whole life: the service stops the audio once its last client unbinds,
        // so the audio goes on while the app is in the background
        appContext = getContext().getApplicationContext();
        isBound = appContext.bindService(new Intent(appContext, AudioPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the first connection the service is null, and onServiceConnected does this
        // registration instead.
        if (audioService != null) {
            // several screens may show the player: the visible one gets the service's callbacks
            audioService.setCallbacks(this);
            audioService.setActivity(getActivity());
            progressHandler.post(progressRunnable);
        }
    }

    @Override
    public void onStop() {
        // The runnable reposts itself, so it must be removed to stop polling while the fragment is
        // off screen.
        progressHandler.removeCallbacks(progressRunnable);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // isBound holds the result of bindService, so only a binding that succeeded is undone, and
        // only once.
        if (isBound) {
            appContext.unbindService(connection);
            isBound = false;
        }
        audioService = null;
        binder = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The runnable writes to the views, which are released below.
        progressHandler.removeCallbacks(progressRunnable);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof AudioPlayerService.AudioServiceBinder)) {
                return; // not our service's binder (e.g. a host that binds nothing): no player to talk to
            }
            // The binder is kept as well as the service because exoPlayer() reads the current
            // player through it on every call.
            binder = (AudioPlayerService.AudioServiceBinder) service;
            audioService = binder.getService();
            audioService.setCallbacks(PlayerFragment.this);
            audioService.setActivity(getActivity());
            // When a player already exists, the RESTART action makes the service resend its
            // current item to the callbacks just registered.
            if (exoPlayer() != null) {
                // ask the service for the current item so the views show it
                appContext.startService(serviceIntent(AudioConstants.RESTART));
            }
            // Polling starts here only for a fragment on screen; otherwise onStart starts it
            // later.
            if (isResumed() || isVisible()) {
                progressHandler.post(progressRunnable);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onStart and exoPlayer() treat the service as gone until it
            // reconnects.
            audioService = null;
            binder = null;
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleExoPlayer exoPlayer = exoPlayer();
            if (exoPlayer != null && cpvsPlayerLarge != null) {
                long duration = exoPlayer.getDuration();
                long current = exoPlayer.getCurrentPosition();
                // Skipped until the player knows the duration, which also avoids dividing by zero.
                // For example, duration 200000 and position 50000 give remaining 150000 and
                // progress 25.
                if (duration > 0) {
                    cpvsPlayerLarge.setCurrentPosition((int) current);
                    cpvsPlayerLarge.setRemainingDuration((int) (duration - current));
                    cpvsPlayerLarge.setAudioProgress((int) (current * 100 / duration));
                }
            }
            // Reposts every SET_TIME_DELAY even when no player exists, until onStop, onDestroyView
            // or releasePlayer removes it.
            progressHandler.postDelayed(this, AudioConstants.SET_TIME_DELAY);
        }
    };

    /** The service creates a new player for each playlist, so always ask the binder. */
    private SimpleExoPlayer exoPlayer() {
        return binder != null ? binder.getExoPlayerInstance() : null;
    }

    private Intent serviceIntent(int action) {
        Intent intent = new Intent(appContext, AudioPlayerService.class);
        // The service reads this extra to tell which command the intent carries; each caller adds
        // the other extras.
        intent.putExtra(AudioConstants.KEY_PLAYER_ACTION, action);
        return intent;
    }

    private void sendToService(Intent intent) {
        appContext.startService(intent);
    }

    private void setPlayIcons() {
        if (cpvsPlayerSmall != null) cpvsPlayerSmall.setPlayIcon();
        if (cpvsPlayerLarge != null) cpvsPlayerLarge.setPlayIcon();
    }

    private void setPauseIcons() {
        if (cpvsPlayerSmall != null) cpvsPlayerSmall.setPauseIcon();
        if (cpvsPlayerLarge != null) cpvsPlayerLarge.setPauseIcon();
    }

    // ---- player sheet ----

    public void toggleBottomSheet() {
        if (isFullPlayerView) {
            hideFullPlayerView();
        } else if (enableFullPlayer && !MyApplication.isIsLocked()) {
            showFullPlayerView();
        }
    }

    private void showFullPlayerView() {
        if (bottomSheet == null) return;
        isFullPlayerView = true;
        bottomSheet.setVisibility(View.VISIBLE);
        cpvsPlayerSmall.setPlayerState(PlayerState.FULL);
        cpvsPlayerLarge.setPlayerState(PlayerState.FULL);
        // The sheet starts translateY below its place and slides up to 0 over 300 ms.
        bottomSheet.setTranslationY(translateY);
        bottomSheet.animate().translationY(0).setDuration(300).start();
    }

    public void hideFullPlayerView() {
        if (bottomSheet == null) return;
        isFullPlayerView = false;
        bottomSheet.setVisibility(View.GONE);
        // The small view goes back to LOCKED or SMALL according to the app-wide lock flag.
        cpvsPlayerSmall.setPlayerState(MyApplication.isIsLocked() ? PlayerState.LOCKED : PlayerState.SMALL);
    }

    public boolean isFullPlayerView() {
        return isFullPlayerView;
    }

    /** Measures how far the full player slides in from the bottom. */
    public void generateAnimateValues() {
        if (bottomSheet != null) {
            // Before layout the sheet has height 0, so the screen height is used as the slide
            // distance.
            translateY = bottomSheet.getHeight() > 0 ? bottomSheet.getHeight() : getResources().getDisplayMetrics().heightPixels;
        }
    }

    // ---- PlayBack (buttons of the player views) ----

    @Override
    public void forward(int seekValue) {
        Intent intent = serviceIntent(AudioConstants.SKIP);
        intent.putExtra(AudioConstants.KEY_SKIP_DURATION, seekValue);
        sendToService(intent);
    }

    @Override
    public boolean play(boolean fromUser) {
        // The flag and icons change at once, without waiting for the service; getPlayerState later
        // sets them to what the service reports.
        sendToService(serviceIntent(AudioConstants.PLAY));
        MyApplication.setIsAudioPlaying(true);
        setPauseIcons();
        return true;
    }

    @Override
    public boolean pause(boolean fromUser) {
        sendToService(serviceIntent(AudioConstants.PAUSE));
        MyApplication.setIsAudioPlaying(false);
        setPlayIcons();
        return true;
    }

    @Override
    public boolean setDataSource(String path) {
        return false;
    }

    @Override
    public boolean setAudioSessionId(int sessionId) {
        return false;
    }

    @Override
    public boolean isInitialized() {
        return exoPlayer() != null;
    }

    @Override
    public boolean isPlaying() {
        // getPlayWhenReady is also true while buffering. Without a player, the app-wide flag
        // answers.
        return exoPlayer() != null ? exoPlayer().getPlayWhenReady() : MyApplication.isIsAudioPlaying();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void stop() {
        // Pausing keeps the service's playlist, whereas release ends it.
        pause(false);
    }

    @Override
    public boolean setVolume(int value) {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;
        // Flag 0 changes the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        return true;
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public int position() {
        // Returns 0 when no player exists, and duration does the same.
        return exoPlayer() != null ? (int) exoPlayer().getCurrentPosition() : 0;
    }

    @Override
    public int duration() {
        return exoPlayer() != null ? (int) exoPlayer().getDuration() : 0;
    }

    @Override
    public void seek(int whereto) {
        Intent intent = serviceIntent(AudioConstants.SEEK);
        intent.putExtra(AudioConstants.KEY_SEEK_VALUE, whereto);
        sendToService(intent);
    }

    @Override
    public void speed(float speedValue) {
        Intent intent = serviceIntent(AudioConstants.SPEED);
        intent.putExtra(AudioConstants.KEY_SPEED_VALUE, speedValue);
        sendToService(intent);
    }

    @Override
    public void playNext(@Nullable String status) {
        sendToService(serviceIntent(AudioConstants.NEXT));
    }

    /** Stops the audio for good (close button, or the screen removing the player). */
    public void releasePlayer() {
        progressHandler.removeCallbacks(progressRunnable);
        // RELEASE is sent only when MyApplication.isAudioPlaying() is true, but both flags are
        // cleared in any case.
        if (MyApplication.isAudioPlaying()) {
            sendToService(serviceIntent(AudioConstants.RELEASE));
        }
        MyApplication.setAudioPlay(false);
        MyApplication.setIsAudioPlaying(false);
    }

    // ---- AudioServiceCallbacks ----

    @Override
    public void collapseFullPlayerView() {
        if (isFullPlayerView) {
            hideFullPlayerView();
        }
    }

    @Override
    public void getPlayerState(boolean isPlaying) {
        // The service's report overrides the flag and icons that play and pause set ahead of time.
        MyApplication.setIsAudioPlaying(isPlaying);
        if (isPlaying) {
            setPauseIcons();
        } else {
            setPlayIcons();
        }
    }

    @Override
    public void lockPlayer(Menu menu) {
        // Locking disables the full player until updateViewMetering finds the audio open again.
        MyApplication.setIsLockedAudioPlaying(true);
        enableFullPlayer = false;
        setPlayIcons();
        if (cpvsPlayerSmall != null) {
            cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
        }
    }

    @Override
    public void removePlayerView(boolean isFromUser) {
        // A user close stops the audio through releasePlayer. Otherwise the service has already
        // stopped it, so only the local state is cleared.
        if (isFromUser) {
            releasePlayer();
        } else {
            // the service has already stopped the audio
            progressHandler.removeCallbacks(progressRunnable);
            MyApplication.setAudioPlay(false);
            MyApplication.setIsAudioPlaying(false);
        }
        // commitAllowingStateLoss lets the removal go through when the callback arrives after the
        // activity saved its state. A detached fragment is left alone.
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void setAudioModel(CurrentAudio currentAudio) {
        // A callback that arrives after the views are gone, or with a null item, does nothing.
        if (cpvsPlayerSmall == null || currentAudio == null) return;
        cpvsPlayerSmall.setAudioModel(currentAudio);
        cpvsPlayerLarge.setAudioModel(currentAudio);
        if (currentAudio.getLogoUrl() != null) {
            ivTranslate.loadImage(currentAudio.getLogoUrl());
        }
    }

    @Override
    public void updateViewMetering(Menu menu) {
        // menu must be non-null because its identifier is read. The locked-audio flag is cleared
        // in both cases. The full player and the unlocked state return only for an open audio, and
        // the small view keeps its state while the full view is shown.
        boolean locked = AudioUtil.isLocked(menu.getIdentifier());
        MyApplication.setIsLockedAudioPlaying(false);
        if (!locked) {
            enableFullPlayer = true;
            if (cpvsPlayerSmall != null && !isFullPlayerView) {
                cpvsPlayerSmall.setPlayerState(PlayerState.UNLOCKED);
            }
        }
    }
}
