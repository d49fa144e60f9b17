/*
 * Shows the user's saved articles, choosing how to present them from the section's layout name in
 * the cached app feed. Most layouts get a RecyclerView adapter and layout manager. The "detail",
 * "carousel", "grid" and "module" layouts instead place a child fragment into fragment_container
 * through replaceFragment. The saved list comes from CachingManager, which refreshSaveArticle
 * fills from the server before calling setAdapter. Becoming visible, resuming, a configuration
 * change and an "update_save_ui" local broadcast all call setAdapter again; the broadcast receiver
 * is only registered between onResume and onPause. The fields recyclerView, textNoItem and view
 * are set in onCreateView, so the later paths depend on it having run.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.recycler.MoasicViewLayoutManager;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SaveFragment extends ParentBaseFragment{
    /**
     * Index into the app feed's section list, read from the "sectionIdentifier" argument. It is
     * also passed to MainActivity for screen logging, banner, CTA and back-button handling.
     */
    public int sectionIdentifier;
    /**
     * Saved items currently shown. setAdapter does nothing while this is null, so nothing is drawn
     * until a cache read or server fetch assigns it.
     */
    private ArrayList<Menu> menus;
    private TextView textNoItem;
    ListViewAdapter listViewAdapter = null;
    /**
     * Keeps the adapter from the last setAdapter call, so a later call whose layout builds no new
     * adapter reattaches the previous one.
     */
    private RecyclerView.Adapter adapter;
    private EdgeViewCenterLayoutManager edgeViewCenterLayoutManager;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    private View view;

    private FragmentManager fragmentManager;
    /**
     * Layout name of this section. The empty default matches no switch case in setAdapter, so no
     * adapter is built unless the feed or the staging theme supplies a name.
     */
    private String layout = "";
    private RelativeLayout rootLayout;
    private LayoutInflater inflater;
    private ViewGroup container;
    private String title;
    private ArrayList<MosaicArticleModel> mosaicArticles;
    public static boolean isLaunchLoginActivity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // The inflated root is kept in a field so the broadcast receiver can invalidate it later.
        view=getView(inflater,container);
        return view;
    }

    @NotNull
    private View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.save_fragment_layout, container, false);
        rootLayout = view.findViewById(R.id.rootLayout);
        if (getArguments() != null) {
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
            if (CachingManager.getAppFeed() != null) {
                // The argument index must be within the feed's section list, or get() throws.
                layout = CachingManager.getAppFeed().getSections().get(sectionIdentifier).getLayout();
            }
        }
        if (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSavedBgColor()));
        } else if (CachingManager.getAppFeed() != null && TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        } else {
            rootLayout.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), getContext()));
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        textNoItem = view.findViewById(R.id.textNoItem);
        edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
        // Without authentication and with an empty local list there is nothing to fetch, so the
        // empty state is left to the visibility and resume paths.
        if (PersistentManager.isUserAuthenticationDone() || (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty())) {
            refreshSaveArticle();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if(PersistentManager.isUserAuthenticationDone()) {
                ((MainActivity) getActivity()).logScreenView("Saved Section", sectionIdentifier);
            }
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
            // With user sync on and no authentication, the cached list is not loaded here and the
            // current display is kept.
            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                menus = CachingManager.getSaveItemList();
                if (menus != null && !menus.isEmpty()) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else if (textNoItem != null) {
                    displayEmptyTextHandling();
                }

                // The visibility hint can arrive before onCreateView, when recyclerView is still
                // null, so the adapter is only built once the view exists.
                if (recyclerView != null)
                    setAdapter();
            }
            displayCtaHandling();
        }
    }

    /**
     * Builds the saved-item display for the current layout. A missing item list or a detached
     * activity makes it a no-op.
     */
    private void setAdapter() {
        if (menus != null && getActivity() != null) {
            // The adapters take ItemNAd lists, so the items are copied into one. The delegating
            // layouts and coverList still use the original menus list.
            ArrayList<ItemNAd> cardMenus = new ArrayList<>(menus);
            // On staging builds, a stored non-default theme replaces the layout name, except for
            // "module" sections. The replacement is written to the layout field, so it persists
            // into later calls.
            if (AppConfig.IS_STAGING) {
                String testLayoutTheme = PersistentManager.getLayoutThemeOnStaging();
                if (!TextUtils.isEmpty(testLayoutTheme) && !testLayoutTheme.equalsIgnoreCase(getString(R.string.default_layout_theme))) {
                    if (!"module".equalsIgnoreCase(layout)){
                        layout = new String(testLayoutTheme);

                    }

                }
            }
            // This branch always uses a plain list, whatever the layout name. It also skips the
            // empty-text handling that follows the switch.
            if (AppConstants.isBloomberg()) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


                listViewAdapter = new ListViewAdapter(cardMenus, getActivity(), this, sectionIdentifier, true, "");
                recyclerView.setAdapter(listViewAdapter);
            } else {
                // "detail", "carousel", "grid" and "module" hand the items to a child fragment and
                // leave the adapter field as it was. An unmatched name changes nothing either.
                switch (layout) {

                    case "detail":
                        replaceFragment(title, sectionIdentifier, menus, "detail", "");
                        break;
                    case "mosaic":
                        // The mosaic adapter gets both the raw items and the model list that
                        // AppUtils.prepareModel builds from them.
                        mosaicArticles = AppUtils.prepareModel(cardMenus);

                        int heightOfDevice = AppUtils.getHeightOfDevice(getActivity());
                        adapter = new MosaicFragmentAdapter(getActivity(), cardMenus, mosaicArticles, sectionIdentifier, heightOfDevice, this, true, "");

                        int widthOfImageView = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                        linearLayoutManager = new MoasicViewLayoutManager(getActivity(), widthOfImageView);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        break;

                    case "carousel":
                        replaceFragment(title, sectionIdentifier, menus, "carousel", "");
                        break;

                    case "grid":
                        replaceFragment(title, sectionIdentifier, menus, "grid", "");
                        break;

                    case "list":
                        adapter = new ListViewAdapter(cardMenus, getActivity(), this, sectionIdentifier, true, "");
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        break;

                    case "module":
                        replaceFragment(title, sectionIdentifier, menus, "module", "");
                        break;

                    case "edge":
                        linearLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // The edge layout manager supplies the item width and image height, so the
                        // adapter's items are sized to match it.
                        int areaWidth = ((EdgeViewCenterLayoutManager) linearLayoutManager).getWidthOfItemView();
                        int areaHeight = ((EdgeViewCenterLayoutManager) linearLayoutManager).getHeightOfImageView();
                        adapter = new EdgeViewAdapter(getActivity(), cardMenus, areaWidth, areaHeight, this, sectionIdentifier, true, "");
                        break;

                    case "cards":
                        adapter = new CardFragmentAdapter(getActivity(), cardMenus, this, sectionIdentifier, true, "");
                        linearLayoutManager = new CardViewCenterLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        break;

                    case "fullTile":
                        recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                        adapter = new FullTileFragmentAdapter(getActivity(), cardMenus, this, sectionIdentifier, 1, true, "");
                        // A single-column vertical staggered grid, matching the column count of 1
                        // passed to the adapter.
                        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(staggeredGridLayoutManager);
                        break;
                    case "coverList":
                        // The content type is derived from the items and passed to the adapter
                        // together with the width from getNewWidth.
                        int contentType = AppUtils.getContentType(menus);
                        linearLayoutManager = new LinearLayoutManager(getContext());


                        adapter = new CoverListFragmentAdapter(getActivity(), menus, sectionIdentifier, this, contentType, getNewWidth(), true, "");

                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setBackgroundColor(Color.WHITE);

                        break;
                }
                // An adapter means the recycler shows items, so the empty text is hidden. With no
                // adapter but items present, a child fragment shows them, so the text is also
                // hidden. With neither, the empty message is shown.
                if (adapter != null) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(adapter);
                } else if (menus != null && menus.size() > 0) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else {
                    displayEmptyTextHandling();
                }
            }
        }
    }

    /**
     * Records the title, asks MainActivity to show it when an activity is present, and bundles the
     * items with "isComingFromSave" set to true for the child fragment. The child replaces
     * whatever is in fragment_container, and the transaction goes on the back stack under the
     * title. commitAllowingStateLoss lets this run even after the activity's state has been saved.
     */
    public void replaceFragment(String title, int position, ArrayList<Menu> subMenus, String type, String parentId) {
        Bundle bundle = new Bundle();

        this.title = title;
        if (!AppUtils.isEmpty(getActivity()))
            ((MainActivity) getActivity()).setTitle(title, position);

        bundle.putSerializable("list", subMenus);
        bundle.putString("title", title);
        bundle.putString("parentId", parentId);
        bundle.putBoolean("isComingFromSave", true);
        Fragment fragment = inflateFragment(type, subMenus);
        fragment.setArguments(bundle);
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(title).commitAllowingStateLoss();
    }

    /**
     * Maps a layout name to the child fragment class. On staging the same theme override as in
     * setAdapter can change the name first, so both places resolve one theme.
     */
    private Fragment inflateFragment(String type, ArrayList<Menu> subMenuList) {
        if (AppConfig.IS_STAGING) {
            String testLayoutTheme = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(testLayoutTheme) && !testLayoutTheme.equalsIgnoreCase(getString(R.string.default_layout_theme))) {
                if (!"module".equalsIgnoreCase(type)) {
                    type = new String(testLayoutTheme);

                }
            }
        }
        AbstractBaseFragment fragment;
        switch (type) {

            // All recycler-style layouts share RecyclerFragment, which reads the list and flags
            // from the bundle set by replaceFragment.
            case "coverList":
            case "bigcards":
            case "cards":
            case "mosaic":
            case "list":
            case "edge":
            case "fullTile":

                if (type.equalsIgnoreCase("bigcards"))
                    ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                fragment = new RecyclerFragment();
                break;

            case "carousel":
                fragment = new CarouselFragment();
                break;

            case "grid":
                fragment = new GridFragment();
                break;

            case "detail":
                fragment = new DetailViewFragment();
                break;
            // Any other name falls back to the detail view.
            default:
                fragment = new DetailViewFragment();
        }
        return fragment;
    }

    /**
     * Returns 70 percent of the shorter screen side, measured through the parent fragment's
     * activity. For a 1080 by 1920 portrait screen, the shorter side is 1080 and the width is 756.
     * The result is 0 when the fragment has no parent fragment or no activity.
     */
    private int getNewWidth() {

        if (getParentFragment() != null && getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            int viewWidth;
            if (screenHeight > screenWidth) {
                viewWidth = (screenWidth * 70) / 100;
            } else {
                viewWidth = (screenHeight * 70) / 100;
            }
            return viewWidth;
        } else {
            return 0;
        }

    }

    /**
     * Detaches the current adapter and shows the empty message. It returns early when
     * AppUtils.isEmpty reports no recycler view.
     */
    public void refreshAdapter() {
        if (AppUtils.isEmpty(recyclerView)) return;
        recyclerView.setAdapter(null);
        displayEmptyTextHandling();
    }

    /**
     * Fetches saved articles from the server and redraws from the cache when it succeeds.
     */
    public void refreshSaveArticle() {
        ApiManager.getSaveArticlesFromServer(new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                // Only a non-empty cache after the fetch triggers a redraw, so an empty result
                // leaves the current display unchanged. onError does nothing.
                if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
                    menus = CachingManager.getSaveItemList();
                    if (menus != null && !menus.isEmpty()) {
                        if (textNoItem != null) {
                            textNoItem.setVisibility(View.GONE);
                        }
                    } else if (textNoItem != null) {
                        displayEmptyTextHandling();
                    }
                    setAdapter();
                }
            }

            @Override
            public void onError() {

            }
        }, null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
        if (AppUtils.isDeviceInPortraitView()) {
            setAdapter();
        } else {
            setAdapter();
        }
        ((MainActivity)getActivity()).hideBanner(sectionIdentifier);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles "update_save_ui" broadcasts. With an intent and items present, the display is just
     * rebuilt.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !AppUtils.isEmpty(menus)) {
                setAdapter();
            } else {
                // to clear back stack
                int count = getChildFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    getChildFragmentManager().popBackStack();
                }

                // After clearing, the list is emptied and refetched only under the same condition
                // used when the view is first created.
                refreshAdapter();
                if (PersistentManager.isUserAuthenticationDone() || (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty())) {
                    refreshSaveArticle();
                }
                view.invalidate();

            }
        }
    };

    @Override
    public void onPause() {
        // Unregistering here, and registering in onResume, limits the receiver to the time the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_save_ui"));
        ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, new ArrayList<>());
        super.onResume();
        // The remaining steps use getActivity() and resources, so they stop if the fragment is not
        // attached.
        if (!isAdded()) {
            return;
        }
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
        // A non-empty cache is shown at once without a server call. Otherwise the adapter is
        // cleared and the empty message shown. textNoItem is used directly here, so onCreateView
        // must have run.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            ((MainActivity) getActivity()).sendLoginUserDetailToFabricCrashAnalytics();

            menus = CachingManager.getSaveItemList();
            textNoItem.setVisibility(View.GONE);
            setAdapter();
        } else {
            refreshAdapter();
            displayEmptyTextHandling();
        }
        displayCtaHandling();
    }

    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String articleId, String contentUrl) {

    }

    @Override
    public void onClickMenuItem(int position, String id) {

    }

    @Override
    public void onSaveMenuItemClick(int clickedPosition, String screenName, boolean fromListing) {
        // A position of -1 means nothing was clicked. When metering allows saving, the save icon
        // of that row is clicked, so the change goes through the row's own handler. The row must
        // be currently bound, since findViewHolderForAdapterPosition returns null otherwise.
        if (clickedPosition > -1) {
            if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, screenName)) {
                ImageView imageViewSave = recyclerView.findViewHolderForAdapterPosition(clickedPosition).itemView.findViewById(R.id.imageViewSave);
                imageViewSave.performClick();
            }
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String type, int color) {

    }

    /**
     * Sets the empty-state text and colour and makes the text visible. It returns when the
     * fragment is not attached, because resources and context are needed. Without a feed, or when
     * the feed leaves a value blank, the default string and colour resources are used.
     */
    private void displayEmptyTextHandling() {
        if (!isAdded()) return;

        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            textNoItem.setText(TextUtils.isEmpty(feed.getSavedEmptyText()) ? getResources().getString(R.string.default_saved_text) :
                    feed.getSavedEmptyText());
            int textColor;

            if (AppUtils.isEmpty(feed.getSavedTextColor())) {
                textColor = ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color);
            } else {
                textColor = CachingManager.getColor(feed.getSavedTextColor());
            }
            textNoItem.setTextColor(textColor);
        } else {
            textNoItem.setText(getResources().getString(R.string.default_saved_text));
            textNoItem.setTextColor(ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color));
        }
        textNoItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeepLinkForHPub(String deepLinkUrl) {

    }

    @Override
    public void onDeepLinkEventType(String eventType) {

    }

    /**
     * Shows the saved-section CTA only when metering enables it and this fragment's menu is
     * visible. Otherwise the CTA is hidden for this section.
     */
    private void displayCtaHandling() {
        if(!isAdded()){
            return;
        }

        if (MeteringManager.isCtaVisbleInSavedSection() && isMenuVisible()) {
            ((MainActivity) getActivity()).showCtaForSaveSection();
        } else {
            ((MainActivity) getActivity()).hideCta(sectionIdentifier);
        }
    }
}
