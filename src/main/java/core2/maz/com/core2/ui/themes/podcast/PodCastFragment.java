/*
 * Shows a podcast section as a header plus a RecyclerView of filtered Menu rows, with
 * pull-to-refresh and live audio-player state. onViewCreated reads the "list" and "parentId"
 * arguments and prefers the parent's current children from AppFeedManager. It then either builds
 * the adapter or starts a refresh whose RefreshFeed callback rebuilds it. Adapter callbacks come
 * back here and are sent by Menu type to MainActivity or to the parent BaseFragment's
 * replaceFragment. onResume locks portrait and registers the player receiver; onPause releases the
 * orientation and unregisters it, both using the context captured in onCreate.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.util.ArrayList;

public class PodCastFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipeRefreshLayout)
    MazSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.customPodCastHeader)
    CustomPodCastHeader customPodCastHeader;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Static, so every instance reads and writes the same flag. It is passed to displayCtaHandling
     * in onResume, stops onDestroy from ending the time-in-feed event while true, and is reset to
     * false on every destroy.
     */
    public static boolean isPodCastDetailOpen = false;
    /**
     * Kept across onCreateView calls so a returning fragment instance reuses its inflated tree
     * instead of inflating a new one.
     */
    private View view;
    /**
     * The parent fragment's context, taken once in onCreate. It is cast to MainActivity
     * throughout, so the parent must be attached to a MainActivity. It is also the
     * LocalBroadcastManager key, so register and unregister reach the same instance.
     */
    private Context mContext;
    /**
     * The rows the adapter shows, after header and ad rows are removed. Positions reported by the
     * adapter are indexes into this list.
     */
    private ArrayList<Menu> menus;
    private PodCastAdapter podCastAdapter;
    /**
     * The raw "parentId" argument, passed unchanged to every MainActivity.handleClickEvent call.
     */
    private String mazIdIdentifier;
    /**
     * When null or empty, openDefaultSectionHandling returns at once. The value is also handed as
     * is to handleClickEvent and to the position lookup in finalEndCaseHandling.
     */
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * The Menu whose children are listed. It is resolved from "parentId" in onViewCreated, or
     * filled in by onRefresh from the first row's parent when that lookup fails.
     */
    private Menu parent = null;
    /**
     * Copied from the parent fragment in onViewCreated and stays 0 for any other parent type. It
     * is passed to banner hiding, screen and feed logging, CTA handling and replaceFragment.
     */
    private int sectionIdentifier;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate. getParentFragment() is dereferenced without
        // a check, so this fragment must be added as a child fragment.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        mContext = getParentFragment().getContext();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflate only the first time; later calls return the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_podcast_fragment, container, false);
        }
        // Binding runs on every call so the @BindView fields point into the view being returned.
        ButterKnife.bind(this, view);
        // Runs when a pull-to-refresh finishes. It stops the spinner, reloads the children of the
        // refreshed menu from AppFeedManager, filters them and rebuilds the adapter. A null menu
        // or one with an empty identifier only stops the spinner and leaves the current list
        // shown.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    if (menus != null) {
                        menus = getFilteredMenuList(menus);
                    }
                    // setAdapter reads getParentFragment().getContext(), which is only usable
                    // while this fragment is still added.
                    if (isAdded()) {
                        setAdapter();
                    }
                }

            }

        };
        return view;
    }

    /**
     * Recreated on each onCreateView and also handed out through getDisplayedItems, so outside
     * refresh logic reports back to the same callback.
     */
    private RefreshFeed refreshFeed;

    @Override
    public void onViewCreated(@NonNull View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getParentFragment() instanceof BaseFragment) {
            this.sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        // Checked after BaseFragment, so a parent that matches both checks ends up with the
        // SaveFragment value.
        if (getParentFragment() instanceof SaveFragment) {
            this.sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // The "list" argument is only the fallback. If "parentId" resolves to a Menu, the parent's
        // live children replace it on the next lines.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null)
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        if (menus != null)
            menus = getFilteredMenuList(menus);
        // Stored in a field because onProgressUpdate needs the visible item range.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The header gets the first filtered row, or null when there are none.
        Menu headerInfo = null;
        if (menus != null && !menus.isEmpty())
            headerInfo = menus.get(0);
        customPodCastHeader.setData(getParentFragment(), parent, headerInfo);
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // With rows, show them at once. With no rows but a known parent, post the refresh so the
        // spinner and fetch start after the view is attached. With neither, no adapter is set and
        // the list stays blank.
        if (menus != null && !menus.isEmpty())
            setAdapter();
        else if (parent != null)
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });

    }

    /**
     * Builds a new adapter on every call with this fragment passed in, so the adapter's row, save
     * and play callbacks reach this fragment's handlers.
     */
    private void setAdapter() {
        podCastAdapter = new PodCastAdapter(getParentFragment().getContext(), menus, this);
        recyclerView.setAdapter(podCastAdapter);
    }

    /**
     * Does nothing before the first setAdapter. onResume calls it so rows rebind with current
     * saved and playing state.
     */
    public void notifyAdapter() {
        if (podCastAdapter != null)
            podCastAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list and leaves the input unchanged. It keeps items that AppUtils.isEmpty does
     * not reject and whose type is neither header nor ad, compared case-insensitively. For
     * example, [header, audio, AD, audio] becomes [audio, audio].
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menus) {
        ArrayList<Menu> list = new ArrayList<>();
        for (Menu m : menus) {
            if (!AppUtils.isEmpty(m) && !"header".equalsIgnoreCase(m.getType()) && !"ad".equalsIgnoreCase(m.getType())){
                list.add(m);
    }
}
        return list;
}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);

            if (isVisibleToUser) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {
                if (Utils.isAutoRotateEnable(getActivity()))
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                else
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        notifyAdapter();
        super.onResume();
        registerReceiver();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);

        if (getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);

        if (menus != null && !menus.isEmpty()) {
        if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
        }

        displayCtaHandling(menus, parent, sectionIdentifier, true, isPodCastDetailOpen);
    }
        openDefaultSectionHandling();
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            if (Utils.isAutoRotateEnable(getActivity()))
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            else
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (isFeedOpen(menus) && !isPodCastDetailOpen)
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        isPodCastDetailOpen = false;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (parent != null)
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        else if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        }
    }

    /**
     * Subscribes to the three player actions that the receiver below handles. It is paired with
     * the unregister in onPause.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_play");
        filter.addAction("player_pause");
        filter.addAction("player_progress");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    /**
     * Ignores broadcasts until an adapter exists. Play records the identifier in
     * MainActivity.audioIdentifier and highlights that row. Pause clears both to "". Progress
     * forwards the identifier with progress and remaining time, each defaulting to 0 when the
     * extra is absent.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && podCastAdapter != null) {
                switch (action) {
                    case "player_play":
                        String play = intent.getStringExtra("keyIdentifier");
                        MainActivity.audioIdentifier = play;
                        podCastAdapter.updatePlayerItem(play);
                        break;
                    case "player_pause":
                        MainActivity.audioIdentifier = "";
                        podCastAdapter.updatePlayerItem("");
                        break;
                    case "player_progress":
                        String pIdentifier = intent.getStringExtra("keyIdentifier");
                        int pProgress = intent.getIntExtra("keyProgress", 0);
                        int pRemaining = intent.getIntExtra("keyRemaining", 0);
                        podCastAdapter.updatePlayerItemProgress(pIdentifier, pProgress, pRemaining);
                        break;
                }
            }
        }
    };

    @Override
    public void onDeepLinkForHPub(String identifier) {
        // An empty identifier does nothing. Otherwise getContext() is cast to MainActivity for
        // deep-link handling.
        if (!TextUtils.isEmpty(identifier)) {
            AppUtils.handleDeeplink((MainActivity) getContext(), identifier);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String deeplinkUrl, int currentPlayingPosition) {
        // Only negative positions are rejected here, so the caller must pass an index below
        // menus.size().
        if (currentPlayingPosition > -1 && podCastAdapter != null && menus != null && menus.size() > 0)
            finalEndCaseHandling(menus.get(currentPlayingPosition));
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String url, String identifier) {
        if (getActivity() != null && !TextUtils.isEmpty(url))
            MainActivity.callInternalWebActivity(url, (MainActivity) getActivity(), identifier);
    }

    /**
     * Opens at most one row automatically: the first non-DFP entry in itemNAds flagged default for
     * this device class (isDefault on phones, isTabletDefault otherwise) that has not been opened
     * before. It then records that identifier with AppFeedManager so later resumes do not open it
     * again. The position passed is the index in itemNAds.
     */
    private void openDefaultSectionHandling() {
        if (itemNAds == null || itemNAds.size() == 0 || podCastAdapter == null) return;
        if (getContext() == null) return;
        for (int i = 0; i < itemNAds.size(); i++) {
            if (!itemNAds.get(i).isDfpAd() && ((AppUtils.isSmartPhone(getContext())) ? (((Menu) itemNAds.get(i)).isDefault()) : (((Menu) itemNAds.get(i)).isTabletDefault())) && !AppFeedManager.isDefaultStateGetForSpecificTheme(((Menu) itemNAds.get(i)).getIdentifier())) {
                Menu menu = (Menu) itemNAds.get(i);
                onRowClickedEvent(menu, i);
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
                break;
            }
        }
    }

    @Override
    public void onClickMenuItem(int position, String identifier) {

        if (position > -1 && podCastAdapter != null && menus != null && menus.size() > 0)
            onRowClickedEvent(menus.get(position), position);
    }

    /**
     * Playback starts 300 ms later on a Handler bound to the calling thread's looper.
     * menus.get(position) is read when the Runnable runs, so it uses whatever list is current at
     * that moment.
     */
    public void onAudioClickMenuItem(int position, String identifier) {
        if (position > -1 && podCastAdapter != null && menus != null && menus.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPlayClickedEvent(menus.get(position), position, false);
                }
            }, 300);

        }
    }

    /**
     * Deeplink rows go straight to MainActivity. Rows with a custom URL open through
     * finalEndCaseHandling, but when metering exists and the row is locked, only after
     * isMeteringConditionVerify passes. Every other row goes to selectItem.
     */
    public void onRowClickedEvent(Menu menu, int position) {
        if ("deeplink".equals(menu.getType())) {
            ((MainActivity) mContext).deepLinkHandlingForHPub(menu, position, mContext);
        } else {
            if (menu.getCustomUrl() != null) {
                if (MeteringManager.isMeteringExist()) {
                    boolean isMeteringLocked = ((MainActivity) mContext).isLocked(menu);
                    if (isMeteringLocked) {
                        boolean isConditionVerified = ((MainActivity) mContext).isMeteringConditionVerify(null, menu.getIdentifier(), position, menu.getType(),
                                "deep_link_other_event_type", "", false);
                        if (isConditionVerified) {
                            finalEndCaseHandling(menu);
                        }
                    } else {
                        finalEndCaseHandling(menu);
                    }
        } else {
                    finalEndCaseHandling(menu);
                }

                } else {
                selectItem(menu, position);
            }
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean skipLockCheck) {
        if (position > -1 && podCastAdapter != null && menus != null && menus.size() > 0)
            onSavedIconClickEvent(menus.get(position), position, skipLockCheck);
    }

    /**
     * The local parent shadows the field. Lock state comes from the row's parent for non-menu
     * types and from the row itself for menus. Offline shows an alert and does nothing else. The
     * login prompt appears only when the user is not authenticated, the check is not skipped,
     * login is not skipped forever, the item is not already saved and user sync is on, so removing
     * a saved item never asks for login.
     */
    public void onSavedIconClickEvent(Menu menu, int position, boolean skipLockCheck) {
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLocked = !"menu".equalsIgnoreCase(menu.getType()) ? ((MainActivity) getActivity()).isLocked(parent) : ((MainActivity) mContext).isLocked(menu);
        if (AppUtils.isInternetAvailableOnDevice()) {
        if (!PersistentManager.isUserAuthenticationDone() && !skipLockCheck && !PersistentManager.getForeverSkip() && (CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(menu.getIdentifier())) && AppUtils.isUserSyncOn()) {
            ((MainActivity) mContext).launchLoginActivity(position, "shave_click", menu.getIdentifier(), "");
        } else {
                if (!isLocked) {
                    handleSaveAction(menu);
                } else {
                    // A locked row can still be saved when metering allows saving for this
                    // identifier; otherwise the locked-save message is shown.
                    if (MeteringManager.isMeteringExist() && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier())) {
                        handleSaveAction(menu);
                } else {
                        UiUtil.showAlertDialog(((Activity) mContext), mContext.getString(R.string.feed_locked_save_msg), false);
                }
            }
            }
        } else {
            UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false);
        }
    }


    /**
     * Toggles saved state. An identifier already in a non-empty save list is removed with task
     * mode 2. Any other item is added with mode 1, and an hpub zip download starts first. Either
     * way the adapter is refreshed so the save icon updates, and the action is logged to
     * analytics.
     */
    private void handleSaveAction(Menu menu) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                if (menu.getType().equalsIgnoreCase("hpub")) {
                    DownloadZipAynkTask downloadZipAynkTask = new DownloadZipAynkTask(menu.getSourceUrl(), menu.getIdentifier());
                    downloadZipAynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
                HandleSaveAsynkTask handleSaveAsynkTask = new HandleSaveAsynkTask(menu, 1);
                handleSaveAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(menu);
                podCastAdapter.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menu));
            } else {
                HandleSaveAsynkTask handleSaveAsynkTask = new HandleSaveAsynkTask(menu, 2);
                handleSaveAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(menu);
                podCastAdapter.notifyDataSetChanged();
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", menu.getTitle());
            }
        } else {
            if ("hpub".equalsIgnoreCase(menu.getType())) {
                DownloadZipAynkTask downloadZipAynkTask = new DownloadZipAynkTask(menu.getSourceUrl(), menu.getIdentifier());
                downloadZipAynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
            HandleSaveAsynkTask handleSaveAsynkTask = new HandleSaveAsynkTask(menu.getIdentifier(), 1);
            handleSaveAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(menu);
            podCastAdapter.notifyDataSetChanged();
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menu));
        }
    }

    /**
     * Three cases. First, a last-viewed row that AppUtils reports as viewed opens its stored URL,
     * falling back to the custom URL when none is stored. Second, a register-type custom URL opens
     * in-app through selectItem when the user is authenticated or sync is off, and as a deep link
     * otherwise. Third, any other row opens its custom URL as a deep link.
     */
    public void finalEndCaseHandling(Menu m) {
        if (m.isLastViewed() && AppUtils.isLastView(((MainActivity) mContext), m.getIdentifier())) {
            AppConstants.currDeeplinkMenu = m;
            String url = AppUtils.getLastViewedUrl(((Activity) mContext), m.getIdentifier());
            if (url == null)
                url = m.getCustomUrl();
            AppUtils.handleDeeplink(((MainActivity) mContext), url);
        } else if (((MainActivity) mContext).isRegisterTypeCustomUrl(m)) {
            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                // The position passed is looked up by identifier in itemNAds, not taken from the
                // adapter.
                selectItem(m, AppUtils.getPositionByIdentifierForItemNAd(itemNAds, m.getIdentifier()));
            } else {
                AppUtils.handleDeeplink(((MainActivity) mContext), m.getCustomUrl());
            }
    } else {
            AppConstants.currDeeplinkMenu = m;
            AppUtils.handleDeeplink(((MainActivity) mContext), m.getCustomUrl());
            if (m.isLastViewed()) {
                // commit() writes the identifier-to-true flag to the "LastViewed" preferences
                // synchronously before returning.
                SharedPreferences preferences = mContext.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(m.getIdentifier(), true).commit();
            }
        }
}

    /**
     * Maps the row type to a handleClickEvent code: gallery, article, video and hpub use 10, image
     * uses 40, and pdf or apdf use 20. Menu rows open a child fragment, and vid, live, fake and
     * audio open the "podcastdetail" layout. Only article, pdf, apdf and live are matched
     * case-insensitively, and unmatched types do nothing.
     */
    private void selectItem(Menu menu, int position) {
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType()) || "hpub".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 10, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if ("image".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 40, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if (menu.getType() != null && "menu".equals(menu.getType())) {
            // A last-viewed menu with a stored URL opens that URL and skips the child fragment.
            // With no stored URL it falls through to normal navigation.
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;
                String url = AppUtils.getLastViewedUrl(((Activity) mContext), menu.getIdentifier());
                if (url != null) {
                    AppUtils.handleDeeplink(((MainActivity) mContext), url);
                    return;
                }
            }

            String identifier = menu.getTitle();
            String layout = menu.getLayout();
            ArrayList<Menu> tempList = AppFeedManager.getMenus(menu.getIdentifier());
            // Module layouts use the replaceFragment overload that takes the Menu and activity;
            // other layouts pass only the identifier.
            if (menu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) getParentFragment()).replaceFragment(identifier, sectionIdentifier, tempList, layout, menu, (MainActivity) mContext);
            } else
                ((BaseFragment) getParentFragment()).replaceFragment(identifier, sectionIdentifier, tempList, layout, menu.getIdentifier());
        } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 20, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            // The detail list is the parent's full child list from AppFeedManager, built without
            // getFilteredMenuList, while position is the index in this fragment's filtered rows.
            ArrayList<Menu> videoList = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
            String identifier = menu.getTitle();
            ((BaseFragment) getParentFragment()).replaceFragment(identifier, sectionIdentifier, videoList, "podcastdetail", menu.getIdentifier(), position);
        } else if ("audio".equals(menu.getType())) {
            ArrayList<Menu> audioList = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
            String identifier = menu.getTitle();
            ((BaseFragment) getParentFragment()).replaceFragment(identifier, sectionIdentifier, audioList, "podcastdetail", menu.getIdentifier(), position);
            }
            }

    /**
     * Video-like types open with code 30. Audio opens with code 70 and "audio_click" only when the
     * tap did not come from the player icon. Play/pause is then toggled when the item's parent is
     * unlocked, or always for a player-icon tap.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isPlayerIcon) {
        if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 30, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if ("audio".equals(menu.getType())) {
            if (!isPlayerIcon)
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext, menus, position, 70, "", false, false, true, itemNAds, "audio_click", false, mazIdIdentifier, false);
            if (!PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(menu.getIdentifier())) || isPlayerIcon) {
                ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(), isPlayerIcon);
            }
            }
        }
    /**
     * Runs only while the list is idle, so scrolling is not interrupted. Each visible row whose
     * identifier has an entry in AppFeedManager.progressMap is notified with the Menu as payload,
     * for example rows 2 to 5 when first is 2 and last is 5. Any exception, such as an index
     * outside menus, is logged and the update skipped.
     */
    public void onProgressUpdate() {
        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    Menu menu = menus.get(i);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        recyclerView.getAdapter().notifyItemChanged(i, menu);
                    }
                }
            }

        } catch (Exception e) {
            Log.d("Exception: ", e.toString());
        }
        }


    private LinearLayoutManager layoutManager;

    @Override
    public RefreshModel getDisplayedItems() {
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

}
