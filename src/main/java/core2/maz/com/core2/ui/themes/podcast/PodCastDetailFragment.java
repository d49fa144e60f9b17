/*
 * Shows one podcast episode inside a parent fragment, lets the user play it, download it, delete
 * its offline copy and save it, and keeps its header in step with the audio player. onCreate locks
 * the screen to portrait and sets PodCastFragment.isPodCastDetailOpen, which onDestroy clears.
 * onViewCreated reads the bundle arguments, resolves the episode through AppFeedManager and fills
 * the header and text views. Between onResume and onPause, a local broadcast receiver turns player
 * play, pause and progress events into header updates, using the static
 * MainActivity.audioIdentifier and AppFeedManager.progressMap as shared state. Header clicks go
 * through onClick to playback, download, offline-delete or the save flow, which checks
 * connectivity, login and feed lock before changing the CachingManager save list.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.io.File;
import java.util.ArrayList;

public class PodCastDetailFragment extends ParentBaseFragment implements View.OnClickListener {
    /**
     * Kept across view recreation, so onCreateView inflates the layout only once and rebinds the
     * same view afterwards.
     */
    private View view;
    /**
     * Taken from the parent fragment in onCreate and cast to MainActivity throughout, so the host
     * activity must be a MainActivity.
     */
    private Context mContext;

    @BindView(R.id.customPodCastDetailHeader)
    CustomPodCastDetailHeader customPodCastDetailHeader;
    @BindView(R.id.tvDetailDate)
    TextView tvDetailDate;
    @BindView(R.id.tvDetailTitle)
    TextView tvDetailTitle;
    @BindView(R.id.tvDetailSummary)
    TextView tvDetailSummary;

    /**
     * Sibling items passed to MainActivity.handleClickEvent with position; when the item resolves,
     * it is replaced by the children of the item's parent in the feed.
     */
    private ArrayList<Menu> menus;
    /**
     * Index read from the "position" argument and forwarded unchanged to the play and save
     * handlers.
     */
    private int position;
    /**
     * The "parentId" argument, forwarded as the last identifier to handleClickEvent.
     */
    private String mazIdIdentifier;
    /**
     * Copied from the parent BaseFragment; used for hiding the banner and for CTA handling.
     */
    private int sectionIdentifier;
    /**
     * Identifier the player last reported as playing; it is empty after a pause event, and onClick
     * compares it with the shown item to decide whether a tap means pause.
     */
    private String menuIdentifier;
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * The item on screen, looked up from the "parentId" argument; it stays null when the lookup
     * fails, and most methods then skip their work.
     */
    private Menu menu = null;

    //Fonts
    private Typeface headerTypeFace;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate, and again in onResume and when the fragment
        // becomes visible.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        PodCastFragment.isPodCastDetailOpen = true;
        // Requires a parent fragment; the context comes from it rather than from this fragment.
        mContext = getParentFragment().getContext();
        if (!AppUtils.isEmpty(mContext)) {
            try {
                // A font lookup failure is only printed, and the title then keeps the layout's
                // typeface because headerTypeFace stays null.
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_podcast_detail_fragment, container, false);
        }
        // Binding runs on every call, so the bound fields always point into the one cached view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must hold "list", "position" and "parentId"; getArguments() is not
        // null-checked.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        position = getArguments().getInt("position");
        mazIdIdentifier = getArguments().getString("parentId");
        // The "parentId" value is used as the identifier of the displayed item itself.
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (menu != null) {
            // Assumes every resolved item has a parent in the feed; the parent's children replace
            // the list that came in the arguments.
            String parentMenuIdentity = AppFeedManager.getParent(menu.getIdentifier()).getIdentifier();
            menus = AppFeedManager.getMenus(parentMenuIdentity);
        }
        // The parent must be a BaseFragment for this cast.
        sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        // The header receives the item even when it is null; the text views are filled only when
        // it resolved.
        customPodCastDetailHeader.setData(menu);
        if (menu != null) {
            setData(menu);
        }
        // Parent header Event
        customPodCastDetailHeader.ivDetailHeader.setOnClickListener(this);
        customPodCastDetailHeader.ivSave.setOnClickListener(this);
        customPodCastDetailHeader.ivDownload.setOnClickListener(this);
        customPodCastDetailHeader.offlineAvail.setOnClickListener(this);
        customPodCastDetailHeader.ivPlay.setOnClickListener(this);
    }

    /**
     * Fills the date, title and HTML summary, then applies the header font to the title.
     */
    private void setData(Menu item) {
        tvDetailDate.setText(AudioUtil.getDateLabel(item));
        tvDetailTitle.setText(item.getTitle());
        setDescriptionData(item);
        setDynamicFonts();
    }

    /**
     * The summary is parsed as HTML, using FROM_HTML_MODE_LEGACY on API 24+ and the
     * single-argument form below that; LinkMovementMethod makes its links tappable. A null summary
     * leaves the text view as it was.
     */
    private void setDescriptionData(Menu item) {
        String desc = item.getSummary();
        Spanned decodeSummary;
        if (desc != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                decodeSummary = Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY);
            } else {
                decodeSummary = Html.fromHtml(desc);
            }
            tvDetailSummary.setText(decodeSummary);
            tvDetailSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The types "vid" and "fake" match case-sensitively and "live" case-insensitively; they open
     * the item through handleClickEvent with "row_click". For "audio", handleClickEvent with
     * "audio_click" runs only when the item is not already playing. handlePlayPause then runs when
     * the parent feed is unlocked or the item is playing. For example, tapping an unlocked, idle
     * audio item makes both calls; any other type does nothing.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isPlaying) {
        if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 30, "", false, false, true, null, "row_click", false, mazIdIdentifier, false);
        } else if ("audio".equals(menu.getType())) {
            if (!isPlaying) {
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 70, "", false,
                        false, true, null, "audio_click", false, mazIdIdentifier, false);

            }

            if (!(PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(menu.getIdentifier())))
                    || isPlaying) {
                ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(), isPlaying);
            }

        }
    }

    /**
     * Negative positions and a null or empty list are ignored. Otherwise the play runs 300 ms
     * later on a Handler bound to the calling thread's looper, always with isPlaying false; the
     * identifier argument is not read.
     */
    public void onAudioClickMenuItem(final int position, String identifier) {
        if (position > -1 && menus != null && menus.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPlayClickedEvent(menus.get(position), position, false);
                }
            }, 300);

        }
    }

    /**
     * The banner is hidden on every visibility change. Becoming visible forces portrait; becoming
     * hidden allows full-sensor rotation only when the system auto-rotate setting is on.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            if (isVisibleToUser) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Utils.isAutoRotateEnable(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * Sends the item to the header again; nothing happens until the views are bound and the item
     * has resolved.
     */
    private void refreshHeaderData() {
        if (customPodCastDetailHeader != null) {
            if (menu != null) {
                customPodCastDetailHeader.setData(menu);
            }
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        refreshHeaderData();
        super.onResume();
        // The receiver is registered here and removed in onPause, so player events arrive only
        // while resumed; the next call catches up on any play or pause missed in between.
        registerReceiver();
        updatePlayerItem(MainActivity.audioIdentifier);
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
        }
        // CTA handling runs only with a non-empty sibling list and a resolved item, and is given
        // the item's parent feed.
        if (menus != null && !menus.isEmpty() && menu != null) {
            Menu mainFeed = AppFeedManager.getParent(menu.getIdentifier());
            displayCtaHandling(menus, mainFeed, sectionIdentifier, true, false);
        }
    }

    /**
     * "player_play" stores the reported identifier in the shared static and refreshes the play
     * state; "player_pause" clears it to "". "player_progress" moves the playback bar only for
     * this item, and only when progressMap has no download entry for it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "player_play":
                        MainActivity.audioIdentifier = intent.getStringExtra("keyIdentifier");
                        updatePlayerItem(MainActivity.audioIdentifier);
                        break;
                    case "player_pause":
                        MainActivity.audioIdentifier = "";
                        updatePlayerItem("");
                        break;
                    case "player_progress":
                        String mediaIdentifier = intent.getStringExtra("keyIdentifier");
                        int mediaProgress = intent.getIntExtra("keyProgress", 0);
                        int mediaRemaining = intent.getIntExtra("keyRemaining", 0);
                        // The identifier match is case-insensitive. For example, progress for "12"
                        // while item "12" is shown with no download in progressMap updates the
                        // header; while "12" is downloading, onProgressUpdate owns the header
                        // instead.
                        if (menu != null && menu.getIdentifier().equalsIgnoreCase(mediaIdentifier) && (AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(menu.getIdentifier()))) {
                            customPodCastDetailHeader.updateProgress(mediaProgress, mediaRemaining);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Leaving the screen restores rotation according to the system auto-rotate setting.
        if (getActivity() != null) {
            if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Uses the same context-derived LocalBroadcastManager as registerReceiver, so the earlier
        // registration is the one removed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the flag that onCreate set.
        PodCastFragment.isPodCastDetailOpen = false;
        super.onDestroy();
    }

    /**
     * Listens for the three player actions handled by receiver, on the app-local broadcast
     * channel.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_play");
        filter.addAction("player_pause");
        filter.addAction("player_progress");
        LocalBroadcastManager.getInstance(mContext).registerReceiver((receiver), filter);
    }


    /**
     * The identifier is recorded even while the item is unresolved. The header shows the playing
     * state only on a case-insensitive match; "" or null never matches.
     */
    public void updatePlayerItem(String identifier) {
        menuIdentifier = identifier;
        if (menu != null) {
            customPodCastDetailHeader.updatePlayPause(menu.getIdentifier().equalsIgnoreCase(identifier));
        }
    }


    /**
     * Runs only when progressMap holds this item, the opposite of the receiver's progress
     * condition, so for one item the header shows either download progress or playback progress.
     */
    public void onProgressUpdate() {
        if (menu != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
            customPodCastDetailHeader.updateDownloadProgress(menu);
        }
    }

    private void setDynamicFonts() {
        // headerTypeFace is null when the font lookup in onCreate failed.
        if (!AppUtils.isEmpty(headerTypeFace)) {
            tvDetailTitle.setTypeface(headerTypeFace);
        }
    }

    @Override
    public void onClick(View view) {
        // ivPlay and ivDetailHeader behave the same. Playback is allowed when the device is online
        // or the audio exists offline; otherwise a no-internet alert is shown. isPlayerItem is
        // true when the last reported playing identifier equals this item, so the tap pauses it.
        switch (view.getId()) {
            case R.id.ivPlay:
                if (AppUtils.isInternetAvailableOnDevice() || AppUtils.isAudioAvailableOffline(menu)) {
                    boolean isPlayerItem = !(AppUtils.isEmpty(menuIdentifier))
                            && menuIdentifier.equalsIgnoreCase(menu.getIdentifier());
                    onPlayClickedEvent(menu, position, isPlayerItem);
                    break;
                } else {
                    UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false);
                    break;
                }
            case R.id.ivDetailHeader:
                if (AppUtils.isInternetAvailableOnDevice() || AppUtils.isAudioAvailableOffline(menu)) {
                    boolean isPlayerItem = !(AppUtils.isEmpty(menuIdentifier))
                            && menuIdentifier.equalsIgnoreCase(menu.getIdentifier());
                    onPlayClickedEvent(menu, position, isPlayerItem);
                    break;
                } else {
                    Context mContext;
                    mContext = this.mContext;
                    UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false);
                    break;
                }

            case R.id.ivDownload:
                // When the download action returns true, the download icon is swapped for the
                // downloading indicator.
                if (AppUtils.handleDownLoadAction(menu, mContext, true)) {
                    customPodCastDetailHeader.ivDownload.setVisibility(View.GONE);
                    customPodCastDetailHeader.downloading.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            // Builds the path of the local copy to delete. Audio uses Audios/<id>.<extension>, pdf
            // and apdf use Pdfs/<id>.pdf, and anything else uses Hpubs/<id>. An audio item with an
            // empty content URL passes a null file to the dialog.
            case R.id.offlineAvail:
                File deleteFile = null;
                if ("audio".equalsIgnoreCase(menu.getType())) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String url = menu.getContentUrl();
                        String identifier = menu.getIdentifier();
                        // The extension is the text after the last dot, so "…/ep.mp3" with id "42"
                        // gives "Audios/42.mp3"; a URL with no dot yields the whole URL, because
                        // lastIndexOf returns -1.
                        String fileExt = url.substring(url.lastIndexOf(".") + 1);
                        deleteFile = FileManager
                                .getFolderOnExternalDirectory("Audios" + File.separator + identifier + "." + fileExt);
                    }
                } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                    deleteFile = FileManager
                            .getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf");
                } else {
                    deleteFile = FileManager
                            .getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());
                }
                AppUtils.showDialog(deleteFile, customPodCastDetailHeader.offlineAvail, customPodCastDetailHeader.ivDownload, menu.getTitle(), mContext);
                break;
            case R.id.ivSave:
                // A tap on the header always goes through the login check, since isSkipAuth is
                // false.
                onSavedIconClickEvent(menu, position, false);
                break;
        }
    }


    /**
     * Acts only on this fragment's item; parentId is ignored, and position is only checked to be
     * non-negative.
     */
    @Override
    public void onSaveMenuItemClick(int position, String parentId, boolean isSkipAuth) {
        if (position > -1) {
            onSavedIconClickEvent(menu, position, isSkipAuth);
        }
    }

    /**
     * A "menu" item has its own lock checked, while other items have their parent's lock checked.
     * Offline, only an alert is shown. Online, the login screen opens when the user is
     * unauthenticated, has skipped neither now nor forever, sync is on and the item is not yet
     * saved, so removing a saved item never asks for login. Otherwise an unlocked feed toggles the
     * save; a locked one toggles only if metering permits saving, and shows a locked message if
     * not.
     */
    public void onSavedIconClickEvent(Menu item, int position, boolean isSkipAuth) {
        Menu parentMenu = AppFeedManager.getParent(item.getIdentifier());
        boolean isFeedLock = false;
        if ("menu".equalsIgnoreCase(item.getType())) {
            isFeedLock = ((MainActivity) mContext).isLocked(item);
        } else {
            isFeedLock = ((MainActivity) getActivity()).isLocked(parentMenu);
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!PersistentManager.isUserAuthenticationDone() && !isSkipAuth && !PersistentManager.getForeverSkip()
                    && (CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(item.getIdentifier()))
                    && AppUtils.isUserSyncOn()) {
                ((MainActivity) mContext).launchLoginActivity(position, "shave_click", item.getIdentifier(), "");
            } else {
                if (!isFeedLock) {
                    handleSaveAction(item);
                } else {
                    if (MeteringManager.isMeteringExist()
                            && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, item.getIdentifier())) {
                        handleSaveAction(item);
                    } else {
                        Context mContext = this.mContext;
                        UiUtil.showAlertDialog((Activity) mContext, mContext.getString(R.string.feed_locked_save_msg), false);
                    }
                }
            }
        } else {
            UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * Toggles the saved state: an item already in the save list is removed (task mode 2), and any
     * other item is added (mode 1). With a null or empty list the item is always added, and the
     * task gets the identifier instead of the item. Every branch updates the local list, refreshes
     * the icon and logs an analytics event.
     */
    private void handleSaveAction(Menu item) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(item.getIdentifier())) {
                new HandleSaveAsynkTask(item, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(item);
                handleSaveStatus(item);
                // Save ga
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(item));
            } else {
                new HandleSaveAsynkTask(item, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(item);
                handleSaveStatus(item);
                // Unsave ga
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", item.getTitle());

            }
        } else {
            new HandleSaveAsynkTask(item.getIdentifier(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(item);
            handleSaveStatus(item);
            // Save ga
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(item));
        }
    }

    /**
     * Reads the save list after it has changed: a filled icon when the item is in it, a hollow one
     * otherwise, including when the list is null or empty.
     */
    private void handleSaveStatus(Menu item) {
        boolean isSaved = false;
        int iconRes = R.drawable.saved_hollow_icon_white;

        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(item.getIdentifier())) {
            isSaved = true;
            iconRes = R.drawable.save_inner_holo_white;
        } else {
            isSaved = false;
            iconRes = R.drawable.saved_hollow_icon_white;
        }

        CachingManager.setSaveOrUnSavedIcon(customPodCastDetailHeader.ivSave, isSaved, iconRes, mContext);
    }
}
