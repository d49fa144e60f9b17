/*
 * Shows one feed section as a RecyclerView whose adapter and layout manager are picked from the
 * parent menu's layout string, and routes every row action (open, save, share, deep link) through
 * lock and metering checks to MainActivity. onCreateView loads the child menus and either builds
 * the adapter or starts a pull-to-refresh, whose RefreshFeed callback reloads the menus and
 * rebuilds the adapter. onResume re-applies toolbar scroll behaviour, logs the screen, refreshes
 * maz-id feeds and opens a default row once. The fields menus, itemNAds, parent and adapter are
 * shared by these paths, so rebuilding the adapter through setAdapter is how most changes reach
 * the screen.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

/**
 * Used as a child of a BaseFragment: the parent fragment supplies the context, the section index
 * and the replaceFragment calls used for navigation, and its activity is assumed to be
 * MainActivity.
 */
public class RecyclerFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChildClickedInterface {

    /**
     * Current adapter; replaced on every setAdapter call, so code that casts it (childPosition,
     * updateMazIdFeedItems) depends on which layout branch ran last.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private RefreshFeed refreshFeed;
    private TextView textNoItem;
    /**
     * Index of this section's page, copied from the parent BaseFragment and compared with the
     * ViewPager's current item.
     */
    private int sectionIdentifier;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only set for the "fullTile" layout; onProgressUpdate reads it instead of linearLayoutManager
     * in that case.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Set by every other layout branch; stays as before for an unrecognised layout.
     */
    private LinearLayoutManager linearLayoutManager;
    public Menu ctaMenu;

    /**
     * Rows handed to the adapters, built from menus and parent by Utils.prepareListForAdapter;
     * entries may be ads, so casts to Menu are only made after an id lookup or an isDfpAd check.
     */
    ArrayList<ItemNAd> itemNAds = null;
    private Menu parent = null;
    /**
     * Starts as the "parentId" argument and is overwritten by onRowClickedEvent when a
     * parentForRefresh is given; it is forwarded to the adapters and to
     * MainActivity.handleClickEvent.
     */
    private String mazIdIdentifier = "";
    private ArrayList<Menu> menus;
    /**
     * Only built for the "mosaic" layout, from itemNAds.
     */
    private ArrayList<MosaicArticleModel> mosaicArticles;

    public RecyclerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment's context is kept because the action handlers below cast it to
        // MainActivity and Activity; this assumes the parent fragment is already attached when
        // this fragment is created.
        mContext = getParentFragment().getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        textNoItem = (TextView) view.findViewById(R.id.textNoItem);
        // The "list" argument is only a fallback: when "parentId" resolves to a feed item, the
        // feed manager's current children replace it.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        sectionIdentifier=((BaseFragment)getParentFragment()).sectionIdentifier;
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // With no items and a known parent, a refresh is started instead of building an empty
        // adapter; with no items and no parent nothing is built here.
        if (menus == null || menus.isEmpty()) {
            if (parent != null) {
                //Start pull refresh items
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        } else {
            setAdapter();
        }
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Callback given to PullToRefreshFeed: it always stops the spinner, and only when the
        // refreshed menu has an identifier reloads its children and, if the fragment is still
        // added, rebuilds the adapter.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    if (RecyclerFragment.this.isAdded()) {
                        // The big-cards count for this section is reset to 0 before the new
                        // adapter is built.
                        ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                        RecyclerFragment.this.setAdapter();
                    }
                }
            }
        };
        return view;
    }

    /**
     * Makes the toolbar scroll away and re-enter on any upward scroll, but only when this section
     * is the ViewPager's current page, so off-screen sections built ahead of time do not change
     * the shared toolbar.
     */
    public void setScrollableFlags() {
        if (getActivity() != null) {
            AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
            if (viewPager.getCurrentItem() == sectionIdentifier) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                toolbar.setLayoutParams(params);
                appBarLayout.requestLayout();
            }
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior on the activity's app bar and a DragCallback that
     * always allows dragging, so the app bar can be dragged by touch as well as by scrolling
     * content.
     */
    public void fixedCoordinatorLayout() {
        final AppBarLayout tab_layout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        ((CoordinatorLayout.LayoutParams) tab_layout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
        tab_layout.requestLayout();
        // The behavior is read back from the layout params so the callback is attached to the same
        // instance just installed.
        AppBarLayout.Behavior appBarLayoutParams = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) tab_layout.getLayoutParams()).getBehavior();
        appBarLayoutParams.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });

    }

    /**
     * Save-icon handler: checks connectivity, then whether a login is required, then lock and
     * metering, and only then toggles the save through handleSaveAction.
     */
    public void onSavedIconClickEvent(Menu menu, int position, boolean isFromMazId) {
        // For non-"menu" items the lock is decided by the item's parent section; a "menu" item is
        // checked itself.
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLockedCondition;
        if (!"menu".equalsIgnoreCase(menu.getType()))
            isLockedCondition = ((MainActivity) getActivity()).isLocked(parent);
        else
            isLockedCondition = ((MainActivity) mContext).isLocked(menu);
        if (AppUtils.isInternetAvailableOnDevice()) {
            // Login is requested only when all hold: user not authenticated, the call did not come
            // from a maz-id feed, login was not skipped for good, the item is not already saved
            // and user sync is on. Already-saved items skip this so they can be unsaved.
            if (!PersistentManager.isUserAuthenticationDone() && !isFromMazId && !PersistentManager.getForeverSkip() &&
                    (CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(menu.getIdentifier())) && AppUtils.isUserSyncOn()) {
                ((MainActivity) mContext).launchLoginActivity(position, "shave_click", menu.getIdentifier(), "");
            } else {
                if (!isLockedCondition) {
                    // Handle save logic
                    handleSaveAction(menu);
                } else {
                    // Need to check metering strategy condition if that is present then allow the save
                    if (MeteringManager.isMeteringExist()) {
                        // A locked item can still be saved when metering exists and allows saving
                        // this identifier; otherwise the locked-save message is shown.
                        if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier())) {
                            // Handle save logic
                            handleSaveAction(menu);
                        } else {
                            UiUtil.showAlertDialog((Activity) mContext, mContext.getString(R.string.feed_locked_save_msg), false);
                        }
                    } else {
                        UiUtil.showAlertDialog((Activity) mContext, mContext.getString(R.string.feed_locked_save_msg), false);
                    }
                }
            }
        } else {
            // No internet available
            UiUtil.showAlertDialog((MainActivity) mContext, mContext.getString(R.string.no_internet_msg), false);
        }

    }

    /*save action perform on clicking save icon of particular row*/
    private void handleSaveAction(Menu menu) {
        // Toggles the save state. A null or empty save list and an item not yet in the list both
        // add it (starting a zip download too for "hpub"); an item already in the list is removed.
        // The add tasks use mode 1 and the remove task mode 2.
        if (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()) {
            if ("hpub".equalsIgnoreCase(menu.getType())) {
                DownloadZipAynkTask downloader = new DownloadZipAynkTask(menu.getSourceUrl(), menu.getIdentifier());
                downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // On the empty-list path the task is built from the identifier, while the non-empty
            // add path below builds it from the Menu object.
            HandleSaveAsynkTask hand_syn_task = new HandleSaveAsynkTask(menu.getIdentifier(), 1);
            hand_syn_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(menu);
            // Each path notifies the adapter right after updating the local save list so save
            // icons redraw; the background tasks may still be running.
            adapter.notifyDataSetChanged();
            // Track article save statatics
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menu));
        } else {
            // Example: with a save list of ["a","b"], clicking "b" takes the remove branch,
            // clicking "c" the add branch.
            if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                if (menu.getType().equalsIgnoreCase("hpub")) {
                    DownloadZipAynkTask downloader = new DownloadZipAynkTask(menu.getSourceUrl(), menu.getIdentifier());
                    downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                HandleSaveAsynkTask hand_syn_task = new HandleSaveAsynkTask(menu, 1);
                hand_syn_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(menu);
                adapter.notifyDataSetChanged();
                // Track article save statatics
                GoogleAnalyaticHandler.logEventToGA("Save",
                        "Save", GoogleAnalyaticHandler.getItemPath(menu));
            } else {
                HandleSaveAsynkTask hand_syn_task = new HandleSaveAsynkTask(menu, 2);
                hand_syn_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(menu);
                adapter.notifyDataSetChanged();
                // Track article remove statatics
                GoogleAnalyaticHandler.logEventToGA("Save",
                        "Archive from Saved/Queue", menu.getTitle());
            }
        }
    }

    /**
     * Share handler using the same lock rule as saving: "menu" items are shared through shareApp
     * with their title, all other types through shareArticle. Locked items need metering to exist
     * and to allow sharing this identifier.
     */
    public void handleShare(Menu menu) {
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLockedCondition;
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            isLockedCondition = ((MainActivity) mContext).isLocked(parent);
        } else {
            isLockedCondition = ((MainActivity) mContext).isLocked(menu);
        }
        if (isLockedCondition) {
            //Need to check metering strategy condition if that is present then allow the share
            if (MeteringManager.isMeteringExist()) {
                if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier())) {
                    if ("menu".equalsIgnoreCase(menu.getType())) {
                        AppUtils.shareApp(mContext, menu.getTitle(), menu,false);
                    } else {
                        AppUtils.shareArticle(menu, mContext,false);
                    }
                } else {
                    UiUtil.showAlertDialog((Activity) mContext, mContext.getString(R.string.feed_locked_share_msg), false);
                }
            } else {
                UiUtil.showAlertDialog((Activity) mContext, mContext.getString(R.string.feed_locked_share_msg), false);
            }
        } else {
            if ("menu".equalsIgnoreCase(menu.getType()))
                AppUtils.shareApp(mContext, menu.getTitle(), menu,false);
            else
                AppUtils.shareArticle(menu, mContext,false);
        }
    }

    //this method used when user click on any row of layout
    public void onRowClickedEvent(Menu currDeeplinkMenu, int position, ArrayList<ItemNAd> ctaList
            , boolean isFromNotificationNConfig, Menu parentForRefresh) {
        // A non-null parentForRefresh changes mazIdIdentifier for this and later clicks, since the
        // field is kept.
        if (parentForRefresh!=null) {
            mazIdIdentifier = parentForRefresh.getIdentifier();
        }
            // Routing order: "deeplink" items go to MainActivity's HPub deep-link handling; items
            // without a custom URL open in-app through selectItem; items with a custom URL go
            // through the metering check and then finalEndCaseHandling.
            if ("deeplink".equals(currDeeplinkMenu.getType())) {
                ((MainActivity) mContext).deepLinkHandlingForHPub(currDeeplinkMenu, position, mContext);
            } else if (currDeeplinkMenu.getCustomUrl() == null) {
                selectItem(currDeeplinkMenu, position, ctaList, isFromNotificationNConfig);
            } else {
                if (MeteringManager.isMeteringExist()) {
                    boolean isLockedCondition = ((MainActivity) mContext).isLocked(currDeeplinkMenu);
                    if (isLockedCondition) {
                        // check metering condition
                        String categoryName = "";
                            // A locked item with a custom URL is opened only when MainActivity's
                            // metering check returns true; otherwise nothing else happens here.
                            if(((MainActivity) mContext).isMeteringConditionVerify(null, currDeeplinkMenu.getIdentifier(), position,
                                    currDeeplinkMenu.getType(), "deep_link_other_event_type", categoryName,  false))
                                 finalEndCaseHandling(currDeeplinkMenu,ctaList);

                    } else {
                       finalEndCaseHandling(currDeeplinkMenu,ctaList);
                    }
                }else{
                  finalEndCaseHandling(currDeeplinkMenu,ctaList);
                }
            }
    }
    /**
     * Opens an item that has a custom URL. A last-viewed item already visited reopens its stored
     * URL, falling back to the custom URL; a register-type URL opens for unauthenticated users
     * with sync on, else as a normal item; any other item opens its URL and, if last-viewed
     * tracking applies, is recorded.
     */
    public void finalEndCaseHandling(Menu currDeeplinkMenu,ArrayList<ItemNAd> ctaList){
        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) mContext, currDeeplinkMenu.getIdentifier())) {
            // The menu is stored in the static AppConstants.currDeeplinkMenu before the deep link
            // is handled.
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String customUrl = AppUtils.getLastViewedUrl((Activity) mContext, currDeeplinkMenu.getIdentifier());
            if (customUrl == null) {
                customUrl = currDeeplinkMenu.getCustomUrl();
            }
            AppUtils.handleDeeplink((MainActivity) mContext, customUrl);
        } else if(((MainActivity) mContext).isRegisterTypeCustomUrl(currDeeplinkMenu)){
                // If user is not authenticated and sync is on, open the register url
                if(!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()){
                    AppUtils.handleDeeplink((MainActivity) mContext, currDeeplinkMenu.getCustomUrl());
                } else {
                    // The position is looked up by identifier in itemNAds rather than taken from
                    // the click.
                    selectItem(currDeeplinkMenu,AppUtils.getPositionByIdentifierForItemNAd(itemNAds, currDeeplinkMenu.getIdentifier()),ctaList,false);
                }
        } else {
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            AppUtils.handleDeeplink((MainActivity) mContext, currDeeplinkMenu.getCustomUrl());
            if (currDeeplinkMenu.isLastViewed()) {
                // Records this identifier as true in the "LastViewed" preferences file; commit
                // writes synchronously before the method returns.
                SharedPreferences preferences = mContext.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(currDeeplinkMenu.getIdentifier(), true);
                editor.commit();
            }
        }
    }


    /**
     * Opens an item by type. A non-null ctaList takes the place of itemNAds as the list handed to
     * MainActivity. Each group of content types passes its own fixed code to handleClickEvent;
     * "article" is matched ignoring case while most other types match exactly.
     */
    private void selectItem(Menu currDeeplinkMenu, int position, ArrayList<ItemNAd> ctaList, boolean isFromNotificationNConfig) {
        ArrayList<ItemNAd> itemList = itemNAds;
        if (ctaList != null) {
            itemList = ctaList;
        }
        if ("gallery".equals(currDeeplinkMenu.getType()) || "article".equalsIgnoreCase(currDeeplinkMenu.getType()) ||
                "video".equals(currDeeplinkMenu.getType()) || "hpub".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, null, position,
                    10, "", false, false, false, itemList, "row_click", false, mazIdIdentifier, false);
        } else if ("image".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, null, position, 40, "", false, false, false, itemList, "row_click", false, mazIdIdentifier, false);
        } else if (currDeeplinkMenu.getType() != null && "menu".equals(currDeeplinkMenu.getType())) {
            //check if user haven't last viewed
            if (currDeeplinkMenu.isLastViewed()) {
                // A "menu" item with a stored last-viewed URL opens that URL and returns; without
                // a stored URL it falls through to normal section navigation.
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                String customUrl = AppUtils.getLastViewedUrl((Activity) mContext, currDeeplinkMenu.getIdentifier());
                if (customUrl != null) {
                    AppUtils.handleDeeplink((MainActivity) mContext, customUrl);
                    return;
                }
            }
            String title = currDeeplinkMenu.getTitle();
            String pattern = currDeeplinkMenu.getLayout();
            ArrayList<Menu> menuList = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
            // "module" layouts use the replaceFragment overload that takes the whole menu and
            // activity; every other layout passes just the identifier.
            if (currDeeplinkMenu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuList,
                        pattern, currDeeplinkMenu, (MainActivity) mContext);
            } else {
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuList,
                        pattern, currDeeplinkMenu.getIdentifier());
            }
        } else if ("pdf".equalsIgnoreCase(currDeeplinkMenu.getType()) || "apdf".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, null, position, 20, "", false, false, false, itemList, "row_click", false, mazIdIdentifier, false);
        } else if ("vid".equals(currDeeplinkMenu.getType()) || "live".equalsIgnoreCase(currDeeplinkMenu.getType()) || "fake".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, null, position, 30, "", false, false, false, itemList, "row_click", false, mazIdIdentifier, false);
        } else if ("audio".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, null, position, 70, "", false, false, false, itemList, "row_click", false, mazIdIdentifier, false);
        }
    }


    /**
     * @param position - int position of the clicked row
     * @param menuId-  String Id of menu
     * @param isFromMazId - boolean to indicate it is maz id user is or not.
     */

    @Override
    public void onSaveMenuItemClick(int position, String menuId, boolean isFromMazId) {
        // Resolves the clicked item by id in itemNAds and forwards it to onSavedIconClickEvent;
        // the position argument is not used for the lookup. Any exception is caught and only
        // logged.
        try {
            Menu parent = AppFeedManager.getParent(menuId);
            Menu clickedMenu = AppFeedManager.getItem(menuId);
            boolean isLockedCondition;
            // A null clickedMenu is treated like a non-"menu" item, so its parent decides the
            // lock.
            if (clickedMenu == null || !"menu".equalsIgnoreCase(clickedMenu.getType())) {
                isLockedCondition = ((MainActivity) getParentFragment().getActivity()).isLocked(parent);
            } else {
                isLockedCondition = ((MainActivity) getParentFragment().getActivity()).isLocked(clickedMenu);
            }
            // check metering condition
            if (isLockedCondition && MeteringManager.isMeteringExist()) {
                if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menuId)) {
                    if (itemNAds != null && itemNAds.size() > 0) {
                        int positionForShare = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menuId);
                        // A result of -1 means the id is not among the current rows, and nothing
                        // happens.
                        if (positionForShare > -1) {
                            Menu toBeShared = (Menu) itemNAds.get(positionForShare);
                            onSavedIconClickEvent(toBeShared, positionForShare, isFromMazId);
                        }
                    }
                } else {
                    UiUtil.showAlertDialog((Activity) mContext, mContext.getString(R.string.feed_locked_save_msg), false);
                }
            } else {
                if (itemNAds != null && itemNAds.size() > 0) {
                    int positionForShare = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menuId);
                    if (positionForShare > -1) {
                        Menu toBeShared = (Menu) itemNAds.get(positionForShare);
                        onSavedIconClickEvent(toBeShared, positionForShare, isFromMazId);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "onSaveMenuItemClick: ");
        }
    }

    /**
     * @param position - int position of the clicked row
     * @param menuId   - String Id of menu
     */

    @Override
    public void onClickMenuItem(int position, String menuId) {
        // Like the save handler, the row is found by id in itemNAds, so the incoming position is
        // ignored and the index of the match is used instead; no match does nothing.
        try {
            if (itemNAds != null && itemNAds.size() > 0) {
                int itemClickPostion = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menuId);
                if (itemClickPostion > -1) {
                    Menu itemClicked = (Menu) itemNAds.get(itemClickPostion);
                    onRowClickedEvent(itemClicked, itemClickPostion, null, false, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Bundles the current rows, menus, parent and refresh callback so the refresh feature can
        // work on what is displayed.
        return new RefreshModel(itemNAds, menus, parent, refreshFeed);
    }

    /**
     * Rebuilds itemNAds and a new adapter and layout manager from the parent's layout. It is
     * called on first load, after a refresh, when the section becomes visible, on configuration
     * change and when maz-id items are missing, so it must stay safe to call repeatedly.
     */
    private void setAdapter() {
        int adapterType = -1;
        if (menus != null && !menus.isEmpty()) {
            // The "no items" text shows whenever menus is null or empty, even though an adapter is
            // still attached below.
            textNoItem.setVisibility(View.GONE);
        } else {
            textNoItem.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            if (ColorUtils.isLightColorTheme()) {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
            } else {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
        }
        itemNAds = Utils.prepareListForAdapter(menus, parent);
        // itemNAds is rebuilt even without a parent; only the adapter construction is skipped,
        // leaving the previous adapter in place.
        if (AppUtils.isEmpty(parent)) {
            return;
        }
        String menuLayout = parent.getLayout();
        // Need to check if Staging on for local state then need to load specific theme if set else load default
        if (AppConfig.IS_STAGING) {
            String layoutTheme = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(layoutTheme) && !layoutTheme.equalsIgnoreCase(getString(R.string.default_layout_theme))
                    && !"module".equalsIgnoreCase(menuLayout)) {
                menuLayout = new String(layoutTheme);
            }
        }
        // Layout names map to adapter codes, note "list" is 2 and "edge" is 3. An unknown name
        // leaves adapterType at -1, no case below runs, and whatever adapter the field already
        // holds (null on first call) is attached at the end.
        switch (menuLayout) {
            case "cards":
                adapterType = 0;
                break;
            case "mosaic":
                adapterType = 1;
                break;
            case "edge":
                adapterType = 3;
                break;
            case "list":
                adapterType = 2;
                break;
            case "fullTile":
                adapterType = 4;
                break;
            case "text":
                adapterType = 5;
                break;
            case "coverList":
                adapterType = 6;
                break;
            case "bigcards":
                adapterType = 7;
                break;
            case "videoGrid":
                adapterType = 8;
                break;
        }
        switch (adapterType) {
            case 0:
                adapter = new CardFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, false, mazIdIdentifier);
                linearLayoutManager = new CardViewCenterLayoutManager(getParentFragment().getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case 1:
                // Mosaic articles are derived from itemNAds and passed along with the rows and the
                // device height.
                mosaicArticles = AppUtils.prepareModel(itemNAds);
                int marginValue;
                int height = AppUtils.getHeightOfDevice(getActivity());
                adapter = new MosaicFragmentAdapter(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, height, this,false, mazIdIdentifier);
                marginValue = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                linearLayoutManager = new MoasicViewLayoutManager(getActivity(), marginValue);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case 2:
                adapter = new ListViewAdapter(itemNAds, getParentFragment().getActivity(), this, sectionIdentifier, false, mazIdIdentifier);
                linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                break;
            case 3:
                // The layout manager is attached before the adapter is created because the item
                // width and image height given to EdgeViewAdapter are read from it.
                linearLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                int w = ((EdgeViewCenterLayoutManager) linearLayoutManager).getWidthOfItemView();
                int h = ((EdgeViewCenterLayoutManager) linearLayoutManager).getHeightOfImageView();
                adapter = new EdgeViewAdapter(getParentFragment().getContext(), itemNAds, w, h, this, sectionIdentifier, false, mazIdIdentifier);
                break;
            case 5:
                if (ColorUtils.isLightColorTheme()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                }
                // The text and cover-list layouts are built from menus directly, not from
                // itemNAds.
                adapter = new TextAdapter(getActivity(), menus, sectionIdentifier, this);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case 6:
                int contentType = AppUtils.getContentType(menus);
                linearLayoutManager = new LinearLayoutManager(mContext);
                // getNewWidth gives 70% of the shorter screen side as the cover width.
                adapter = new CoverListFragmentAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this, contentType, getNewWidth(),false, mazIdIdentifier);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setBackgroundColor(Color.WHITE);
                break;
            case 4:
                recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                adapter = new FullTileFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, 1,false, mazIdIdentifier);
                // One span, vertical orientation, which is why onProgressUpdate reads
                // single-element position arrays.
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                break;
            case 7:
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Big cards get a layout pattern derived from the rows and a width computed from
                // the parent fragment.
                adapter = new BigCardsFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), ThemeUtils.getBigCardsWidth(getParentFragment()), sectionIdentifier);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case 8:
                if (getActivity() != null) {
                    textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
                }
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // When the rows hold content only (no "menu" children), the parent itself becomes
                // the single entry of the grid; otherwise the child menus are used. Either way the
                // CTA is shown again only if it was visible when the previous section paused.
                if (!AppUtils.isEmpty(itemNAds) && isContentMenu()) {
                    ArrayList<Menu> mainMenu = new ArrayList<>();
                    mainMenu.add(parent);
                    adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), mainMenu, this, sectionIdentifier, parent);
                    if (MainActivity.wasCtaVisibleInLastSection) {
                        MainActivity mainActivity = (MainActivity)mContext;
                        mainActivity.handleCta(parent, sectionIdentifier, false, true);
                    }
                } else {
                    adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menus, this, sectionIdentifier, parent);
                    if (menus != null && !menus.isEmpty()) {
                        if (MainActivity.wasCtaVisibleInLastSection) {
                            MainActivity mainActivity = (MainActivity)mContext;
                            mainActivity.handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta());
                        }
                    }
                }
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
        }
        // Single attach point for every branch.
        recyclerView.setAdapter(adapter);
    }

    /**
     * True when no row is a Menu of type "menu"; an empty list also gives true, though the caller
     * only asks for a non-empty list.
     */
    private boolean isContentMenu() {
        for (ItemNAd model: itemNAds) {
            if (model instanceof Menu && ((Menu) model).getType().equals("menu")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible rebuilds the adapter so toolbar flags and layout match this page;
        // nothing happens while there are no menus.
        if (isVisibleToUser) {
            if (menus != null && !menus.isEmpty()) {
                if (getActivity() != null) {
                    setScrollableFlags();
                    setAdapter();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * set status of was cta visible in last section
     */
    @Override
    public void onPause() {
        // The static flag carries CTA visibility from the section being left to the next one,
        // whose setAdapter reads it in the videoGrid branch.
        super.onPause();
        MainActivity.wasCtaVisibleInLastSection = ((MainActivity)mContext).isCtaVisible();
    }

    @Override
    public void onResume() {
        // Toolbar flags and the app bar behavior are re-applied before super.onResume, since other
        // sections may have changed the shared app bar.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent,sectionIdentifier);
        }
        // The back button is handled only for sections that are not maz-id feeds.
        if (!MazIdUtils.isMazIdFeedType(parent,false) && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
        }
        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only when no metering category info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                if(getParentFragment() != null && getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                }
            }
            //Checking for displaying banner on screen
            displayBannerHandling(parent,sectionIdentifier);
            // Only the videoGrid layout passes the global CTA setting; other layouts pass false
            // for that last flag.
            if (parent != null && "videoGrid".equals(parent.getLayout())){
                if (menus != null && !menus.isEmpty()) {
                    displayCtaHandling(menus, parent, sectionIdentifier, true,CachingManager.showGlobalCta());
                }
            }else{
                displayCtaHandling(menus, parent, sectionIdentifier, true, false);
            }
        }
        // Maz-id items are refreshed before the default-row check, so that check sees the latest
        // itemNAds.
        refreshMazIdFeeds();
        openDefaultSectionHandling();
    }

    /**
     * Updates items for maz-id feeds (or rebuilds when empty) and then redraws whatever adapter is
     * attached.
     */
    private void refreshMazIdFeeds() {
        updateMazIdFeedItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For maz-id feeds, reloads the children and pushes them into the existing adapter when it
     * matches the layout, or rebuilds through setAdapter when the new list is empty. If the
     * attached adapter is of another type, nothing changes.
     */
    private void updateMazIdFeedItems() {
        if (MazIdUtils.isMazIdFeedType(parent, true)) {
            if (AppUtils.isEmpty(parent)) {
                return;
            }
            //get menus
            String menuLayout = parent.getLayout();
            // menus is replaced before the layout switch, so a later setAdapter uses the reloaded
            // list.
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            int adapterType = -1;
            switch (menuLayout) {
                case "cards":
                    adapterType = 0;
                    break;
                case "mosaic":
                    adapterType = 1;
                    break;
                case "edge":
                    adapterType = 3;
                    break;
                case "list":
                    adapterType = 2;
                    break;
                case "fullTile":
                    adapterType = 4;
                    break;
                case "text":
                    adapterType = 5;
                    break;
                case "coverList":
                    adapterType = 6;
                    break;
                case "bigcards":
                    adapterType = 7;
                    break;
                case "videoGrid":
                    adapterType = 8;
                    break;
            }
            switch (adapterType) {
                case 0:
                    if (adapter instanceof CardFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((CardFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 1:
                    if (adapter instanceof MosaicFragmentAdapter) {
                        // Mosaic is the one branch that also rebuilds itemNAds and mosaicArticles,
                        // and it decides between update and rebuild by the mosaic list rather than
                        // menus.
                        itemNAds = Utils.prepareListForAdapter(menus, parent);
                        mosaicArticles = AppUtils.prepareModel(itemNAds);
                        if (mosaicArticles != null && mosaicArticles.size() > 0) {
                            ((MosaicFragmentAdapter) adapter).setUpdatedMazIdItems(menus, mosaicArticles);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 3:
                    if (adapter instanceof EdgeViewAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((EdgeViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 2:
                    if (adapter instanceof ListViewAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((ListViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 4:
                    if (adapter instanceof FullTileFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((FullTileFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 5:
                    if (adapter instanceof TextAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((TextAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 6:
                    if (adapter instanceof CoverListFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((CoverListFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 7:
                    if (adapter instanceof BigCardsFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((BigCardsFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case 8:
                    if (adapter instanceof VideoGridFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((VideoGridFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
            }
        } else {
            // Non-maz-id sections only reload their children; a non-empty list returns with the
            // adapter untouched, while an empty one runs setAdapter to show the empty state.
            if (parent != null) {
                menus = AppFeedManager.getMenus(parent.getIdentifier());
            }
            if (menus != null && !menus.isEmpty()) {
                return;
            } else {
                setAdapter();
            }
        }
    }

    // send child position to adapter so that it can scroll to it
    @Override
    public void childPosition(Menu menu, int pos) {
        ((VideoGridFragmentAdapter) adapter).scrollToPosition(menu, pos);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The adapter is rebuilt first so sizes derived from screen metrics, such as the cover
        // width, follow the new orientation, then CTA and banner are shown again.
        setAdapter();
        if (menus != null && menus.size() > 0) {
            displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta());
        }
        if(parent!=null) {
            displayBannerHandling(parent,sectionIdentifier);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDeepLinkForHPub(String deepLink) {
        if (!TextUtils.isEmpty(deepLink)) {
            AppUtils.handleDeeplink((MainActivity) getContext(), deepLink);
        }
    }

    @Override
    public void onDestroy() {
        // To Release End time for last viewed feed
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Returns 70% of the shorter screen side, or 0 without an attached parent activity. Example:
     * 1080x1920 portrait gives 1080*70/100 = 756, and 1920x1080 landscape also gives 756.
     */
    private int getNewWidth() {
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;
            int actualWidth = 0;
            if (screenHeight > screenWidth) {
                actualWidth = (screenWidth * 70) / 100;
            } else {
                actualWidth = (screenHeight * 70) / 100;
            }
            return actualWidth;
        } else {
            return 0;
        }
    }

    /**
     * Redraws visible rows whose identifiers have an entry in the feed manager's progress map, and
     * only while the list is idle so scrolling is not disturbed. Any exception is caught and
     * logged.
     */
    public void onProgressUpdate() {
        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisibleItem = 0;
                int lastVisibleItem = 0;
                // The fullTile layout uses the staggered manager with a single span, so each
                // position array has exactly one element.
                if (parent.getLayout().equalsIgnoreCase("fullTile")) {
                    firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[1])[0];
                    lastVisibleItem = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1])[0];
                } else {
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
                for (int position = firstVisibleItem; position <= lastVisibleItem; position++) {
                    Menu menu = menus.get(position);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        // When the row at this position reports view type 4, the notified position
                        // and the loop counter both move one ahead; the next iteration then starts
                        // after it.
                        if (adapter.getItemViewType(position) == 4) {
                            position++;
                        }
                        // Passing the menu as payload lets the adapter apply a partial update to
                        // the row.
                        recyclerView.getAdapter().notifyItemChanged(position, menu);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception: ", e.toString());
        }
    }

    @Override
    public void onRefresh() {
        // Without a stored parent, the parent is derived from the first child menu and kept in the
        // field for later refreshes; with neither, nothing starts and the spinner is not stopped
        // here.
        if(parent!=null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        }else{
            if(menus!=null&& !menus.isEmpty()) {
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
            }
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String deeplinkId, int clickPosition) {
        // The click position indexes menus directly, and the deep link is resolved with no CTA
        // list.
        if (clickPosition > -1 && adapter != null) {
            if (menus != null && menus.size() > 0) {
                Menu currDeeplinkMenu = menus.get(clickPosition);
                finalEndCaseHandling(currDeeplinkMenu, null);
            }
        }
    }

    /**
     * Public entry point that runs the same maz-id refresh as onResume.
     */
    public void updateMazIdFeeds() {
        refreshMazIdFeeds();
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String contentTitle) {
        // Opens the content URL in the in-app web activity when an article cannot be found; empty
        // URLs are ignored.
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), contentTitle);
        }
    }

    /**
     * Opens the first non-ad row flagged as default (phone flag on phones, tablet flag otherwise)
     * that has not yet been opened, then records its identifier with the feed manager so it opens
     * only once. It stops after the first match.
     */
    private void openDefaultSectionHandling() {
        // Needs rows, an adapter and a context; without them no default row is opened.
        if(itemNAds==null || itemNAds.size()==0 || adapter==null){return;}
        if (getContext() == null) {
            return;
        }
        for (int i = 0; i < itemNAds.size(); i++) {
            if (!itemNAds.get(i).isDfpAd()) {
                if (AppUtils.isSmartPhone(getContext()) ? ((Menu) itemNAds.get(i)).isDefault() : ((Menu) itemNAds.get(i)).isTabletDefault()) {
                    if (!AppFeedManager.isDefaultStateGetForSpecificTheme(((Menu) itemNAds.get(i)).getIdentifier())) {
                        Menu menuDeafult = (Menu) itemNAds.get(i);
                        onRowClickedEvent(menuDeafult, i, null, false, null);
                        AppFeedManager.setIsDefaultStateGetForSpecificTheme(menuDeafult.getIdentifier());
                        break;
                    }
                }
            }
        }
    }

}
