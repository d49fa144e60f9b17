/*
 * Shows one modular feed tab as a RecyclerView of modules that are read from AppFeedManager's
 * cache for the menu identifier given in the fragment arguments. onCreateView reads the arguments
 * and the parent fragment, and onViewCreated attaches the layout manager and calls setAdapter.
 * When the cache holds no modules and a parent menu is known, setAdapter starts a network fetch
 * instead. That fetch writes into AppFeedManager's shared maps and disk, then rebuilds the list.
 * Between onResume and onPause a 70-second timer reloads the list from cache and keeps the scroll
 * position. The fragment also drives MainActivity's app bar flags, banner, CTA, back button and
 * analytics for the tab index sectionIdentifier.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pull-to-refresh on swipeRefreshLayout calls onRefresh here, which fetches the module feed from
 * the network rather than re-reading the cache.
 */
public class ModularFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Flat menu list derived from moduleList by CachingManager; it is recomputed wherever
     * moduleList may have changed, so click positions and deep link lookups match what the adapter
     * shows.
     */
    private ArrayList<Menu> menuList;
    @BindView(R.id.themeListRecycler)
    RecyclerView recyclerView;

    /**
     * Modules cached for menuIdentifier; stays null when no identifier argument was given, which
     * sends setAdapter into its refresh branch.
     */
    private ArrayList<ModuleResponseModel> moduleList;
    /**
     * Menu of the first entry in menuList, set in onResume; setAdapter only starts an automatic
     * refresh when this is non-null.
     */
    private Menu parent;
    /**
     * Pager index of the tab that hosts this fragment, copied from the parent fragment and
     * compared with the ViewPager's current item.
     */
    private int sectionIdentifier;
    private String menuIdentifier;
    private String mazIdIdentifier;
    /**
     * Null means no periodic reload is scheduled; onResume creates a timer only when this is null,
     * and onPause cancels it and nulls it again, so at most one timer runs per resume.
     */
    Timer timer = null;
    /**
     * Parent menu of the first story of the first module, kept so onConfigurationChanged can redo
     * banner handling without waiting for onResume.
     */
    private Menu ctaMenu;
    /**
     * Callback handed out through getDisplayedItems so the refresh machinery can report back to
     * this fragment.
     */
    private RefreshFeed refreshFeed;

    public ModularFragmentAdapter modularFragmentAdapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.swip)
    MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Root view kept across onCreateView calls so the layout is inflated once per instance;
     * ButterKnife still rebinds the fields to it each time.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.theme_list_layout, container, false);
        ButterKnife.bind(this, view);
        // The app bar, toolbar and pager are looked up on the activity, so this is skipped while
        // the fragment is detached.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Loads moduleList and menuList, which onViewCreated's setAdapter call depends on.
        getFromArguments();
        // When a refresh finishes, the spinner stops; only a menu with a non-empty identifier also
        // reloads menuList and rebuilds the adapter.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if(swipeRefreshLayout!=null){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if(menu!=null&&!TextUtils.isEmpty(menu.getIdentifier())){
                    menuList=AppFeedManager.getMenus(menu.getIdentifier());
                    // The callback can arrive after the fragment has been detached, and setAdapter
                    // needs resources and the parent fragment's activity.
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
        // Kept in a field so refreshAdapter can read the first visible position before it replaces
        // the adapter.
        layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setAdapter();
    }

    private void getFromArguments() {
        // Cleared so that a parent from an earlier pass cannot trigger setAdapter's automatic
        // refresh before onResume sets it again.
        parent = null;
        // If the parent is neither fragment type, sectionIdentifier keeps its earlier value, which
        // is 0 on a new instance.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        if (getArguments() != null) {
            menuIdentifier = getArguments().getString("menuIdentifier");
            mazIdIdentifier = getArguments().getString("parentId");
        }
        // A null or empty identifier leaves both lists untouched.
        if (menuIdentifier != null && !menuIdentifier.isEmpty()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            menuList = CachingManager.getMenuList(moduleList);
        }
    }

    public void setScrollableFlags() {
        AppBarLayout appBarLayout = (AppBarLayout) (getActivity()).findViewById(R.id.appBar);
        Toolbar collapsingToolbarLayout = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        // Only the tab the pager currently shows changes the shared toolbar; SCROLL with
        // ENTER_ALWAYS lets the toolbar scroll off with the list and come back on any upward
        // scroll.
        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            collapsingToolbarLayout.setLayoutParams(params);
            appBarLayout.requestLayout();
        }
    }

    /**
     * Resets the app bar behavior so that the app bar can always be dragged.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        // The cast holds because the behavior was just set to a new AppBarLayout.Behavior;
        // replacing it also discards any drag callback set by another tab.
        AppBarLayout.Behavior behavior = ((AppBarLayout.Behavior) (((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())).getBehavior());
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // Recomputed because a refresh or a timer tick may have replaced moduleList since the last
        // pass.
        menuList = CachingManager.getMenuList(moduleList);
        if (menuList != null && !menuList.isEmpty()) {
            parent = AppFeedManager.getParent(menuList.get(0).getIdentifier()
            );
            // The feed-opened event is logged only when the list counts as an open feed, a parent
            // was found and no mParticle metering category info is stored.
            if (isFeedOpen(menuList) && parent != null && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
        }
        if (parent != null && getActivity() != null) {
            ((MainActivity) getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, CachingManager.getMenuList(moduleList));
        // The first run comes 70 s after resume and then every 70 s; the timer only starts when
        // the shared modules map has entries.
        if (AppFeedManager.modulesResponseModelHashMap != null && !AppFeedManager.modulesResponseModelHashMap.isEmpty() && timer == null) {
            timer = new Timer();
            TimerTask hourlyTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the adapter work is
                    // moved to the UI thread, and attachment is checked again because the fragment
                    // may detach in between.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && getActivity() != null) {
                                    refreshAdapter();
                                }
                            }
                        });
                    }
                }
            };
            timer.schedule(hourlyTask, 70000L, 70000L);
        }
        // Banner and CTA state are only changed when the first module has stories; otherwise the
        // previous state is left as it was.
        if (moduleList != null && !moduleList.isEmpty() && !moduleList.get(0).getStories().isEmpty()) {
            ctaMenu = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            if (ctaMenu != null && ctaMenu.getBannerId() != null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, ctaMenu);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }

            // The CTA is shown when the purchase helper reports ctaMenu as locked; otherwise it is
            // hidden for this tab.
            if (((MainActivity) getParentFragment().getActivity()).mPurchaseHelper.isLocked(ctaMenu)) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            }
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Handle banner controls on orientation change, to handle when ui is already bind not in fragment's life cycle onResume
        displayBannerHandling(ctaMenu, sectionIdentifier);
        // setAdapter recomputes every card width from the current DisplayMetrics, so after a
        // rotation the cards are sized for the new screen width.
        setAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppFeedManager.getItem(menuIdentifier);
        // When the tab becomes visible, the toolbar flags are reapplied, though setScrollableFlags
        // only acts if this tab is the pager's current item.
        if (isVisibleToUser && getActivity() != null) {
            setScrollableFlags();
        }
    }

    @Override
    public void onDestroy() {
        // The time-in-feed analytics event is ended only when menuList counts as an open feed.
        if (isFeedOpen(menuList))
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timer.cancel stops further runs; nulling the field lets the next onResume schedule a
        // fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Picks the list handed to the adapter by finding the first module whose first story's parent
     * menu is not of type "ad". Example: for modules [A whose parent is "ad", B whose parent is an
     * article], B decides and the loop stops. Without DFP ads, or when the feed's showAd is false,
     * it uses a plain copy; otherwise it uses AppUtils.getModuleAdList. If no module qualifies,
     * the adapter receives null.
     */
    private void setAdapter() {
        if (moduleList != null && !moduleList.isEmpty()) {
            ArrayList<ModuleAd> modulesToShow = null;
            Menu tempMenu = null;

            if (!moduleList.get(0).getStories().isEmpty()) {
                tempMenu = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            }

            // Defaults to showing ads when the first module has no stories or its parent menu is
            // not found.
            boolean isShowAdForFeed = true;
            if (tempMenu != null) {
                isShowAdForFeed = tempMenu.isShowAd();
            }
            for (ModuleResponseModel moduleResponseModel : moduleList) {
                Menu menu1 = null;
                if (!moduleResponseModel.getStories().isEmpty()) {
                    menu1 = AppFeedManager.getParent(moduleResponseModel.getStories().get(0).getIdentifier());
                }
                if (menu1 != null && !"ad".equalsIgnoreCase(menu1.getType())) {
                    if (!AppUtils.hasDfpAd()) {
                        modulesToShow = new ArrayList<>(moduleList);
                    } else if (isShowAdForFeed) {
                        modulesToShow = AppUtils.getModuleAdList(moduleList);
                    } else {
                        modulesToShow = new ArrayList<>(moduleList);
                    }
                    break;
                }
            }

            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            // Recomputed from the same moduleList so menu positions line up with the adapter built
            // next.
            menuList = CachingManager.getMenuList(moduleList);
            modularFragmentAdapter = new ModularFragmentAdapter(getContext(), modulesToShow, menuList, sectionIdentifier, this, 1, getFeatureWidth(displayMetrics), getNewsWidth(displayMetrics), getNewsSummaryWidth(displayMetrics), get2UpPairWidth(displayMetrics), mazIdIdentifier);
            recyclerView.setAdapter(modularFragmentAdapter);
            // Runs after the adapter is set because it looks the article up in the freshly
            // computed menuList.
            deepLinkingHandling();
        } else {
            // With no cached modules, a known parent starts a fetch. Posting to the layout shows
            // the spinner once it is laid out; with a null parent the list simply stays empty.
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
    }

    private int getFeatureWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels;
    }

    /**
     * Screen width minus the list padding on both sides, e.g. 1080 px with 16 px padding gives
     * 1048.
     */
    private int getNewsWidth(DisplayMetrics displayMetrics) {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding);
        return displayMetrics.widthPixels - (padding * 2);
    }

    /**
     * Half of the padded width minus a dp10 card margin, with integer division. E.g. 1080 px, 16
     * px padding and a 30 px margin give 1048 / 2 - 30 = 494.
     */
    private int getNewsSummaryWidth(DisplayMetrics displayMetrics) {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding);
        int cardMarging = (int) getResources().getDimension(R.dimen.dp10);
        return (displayMetrics.widthPixels - (padding * 2)) / 2 - cardMarging;
    }

    /**
     * Two cards side by side share the padded width less a dp20 gap. E.g. 1080 px, 16 px padding
     * and a 60 px gap give (1080 - 32 - 60) / 2 = 494.
     */
    private int get2UpPairWidth(DisplayMetrics displayMetrics) {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding);
        int cardMarging = (int) getResources().getDimension(R.dimen.dp20);
        return (displayMetrics.widthPixels - (padding * 2) - cardMarging) / 2;
    }

    @Override
    public void onClickMenuItem(int identifier, String id) {
        // The incoming position is replaced by the position MeteringManager finds for id in
        // menuList, so the click is resolved by id rather than by adapter row; -1 is ignored.
        if (identifier != -1 && menuList != null && menuList.size() >= identifier) {
            identifier = MeteringManager.getPositionForMenu(menuList, id);
            ((MainActivity) getContext()).handleClickEvent(menuList.get(identifier).getIdentifier(), (MainActivity) getContext(), menuList, identifier, 10, "", false, true, true, null, "row_click", false, mazIdIdentifier, false);
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {

        // An empty content URL or a detached fragment means nothing is opened.
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), title);
        }

    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Bundles the current menus, parent and callback so a refresh elsewhere can call
        // finishRefresh on this fragment.
        return new RefreshModel(null, menuList, parent, refreshFeed);
    }

    /**
     * Opens the article passed in the arguments when the fragment was started from a deep link.
     */
    private void deepLinkingHandling() {
        // Acts only while AppUtils.isArticle is true and clears it before the lookup, so later
        // setAdapter calls from the timer or a rotation do not reopen the article.
        if (getArguments() != null && getArguments().containsKey("articleId")) {
            String deepLink = getArguments().getString("articleId");
            if (!AppUtils.isArticle) {
                return;
            } else if (TextUtils.isEmpty(deepLink)) {
                return;
            } else if (menuList == null || menuList.size() == 0) {
                return;
            }
            AppUtils.isArticle = false;
            // Returns -1 when the deep-linked article is not among this feed's menus.
            int index = CachingManager.getMenuPositionInCaseModularData(menuList, deepLink);
            if (index == -1) {
                return;
            }
            Menu menu = menuList.get(index);
            if (menu == null) {
                return;
            }
            // With metering, a locked menu can still be opened when the metering condition check
            // passes for this row click.
            int flag = 0;
            boolean isExpired = true;
            if (MeteringManager.isMeteringExist()) {
                flag = AppUtils.getMenuType(menu);
                isExpired = ((MainActivity) getActivity()).isLocked(menu);
                if (isExpired) {
                    if (((MainActivity) getActivity()).isMeteringConditionVerify(null, deepLink, index, menu.getType(), "row_click", "", false)) {
                        isExpired = false;
                    }
                }
            } else {
                isExpired = ((MainActivity) getParentFragment().getActivity()).isExpired(AppFeedManager.getParent(menu.getIdentifier()));
                flag = 0;
            }
            if (flag != 0 && isExpired == false)
                ((MainActivity) getActivity()).launchActivity(menu.getIdentifier(), menuList, index, flag, "", false, true, false, "", false);
        }
    }

    /**
     * Save clicks and the deep link callbacks below are accepted but ignored by this fragment.
     */
    @Override
    public void onSaveMenuItemClick(int position, String id, boolean isSave) {

    }

    @Override
    public void onDeepLinkTypeForOther(String deepLinkType, int position) {

    }

    @Override
    public void onDeepLinkEventType(String deepLinkEventType) {

    }

    @Override
    public void onDeepLinkForHPub(String deepLink) {

    }

    @Override
    public void onRefresh() {
        // Reached from the swipe gesture and from setAdapter's empty-cache branch.
        getModuleItemFeed();
    }

    private void getModuleItemFeed() {
        // The request URL is the menu's content URL with the feed signature appended; the local
        // parent shadows the field.
        String queryParam = AppFeedManager.getSignature();
        final Menu parent = AppFeedManager.getItem(menuIdentifier);
        String contentUrl = parent.getContentUrl() + queryParam;

        // The spinner is stopped on success and on error. An exception while saving or rebuilding
        // is printed and swallowed, and the spinner still stops.
        MazConnectAPIClient.getRequest().getModuleItemFeed(contentUrl).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> response) {
                if (!AppUtils.isEmpty(response)) {
                    try {
                        saveModuleItemFeedResponse(parent, new ModulesResponseModel((ArrayList<ModuleResponseModel>) response));
                        updateAdapterAfterFeedRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String message) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    private void saveModuleItemFeedResponse(Menu menu, ModulesResponseModel modulesResponseModel) {

        // The whole response is serialized first, so what is written to disk below is the response
        // as received.
        Gson gson = new Gson();
        String jsonObject = gson.toJson(modulesResponseModel);
        // This local list shadows the field; the field is reloaded from AppFeedManager in
        // updateAdapterAfterFeedRefresh.
        ArrayList<ModuleResponseModel> moduleList = new ArrayList<>();
        moduleList.addAll(modulesResponseModel.getModulesResponseModels());

        // Each story id, and the paired story of each "2up" story, is mapped to this menu in
        // parentMap so AppFeedManager.getParent can resolve them; the JSON is written even when
        // the list is empty.
        if (!moduleList.isEmpty()) {
            //update hashmap in case of feed item data
            AppFeedManager.modulesResponseModelHashMap.put(menu.getIdentifier(), modulesResponseModel);
            for (ModuleResponseModel moduleResponseModel : moduleList) {
                if (moduleResponseModel != null) {
                    ArrayList<StoryResponseModel> stories = moduleResponseModel.getStories();
                    if (stories != null && !stories.isEmpty()) {
                        for (StoryResponseModel storyResponseModel : stories) {
                            AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), menu.getIdentifier());
                            if ("2up".equalsIgnoreCase(storyResponseModel.getaType())) {
                                AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), menu.getIdentifier());
                            }
                        }
                    }
                }
            }
        }
        AppFeedManager.writeMenu(menu.getIdentifier(), jsonObject);
    }

    private void updateAdapterAfterFeedRefresh() {
        // The network response can arrive after the fragment has left its activity.
        if (isAdded()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            setAdapter();
        }
    }

    private void refreshAdapter() {
        /*
        This is called while the fragment is alive, every 70 seconds by the timer.
        It keeps the previous scroll position.
         */
        moduleList = AppFeedManager.getModuleList(menuIdentifier);
        // An empty cache does nothing here, so the timer never reaches setAdapter's automatic
        // refresh branch.
        if (moduleList != null && !moduleList.isEmpty()) {
            ArrayList<ModuleAd> modulesToShow = null;
            Menu tempMenu = null;

            if (!moduleList.get(0).getStories().isEmpty()) {
                tempMenu = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            }

            boolean isShowAdForFeed = true;
            if (tempMenu != null) {
                isShowAdForFeed = tempMenu.isShowAd();
            }
            for (ModuleResponseModel moduleResponseModel : moduleList) {
                Menu menu1 = null;
                if (!moduleResponseModel.getStories().isEmpty()) {
                    menu1 = AppFeedManager.getParent(moduleResponseModel.getStories().get(0).getIdentifier());
                }
                if (menu1 != null && !"ad".equalsIgnoreCase(menu1.getType())) {
                    if (!AppUtils.hasDfpAd()) {
                        modulesToShow = new ArrayList<>(moduleList);
                    } else if (isShowAdForFeed) {
                        modulesToShow = AppUtils.getModuleAdList(moduleList);
                    } else {
                        modulesToShow = new ArrayList<>(moduleList);
                    }
                    break;
                }
            }
            // Replacing the adapter resets the scroll, so the first fully visible row is saved
            // first and scrolled back to once the new adapter exists.
            int savedPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            setAdapter();
            if (modularFragmentAdapter != null) {
                layoutManager.scrollToPosition(savedPos);
            }
        }
    }

}
