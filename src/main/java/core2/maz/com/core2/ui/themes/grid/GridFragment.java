/*
 * Shows a feed's menu items in a two-column vertical RecyclerView grid whose first cell spans both
 * columns. The items come from the fragment arguments, or are reloaded from AppFeedManager when a
 * parent id resolves to an item. If there are none, a pull-to-refresh starts automatically. The
 * refreshFeed callback then reloads the items and rebuilds the adapter. Cell sizes come from the
 * screen width, a phone or tablet split and the items' image aspect ratio. On each resume the
 * fragment resets the toolbar scroll behaviour, refreshes the adapter and logs screen, feed,
 * banner and call-to-action events through MainActivity.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Registering as the swipe listener means a pull gesture on swipeRefreshLayout calls onRefresh.
 */
public class GridFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.gridRecycler)
    RecyclerView recyclerView;
    /**
     * Built in onViewCreated and also handed to the adapter; onProgressUpdate uses it to find the
     * visible range.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Items bound to the grid; the refresh callback replaces this list, so the adapter must be
     * rebuilt after it changes.
     */
    public ArrayList<Menu> menus;
    /**
     * Copied from the parent fragment and compared with the ViewPager's current page to tell
     * whether this grid is on screen.
     */
    private int sectionIdentifier;
    private RefreshFeed refreshFeed;

    @BindView(R.id.swipeRefreshLayout)
    MazSwipeRefreshLayout swipeRefreshLayout;

   /**
    * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
    */
   private View view;

    GridFragmentAdapter adapter = null;
    /**
     * Together with imageHeight, holds the aspect ratio from AppUtils.getGridHeightWidth; stays 0
     * when there are no items, which makes every cell square.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Raw "parentId" argument, used later to check whether the feed is a MazId feed type.
     */
    private String mazIdIdentifier;
    private Menu parent = null;
    private boolean isComingFromSave;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.grid_layout, container, false);
        }

        // Binding must come before getFromArguments, because that method may post a runnable on
        // swipeRefreshLayout.
        ButterKnife.bind(this, view);
        getFromArguments();

        // When items exist, the parent is taken from the first item, replacing the one looked up
        // from the "parentId" argument.
        if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
        }

        if(getActivity() != null){
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Stops the spinner, reloads the children of the refreshed item and rebuilds the adapter
        // only while the fragment is still attached; a null or id-less item leaves the grid
        // unchanged.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menuItem) {
                if (GridFragment.this.swipeRefreshLayout != null) {
                    GridFragment.this.swipeRefreshLayout.setRefreshing(false);
                }
                if (menuItem != null && !TextUtils.isEmpty(menuItem.getIdentifier())) {
                    menus = AppFeedManager.getMenus(menuItem.getIdentifier());
                    if(isAdded()){
                        setAdapter();
                    }
                }
            }
        };


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Two spans, orientation 1 (vertical), not reversed.
        gridLayoutManager = new GridLayoutManager(getContext(), 2, 1, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                menus.get(position).getType();

                // Position 0 takes both spans as the large cell and all other positions take one,
                // matching the single-view versus regular-view split in the adapter.
                switch (position) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }

        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        // With no items yet, the adapter is created later by the refresh callback.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        }
    }


    /**
     * Reads the arguments "list", "parentId", "isComingFromSave" and "title". If "parentId"
     * resolves to an item, its children from AppFeedManager replace the serialized list.
     */
    private void getFromArguments() {
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        Bundle args = getArguments();
        if (args != null) {
            menus = (ArrayList<Menu>) args.getSerializable("list");
            mazIdIdentifier = getArguments().getString("parentId");
            parent = AppFeedManager.getItem(getArguments().getString("parentId"));
            isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
            if (parent != null) {
                menus = AppFeedManager.getMenus(parent.getIdentifier());
            }
            title= getArguments().getString("title");
        }


        // Index 0 of the returned pair is the width and index 1 is the height.
        if (menus != null && !menus.isEmpty()) {
            int height_width[] = AppUtils.getGridHeightWidth(menus);
            imageHeight = height_width[1];
            imageWidth = height_width[0];
        }else if (parent != null) {
            // No items yet: load them through a refresh
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers the spinner and the refresh until the view is attached and
                    // laid out.
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });

        }
    }
    /**
     * Only the page currently selected in the ViewPager changes the shared toolbar. The toolbar
     * then scrolls away with the content and comes back on any upward scroll.
     */
    public void setScrollableFlags() {

        AppBarLayout appBar = getActivity().findViewById(R.id.appBar);
        Toolbar toolBar = getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = getActivity().findViewById(R.id.viewpager);

        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolBar
                    .getLayoutParams();
            params.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolBar.setLayoutParams(params);
            appBar.requestLayout();
        }
    }

    /**
     * Gives the shared AppBarLayout a fresh Behavior whose drag callback always allows dragging,
     * so the app bar can be moved by touching it directly.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final CoordinatorLayout.Behavior behavior = new AppBarLayout.Behavior();
        params.setBehavior(behavior);
        appBarLayout.requestLayout();

        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior())
                .setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return true;
                    }
                });
    }

    /**
     * The toolbar is reset on every resume because other pages of the same activity change the
     * same app bar.
     */
    @Override
    public void onResume() {
       if(getActivity() != null){
           setScrollableFlags();
           fixedCoordinatorLayout();
       }
        // Runs only when no download progress is being tracked, so a full rebind does not
        // interrupt progress updates.
        notifyAdapter();

        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        // The back-button state goes to the activity only for feeds that are not the MazId type.
        if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false) && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier,menus);
        }
        if (menus != null && !menus.isEmpty()) {
            // The feed-open event is sent only when a parent is known and no mParticle metering
            // category is stored.
            if (isFeedOpen(menus)) {
                //mParticle Feed Open event
                if(parent != null && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())){
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                    }
                }
            }

            // This local parent is recomputed from the first item and hides the field inside this
            // block.
            Menu parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            displayBannerHandling(parent, sectionIdentifier);
            boolean isReloding = true;
            boolean isFromCache = false;
            displayCtaHandling(menus, parent, sectionIdentifier, isReloding, isFromCache);
        }
        super.onResume();
    }

    /**
     * Cell sizes depend on the display width, so after a rotation the banner is re-shown and the
     * adapter is rebuilt with new sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menus != null && !menus.isEmpty()) {
            if (menus != null && menus.size() > 0) {
                displayBannerHandling(AppFeedManager.getParent(menus.get(0).getIdentifier()), sectionIdentifier);

            }
            setAdapter();
        }
    }

    /**
     * Example on a phone 1080 px wide at density 3: 60 dp is 180 px, so a regular cell is
     * (1080-180)*50/100 = 450 px wide. With a 400x300 image ratio it is 450*300/400 = 337 px high
     * after integer division. The big cell is 1080*40/100 = 432 px wide.
     */
    public void setAdapter() {
        if (menus != null && !menus.isEmpty()) {

            int contentType = AppUtils.getContentType(menus);

            /*REGULAR VIEW*/
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int displayHeightPx = displayMetrics.heightPixels;
            int displayWidthPx = displayMetrics.widthPixels;
            int regularViewWidth, regularViewHeight;

            if (AppUtils.isSmartPhone(getParentFragment().getContext())) {
                regularViewWidth = getRegularViewWidth(displayWidthPx, displayHeightPx);
                regularViewHeight = getRegularViewHeight(regularViewWidth);
            } else {
                // Example on a tablet 1600 px wide at density 2: (1600-120)*50/100 = 740, then
                // 740*40/100 = 296 px wide.
                regularViewWidth = getRegularViewWidthTab(displayWidthPx, displayHeightPx);
                regularViewHeight = getRegularViewHeightTab(regularViewWidth);
            }

            /*BIG VIEW*/
            int bigViewWidth = getSingleViewWidth(displayWidthPx, displayHeightPx);
            int bigViewHeight = getSingleViewHeight(bigViewWidth);

            adapter = new GridFragmentAdapter(getContext(), regularViewWidth, regularViewHeight, bigViewWidth, bigViewHeight,
                    menus,
                    sectionIdentifier,
                    this, contentType, gridLayoutManager, recyclerView,  isComingFromSave, mazIdIdentifier);

            recyclerView.setAdapter(adapter);
            // Runs after every rebuild; the per-item flag in AppFeedManager stops a default item
            // from opening twice.
            openDefaultSectionHandling();

        }
    }

    /**
     * Splits the width left after a 60 dp margin evenly between the two columns.
     */
    private int getRegularViewWidth(int displayWidthPx, int displayHeightPx) {
        int dip60 = Math.round(AppUtils.dipToPixels(getParentFragment().getContext(), 60));
        int dip60pxDisplaycut = displayWidthPx - dip60;
        return dip60pxDisplaycut * 50 / 100;//50 percent

    }

    /**
     * Keeps the image aspect ratio; with no ratio known, the cell is square.
     */
    private int getRegularViewHeight(int regularViewWidth) {
        if (imageWidth != 0) {
            return regularViewWidth * imageHeight / imageWidth;
        }
        return regularViewWidth;

    }

    /**
     * The full-width first cell uses 40 percent of the display width for its image.
     */
    private int getSingleViewWidth(int displayWidthPx, int displayHeightPx) {
        return displayWidthPx * 40 / 100;//40 percent
    }

    private int getSingleViewHeight(int singleViewWidth) {
        if (imageWidth != 0) {
            return singleViewWidth * imageHeight / imageWidth;
        }
        return singleViewWidth;
    }

    /**
     * Tablets take 40 percent of the phone column width.
     */
    private int getRegularViewWidthTab(int displayWidthPx, int displayHeightPx) {
        int dip60 = Math.round(AppUtils.dipToPixels(getParentFragment().getContext(), 60));
        int dip60pxDisplaycut = displayWidthPx - dip60;
        int regularViewWidth = dip60pxDisplaycut * 50 / 100;//50 percent
        return regularViewWidth * 40 / 100;//40 percent
    }

    private int getRegularViewHeightTab(int regularViewWidth) {
        if (imageWidth != 0) {
            return regularViewWidth * imageHeight / imageWidth;
        }
        return regularViewWidth;
    }

    /**
     * Called as downloads progress. Only while scrolling is idle, each visible item that has an
     * entry in progressMap is re-bound with the item as a partial payload. Any exception is logged
     * and the update is skipped.
     */
    public void onProgressUpdate() {

        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisibleView = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleView = gridLayoutManager.findLastVisibleItemPosition();

                for (int position = firstVisibleView; position <= lastVisibleView; position++) {
                    Menu item = menus.get(position);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                        recyclerView.getAdapter().notifyItemChanged(position, item);
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("Exception: ", ex.toString());
        }
    }

    public void notifyAdapter() {
        if (adapter != null && AppFeedManager.progressMap.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    //Opens the grid item with the given identifier
    @Override
    public void onClickMenuItem(int sectionIdentifier, String menuId) {
        try {
            if (menus != null && menus.size() > 0) {
                int index = AppUtils.getPositionByIdentifierForMenus(menus, menuId);
                if (index > -1) {
                    if (index == 0) {
                        adapter.singleViewClickEvent(menus.get(index), index);
                    } else {
                        adapter.regularViewClickEvent(menus.get(index), index);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveMenuItemClick(int position, String menuId, boolean isComingFromSave) {
    }

    @Override
    public void onDeepLinkForHPub(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The context is cast to MainActivity for the deep-link handler.
            AppUtils.handleDeeplink((MainActivity) getContext(), url);
        }
    }

    @Override
    public void onDeepLinkEventType(String eventType) {

    }

    @Override
    public void onDeepLinkTypeForOther(String mazId, int menuItemType) {
    }

    /**
     * ViewPager calls this when the page becomes visible, so the toolbar scroll flags are
     * re-applied for the new page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(getActivity() != null){
                setScrollableFlags();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Closes the time-in-feed measurement only for feeds that isFeedOpen treats as opened.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Opens at most one item: the first whose default flag is set for the device type (isDefault
     * on phones, isTabletDefault on tablets) and not yet marked in AppFeedManager. It then marks
     * that item so later adapter rebuilds skip it.
     */
    private void openDefaultSectionHandling() {
        if (menus == null || menus.size() == 0 || adapter == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            boolean isDefaultSection = false;
            if (AppUtils.isSmartPhone(getContext())) {
                isDefaultSection = menus.get(i).isDefault();
            } else {
                isDefaultSection = menus.get(i).isTabletDefault();
            }
            if (isDefaultSection) {
                if (!AppFeedManager.isDefaultStateGetForSpecificTheme(menus.get(i).getIdentifier())) {
                    Menu item = menus.get(i);
                    int position = i;
                    // Position 0 is the full-width cell, so it uses the single-view click path
                    // like onClickMenuItem.
                    if (0 == position) {
                        adapter.singleViewClickEvent(item, position);
                    } else {
                        adapter.regularViewClickEvent(item, position);
                    }
                    AppFeedManager.setIsDefaultStateGetForSpecificTheme(item.getIdentifier());
                    return;
                }
            }
        }
    }


    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), title);
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Bundles the current items, parent and refresh callback so a caller can refresh this grid
        // the same way a swipe does.
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

    @Override
    public void onRefresh() {

        // With no parent, the first item's parent is looked up and stored for later refreshes.
        // With neither a parent nor items, no refresh starts.
        if (parent != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        }
    }
}
