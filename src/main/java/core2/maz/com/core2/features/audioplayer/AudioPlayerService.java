/*
 * Builds an ExoPlayer playlist of audio items and plays it in a foreground Android service with a
 * media-style notification. An IDENTIFIER start command picks the source list: the identifier's
 * parent feed, a MazId feed, saved items or search results. Each item with a content URL becomes a
 * media source, streamed through a cache when online or read from a downloaded file under Audios
 * when offline. Later start commands, local broadcasts and player callbacks all act on the shared
 * `player` and `menus`, which are indexed by player window. Track changes save resume positions,
 * log analytics and count views, and locked feeds run a countdown whose expiry pauses and locks
 * the player. Bound clients reach the service through the binder and get UI updates through
 * AudioServiceCallbacks.
 */
package core2.maz.com.core2.features.audioplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioEventLogger;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.features.audioplayer.model.AudioConstants;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayerService extends Service implements Player.EventListener {

    /**
     * Per-feed states stored through PersistentManager's feed unlocked time. Apart from these
     * three, the stored value is the remaining countdown in milliseconds as a decimal string,
     * written by showCounterForLockedFeed and persistTimeOnSharedPreference.
     */
    public static final String EXPIRED = "Expired";
    public static final String LOCKED = "Locked";
    public static final String EMPTY = "";

    public static final String TAG = "AudioPlayerService";
    /**
     * A single binder instance, returned to every client from onBind, which exposes this service
     * and its current player.
     */
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    /**
     * The playlist. Once prepareAudioPlayer has kept only the items that got a media source, entry
     * i is the item for player window i, and the notification adapter and the callbacks index it
     * with getCurrentWindowIndex.
     */
    private ArrayList<Menu> menus;
    /**
     * The bound UI's callbacks. Each use checks it for null, so playback goes on with no client
     * attached.
     */
    private AudioServiceCallbacks audioServiceCallbacks;
    private Context context;
    private SimpleExoPlayer player;

    private PlayerNotificationManager playerNotificationManager;
    private MediaSessionCompat mediaSession;
    private Bitmap notificationBackground;
    /**
     * The last notification posted by the notification manager, kept so that onStartCommand can
     * call startForeground again. Until onNotificationStarted first runs, these hold 0 and null.
     */
    private int notificationIdGlobal;
    private Notification notificationGlobal;

    /**
     * Set by the PLAY, PAUSE and RESTART commands. The next SYNC_PROGRESS then skips seeking to
     * the remembered position, and clears the flag.
     */
    private boolean isRestart = false;
    private Activity mActivity;
    /**
     * Playlist mode from the start intent: "isSave" or "isSearch" (compared case-insensitively)
     * pick the cached lists, and any empty value uses the feed path. It is also passed to every
     * analytics call.
     */
    private String saveSearchValue;
    private String mazIdIdentifier;
    /**
     * Cached at IDENTIFIER time from MazIdUtils.isMazIdFeedTypeSave. It makes MazId saved feeds
     * follow the same saved-list filtering as "isSave".
     */
    private boolean isMazIdFeedSaveType;
    private FeedCountDown feedCountDown;
    /**
     * Milliseconds left on the countdown at its last tick. persistTimeOnSharedPreference stores it
     * so that a later session resumes the countdown from there.
     */
    private long mPersistTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is its own context for Glide, the media session, RememberSpot and the
        // notification manager.
        context = this;
    }

    /**
     * Listens for four local broadcast actions handled by `receiver`. It is called at the end of
     * each prepareAudioPlayer, and releasePlayer unregisters the receiver when a player exists.
     */
    private void registerReciever() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_state");
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_kill");
        intentFilter.addAction("player_resume");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

    }

    /**
     * Fills `menus` for the requested mode, then creates a new player, wraps the playlist in media
     * sources and attaches the notification. With an empty isSaveFeed the identifier must be
     * non-null and have a parent, or the method returns before any player is created.
     */
    private void prepareAudioPlayer(Context context, String identifier, int audioPosition, String isSaveFeed) {

        if (AppUtils.isEmpty(isSaveFeed)) {

            if (null == identifier)
                return;

            Menu menu = AppFeedManager.getParent(identifier);
            if (null == menu)
                return;

            // The MazId feed is looked up from the mazIdIdentifier field, which onStartCommand
            // sets before calling here, not from the identifier parameter.
            Menu menuObj = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(menuObj, false)) {
                menus = MazIdUtils.getMazIdFeedItems(menuObj);
                if (!AppUtils.isEmpty(menus)) {
                    // audioPosition is replaced by the identifier's index in the list. If the
                    // identifier is not found, the value passed in is kept.
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i).getIdentifier().equals(identifier)) {
                            audioPosition = i;
                            break;
                        }
                    }
                    menus = AudioUtil.getSaveAudioMenus(menus, audioPosition);
                }
            } else {
                menus = AppFeedManager.getMenus(menu.getIdentifier());
                if (!AppUtils.isEmpty(menus)) {
                    for (int i = 0; i < menus.size(); i++) {
                        if (menus.get(i).getIdentifier().equals(identifier)) {
                            audioPosition = i;
                            break;
                        }
                    }
                    // Starts the playlist at the chosen item. For example, siblings [A, B, C, D]
                    // with identifier C give index 2 and the playlist [C, D]. The copy detaches
                    // the result from the view that subList returns over the feed's list.
                    List<Menu> subListMenus = menus.subList(audioPosition, menus.size());
                    menus = new ArrayList<>(subListMenus);
                }
            }
        } else {

            // Saved and search playlists use audioPosition as given, and AudioUtil trims them. Any
            // other non-empty mode leaves `menus` as it was.
            if ("isSave".equalsIgnoreCase(isSaveFeed)) {
                menus = CachingManager.getSaveItemList();
                if (!AppUtils.isEmpty(menus)) {
                    menus = AudioUtil.getSaveAudioMenus(menus, audioPosition);
                }
            } else if ("isSearch".equalsIgnoreCase(isSaveFeed)) {
                menus = CachingManager.getSearchResult();
                if (!AppUtils.isEmpty(menus)) {
                    menus = AudioUtil.getSearchAudioMenus(menus, audioPosition);
                }
            }

        }


        // A fresh player for every playlist. The IDENTIFIER case calls releasePlayer on the
        // previous one first.
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());

        String userAgent = Util.getUserAgent(this, getString(core2.maz.com.core2.R.string.app_name));

        // 8000 ms connect and read timeouts, and the true flag allows redirects between http and
        // https.
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent, 8000, 8000, true);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, factory);
        Cache downloadCache = DownloadUtil.getCache(context);
        // On a cache read error, the source reads from upstream instead of failing playback.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(downloadCache, dataSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        ConcatenatingMediaSource concatenatedSource = new ConcatenatingMediaSource();
        // Collects only the items that got a media source, in the same order as the sources added,
        // so that windows and list entries line up.
        ArrayList<Menu> playableMenus = new ArrayList<>();

        // Connectivity is checked once here, so the whole playlist is either streamed or played
        // from local files.
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(menu.getContentUrl()));
                        playableMenus.add(menu);
                        concatenatedSource.addMediaSource(extractorMediaSource);
                    }
                }
            }
        } else {
            // Offline: play the downloaded copies from external storage
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String contentUrl = menu.getContentUrl();
                        // The extension is whatever follows the URL's last dot. For example,
                        // ".../ep1.mp3" gives "mp3" and the file Audios/<identifier>.mp3.
                        String fileExtension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                        File fileOnExternalDirectory = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + fileExtension);
                        // Items for which FileManager returns null get no source and are left out
                        // of the offline playlist.
                        if (fileOnExternalDirectory != null) {
                            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.fromFile(fileOnExternalDirectory));
                            playableMenus.add(menu);
                            concatenatedSource.addMediaSource(extractorMediaSource);
                        }
                    }
                }
            }
        }

        // Only replaces the list when at least one item is playable. Otherwise `menus` keeps the
        // unfiltered list and the player is prepared with an empty concatenation.
        if (!playableMenus.isEmpty()) {
            menus = playableMenus;
        }

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();

        // The second argument lets ExoPlayer manage audio focus for media playback.
        player.setAudioAttributes(audioAttributes, true);
        player.prepare(concatenatedSource);
        player.addListener(this);
        player.setPlayWhenReady(true);
        MyApplication.setIsAudioPlaying(true);
        MyApplication.setAudioPlay(true);

        // Only the first item is counted, logged and metered here. onTracksChanged handles the
        // items that follow.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            MyApplication.setIsLockedAudioPlaying(AudioUtil.isLocked(menus.get(0).getIdentifier()));
            AudioEventLogger.logMazInternalEvent(menus.get(0));
            updateViewCounter(menus.get(0));
            startTimeMetering(menus.get(0));
        }

        // Clears the previous playlist's artwork so the large-icon callback loads the new item's
        // image.
        notificationBackground = null;

        // Every callback in this adapter reads `menus` by current window index, so it depends on
        // the list and the windows lining up.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                context, AudioConstants.PLAYBACK_CHANNEL_ID, core2.maz.com.core2.R.string.app_name, AudioConstants.PLAYBACK_NOTIFICATION_ID, new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return menus.get(player.getCurrentWindowIndex()).getTitle();
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // The lock is checked on the first playlist item, not the current one. A
                        // locked playlist gets no content intent, so tapping the notification
                        // opens nothing. Each call also copies playWhenReady into MyApplication's
                        // playing flag.
                        if (!AudioUtil.isLocked(menus.get(0).getIdentifier())) {
                            MyApplication.setIsAudioPlaying(player.getPlayWhenReady());
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("notificationIdentifier", menus.get(player.getCurrentWindowIndex()).getIdentifier());
                            // SINGLE_TOP reuses MainActivity if it is already on top, and passes
                            // it the current item's identifier as "notificationIdentifier".
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        } else
                            return null;
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        return menus.get(player.getCurrentWindowIndex()).getSummary();
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {

                        // The artwork is fetched once per track. Until Glide finishes, this
                        // returns null, and the loaded bitmap is delivered through
                        // callback.onBitmap and cached in notificationBackground, which
                        // onTracksChanged clears on the next track.
                        if (notificationBackground == null && menus != null && player.getCurrentWindowIndex() < menus.size()) {

                            if (AppUtils.isNotEmpty(menus.get(player.getCurrentWindowIndex()).getImage())) {

                                //Setting the remote background
                                Glide.with(context)
                                        .asBitmap()
                                        .load(menus.get(player.getCurrentWindowIndex()).getImage())
                                        .apply(new RequestOptions()
                                                .override(600, 200)
                                                .placeholder(core2.maz.com.core2.R.drawable.img_placeholder)
                                                .error(core2.maz.com.core2.R.drawable.img_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(new SimpleTarget<Bitmap>(600, 200) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                notificationBackground = resource;
                                                callback.onBitmap(notificationBackground);
                                            }
                                        });
                            }
                        }

                        return notificationBackground;
                    }
                });

        // When the notification is posted, it is recorded and the service is promoted to the
        // foreground. When it is cancelled, the service stops itself.
        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                notificationIdGlobal = notificationId;
                notificationGlobal = notification;
                startForeground(notificationIdGlobal, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                Log.d(TAG, "onNotificationCancelled: ");
                startForeground(notificationIdGlobal, notificationGlobal);
                stopSelf();
            }
        });

        // Attaches the player to the notification only when the playlist is non-empty. With no
        // items, no notification is posted.
        settingNotificationControls();

        registerReciever();
    }

    /**
     * Actions are configured before setPlayer, so the first notification already reflects the lock
     * state. A new media session per playlist supplies the token for the media-style notification,
     * and releasePlayer releases it.
     */
    private void settingNotificationControls() {

        if (menus == null || menus.size() == 0)
            return;

        hideNotificationControllers(AudioUtil.isLocked(menus.get(0).getIdentifier()));

        playerNotificationManager.setPlayer(player);

        mediaSession = new MediaSessionCompat(context, "audio_player");
        mediaSession.setActive(true);
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
    }

    /**
     * Play/pause and navigation are hidden only for a locked playlist. The zero increments remove
     * fast-forward and rewind, and the null stop action removes stop, in every case.
     */
    private void hideNotificationControllers(boolean isLocked) {
        if (playerNotificationManager != null) {
            playerNotificationManager.setUseNavigationActions(!isLocked);
            playerNotificationManager.setFastForwardIncrementMs(0);
            playerNotificationManager.setRewindIncrementMs(0);
            playerNotificationManager.setStopAction(null);
            playerNotificationManager.setUsePlayPauseActions(!isLocked);
        }
    }

    /**
     * Restores the stored position of the current window's item. A stored percentage of 1.0 or
     * more means the item was finished, so it restarts from 0. For example, 42.5 s at 0.3 seeks to
     * 42500 ms.
     */
    private void getRememberSpot() {

        if (player == null)
            return;

        RememberSpot rememberSpot = RememberSpot.getInstance(context);
        Menu menu = menus.get(player.getCurrentWindowIndex());
        float seek = rememberSpot.getCurrentTimeInSeconds(menu);
        float percentage = rememberSpot.getPercentage(menu);
        if (percentage >= 1.0) {
            seek = 0.0f;
        }
        if (seek > 0.0f) {
            seekAudio((long) (seek * 1000));
        }

    }

    /**
     * Saves the item's position in seconds for RememberSpot. Nothing is saved before playback has
     * advanced past 0 or when the window index is outside the list. With completeFeed the player's
     * duration is stored instead of the position. For example, 30500 ms of 120000 ms stores 30.5
     * of 120.0.
     */
    private void setRememberSpot(boolean completeFeed, Menu menu) {

        if (player == null || player.getCurrentPosition() <= 0 || player.getCurrentWindowIndex() >= menus.size()) {
            return;
        }

        // With a null item, the current window's item is used. onTracksChanged passes the previous
        // item explicitly.
        if (menu == null)
            menu = menus.get(player.getCurrentWindowIndex());

        long positionInMilliseconds = completeFeed ? player.getDuration() : player.getCurrentPosition();
        float timeInSeconds = positionInMilliseconds / 1000.0f;
        float totalTimeInSeconds = (float) player.getDuration() / 1000;

        RememberSpot.getInstance(context).setRememberSpotForItem(menu, timeInSeconds, totalTimeInSeconds, menu.getIdentifier());
    }

    /**
     * Runs when the system destroys the service and is also called directly from RELEASE, unbind,
     * task removal, the kill broadcast and the end of a saved list. It saves and logs through
     * releasePlayer, stops the feed countdown, leaves the foreground and cancels all of the app's
     * notifications.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        if (playerNotificationManager != null) {
            playerNotificationManager.setOngoing(false);
        }

        releasePlayer(true);
        cancelFeedCountTimer();
        MyApplication.setAudioPlay(false);
        stopForeground(true);
        stopSelf();
        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();

        if (notificationBackground != null) {
            notificationBackground = null;
        }
        mActivity = null;
    }

    /**
     * Saves the resume position while the player still exists, then stores the remaining countdown
     * for a locked feed. End and percentage events are logged only when the flag is true, and
     * STATE_ENDED passes false because it has already logged them.
     */
    private void releasePlayer(boolean isLogLastTimedEvent) {

        setRememberSpot(false, null);
        if (mediaSession != null) {
            mediaSession.release();
        }

        if (player != null) {

            persistTimeOnSharedPreference(player.getCurrentWindowIndex());

            if (isLogLastTimedEvent) {
                Menu menu = menus.get(player.getCurrentWindowIndex());
                // The third argument is false when the playlist has a single item.
                AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex(), menus.size() == 1 ? false : true, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, getPercentage(), saveSearchValue, isMazIdFeedSaveType);
            }

            player.setPlayWhenReady(false);
            player.removeListener(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            // Setting the manager to null makes updateNotification and hideNotificationControllers
            // do nothing until the next prepareAudioPlayer creates a new one.
            if (playerNotificationManager != null) {
                playerNotificationManager.setPlayer(null);
                playerNotificationManager.setNotificationListener(null);
                playerNotificationManager = null;
            }

            player.stop();
            player.release();
            // Clearing the field makes every player-guarded path, and the binder's
            // getExoPlayerInstance, treat the service as idle.
            player = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return audioServiceBinder;
    }

    /**
     * Dispatches on the integer KEY_PLAYER_ACTION extra, where -1 or an unknown value does
     * nothing. START_STICKY asks the system to restart the service after it is killed, and the
     * null-intent check covers the restart delivery.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            int intentPlayerData = intent.getIntExtra(AudioConstants.KEY_PLAYER_ACTION, -1);

            switch (intentPlayerData) {
                case AudioConstants.PLAY: { // resume
                    isRestart = intent.getBooleanExtra(AudioConstants.KEY_RESTART, false);
                    // Reuses the last recorded notification id and notification for
                    // startForeground.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    playAudio();
                }
                break;
                case AudioConstants.PAUSE: { // pause
                    isRestart = intent.getBooleanExtra(AudioConstants.KEY_RESTART, false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    pauseAudio();
                }
                break;
                case AudioConstants.SKIP: { // skip by an offset
                    int data = intent.getIntExtra(AudioConstants.KEY_SKIP_DURATION, 0);
                    if (player != null) {
                        // The offset is in milliseconds and is added to the current position, so a
                        // negative value rewinds. For example, 15000 at 60000 seeks to 75000.
                        seekAudio(player.getCurrentPosition() + data);
                    }
                }
                break;
                case AudioConstants.SPEED: { // playback speed
                    // A missing extra defaults to 1.0, the normal speed.
                    float audioSpeedValue = intent.getFloatExtra(AudioConstants.KEY_SPEED_VALUE, 1.0f);
                    speedAudio(audioSpeedValue);
                }
                break;
                case AudioConstants.SEEK: { // seek to a percentage
                    int seekProgress = intent.getIntExtra(AudioConstants.KEY_SEEK_VALUE, 0);
                    if (player != null) {
                        // Multiplying before dividing keeps long precision. For example, a 200000
                        // ms duration at 25 seeks to 50000.
                        seekAudio(player.getDuration() * seekProgress / 100);
                    }
                }
                break;
                case AudioConstants.IDENTIFIER: { // launch a new playlist
                    String identifier = intent.getStringExtra(AudioConstants.KEY_PLAYER_IDENTIFIER);
                    int position = intent.getIntExtra(AudioConstants.KEY_PLAYER_POSITION, 0);
                    // These fields are set before prepareAudioPlayer runs, because it reads
                    // mazIdIdentifier and the playlist mode from them.
                    saveSearchValue = intent.getStringExtra(AudioConstants.KEY_SAVE_SEARCH);
                    mazIdIdentifier = intent.getStringExtra(AudioConstants.KEY_MAZ_ID_FEED);
                    Menu menuObj = AppFeedManager.getItem(mazIdIdentifier);
                    isMazIdFeedSaveType = MazIdUtils.isMazIdFeedTypeSave(menuObj);
                    releasePlayer(true);
                    prepareAudioPlayer(context, identifier, position, saveSearchValue);
                    // Refreshes the notification one second later through a Handler on the calling
                    // thread's looper, after the new player has had time to start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotification();
                        }
                    }, 1000);
                }
                break;
                case AudioConstants.SYNC_PROGRESS: { // restore remembered position
                    // Skips restoring the remembered position after PLAY, PAUSE or RESTART set
                    // isRestart. The flag is cleared either way, so the next sync restores again.
                    if (!isRestart)
                        getRememberSpot();
                    isRestart = false;
                }
                break;
                case AudioConstants.RELEASE: { // destroy
                    startForeground(notificationIdGlobal, notificationGlobal);
                    onDestroy();
                }
                break;
                // Sends the current item's details to the bound UI so it can redraw the player,
                // and sets isRestart so the following SYNC_PROGRESS does not seek.
                case AudioConstants.RESTART: { // restore the player view
                    startForeground(notificationIdGlobal, notificationGlobal);
                    isRestart = true;
                    if (audioServiceCallbacks != null && player != null) {
                        Menu audioMenu = menus.get(player.getCurrentWindowIndex());
                        String identifier = audioMenu.getIdentifier();
                        String audioLable = audioMenu.getTitle();
                        String imageUrl = audioMenu.getImage();
                        String date = AudioUtil.getDateLabel(audioMenu);
                        audioServiceCallbacks.setAudioModel(new CurrentAudio(identifier, audioLable, imageUrl, date));
                    }
                }
                break;
                case AudioConstants.NEXT: { // next track
                    if (player != null) {
                        // Does nothing on the last item, where there is no next window.
                        if (player.getNextWindowIndex() != C.INDEX_UNSET) {
                            player.seekTo(player.getNextWindowIndex(), 0);
                        }
                    }
                }
                break;
            }
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onDestroy();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onDestroy();
    }

    private void speedAudio(float audioSpeedValue) {
        if (null != player) {
            PlaybackParameters playbackParameters = new PlaybackParameters(audioSpeedValue);
            player.setPlaybackParameters(playbackParameters);
        }
    }

    private void seekAudio(long value) {
        if (null != player) player.seekTo(value);
    }

    /**
     * Play and pause keep MyApplication's playing flag in step with the player and refresh the
     * notification's buttons. Both do nothing when no player exists.
     */
    private void playAudio() {
        if (null != player) {
            player.setPlayWhenReady(true);
            MyApplication.setIsAudioPlaying(true);
            updateNotification();
        }
    }

    private void pauseAudio() {
        if (null != player) {
            player.setPlayWhenReady(false);
            MyApplication.setIsAudioPlaying(false);
            updateNotification();
        }
    }

    private void updateNotification() {
        if (playerNotificationManager != null)
            playerNotificationManager.invalidate();
    }

    /**
     * Float division, then truncation. For example, 45000 of 180000 ms gives 25.
     */
    private int getPercentage() {
        if (player != null) {
            return (int) (((float) player.getCurrentPosition() / player.getDuration()) * 100);
        }
        return 0;
    }

    /**
     * Runs when the player moves to another window, including the first. It restores the new
     * item's position, clears the artwork, completes the previous item, skips items no longer
     * saved in save mode, and then updates the UI and metering.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged: ");
        if (menus == null || player == null)
            return;
        getRememberSpot();
        notificationBackground = null;

        Log.d("AudioSessionList", "onTracksChanged: " + player.getCurrentWindowIndex());

        // Moving past window 0 means the previous item finished. It is saved as complete and
        // logged at 100%, unless a save playlist's saved list is non-empty and no longer contains
        // it.
        if (player.getCurrentWindowIndex() > 0) {
            Menu backMenu = menus.get(player.getCurrentWindowIndex() - 1);
            Log.d("AudioSessionList", "Menu: " + backMenu.getTitle());
            boolean isValidSaveFeed = true;
            List<String> savedMenuIdentifierList;
            if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                savedMenuIdentifierList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(savedMenuIdentifierList) && !savedMenuIdentifierList.contains(backMenu.getIdentifier())) {
                    isValidSaveFeed = false;
                }
            }
            if (isValidSaveFeed) {
                setRememberSpot(true, backMenu);
                AudioEventLogger.logAudioEndTimedEvent(backMenu, player.getCurrentWindowIndex() - 1, (player.getCurrentWindowIndex() - 1) == 0 ? false : true, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(backMenu, 100, saveSearchValue, isMazIdFeedSaveType);
            }
        }

        // In save mode, an item that has been unsaved is skipped to the next window. When it is
        // the last one, the player view is removed and the service torn down, and the return stops
        // any further UI updates.
        if ("isSave".equalsIgnoreCase(saveSearchValue) || MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {

            List<String> savedMenuIdentifierList = CachingManager.getSaveList();
            if (!AppUtils.isEmpty(savedMenuIdentifierList)) {
                if (!savedMenuIdentifierList.contains(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                    if (player.getNextWindowIndex() != C.INDEX_UNSET) {
                        Menu backMenu = player.getCurrentWindowIndex() > 0 ? menus.get(player.getCurrentWindowIndex() - 1) : null;
                        if (backMenu != null && !AppUtils.isEmpty(savedMenuIdentifierList) && savedMenuIdentifierList.contains(backMenu.getIdentifier())) {
                            setRememberSpot(true, backMenu);
                            AudioEventLogger.logAudioEndTimedEvent(backMenu, player.getCurrentWindowIndex() - 1, (player.getCurrentWindowIndex() - 1) == 0 ? false : true, saveSearchValue, isMazIdFeedSaveType);
                            AudioEventLogger.logAudioPlayedInPercentageEvent(backMenu, 100, saveSearchValue, isMazIdFeedSaveType);
                        }

                        player.seekTo(player.getNextWindowIndex(), 0);
                    } else {
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.removePlayerView(false);
                        }
                        onDestroy();
                        return;
                    }
                }
            }
        }

        // UI and metering run only with a bound client. A locked item that fails the metering
        // check when metering exists is paused and the full view collapsed. Otherwise the UI gets
        // the item, and start, screen and view events are logged, limited in save mode to items
        // still saved.
        if (audioServiceCallbacks != null) {

            Menu menu = menus.get(player.getCurrentWindowIndex());
            if (AudioUtil.isLocked(menu.getIdentifier()) && MeteringManager.isMeteringExist() && !AudioUtil.isMeteringConditionVerify(mActivity, menu.getIdentifier(), player.getCurrentWindowIndex(), menu.getType())) {

                pauseAudio();
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.collapseFullPlayerView();
                }

            } else {
                String identifier = menu.getIdentifier();
                String audioLable = menu.getTitle();
                String imageUrl = menu.getImage();
                String date = AudioUtil.getDateLabel(menu);
                audioServiceCallbacks.setAudioModel(new CurrentAudio(identifier, audioLable, imageUrl, date));

                if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {

                    List<String> savedMenuIdentifierList = CachingManager.getSaveList();
                    if (!AppUtils.isEmpty(savedMenuIdentifierList) && savedMenuIdentifierList.contains(menu.getIdentifier())) {

                        // The third argument is false for the first window.
                        AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() == 0 ? false : true, saveSearchValue, isMazIdFeedSaveType);
                        AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                        updateViewCounter(menu);
                    }
                } else {
                    AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() == 0 ? false : true, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                    updateViewCounter(menu);
                }

            }
        }
    }

    /**
     * STATE_ENDED marks the last item complete, logs it and releases the player without logging it
     * twice. STATE_READY tells the UI whether playback is running, and while paused it leaves the
     * foreground but keeps the notification and makes it dismissible.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_ENDED: {
                // The ended state means the final window finished, so the last list entry is the
                // item to complete.
                Menu lastMenu = menus.get(menus.size() - 1);
                setRememberSpot(true, null);
                AudioEventLogger.logAudioEndTimedEvent(lastMenu, menus.size() - 1, menus.size() == 1 ? false : true, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(lastMenu, 100, saveSearchValue, isMazIdFeedSaveType);
                releasePlayer(false);
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.removePlayerView(false);
                }
            }
            break;
            case Player.STATE_READY: {
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.getPlayerState(playWhenReady);
                }

                if (!playWhenReady) {
                    stopForeground(false);
                    playerNotificationManager.setOngoing(false);
                } else {

                    playerNotificationManager.setOngoing(true);
                }
            }
            break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError: ", error);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {


    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * "player_pause" records whether playback was running so it can be resumed later, then pauses.
     * "player_resume" does nothing. "player_kill" tears down either unconditionally or only when
     * keyIdentifier matches the current item, ignoring case. "player_state" records playWhenReady
     * only.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String intentData = intent.getAction();
            if (null == intentData) return;

            switch (intentData) {
                case "player_pause": {
                    MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                    pauseAudio();
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.getPlayerState(false);
                    }
                }
                break;
                case "player_resume": {

                }
                break;
                case "player_kill": {
                    String keyIdentifier = intent.getStringExtra("keyIdentifier");
                    if (AppUtils.isEmpty(keyIdentifier)) {
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.removePlayerView(false);
                        }
                        onDestroy();
                    } else {
                        if (keyIdentifier.equalsIgnoreCase(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                            if (audioServiceCallbacks != null) {
                                audioServiceCallbacks.removePlayerView(false);
                            }
                            onDestroy();
                        }
                    }
                }
                break;
                case "player_state": {
                    if (player != null) {
                        MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                    }
                }
                break;
            }
        }
    };

    /**
     * Gives bound clients the service and its current player, which is null between releasePlayer
     * and the next prepare.
     */
    public class AudioServiceBinder extends Binder {

        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        public SimpleExoPlayer getExoPlayerInstance() {
            return player;
        }

    }

    public void setCallbacks(AudioServiceCallbacks callbacks) {
        audioServiceCallbacks = callbacks;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Counts a view for the item in MeteringManager and passes the item to the UI.
     */
    private void updateViewCounter(Menu menu) {
        MeteringManager.updateViewCount(menu.getIdentifier());
        if (audioServiceCallbacks != null) {
            audioServiceCallbacks.updateViewMetering(menu);
        }
    }

    /**
     * Resets the metering date first. The timed countdown starts only for a locked item when no
     * metering exists.
     */
    private void startTimeMetering(Menu menu) {
        MeteringManager.resetDate(context);
        if (AudioUtil.isLocked(menu.getIdentifier()) && !MeteringManager.isMeteringExist()) {
            showCounterForLockedFeed(AppFeedManager.getParent(menu.getIdentifier()));
        }
    }

    /**
     * Chooses the countdown from the parent feed's stored state. EMPTY or LOCKED converts
     * MenuAccess timed seconds to milliseconds and stores them, for example 300 seconds to 300000,
     * and starts the countdown. A zero timed value stores LOCKED instead, and EXPIRED does
     * nothing.
     */
    private void showCounterForLockedFeed(Menu menu) {

        if (AppUtils.isEmpty(menu))
            return;

        String feedUnlockedTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess access = menu.getMenuAccess();

        switch (feedUnlockedTime) {
            case EMPTY:
            case LOCKED: {
                if (access != null) {
                    long timedMillis = access.getTimed() * 1000;
                    if (timedMillis != 0) {
                        PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timedMillis));

                        // An existing timer is reused with its original duration, and start()
                        // restarts it from that full duration.
                        if (feedCountDown == null) {
                            feedCountDown = new FeedCountDown(timedMillis, 1000);
                        }
                        feedCountDown.start();
                    } else {
                        PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), LOCKED);
                    }
                }
            }
            break;
            case EXPIRED: {

            }
            break;
            // Any other stored value is taken as the milliseconds left from an earlier session, so
            // the countdown resumes from there and metering start is logged.
            default: {

                if (player != null && menus != null) {
                    GoogleAnalyaticHandler.meteringStartLogEvent(menu, menus.get(player.getCurrentWindowIndex()));
                }

                long unlockedTime = Long.valueOf(feedUnlockedTime);

                if (feedCountDown == null) {
                    feedCountDown = new FeedCountDown(unlockedTime, 1000);
                }
                feedCountDown.start();
            }
            break;
        }
    }

    /**
     * For a locked parent, this stops the countdown and stores the last tick's remaining
     * milliseconds unless the feed has expired. For example, a 300000 ms countdown released after
     * 120 s stores about 180000, which showCounterForLockedFeed resumes through its default case.
     */
    private void persistTimeOnSharedPreference(int index) {

        if (menus == null || menus.isEmpty() || index >= menus.size())
            return;

        Menu menu = menus.get(index);
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());

        if (parent != null && parent.isLocked()) {
            cancelFeedCountTimer();
            if (!AppUtils.isExpired(parent, PurchaseHelper.getInstance())) {
                PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    /**
     * Nulling the field makes the next showCounterForLockedFeed build a timer with the new
     * duration instead of reusing this one.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    /**
     * Ticks every 1000 ms, as created in showCounterForLockedFeed. Each tick records the remaining
     * time, and when it finishes the feed is locked.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
        }

        /**
         * Marks the current item's parent feed EXPIRED, logs it, pauses, saves the position, and
         * collapses and locks the player view. The index stays 0 when there is no player or valid
         * window.
         */
        @Override
        public void onFinish() {
            cancelFeedCountTimer();
            int index = 0;
            if (player != null && menus != null &&
                    !menus.isEmpty() && menus.size() > player.getCurrentWindowIndex()) {
                index = player.getCurrentWindowIndex();
                PersistentManager.setFeedUnLockedTime(AppFeedManager.getParent(menus.get(index).getIdentifier()).getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(index));
            }
            pauseAudio();
            setRememberSpot(false, null);
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.collapseFullPlayerView();
                audioServiceCallbacks.lockPlayer(menus.get(index));
            }
        }
    }
}
