/*
 * Plays a list of video items full screen with ExoPlayer and moves to the next item when one ends
 * or fails. onCreate builds the playlist from the launching intent (a feed, saved items, search
 * results or an ID feed) and filters it down to playable items. onResume or restoreState then
 * calls initializePlayer, which applies lock and metering checks before initPlayer builds the
 * player and its media source. checkForAd decides for each video whether an ad runs first, either
 * through an ads-wrapped media source or through spotxManager, whose callbacks resume content
 * playback. Watch positions go to RememberSpot on stop, back and advance, and a CountDownTimer
 * tracks the remaining unlocked time of metered locked feeds, closing the screen when that time
 * runs out.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.brarevio.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

/**
 * Acts as its own player event listener, control-visibility listener and ad callback target. Ad
 * load, completion, skip and error therefore all route back here to start or resume content
 * playback.
 */
public class VideoActivity extends BaseActivity implements Player.EventListener, PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener {


    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * One meter shared by all instances; initPlayer hands it to AdaptiveTrackSelection each time a
     * player is built.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * These three strings are markers stored in a feed's unlocked-time slot in PersistentManager.
     * showCounterForLockedFeed parses any other stored value as remaining milliseconds.
     */
    public static final String EXPIRED = "Expired";
    public static final String LOCKED = "Locked";
    public static final String EMPTY = "";
    private PlayerView simpleExoPlayerView;
    private SimpleExoPlayer mPlayer;
    private RelativeLayout mProgressContainer;
    /**
     * Passed to setPlayWhenReady on every new player. releasePlayer copies the old player's value
     * back, so a re-created player keeps the playing or paused state.
     */
    private boolean mShouldAutoPlay;
    /**
     * When true, initPlayer seeks to playerWindow/playerPosition, and prepare is called with
     * resetPosition false. It is set by releasePlayer and by restored state.
     */
    private boolean mShouldRestorePosition;
    /**
     * Lock state of the current item's parent from PurchaseHelper. initializePlayer refreshes it,
     * and analytics and onComplete read it.
     */
    private boolean isLocked;
    private MappingTrackSelector mappingTrackSelector;
    /**
     * The playlist. onCreate replaces and filters it, and every method indexes it with
     * currentItem.
     */
    private ArrayList<Menu> menus;
    /**
     * Index into menus. It can equal menus.size() for a moment after an increment, until nextVideo
     * wraps it to 0.
     */
    private int currentItem = 0;
    /**
     * Latest millisUntilFinished from FeedCountDown; persistTimeOnSharedPreference writes it to
     * storage.
     */
    private long mPersistTime;

    private String mazIdIdentifier;
    private String mUserAgent;
    private View blurView;
    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;

    /**
     * playerWindow and playerPosition are saved by releasePlayer and onSaveInstanceState. A
     * playerPosition of C.TIME_UNSET means the window's default position is used instead of a seek
     * time.
     */
    private int playerWindow;
    private long playerPosition;
    /**
     * Set true for each new player so that initPlayer builds a media source for it.
     */
    private boolean playerNeedsSource;
    private ExoPlayerManager exoPlayerManager;
    private SpotxManager spotxManager;
    private boolean isComeFromSaved = false;
    private boolean isComeFromSearch = false;
    /**
     * currUrl and captionModel are kept by checkForAd when an ad is loaded. onComplete and onSkip
     * use them to rebuild the player if it is gone once the ad ends.
     */
    private String currUrl;
    private CaptionModel captionModel;
    private FeedCountDown feedCountDown;
    /**
     * mergedSource exists only when captions were added and wraps mediaSource plus a subtitle
     * track. Both prepare methods prefer it over mediaSource.
     */
    private MediaSource mediaSource;
    private MergingMediaSource mergedSource;
    /**
     * The bundle given to onCreate. onResume calls restoreState whenever it is non-null, instead
     * of starting the current item fresh.
     */
    private Bundle saveState = null;
    /**
     * Set by onBackPressed so that an ad which finishes loading afterwards is not started.
     */
    private boolean isBack = false;
    /**
     * The item named in the intent. Both filter methods use it to find the starting index in the
     * filtered list.
     */
    private Menu currentMenu;
    /**
     * Filtered index of the item the screen opened on; getDefaultInitialPosition returns it for
     * the analytics calls.
     */
    int defaultPosition = 0;


    @Override
    protected int getLayoutResource() {
        return R.layout.video_activity;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.setStatusBarColor(this);

        blurView = findViewById(R.id.videoBackground);
        blurView.setVisibility(View.GONE);
        exoPlayerManager = new ExoPlayerManager(this);
        Intent intent = getIntent();
        // A "fake" item's own identifier names the list to play. Any other item plays in the list
        // of its parent's children.
        if (intent != null) {
            if (!AppUtils.isEmpty(intent.getSerializableExtra("menu"))) {
                Menu m = (Menu) intent.getSerializableExtra("menu");
                if ("fake".equalsIgnoreCase(m.getType())) {
                    menus = AppFeedManager.getMenus(m.getIdentifier());
                }
                else {
                    Menu parent = AppFeedManager.getParent(m.getIdentifier());
                    if (!AppUtils.isEmpty(parent)) {
                        menus = AppFeedManager.getMenus(parent.getIdentifier());
                    }
                }
            }
        }
        // The manager gets the list as built so far. Lists replaced or filtered later are pushed
        // to it again at setCurrentMenu below.
        spotxManager = new SpotxManager(this,this,menus);
        currentMenu = (Menu) intent.getSerializableExtra("menu");
        // This index refers to the unfiltered list. The filter methods remap it by identifier.
        currentItem = intent.getIntExtra("position", 0);

        mPurchaseHelper = PurchaseHelper.getInstance();
        if (intent != null && intent.getExtras() != null) {
            mazIdIdentifier = intent.getExtras().getString("mazIdFeedIdentifier");
            isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
            isComeFromSearch = intent.hasExtra("isSearch") ? true : false;
        }

        // Saved-item and search lists replace whatever the intent's feed produced. The search list
        // is checked last, so it wins when both apply.
        if (isComeFromSaved) {
            menus = CachingManager.getSaveItemList();
        }

        // Search and ID-feed lists go through the lock-aware searchOnlyVidMenu. Ordinary feed
        // lists go through onlyVidMenu.
        if (isComeFromSearch) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus))
            searchOnlyVidMenu();
        } else {
            Menu mazFeedMenu = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(mazFeedMenu,false)) {
                menus = MazIdUtils.getMazIdFeedItems(mazFeedMenu);
                if (!AppUtils.isEmpty(menus)) {
                    searchOnlyVidMenu();
                }
            }
            else {
                if (!AppUtils.isEmpty(menus)){
                    onlyVidMenu();
                }
            }
        }

        simpleExoPlayerView = (PlayerView) this.findViewById(R.id.player_view);
        mProgressContainer = (RelativeLayout) findViewById(R.id.progressBarLayout);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
        // Bound to the looper of the thread running onCreate (the main thread); passed to
        // buildMediaSource for media events.
        mainHandler = new Handler();
        mUserAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        mediaDataSourceFactory = exoPlayerManager.buildDataSourceFactory(true);
        mShouldAutoPlay = true;

        // Kept for onResume, which restores after menus has been rebuilt here.
        saveState = savedInstanceState;
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            // Ads default to on; when a parent exists, its video-ad flag overrides the global
            // value.
            AppConstants.showAd = true;
            if (parent != null) {
                AppConstants.showAd = parent.isShowVideoAd();
            }
            AppConstants.isResumedFromAd = false;
            // A locked item under metering counts one view as soon as the screen opens.
            isLocked = mPurchaseHelper.isLocked(parent);
            if (isLocked) {
                if (MeteringManager.isMeteringExist()) {
                    updateViewCounter(menus.get(currentItem).getIdentifier());
                }
            }

            // For a feed that is locked in general but unlocked for this user, an internal event
            // is sent once. Consumed feed identifiers are kept as one comma-joined string, and the
            // contains check stops repeat events.
            if (parent != null)
                if (parent.isLocked() && !isLocked) {
                    if (!PersistentManager.getConsumedFeed().contains(parent.getIdentifier())) {
                        GoogleAnalyaticHandler.sendMazInternalEvent(parent);
                        PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
                    }
                }
        }
        // The ad loader for the starting item is created up front, before the first checkForAd.
        if (menus!=null && menus.size()>0 && currentItem < menus.size()) {
            spotxManager.setCurrentMenu(menus);
            spotxManager.setCurrentItem(currentItem);
                exoPlayerManager.createAdLoader(menus.get(currentItem), simpleExoPlayerView, this);
        }
    }

    /**
     * Rebuilds menus in place. If the start item's parent is locked and not expired, only that
     * item remains. Otherwise only "vid" items with unlocked parents stay, and currentItem is
     * pointed back at the start item. Example: [vidA, article, vidB (locked parent), vidC] opened
     * on vidC becomes [vidA, vidC] with currentItem 1.
     */
    private void searchOnlyVidMenu() {
        // The copy is needed because clear() below empties the same list the loops then read from.
        ArrayList<Menu> menuList = new ArrayList<>(menus);
        // Clamps an out-of-range index before it is used to pick the start item when currentMenu
        // is absent.
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }

        Menu menu = AppUtils.isEmpty(currentMenu) ? menus.get(currentItem) : currentMenu;
        menus.clear();
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parent);
        boolean isExpired = AppUtils.isExpired(parent, mPurchaseHelper);

        // A locked but unexpired start item plays alone, so playback never advances into the rest
        // of the list.
        if (isLocked && !isExpired) {
            menus.add(menu);
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            defaultPosition = 0;
        } else {
            for (int m = 0; m < menuList.size(); m++) {
                Menu tempParent = AppFeedManager.getParent(menuList.get(m).getIdentifier());
                boolean tempIsLocked = mPurchaseHelper.isLocked(tempParent);
                if (menuList.get(m).getType().equalsIgnoreCase("vid") && !tempIsLocked) {
                    menus.add(menuList.get(m));
                }
            }

            // Matches by identifier and stops at the first hit. If the start item was filtered
            // out, currentItem keeps its earlier value.
            for (int m = 0; m < menus.size(); m++) {
                if (menus.get(m).getIdentifier().equals(menu.getIdentifier())) {
                    currentItem = m;
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = m;
                    break;
                }
            }
        }
    }

    /**
     * Keeps every non-DFP item of type vid, live or fake, ignoring lock state, then re-points
     * currentItem at the start item. Example: [vid, article, live, DFP vid] opened on live (index
     * 2) becomes [vid, live] with currentItem 1.
     */
    private void  onlyVidMenu(){
        ArrayList<Menu> menuList = new ArrayList<>(menus);
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }

        Menu menu = AppUtils.isEmpty(currentMenu) ? menus.get(currentItem) : currentMenu;
            menus.clear();

            for (int m = 0; m < menuList.size(); m++) {
                if (!menuList.get(m).isDfpAd()) {
                    if ("vid".equalsIgnoreCase(menuList.get(m).getType()) || "live".equalsIgnoreCase(menuList.get(m).getType()) || "fake".equalsIgnoreCase(menuList.get(m).getType())){
                    menus.add(menuList.get(m));
                }
                }
            }
            for (int m = 0; m < menus.size(); m++) {
                if (menus.get(m).getIdentifier().equals(menu.getIdentifier())) {
                    currentItem = m;
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = m;
                    break;
                }
            }
    }

    /**
     * Only ENDED changes the playlist. BUFFERING and READY just show or hide the progress overlay,
     * and IDLE is only logged.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_ENDED:
                if (menus.size() > 0 && currentItem < menus.size()) {
                    // The first item's type serves as the playlist's "fake" marker. The end-time
                    // event is skipped for fake lists and for items with fake parents.
                    Menu menu = menus.get(0);
                    boolean isFake = !AppUtils.isEmpty(menu) && "fake".equalsIgnoreCase(menu.getType()) ? true : false;
                    if (!AppUtils.isEmpty(menu) && !isFake) {
                        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                        if (!AppUtils.isEmpty(parent) && !"fake".equalsIgnoreCase(parent.getType())) {
                            GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                        }
                    }
                }
                // Natural completion is always reported as 100 percent watched. Saved and search
                // screens use their own label, and feeds use "section | title".
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)), 100);
                // The increment comes before nextVideo, which saves the remembered spot for
                // currentItem - 1, the item that just ended.
                currentItem++;
                nextVideo();
                break;
            case Player.STATE_BUFFERING:
                mProgressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_READY:
                mProgressContainer.setVisibility(View.GONE);
                break;
            default:

        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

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

    /**
     * A failed item is skipped. The player is torn down and nulled, so nextVideo's remember-spot
     * save does nothing and initializePlayer builds a fresh player for the next index.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.d("onPlayerError", "onPlayerError: ");
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            currentItem = currentItem + 1;
            nextVideo();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * The analytics and lock/metering gate run only when no player exists. If the metering check
     * fails, the method returns before initPlayer, so nothing is prepared or played.
     */
    private void  initializePlayer(String url, CaptionModel closedCaption) {
        if (mPlayer == null) {
            // Removes any ad view left on the player view by the previous item's ad.
            clearAdSurface();
            AnswersWrapper.logContentViewEvent(menus.get(currentItem), "VideoOpen");
            PersistentManager.setItemTitle(menus.get(currentItem).getTitle());
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            isLocked = mPurchaseHelper.isLocked(parent);
            Menu menu = menus.get(currentItem);
            // The start-time event is skipped for fake items and fake parents; onStart sends it
            // for fake playlists instead.
            if (!AppUtils.isEmpty(menu) && !"fake".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && !"fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
            if (isComeFromSaved || isComeFromSearch) {
                GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)), "");
            } else {
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(currentItem), isLocked);
            }
            if (isLocked) {
                if (MeteringManager.isMeteringExist()) {
                    // Fake and live items under metering show the background blur view.
                    if ("fake".equals(menus.get(currentItem).getType()) || "live".equalsIgnoreCase(menus.get(currentItem).getType())) {
                        blurView.setVisibility(View.VISIBLE);
                    }
                    // When this check returns false, the method returns here without counting a
                    // view or building a player.
                    if (!isMeteringConditionVerify(null, menus.get(currentItem).getIdentifier(), currentItem, menus.get(currentItem).getType(), "row_click", EMPTY, isComeFromSaved)) {
                        return;
                    }
                    // A view is counted only after the metering check has passed.
                    updateViewCounter(menus.get(currentItem).getIdentifier());
                }
            }

        }
        initPlayer(url,closedCaption);
    }

    private void clearAdSurface() {
        if (simpleExoPlayerView != null && exoPlayerManager != null){
            exoPlayerManager.removeAdView(simpleExoPlayerView);
        }
    }

    /**
     * Builds a player with adaptive track selection, default renderers and load control, and no
     * DRM session manager. It then builds the content source and hands off to checkForAd, which
     * prepares it. Nothing happens if a player already exists.
     */
    private void initPlayer(String url, CaptionModel closedCaption) {
        if (mPlayer == null) {
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            mappingTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            RenderersFactory renderersFactory = new DefaultRenderersFactory(this);
            mPlayer = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, (TrackSelector) mappingTrackSelector, new DefaultLoadControl(), null);
            mPlayer.addListener(this);
            simpleExoPlayerView.setPlayer(mPlayer);
            mPlayer.setPlayWhenReady(mShouldAutoPlay);
            // Set just before it is tested below, so every new player with a non-null url gets a
            // source.
            playerNeedsSource = true;
            // The restore seek happens before prepare. The prepare calls then pass resetPosition
            // false so this position is kept.
            if (mShouldRestorePosition) {
                if (playerPosition == C.TIME_UNSET) {
                    mPlayer.seekToDefaultPosition(playerWindow);
                } else {
                    mPlayer.seekTo(playerWindow, playerPosition);
                }
            }

            if (playerNeedsSource && url != null) {
                Uri mp4VideoUri = Uri.parse(url);
                mediaSource = null;
                mergedSource = null;
                // If the source cannot be built, the user sees a toast and the screen closes; no
                // later step runs.
                try {
                    mediaSource = exoPlayerManager.buildMediaSource(mp4VideoUri, null, mediaDataSourceFactory, mainHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Captions are added only when the user has captions enabled and the caption has a
                // URL. They are loaded as a SubRip track in the given language, or "en" when none
                // is set, and merged with the video.
                if (Utils.isCaptionEnabled(this) && !AppUtils.isEmpty(closedCaption) && !AppUtils.isEmpty(closedCaption.getUrl())) {
                    Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, -1,AppUtils.isEmpty(closedCaption.getLang()) ? "en":closedCaption.getLang());
                    MediaSource subtitleSource = new SingleSampleMediaSource(Uri.parse(closedCaption.getUrl()), mediaDataSourceFactory, subtitleFormat, C.TIME_UNSET);
                    mergedSource = new MergingMediaSource(mediaSource, subtitleSource);
                }
            }
            Log.d(TAG, "initializePlayer: checkForAd");
            // The URL and caption passed on are read from the current menu item again, not taken
            // from this method's parameters.
            checkForAd(menus.get(currentItem).getContentUrl(),
                    menus.get(currentItem).getClosedCaptions()!=null && !menus.get(currentItem).getClosedCaptions().isEmpty()?menus.get(currentItem).getClosedCaptions().get(0):null);
        }

    }

    /**
     * Returns the start offset in milliseconds from RememberSpot. A watched fraction of 1.0 or
     * more restarts at 0. Example: 12.5 s at 0.4 gives 12500; 12.5 s at 1.0 gives 0.
     */
    private int seekTo() {
        RememberSpot rememberSpot = RememberSpot.getInstance(this);
        float currentTime = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
        float percentage = rememberSpot.getPercentage(menus.get(currentItem));
        if (percentage >= 1.0) {
            currentTime = 0.0F;
        }
        return currentTime > 0 ? (int) (currentTime * 1000) : 0;
    }

    /**
     * Saves the previous item's spot while mPlayer still holds it. It then plays currentItem if
     * that index is in range. Past the end, it wraps to 0: a fake-parent playlist loops from the
     * start, and any other list closes the screen.
     */
    private void nextVideo() {
        setRememberSpot(currentItem - 1);
        if (currentItem < menus.size()) {

            // The old player must be nulled, because initializePlayer and initPlayer only build a
            // new one when mPlayer is null.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            Menu menu = menus.get(currentItem);
            String url = menu.getContentUrl();
            initializePlayer(url,menus.get(currentItem).getClosedCaptions()!=null && !menus.get(currentItem).getClosedCaptions().isEmpty()?menus.get(currentItem).getClosedCaptions().get(0):null);
        } else {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer = null;
            }
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            // After the wrap, the first item's parent decides between looping and finishing.
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parent != null && "fake".equalsIgnoreCase(parent.getType())) {
                Menu menu = menus.get(currentItem);
                String url = menu.getContentUrl();
                initializePlayer(url,menus.get(currentItem).getClosedCaptions()!=null && !menus.get(currentItem).getClosedCaptions().isEmpty()?menus.get(currentItem).getClosedCaptions().get(0):null);
            } else {
                finish();
            }
        }
    }

    /**
     * For fake playlists (first item or its parent is fake), the start-time event is sent here
     * because initializePlayer skips it for them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(0);
            boolean isFake = !AppUtils.isEmpty(menu) && "fake".equalsIgnoreCase(menu.getType()) ? true : false;
            Menu parent = AppUtils.isEmpty(menu) ? null : AppFeedManager.getParent(menu.getIdentifier());
            if (isFake || (!AppUtils.isEmpty(parent) && "fake".equalsIgnoreCase(parent.getType()))) {
            GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()),isComeFromSearch);
            }
        }
    }

    @Override
    public void onStop() {
        // Time-in-feed ends only when the whole app goes to the background, not when this screen
        // stops on its own.
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        // A stop caused by an ad keeps the player alive and uses up the flag. Any other stop saves
        // the spot and releases the player.
        if(!AppConstants.isPauseFromAd) {
            setRememberSpot(currentItem);
            releasePlayer();
        }else {
            AppConstants.isPauseFromAd = false;
        }
        super.onStop();
    }

    /**
     * Logs end time and percent watched, captures autoplay and position state for re-creation,
     * then removes the ad view and tears the player down. Example: position 30000 ms of 120000 ms
     * logs 25.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                if (mPlayer != null) {
                    int percentage = (int) (((float) mPlayer.getCurrentPosition()/(float) mPlayer.getDuration()) * 100.0f);
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)), percentage);
                }
            }
            // Captured so the next player built by initPlayer resumes in the same play/pause
            // state.
            mShouldAutoPlay = mPlayer.getPlayWhenReady();
            mShouldRestorePosition = true;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                // Window and position are captured only for window index > 0. At index 0,
                // playerWindow is 0 and playerPosition keeps its earlier value.
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        mShouldRestorePosition = true;
                        // Non-seekable windows store C.TIME_UNSET, so initPlayer seeks to the
                        // default position instead of a time.
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            clearAdSurface();
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * restorePosition is always saved as true, so a restored screen always seeks to the saved
     * window and position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentItem", currentItem);
        outState.putBoolean("restorePosition", true);
        outState.putInt("playerWindow", playerWindow);
        outState.putLong("playerPosition", playerPosition);
    }

    /**
     * Reads the saved index back and restarts that item through initializePlayer. The saved index
     * must be valid for the rebuilt menus, because it is used without a bounds check.
     */
    private void restoreState(Bundle savedState) {
        currentItem = savedState.getInt("currentItem");
        spotxManager.setCurrentItem(currentItem);
        mShouldRestorePosition = savedState.getBoolean("restorePosition");
        playerWindow = savedState.getInt("playerWindow");
        playerPosition = savedState.getLong("playerPosition");
        Menu menu = menus.get(currentItem);
        String url = menu.getContentUrl();
        initializePlayer(url,menu.getClosedCaptions()!=null && !menu.getClosedCaptions().isEmpty()?menu.getClosedCaptions().get(0):null);
    }


    /**
     * Saves remaining unlocked time and cancels the countdown whenever the screen pauses.
     */
    @Override
    protected void onPause() {
        persistTimeOnSharedPreference();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e(getClass().getName(), "onDestroy event occured");
        // Detaches the player from the view. releasePlayer has normally freed it already in
        // onStop.
        simpleExoPlayerView.setPlayer(null);
        callRateUsBroadCastIntent();
        // Clears the title that initializePlayer stored for the current item.
        PersistentManager.setItemTitle("");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * The metering counter starts before playback. Without a saved bundle the current item starts
     * fresh; with one, restoreState takes over.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startMeteringCounter();
        if (saveState == null) {
            if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                Menu menu = menus.get(currentItem);
                String url = menu.getContentUrl();
                initializePlayer(url,menu.getClosedCaptions()!=null && !menu.getClosedCaptions().isEmpty()?menu.getClosedCaptions().get(0):null);
                // The time-in-feed start event is sent only when no metering category info is
                // stored, and it is labelled by the parent's lock state.
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                    if (menus.get(currentItem) != null) {
                        Menu meteringMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                        String label = mPurchaseHelper.isLocked(meteringMenu) ? "Time in Feed (locked)" : "Time in Feed (unlocked)";
                        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(meteringMenu, label);
                    }
                }
            }
        } else {
            restoreState(saveState);
        }
    }

    /**
     * Resets the metering date, then starts the timed-access countdown for the current item's
     * parent only when metering does not exist.
     */
    private void startMeteringCounter() {
        MeteringManager.resetDate(this);
        if (!MeteringManager.isMeteringExist()) {
            if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                showCounterForLockedFeed(AppFeedManager.getParent(menus.get(currentItem).getIdentifier()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        isBack = true;
        // The spot is saved and the player released before finish(), while the player still holds
        // the position.
        setRememberSpot(currentItem);
        releasePlayer();
        // When the screen was reached by a deeplink whose menu tracks last-viewed, a deeplink URL
        // to the current video is stored. The key is the menu identifier plus "url" in the
        // "LastViewed" preferences, and the flag is reset so this happens once.
        if (AppConstants.currDeeplinkMenu != null) {
            if (AppConstants.isDeeplinkAccessed && AppConstants.currDeeplinkMenu.isLastViewed()) {
                String videoIdentifier = menus.get(currentItem).getIdentifier();
                SharedPreferences lastViewedPreference = getSharedPreferences("LastViewed", MODE_PRIVATE);
                SharedPreferences.Editor editor = lastViewedPreference.edit();
                editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), videoIdentifier));
                // commit() writes synchronously, so the value is stored before finish().
                editor.commit();
                AppConstants.isDeeplinkAccessed = false;
            }
        }
        finish();
    }

    /**
     * Ad callback. Saving the time also cancels the countdown, so timed access does not run down
     * during this phase.
     */
    @Override
    public void onPlay() {
        persistTimeOnSharedPreference();
    }

    /**
     * Ad callback; restarts the timed-access countdown from the stored remaining time.
     */
    @Override
    public void onEnded() {
        startMeteringCounter();
    }

    /**
     * Acts only when the current parent is locked. The countdown is cancelled and nulled so
     * showCounterForLockedFeed later builds a new one from the stored value. No time is written
     * once the feed has expired.
     */
    private void persistTimeOnSharedPreference() {
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parent != null && parent.isLocked()) {
                if (feedCountDown != null) {
                    feedCountDown.cancel();
                    feedCountDown = null;
                }
                if (!AppUtils.isExpired(parent, mPurchaseHelper))
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    /**
     * The stored value decides the action. Empty or LOCKED starts a new window of getTimed()
     * seconds (0 stores LOCKED, with no countdown). EXPIRED does nothing. Any other value is
     * remaining ms and resumes. Example: timed 300 stores 300000 and ticks once per second.
     */
    private void showCounterForLockedFeed(Menu parent) {
        if (AppUtils.isEmpty(parent)) return;
        String timer = PersistentManager.getFeedUnLockedTime(parent.getIdentifier());
        MenuAccess menuAccess = parent.getMenuAccess();
        if (timer.equals(EMPTY) || timer.equals(LOCKED)) {
            if (menuAccess != null) {
                long timed = menuAccess.getTimed() * 1000;
                if (timed != 0) {
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(timed));
                    // An existing timer is reused and keeps the duration it was built with.
                    if (feedCountDown == null)
                        feedCountDown = new FeedCountDown(timed, 1000);
                    feedCountDown.start();
                } else {
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), LOCKED);
                }
            }
        } else if (!timer.equals(EXPIRED)) {
            GoogleAnalyaticHandler.meteringStartLogEvent(parent, menus.get(currentItem));
            // Any stored value other than the three markers must be a numeric millisecond count.
            long unLockedTime = Long.valueOf(timer);
            if (feedCountDown == null)
                feedCountDown = new FeedCountDown(unLockedTime, 1000);
            feedCountDown.start();
        }
    }

    /**
     * Counts down the remaining timed access. Each tick records the milliseconds left in
     * mPersistTime. On finish, the parent is marked EXPIRED, the expiry is logged and the screen
     * closes.
     */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
            AppUtils.convertSecondsToMinutes(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (menus != null && !menus.isEmpty()) {
                if (menus.size() > currentItem) {
                    // Marking EXPIRED makes showCounterForLockedFeed skip this feed from then on.
                    PersistentManager.setFeedUnLockedTime(AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier(), EXPIRED);
                    GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentItem));
                }
            }
            finish();
        }
    }

    /**
     * If the user already pressed back, the loaded ad is not started. Otherwise content is paused
     * and the ad starts.
     */
    @Override
    public void onLoadedAds(final SpotXAdPlayer spotXAdPlayer, final Exception ex) {
        if (!isBack) {
            exoPlayerManager.pausePlayer(mPlayer);
            GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play");
            spotXAdPlayer.start();
        }
    }

    /**
     * The work is posted to the main looper so player and view calls run on the main thread
     * whatever thread reports the ad.
     */
    @Override
    public void onComplete() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The player kept during the ad is resumed. If none exists, it is rebuilt from the
                // URL and caption that checkForAd saved.
                if(mPlayer != null){
                    mPlayer.setPlayWhenReady(true);
                }else{
                    initializePlayer(currUrl,captionModel);
                }
                if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                    Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    // After an ad, a locked item either counts a view under metering or starts its
                    // timed-access countdown.
                    if (isLocked) {
                        if (MeteringManager.isMeteringExist()) {
                            updateViewCounter(menus.get(currentItem).getIdentifier());
                        } else {
                            showCounterForLockedFeed(parent);
                        }
                    }
                }
            }
        });

    }

    /**
     * Same resume as onComplete, but without the metering step.
     */
    @Override
    public void onSkip() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(mPlayer != null){
                    mPlayer.setPlayWhenReady(true);
                }else{
                    initializePlayer(currUrl,captionModel);
                }
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Skip");
            }
        });
    }

    /**
     * An ad error is treated as a finished ad, so content playback still continues.
     */
    @Override
    public void onError(Exception ex) {
        onComplete();
    }


    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);
    }

    /**
     * Shows an ad on every interval-th video counted from firstVideoAdIndex. The global
     * currVideoNum grows on each check, with or without an ad. Example: first 2, interval 3 gives
     * ads on videos 2, 5 and 8. The >= test excludes earlier videos such as 0 with first 3, where
     * Java's (0-3)%3 is 0.
     */
    private void checkForAd(String url, CaptionModel captionModel) {

        if (AppUtils.playAd()) {
            int firstVideoAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
            if (((AppConstants.currVideoNum - firstVideoAdIndex) % AppUtils.getSpotXAdInterval()) == 0 && AppConstants.currVideoNum >= firstVideoAdIndex) {
                currUrl = url;
                this.captionModel=captionModel;
                loadAd();
            } else {
                preparePlayer();
            }
            AppConstants.currVideoNum ++;
         } else {
            preparePlayer();
        }
    }

    /**
     * If an ad tag URL exists, the ad loader is built and the player is prepared with an
     * ads-wrapped source. Otherwise content is prepared and spotxManager plays the ad, with flags
     * set so onStop keeps the player during it.
     */
    private void loadAd() {
        if (CachingManager.getAdTagUrl() != null) {
            exoPlayerManager.createAdLoader(menus.get(currentItem), simpleExoPlayerView, this);
            playerBasedOnType();
        } else {
            preparePlayer();
            AppConstants.isPauseFromAd = true;
            AppConstants.isResumedFromAd = true;
            spotxManager.initializeSpotXPlayer();
        }
    }

    /**
     * Items opened from the saved list never get an ads-wrapped source; they play plain content.
     */
    private void playerBasedOnType() {
        if(!isComeFromSaved) {
            prepareImaPlayer();
        }else {
            preparePlayer();
        }

    }

    /**
     * Wraps the merged or plain source in an AdsMediaSource drawn on the view's overlay frame. The
     * position is reset unless restoring, then it seeks to the remembered spot. The flag is
     * cleared so a later stop releases the player normally.
     */
    private void prepareImaPlayer() {
        AppConstants.isPauseFromAd = false;
        if (mergedSource != null) {
            AdsMediaSource adsMediaSource = exoPlayerManager.buildAdsMediaSource((MediaSource) mergedSource, mediaDataSourceFactory, this.simpleExoPlayerView.getOverlayFrameLayout());
            mPlayer.prepare(adsMediaSource, (mShouldRestorePosition ? false : true), false);
        } else {
            if (mediaSource != null) {
                AdsMediaSource adsMediaSource = exoPlayerManager.buildAdsMediaSource(mediaSource, mediaDataSourceFactory, this.simpleExoPlayerView.getOverlayFrameLayout());
                mPlayer.prepare(adsMediaSource, (mShouldRestorePosition ? false : true), false);
            }
        }
        mPlayer.seekTo(seekTo());
    }

    /**
     * Prepares the merged source when captions exist, otherwise the plain one, without ad
     * wrapping.
     */
    private void preparePlayer() {
        if (mergedSource != null) {
            mPlayer.prepare(mergedSource, (mShouldRestorePosition ? false : true), false);
        } else {
            if (mediaSource != null) {
                mPlayer.prepare(mediaSource, (mShouldRestorePosition ? false : true), false);
            }
        }
        // Seeks within the current window to the RememberSpot offset, or to 0 when nothing is
        // saved. This runs after prepare.
        mPlayer.seekTo(seekTo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result for request code 60 other than RESULT_OK closes the player. Other results are
        // ignored.
        if(requestCode == 60 && resultCode != RESULT_OK){
            finish();
            return;
        }
    }

    /**
     * Stores position and duration in seconds for menus[index]. It is skipped with no player,
     * nothing played yet, or an index at or past the list end. Example: 45000 ms of 180000 ms
     * stores 45.0 and 180.0.
     */
    private void setRememberSpot(int index) {
        if (mPlayer != null) {
            if (mPlayer.getCurrentPosition() > 0 && index < menus.size()) {
                RememberSpot rememberSpot = RememberSpot.getInstance(this);
                rememberSpot.setRememberSpotForItem(menus.get(index),(float) mPlayer.getCurrentPosition() / 1000L, (float) mPlayer.getDuration() / 1000L, null);
            }
        }
    }

    /**
     * Returns the filtered index of the item the screen opened on. The analytics calls pass it
     * with currentItem to isAutoPlayCheck.
     */
    private int getDefaultInitialPosition() {
        return defaultPosition;

    }
}
