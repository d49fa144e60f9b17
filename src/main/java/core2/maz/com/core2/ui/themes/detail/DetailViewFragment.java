/*
 * Shows a section's child menu items as swipeable pages in a ViewPager, one
 * DetailViewItemFreagment per item, built by DetailViewFragmentAdapter. onCreateView reads the
 * item list and parent id from the arguments and prefers the feed's current children when that
 * parent resolves. It then either builds the adapter or starts a refresh whose RefreshFeed
 * callback reloads the list and rebuilds the adapter. While resumed, it listens for local
 * "update_ui" broadcasts that swap in a new list. On resume and on page changes it reports the
 * current item to MainActivity for toolbar, back button, banner and call-to-action handling. Save
 * taps from the pages go through login, lock and metering checks before the item is saved or
 * unsaved.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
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
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.util.ArrayList;

public class DetailViewFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {

    public boolean isDefault = false;
    /**
     * Index of the hosting section. It is compared with the activity's main ViewPager position to
     * tell whether this section is on screen, and is passed to the adapter and to MainActivity
     * calls.
     */
    private int sectionIdentifier;
    private ViewPager viewPager;
    private DetailViewFragmentAdapter detailViewFragmentAdapter = null;
    private ArrayList<Menu> menus;
    private Menu parent = null;
    /**
     * Page the pager last settled on. It is recorded on scroll-state changes and restored by
     * refreshAdapter after the adapter is set again; it starts at 0.
     */
    private int lastPos = 0;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private RefreshFeed refreshFeed;
    private boolean isComingFromSave;
    /**
     * The "parentId" argument kept as given. It is used for MazId lookups even after parent is
     * reassigned from the first item's parent.
     */
    private String mazIdIdentifier;
    private ImageView iv_up_arrow;
    private TextView textNoItem;
    /**
     * Computed once in onCreateView. When it is true, or when the view was opened from Save,
     * getDisplayedItems returns null.
     */
    private boolean mazIdFeedTypeSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View LayoutResource = inflater.inflate(R.layout.detail_view_layout, container, false);
        // The section index comes from whichever of the two parent types hosts this fragment;
        // under any other parent it stays at 0.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        } else if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // The serialized list is only a fallback: when the "parentId" item resolves, the list is
        // replaced by that item's current children.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }

        viewPager = (ViewPager) LayoutResource.findViewById(R.id.viewpager);
        swipeRefreshLayout = (MazSwipeRefreshLayout) LayoutResource.findViewById(R.id.swipeRefreshLayout);
        iv_up_arrow = LayoutResource.findViewById(R.id.iv_up_arrow);
        textNoItem = (TextView) LayoutResource.findViewById(R.id.textNoItem);
        // The pull gesture stays disabled; refreshing is only started from code further down, and
        // finishRefresh disables it again.
        swipeRefreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(this);
        swipeRefreshLayout.setEnabled(false);
        // Looked up once here because the MazId save check depends only on the argument id.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Called when a refresh ends: it stops the spinner and, if the refreshed menu has an
        // identifier, reloads that menu's children and rebuilds the adapter. A null menu or an
        // empty identifier leaves the current pages as they were.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    setAdapter();
                }
            }
        };
        // The cast assumes the hosting activity is MainActivity.
        if(getParentFragment() != null && getParentFragment().getActivity() != null){
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        if (getActivity() != null) {
           setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // A null or empty list hides the up arrow.
        if (AppUtils.isEmpty(menus)) {
            handleArrowUpVisibility(true);
        }
        if (menus != null && !menus.isEmpty()) {
            // The arrow is hidden only when there is a single page, since that page is also the
            // last: size 1 gives true, size 3 gives false until onPageSelected reaches the last
            // page.
            handleArrowUpVisibility((!(menus.size() != 1)));
            // parent is re-derived from the first item, so from here on it is that item's parent
            // rather than the argument lookup.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            setAdapter();
        } else {
            // With no items but a known parent, the refresh is posted so it runs once the layout
            // is attached. The spinner is shown, and onRefresh fetches the children, ending in
            // finishRefresh.
            if (parent != null) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        }

        return LayoutResource;
    }

    /**
     * Acts only when this section is the activity's current page. It makes the shared toolbar
     * scroll off with content and reappear on any downward scroll, and relies on the activity
     * layout holding appBar, toolbar and viewpager views.
     */
    public void setScrollableFlags(){
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        boolean isCurrentFragment = ((ViewPager) getActivity().findViewById(R.id.viewpager)).getCurrentItem() == sectionIdentifier;
        if (isCurrentFragment) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(layoutParams);
            appBarLayout.requestLayout();
        }
    }
    /**
     * Installs a fresh AppBarLayout.Behavior on the shared app bar and gives it a drag callback
     * that always allows dragging. This lets the bar itself be dragged whatever the state of the
     * content below.
     */
    public void fixedCoordinatorLayout(){
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        lp.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so "update_ui" broadcasts are ignored while
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_ui"));
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Redraws the existing pages. refreshAdapter then sets the adapter again and restores
        // lastPos, or broadcasts "update_save_ui" when the list has become empty outside a MazId
        // feed.
        notifyAdapter();
        refreshAdapter();
        super.onResume();
        // parent may still be null here when the list was empty and no parent resolved; then no
        // screen event is logged.
        if(parent != null && getParentFragment() != null && getParentFragment().getActivity() != null){
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        if(getParentFragment() != null && getParentFragment().getActivity() != null) {
            // Back button handling is skipped for MazId feed items.
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, this.menus);
            }
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        if (menus != null && !menus.isEmpty()) {
            // A feed-opened event is logged only when the first item is not a "menu" and no
            // metering category info is stored.
            if (isFeedOpen(menus)) {
                 if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                }

            }
            if(getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            // Acts on the first item that is neither a header nor an ad, then breaks. For menu,
            // pdf or apdf the CTA target is the item on the current page; for any other type it is
            // the parent of that first content item. For example, [header, article, …] passes the
            // article's parent.
            for (Menu menu : menus) {
                if (("header").equalsIgnoreCase(menu.getType()) || ("ad").equalsIgnoreCase(menu.getType())) {
                    continue;
                }
                if (("menu").equalsIgnoreCase(menu.getType()) || ("pdf").equalsIgnoreCase(menu.getType()) || ("apdf").equalsIgnoreCase(menu.getType())) {
                    Menu menu1 = menus.get(viewPager.getCurrentItem());
                    if(getParentFragment() != null && getParentFragment().getActivity() != null)
                        ((MainActivity) getParentFragment().getActivity()).handleCta(menu1, sectionIdentifier, false, false);
                } else {
                    Menu menu1 = AppFeedManager.getParent(menu.getIdentifier());
                    if(getParentFragment() != null && getParentFragment().getActivity() != null)
                        ((MainActivity) getParentFragment().getActivity()).handleCta(menu1, sectionIdentifier, false, false);
                }
                break;
            }

        }
    }

    /**
     * Handles "update_ui" broadcasts whose "view_identifier" extra is "detail". It swaps in the
     * "menu" list from the intent, pushes it to the adapter and sets the adapter again through
     * refreshAdapter. The extra must be present, since equals is called on it directly.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("UiUpdateReceiver", "onReceive: ");

            if (intent != null) {
                if (intent.getStringExtra("view_identifier").equals("detail")) {
                    menus = (ArrayList<Menu>) intent.getSerializableExtra("menu");
                    if (detailViewFragmentAdapter != null)
                        detailViewFragmentAdapter.notifyAdapter(menus);
                    refreshAdapter();
                }
            }
        }
    };

    /**
     * Hides the up arrow on the last page: with 4 items, position 3 hides it and positions 0–2
     * show it.
     */
    @Override
    public void onPageSelected(int position) {
        if (!AppUtils.isEmpty(menus)) {
            handleArrowUpVisibility(position == menus.size() - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs on each scroll state change (dragging, settling, idle). It records the current page in
     * lastPos and in the shared AppConstants.currentDetailItemPosition, then repeats onResume's
     * CTA selection. It assumes menus is non-null and that the parent fragment sits in a
     * MainActivity.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        lastPos = viewPager.getCurrentItem();
        AppConstants.currentDetailItemPosition = lastPos;
        for (Menu menu : menus) {
            if (("header").equalsIgnoreCase(menu.getType()) || ("ad").equalsIgnoreCase(menu.getType())) {
                continue;
            }
            if (("menu").equalsIgnoreCase(menu.getType()) || ("pdf").equalsIgnoreCase(menu.getType()) || ("apdf").equalsIgnoreCase(menu.getType())) {
                Menu menu1 = menus.get(viewPager.getCurrentItem());
                ((MainActivity) getParentFragment().getActivity()).handleCta(menu1, sectionIdentifier, false, false);
            } else {
                Menu menu1 = AppFeedManager.getParent(menu.getIdentifier());
                ((MainActivity) getParentFragment().getActivity()).handleCta(menu1, sectionIdentifier, false, false);
            }
            break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes as the section pager swipes, so the toolbar flags are applied again
        // only for the section now shown.
        if (isVisibleToUser && getActivity() != null) {
            setScrollableFlags();
        }
    }

    /**
     * Runs only while attached, because it needs the child fragment manager and the parent's
     * activity. It strips ads, builds a new adapter over the stripped list, then checks for a
     * default page to open.
     */
    private void setAdapter() {
        if (this.isAdded()) {
            // Ads are removed before the adapter sees the list, so page positions index this
            // stripped list from here on.
            menus = AppUtils.getListWithoutAd(menus);
            detailViewFragmentAdapter = new DetailViewFragmentAdapter(getParentFragment().getActivity(), menus, sectionIdentifier, getChildFragmentManager(), this, isComingFromSave, mazIdIdentifier);
            viewPager.setAdapter(detailViewFragmentAdapter);
            openDefaultSectionHandling();
        }
    }

    public void notifyAdapter() {
        if (detailViewFragmentAdapter != null) {
            detailViewFragmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty, non-null list outside a MazId feed is reported with an "update_save_ui" broadcast
     * instead of being shown. Otherwise the no-items text follows whether the list has items, an
     * adapter is made only if none exists yet, and the adapter is set again with the pager moved
     * back to lastPos.
     */
    public void refreshAdapter() {

        if (menus != null && menus.size() == 0 && !MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            Intent intent = new Intent("update_save_ui");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                textNoItem.setVisibility(View.GONE);
            } else {
                textNoItem.setVisibility(View.VISIBLE);
            }
            if (detailViewFragmentAdapter == null) {
                menus = AppUtils.getListWithoutAd(menus);
                detailViewFragmentAdapter = new DetailViewFragmentAdapter(getActivity(), menus, sectionIdentifier, getChildFragmentManager(), this, isComingFromSave, mazIdIdentifier);
            }
            viewPager.setAdapter(detailViewFragmentAdapter);
            // Setting the adapter resets the pager to the first page, so the saved position is
            // applied afterwards.
            viewPager.setCurrentItem(lastPos);
        }
    }

    /**
     * true hides the arrow, false shows it.
     */
    public void handleArrowUpVisibility(boolean isLast) {
        if (isLast) {
            iv_up_arrow.setVisibility(View.GONE);
        } else {
            iv_up_arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the time-in-feed analytics timing when the list is a feed rather than a menu.
     */
    @Override
    public void onStop() {
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    /**
     * Looks for the first item flagged as default, using the phone or tablet flag by device type,
     * whose default has not yet been recorded, and only while this section is the activity's
     * current page. It returns after scheduling that one match; an empty list or a detached
     * fragment does nothing.
     */
    private void openDefaultSectionHandling() {
        if (menus == null || menus.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            final Menu _menu = menus.get(i);
            boolean isDefaultMenu = AppUtils.isSmartPhone(getActivity()) ? _menu.isDefault() : _menu.isTabletDefault();
            if (isDefaultMenu && (((MainActivity) getActivity()).viewPager.getCurrentItem() == sectionIdentifier) && !AppFeedManager.isDefaultStateGetForSpecificTheme(_menu.getIdentifier())) {

                final int num = i;
                // The 100 ms delay lets the pager lay out the new adapter first. The jump animates
                // to the page, lets that page apply its own default, and records the identifier so
                // later calls skip it.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(num, true);
                        // The page fragment may not be instantiated yet; in that case only the
                        // pager position changes.
                        DetailViewItemFreagment freagment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(num);
                        if (freagment != null) {
                            freagment.openDefaultSectionHandling();
                        }
                        AppFeedManager.setIsDefaultStateGetForSpecificTheme(_menu.getIdentifier());
                    }
                }, 100);
                return;
            }
        }
    }

    /**
     * Refreshes the current page only when AppFeedManager.progressMap has an entry for that page's
     * item identifier and the page fragment exists. It expects the adapter to have been built.
     */
    public void onProgressUpdate() {
        DetailViewItemFreagment freagment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menus.get(viewPager.getCurrentItem()).getIdentifier()) && freagment != null) {
            freagment.refreshItem();
        }
    }

    /**
     * A list counts as a feed when it is non-empty and its first item is not of type "menu":
     * [article, …] gives true, and null or [] gives false.
     */
    @Override
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        return menus != null && menus.size() > 0 && !("menu").equalsIgnoreCase(menus.get(0).getType());
    }

    /**
     * Starts a PullToRefreshFeed whose completion arrives in refreshFeed.finishRefresh. With no
     * parent it starts one only when items exist.
     */
    @Override
    public void onRefresh() {
        if (parent != null) {
            PullToRefreshFeed ptr = new PullToRefreshFeed(refreshFeed);
            ptr.startPullToRefresh(parent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                PullToRefreshFeed ptr = new PullToRefreshFeed(refreshFeed);
                ptr.startPullToRefresh(parent);
            }
        }
    }

    /**
     * Handles a save tap for the item whose identifier is sharedActionMenu. Lock state is taken
     * from the item's parent, or from the item itself when the identifier equals "menu". Without
     * internet a message is shown and nothing else happens.
     */
    @Override
    public void onSaveMenuItemClick(int clickedPosition, String sharedActionMenu, boolean isSharedActionMenu) {
        Menu parentztemToUse = AppFeedManager.getParent(sharedActionMenu);
        Menu itemToUseForSave = AppFeedManager.getItem(sharedActionMenu);
        boolean isItemLocked = true;
        if (!("menu").equalsIgnoreCase(sharedActionMenu)) {
            isItemLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(parentztemToUse);
        } else {
            isItemLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(itemToUseForSave);
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            // The user is sent to login when all of these hold: not authenticated, not a shared
            // action, no forever-skip, sync on, and the item not already in the save list.
            if (!(PersistentManager.isUserAuthenticationDone()) && !isSharedActionMenu && !PersistentManager.getForeverSkip() && (CachingManager.getSaveList() == null || !CachingManager.getSaveList().contains(itemToUseForSave.getIdentifier())) && AppUtils.isUserSyncOn()) {
                AppUtils.launchLoginActivity(getActivity(), false, false);
            } else if (!isItemLocked) {
                // Unlocked ads, headers, pdf and apdf items are silently ignored.
                if (!("ad").equalsIgnoreCase(itemToUseForSave.getType()) && !("header").equalsIgnoreCase(itemToUseForSave.getType()) && !("pdf").equalsIgnoreCase(itemToUseForSave.getType()) && !("apdf").equalsIgnoreCase(itemToUseForSave.getType())) {
                    handleSaveAction(itemToUseForSave);
                }
            } else {
                // A locked item can still be toggled when metering exists and allows saving it;
                // otherwise the locked message is shown.
                if (MeteringManager.isMeteringExist()) {
                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, itemToUseForSave.getIdentifier())) {
                        handleSaveAction(itemToUseForSave);
                    } else {
                        UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_save_msg), false);
                    }
                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_save_msg), false);
                }
            }
        } else {
            UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * Toggles the saved state of the item together with the current page's save icon, so the page
     * fragment at the current position must be registered. Items listed in the comma-separated
     * save-all setting are left unchanged.
     */
    private void handleSaveAction(Menu itemToUseForSave) {
        DetailViewItemFreagment freagment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && java.util.Arrays.asList(PersistentManager.getSaveAllMenu().split(",")).contains(itemToUseForSave.getIdentifier())) {

        } else if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            // With a non-empty save list, an item not in it is saved (task mode 1, "Save" event)
            // and an item in it is unsaved (mode 2, archive event).
            if (!CachingManager.getSaveList().contains(itemToUseForSave.getIdentifier())) {
                // Saving an "hpub" item also starts downloading its zip from the source URL in
                // parallel with the save task.
                if (("hpub").equalsIgnoreCase(itemToUseForSave.getType())) {
                    new DownloadZipAynkTask(itemToUseForSave.getSourceUrl(), itemToUseForSave.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                new HandleSaveAsynkTask(itemToUseForSave, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(itemToUseForSave);
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(itemToUseForSave));
                CachingManager.setSaveOrUnSavedIcon(freagment.saveIcon, true, R.drawable.img_save_filled_icon, getContext());
            } else {
                CachingManager.setSaveOrUnSavedIcon(freagment.saveIcon, false, R.drawable.img_save_white, getContext());
                new HandleSaveAsynkTask(itemToUseForSave, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(itemToUseForSave);
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", itemToUseForSave.getTitle());
            }
        } else {
            // With no saved items at all, the tap always saves.
            if (("hpub").equalsIgnoreCase(itemToUseForSave.getType())) {
                new DownloadZipAynkTask(itemToUseForSave.getSourceUrl(), itemToUseForSave.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            new HandleSaveAsynkTask(itemToUseForSave, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(itemToUseForSave);
            CachingManager.setSaveOrUnSavedIcon(freagment.saveIcon, true, R.drawable.img_save_filled_icon, getContext());
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(itemToUseForSave));
        }
    }

    /**
     * Supplies the list, parent and refresh callback as a RefreshModel. It returns null for views
     * opened from Save or from a MazId save feed.
     */
    @Override
    public RefreshModel getDisplayedItems() {
        if (!isComingFromSave && !mazIdFeedTypeSave)
            return (new RefreshModel(null, menus, parent, refreshFeed));
        else
            return null;
    }

}
