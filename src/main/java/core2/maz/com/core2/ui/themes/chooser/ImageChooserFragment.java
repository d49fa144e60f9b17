/*
 * Shows one section's feed entries as image rows in a RecyclerView, as a fragment that must sit
 * inside a parent fragment. onCreateView resolves the entries from the "parentId" argument through
 * AppFeedManager, or else from the serialized "list" argument. It drops header rows and builds the
 * RefreshFeed callback. onViewCreated then either starts a pull-to-refresh or binds the adapter.
 * Toolbar scroll flags, retain-instance and row sizing depend on whether the list fits one screen,
 * as given by getFillScreenCount. Row taps go through onRowClickedEvent, which routes to
 * selectItem for in-app content or to finalEndCaseHandling for custom URLs, with metering checks
 * in between.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v13.view.ViewCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class ImageChooserFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Context of the parent fragment, captured in onCreate. Every MainActivity cast in the click
     * handlers uses it, so the parent must live in a MainActivity.
     */
    private Context mContext;
    /**
     * Copied from the parent fragment, whether a BaseFragment or a SaveFragment, and compared with
     * the ViewPager's current item to decide whether this page may change the shared toolbar. It
     * stays 0 when the parent is neither type.
     */
    private int sectionIdentifier;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows being shown. Whenever it is non-null and comes from the feed or a refresh, it is passed
     * through getFilteredMenuList first.
     */
    private ArrayList<Menu> menus;
    private LinearLayoutManager linearLayoutManager;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private RefreshFeed refreshFeed;
    /**
     * Feed item whose children are listed. It is null when the parentId does not resolve;
     * onRefresh may later derive it from the first row.
     */
    private Menu parent;
    /**
     * Raw parentId argument, kept even when parent is null. It is used for the isMazIdFeedType
     * check and passed on to every handleClickEvent call.
     */
    private String mazIdIdentifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment is attached as a child fragment. Otherwise
        // getParentFragment() is null and this line throws.
        mContext = getParentFragment().getContext();
    }
    /**
     * Read by openDefaultSectionHandling, by selectItem and by the position lookup in
     * finalEndCaseHandling. It starts null, and openDefaultSectionHandling does nothing while it
     * is null or empty.
     */
    ArrayList<ItemNAd> itemNAds = null;

    public ImageChooserFragment() {
        parent = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        // When parentId resolves to an item, its current children from AppFeedManager replace the
        // serialized "list" argument.
        if (parent != null)
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        // A null list stays null, so onViewCreated can fall back to starting a refresh.
        if (menus != null)
            menus = getFilteredMenuList(menus);

        if (getParentFragment() instanceof BaseFragment)
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;

        // Checked after BaseFragment, so a parent that is both types ends up with SaveFragment's
        // sectionIdentifier.
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }

        // Retains the instance only for long or empty lists. For example, a phone in landscape has
        // a fill count of 3: three rows are not retained, four rows are, and a null list is
        // retained.
        if (!AppUtils.isEmpty(menus) && menus.size() <= getFillScreenCount()) {
            setRetainInstance(false);
        } else {
            setRetainInstance(true);
        }
        if (getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        setChooserToolbarFlag();
        // Called by PullToRefreshFeed when loading ends. It stops the spinner and reloads the
        // children of the returned item.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu item) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                // A null item or an empty identifier only stops the spinner, leaving the current
                // rows and adapter as they were.
                if (item != null && !TextUtils.isEmpty(item.getIdentifier())) {
                    menus = AppFeedManager.getMenus(item.getIdentifier());
                    if (menus != null)
                        menus = getFilteredMenuList(menus);
                    // The callback can arrive after the fragment is detached, when setAdapter's
                    // use of the parent fragment would fail.
                    if (isAdded())
                        setAdapter();
                }
            }
        };
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound here, after onCreateView has built refreshFeed, which is why that callback
        // null-checks this field.
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // With no rows but a known parent, a refresh starts by itself. The post waits until the
        // view is laid out so that setRefreshing(true) shows the spinner. With no rows and no
        // parent, nothing is shown and no refresh starts.
        if (menus == null || menus.isEmpty()) {
            if (parent != null) {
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
    }

    /**
     * Returns a new list and leaves the input unchanged. It drops entries that AppUtils.isEmpty
     * reports empty and entries typed "header" in any case. An entry with a null type is kept,
     * because equalsIgnoreCase(null) is false.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> items) {
        ArrayList<Menu> menus = new ArrayList<>();
        for (Menu item : items) {
            if (!AppUtils.isEmpty(item) && !"header".equalsIgnoreCase(item.getType())) {
                menus.add(item);
            }
        }
        return menus;
    }

    @Override
    public void onResume() {
        // Only with rows present: reapply the toolbar flags and rebind the adapter, creating one
        // if none exists.
        if (this.getParentFragment() != null && this.getParentFragment().getActivity() != null && !AppUtils.isEmpty(menus)) {
            setChooserToolbarFlag();
            ((MainActivity) this.getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            recyclerView.requestLayout();
            notifyAdapter();
            refreshAdapter();
        }
        super.onResume();

        if (parent != null && this.getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }

        // Back-button handling is skipped when isMazIdFeedType reports true for the item behind
        // mazIdIdentifier.
        if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
                ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);

            }
        }

        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only when isFeedOpen is true and no metering
            // category info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                if (getParentFragment() != null) {
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                }
            }
            displayBannerHandling(parent, sectionIdentifier);
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }

        recyclerView.requestLayout();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Runs last so the adapter already exists, which openDefaultSectionHandling requires.
        openDefaultSectionHandling();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) this.getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            }
            if (menus != null && !menus.isEmpty()) {
                setChooserToolbarFlag();
            }
            if (getActivity() != null) {
                setAdapter();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Fill count and row height depend on orientation, so the view is reloaded and the adapter
     * rebuilt. The Handler post, on the main looper, delays setAdapter until the current message
     * has been handled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menus != null && menus.size() > 0) {
            displayCtaHandling(menus, this.parent, sectionIdentifier, true, false);
        }
        if (parent != null) {
            displayBannerHandling(parent, sectionIdentifier);
        }
        reloadFragment();
        if (this.getParentFragment() != null && this.getParentFragment().getActivity() != null) {
            ((MainActivity) this.getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        recyclerView.requestLayout();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });
    }

    /**
     * Detaching and then attaching destroys and recreates this fragment's view, so onCreateView
     * and onViewCreated run again. commitNow runs synchronously, and any exception, such as one
     * thrown after state was saved, is printed and ignored.
     */
    public void reloadFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        try {
            fragmentManager.beginTransaction().detach(this).attach(this).commitNow();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requires the host activity to contain appBar, toolbar and viewpager. An empty list, or one
     * longer than the fill count, gets SCROLL plus ENTER_ALWAYS, so the toolbar scrolls away and
     * comes back on any downward scroll. A list that fits gets ENTER_ALWAYS without SCROLL, which
     * keeps the toolbar fixed, but only while this section is the current page. Otherwise the
     * flags are left as they are.
     */
    private void setChooserToolbarFlag() {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (AppUtils.isEmpty(menus) || menus.size() > getFillScreenCount()) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        } else {
            if (viewpager.getCurrentItem() == sectionIdentifier) {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            }
        }
        toolbar.setLayoutParams(params);
        appBarLayout.requestLayout();
    }

    /**
     * Same test as the retain-instance decision in onCreateView: a non-empty list with no more
     * rows than getFillScreenCount.
     */
    public boolean isFillScreen() {
        return !AppUtils.isEmpty(menus) && menus.size() <= getFillScreenCount();
    }

    /**
     * Replaces the layout manager and adapter on every call. The background uses the cached feed's
     * primary color when a feed is cached.
     */
    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.requestLayout();
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()))
            recyclerView.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

        // Width, fill count and row height are computed now and handed to the adapter, so they
        // reflect the orientation at bind time only.
        adapter = new ImageChooserAdapter(this.getParentFragment().getContext(), menus, sectionIdentifier, this, getScreenWidth(), getFillScreenCount(), getFixedHeight());
        recyclerView.setAdapter(adapter);
    }

    private int getScreenWidth() {
        return this.getParentFragment() != null && this.getParentFragment().getActivity() != null ? AppUtils.getDisplayMetrics(this.getParentFragment().getActivity()).widthPixels : Math.round(AppUtils.dipToPixels(this.getParentFragment().getActivity(), 360));
    }

    /**
     * Portrait means height strictly greater than width. A square display, or no host activity,
     * counts as portrait.
     */
    private boolean isPortraitMode() {
        if (this.getParentFragment() != null && this.getParentFragment().getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(this.getParentFragment().getActivity());
            if (displayMetrics.heightPixels > displayMetrics.widthPixels)
                return true;
            else
                return false;
        }
        return true;
    }

    /**
     * Three rows fill a phone in landscape. Every other case gives five, including a missing
     * parent fragment or activity.
     */
    private int getFillScreenCount() {
        if (AppUtils.isEmpty(this.getParentFragment()) || AppUtils.isEmpty(this.getParentFragment().getActivity())) {
            return 5;
        } else {
            if (AppUtils.isSmartPhone(this.getParentFragment().getActivity()) && !isPortraitMode()) {
                return 3;
            } else {
                return 5;
            }
        }
    }

    /**
     * Row height in dp, converted to pixels and rounded: 120 on a phone in portrait and 100 in
     * landscape, 190 on a tablet in portrait and 140 in landscape, and 120 without a host.
     */
    private int getFixedHeight() {
        boolean isPortraitMode = isPortraitMode();
        int height = 120;
        if (AppUtils.isEmpty(this.getParentFragment()) || AppUtils.isEmpty(this.getParentFragment().getActivity())) {
            height = 120;
        } else {
            if (AppUtils.isSmartPhone(this.getParentFragment().getActivity())) {
                height = isPortraitMode ? 120 : 100;
            } else {
                height = isPortraitMode ? 190 : 140;
            }
        }
        return Math.round(AppUtils.dipToPixels(this.getParentFragment().getActivity(), height));
    }

    /**
     * Unlike setAdapter, an existing adapter is reused as it is, so it is not given the current
     * menus list. A new adapter is built only when none exists.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ImageChooserAdapter(this.getParentFragment().getContext(), menus, sectionIdentifier, this, getScreenWidth(), getFillScreenCount(), getFixedHeight());
        }
        recyclerView.setAdapter(adapter);
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turning off nested scrolling stops the list's scrolling from driving the AppBarLayout
     * collapse.
     */
    public void fixedRecyclerView() {
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * Installs a new AppBarLayout.Behavior, so the behavior read back below is the one just set.
     * Its drag callback returns getRetainValue, and false stops the app bar from being dragged by
     * touching it directly.
     */
    public void fixedCoordinatorLayout(final boolean getRetainValue) {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return getRetainValue;
            }
        });
    }

    /**
     * Pins the toolbar with ENTER_ALWAYS and no SCROLL, but only while this section is the
     * ViewPager's current page.
     */
    public void fixToolbar() {
        ViewPager viewpager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        if (viewpager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
            appBarLayout.requestLayout();
        }
    }

    /**
     * Refreshes from parent. When parent is unknown, it is taken from the first row's parent and
     * kept for later calls. With no parent and no rows, no refresh starts.
     */
    @Override
    public void onRefresh() {
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
            }
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String deeplinkUrl, int position) {
        // A position of -1 and a missing adapter or empty list are ignored.
        if (position > -1 && adapter != null && menus != null && menus.size() > 0) {
            finalEndCaseHandling(menus.get(position));
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String identifier) {
        // A blank content URL is ignored; otherwise the URL opens through
        // MainActivity.callInternalWebActivity.
        if(getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), identifier);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed analytics event when isFeedOpen reports true for the current rows.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Auto-opens the first non-ad entry flagged default, using isDefault on phones and
     * isTabletDefault on tablets, whose identifier has not yet been auto-opened. The identifier is
     * then recorded, so later resumes skip it, and the break limits each call to one entry.
     */
    private void openDefaultSectionHandling() {
        if (itemNAds != null && itemNAds.size() != 0 && adapter != null) {
            if (getContext() == null) {
                return;
            }
            for (int i = 0; i < itemNAds.size(); i++) {
                if (!itemNAds.get(i).isDfpAd() && (AppUtils.isSmartPhone(getContext()) ?
                        ((Menu) itemNAds.get(i)).isDefault() :
                        ((Menu) itemNAds.get(i)).isTabletDefault()) && !AppFeedManager.isDefaultStateGetForSpecificTheme(((Menu) itemNAds.get(i)).getIdentifier())) {
                    Menu currDeeplinkMenu = (Menu) itemNAds.get(i);
                    onRowClickedEvent(currDeeplinkMenu, i);
                    AppFeedManager.setIsDefaultStateGetForSpecificTheme(currDeeplinkMenu.getIdentifier());
                    break;
                }
            }
        }
    }

    /**
     * Type "deeplink" goes to the deep-link handler. An entry with no custom URL goes to
     * selectItem. An entry with a custom URL goes to finalEndCaseHandling, but when metering
     * exists and the entry is locked, only if isMeteringConditionVerify allows it.
     */
    public void onRowClickedEvent(Menu currDeeplinkMenu, int position) {
        if ("deeplink".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).deepLinkHandlingForHPub(currDeeplinkMenu, position, mContext);
        } else if (currDeeplinkMenu.getCustomUrl() == null) {
            selectItem(currDeeplinkMenu, position);
        } else {
            if (MeteringManager.isMeteringExist()) {
                boolean isCustomUrlLocked = ((MainActivity) mContext).isLocked(currDeeplinkMenu);
                if (isCustomUrlLocked) {
                    boolean canOpenContent = ((MainActivity) mContext).isMeteringConditionVerify(null, currDeeplinkMenu.getIdentifier(), position, currDeeplinkMenu.getType(), "deep_link_other_event_type", "", false);
                    if (canOpenContent) {
                        finalEndCaseHandling(currDeeplinkMenu);
                    }
                } else {
                    finalEndCaseHandling(currDeeplinkMenu);
                }
            } else {
                finalEndCaseHandling(currDeeplinkMenu);
            }
        }
    }

    /**
     * An entry flagged last-viewed with a stored last view opens its stored URL, or its custom URL
     * when none is stored. Register-type URLs open in-app when the user is authenticated or sync
     * is off, and otherwise as a deep link. All other entries open their custom URL and, if
     * flagged last-viewed, are marked in the "LastViewed" preferences.
     */
    public void finalEndCaseHandling(Menu currDeeplinkMenu) {

        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) mContext, currDeeplinkMenu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String lastVideUrl = AppUtils.getLastViewedUrl((Activity) mContext, currDeeplinkMenu.getIdentifier());
            String url;
            if (lastVideUrl == null) {
                url = currDeeplinkMenu.getCustomUrl();
            } else {
                url = lastVideUrl;
            }
            AppUtils.handleDeeplink((MainActivity) mContext, url);

        } else {
            if (((MainActivity) mContext).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
                if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                    // The position is looked up by identifier in itemNAds, not taken from the
                    // caller.
                    selectItem(currDeeplinkMenu, AppUtils.getPositionByIdentifierForItemNAd(itemNAds, currDeeplinkMenu.getIdentifier()));
                } else {
                    AppUtils.handleDeeplink((MainActivity) mContext, currDeeplinkMenu.getCustomUrl());
                }
            } else {
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                AppUtils.handleDeeplink((MainActivity) mContext, currDeeplinkMenu.getCustomUrl());
                if (currDeeplinkMenu.isLastViewed()) {
                    SharedPreferences.Editor editor = (mContext).getSharedPreferences("LastViewed", Context.MODE_PRIVATE).edit();
                    // commit() writes synchronously, with the entry's identifier as the key.
                    editor.putBoolean(currDeeplinkMenu.getIdentifier(), true).commit();//Marks this item as viewed
                }
            }
        }
    }

    /**
     * Dispatches on the type string. Each type group calls handleClickEvent with its own fixed
     * number, and "menu" opens a nested list in the parent BaseFragment. "article", "live", "pdf"
     * and "apdf" match in any case, while the other types must match exactly, and unmatched types
     * do nothing.
     */
    private void selectItem(Menu currDeeplinkMenu, int position) {
        if ("gallery".equals(currDeeplinkMenu.getType()) || "article".equalsIgnoreCase(currDeeplinkMenu.getType()) || "video".equals(currDeeplinkMenu.getType()) || "hpub".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, menus, position, 10, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if ("image".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, menus, position, 40, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if (currDeeplinkMenu.getType() != null && "menu".equals(currDeeplinkMenu.getType())) {
            // For a menu, a stored last-viewed URL wins and returns early. Without one, the nested
            // list opens as usual.
            if (currDeeplinkMenu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                String lastVideUrl = AppUtils.getLastViewedUrl((Activity) mContext, currDeeplinkMenu.getIdentifier());
                if (lastVideUrl != null) {
                    AppUtils.handleDeeplink((MainActivity) mContext, lastVideUrl);
                    return;
                }
            }

            String title = currDeeplinkMenu.getTitle();
            String availableFilter = currDeeplinkMenu.getLayout();
            // This local shadows the itemNAds field and holds the children of the tapped entry.
            ArrayList<Menu> itemNAds = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
            // Layout "module" passes the whole Menu and the activity, while other layouts pass
            // only the identifier. getLayout must be non-null here.
            if (currDeeplinkMenu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) this.getParentFragment()).replaceFragment(title, sectionIdentifier, itemNAds, availableFilter, currDeeplinkMenu, (MainActivity) mContext);
            } else
                ((BaseFragment) this.getParentFragment()).replaceFragment(title, sectionIdentifier, itemNAds, availableFilter, currDeeplinkMenu.getIdentifier());

        } else if ("pdf".equalsIgnoreCase(currDeeplinkMenu.getType()) || "apdf".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, menus, position, 20, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if ("vid".equals(currDeeplinkMenu.getType())
                || "live".equalsIgnoreCase(currDeeplinkMenu.getType())
                || "fake".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, menus, position, 30, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        } else if ("audio".equals(currDeeplinkMenu.getType())) {
            ((MainActivity) mContext).handleClickEvent(currDeeplinkMenu.getIdentifier(), (MainActivity) mContext, menus, position, 70, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false);
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Snapshot of the current rows, parent and refresh callback, with null as the first
        // argument.
        return new RefreshModel(null, menus, parent, refreshFeed);
    }
}
