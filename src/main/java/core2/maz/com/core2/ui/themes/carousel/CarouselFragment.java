/*
 * Shows a feed's items as a horizontally swiped carousel of cards and drives the footer controls
 * (save, share, download, offline) for the card at the pager's current position. onCreateView
 * reads the item list or its parent feed from the arguments and builds the pager through
 * setAdapter; when no items are cached it starts a pull-to-refresh, and the RefreshFeed callback
 * rebuilds the adapter once data arrives. During a swipe, onPageScrolled rescales the two visible
 * card fragments, sets the title text and chooses footer icon visibility from the current item's
 * type and download state. onPageSelected stores the position in MainActivity so setAdapter can
 * restore it later. The menus list, the menu and parent fields and sectionIdentifier are shared
 * across the lifecycle, page, click and refresh callbacks, and download progress is read from
 * AppFeedManager.progressMap, which onProgressUpdate reflects in the footer.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.SaveUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as the page-change listener of its own ViewPager, the click listener of the
 * four footer controls and the refresh listener of the swipe layout, so all three kinds of
 * callback land on this one instance and share its fields.
 */
public class CarouselFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Carousel pager; its current index is the key used to pick the current item out of menus in
     * almost every callback.
     */
    protected ViewPager pager;
    LinearLayout offlineAvail;
    TextView downloadingForOffline;
    /**
     * Rebuilt on each setAdapter call; its getRegisteredFragment lookup is how the scroll
     * callbacks reach the live card fragments to rescale them.
     */
    CarouselFragmentAdapter cardFragmentAdapter;
    private RelativeLayout footer;
    private ImageView download, imageSave, imageShare;
    private ProgressBar progressBar;
    private TextView articleText;
    private TextView textNoItem;
    /**
     * Last menu handed to MainActivity.handleCta by ctaHandlingForCarousalTheme;
     * onConfigurationChanged reuses it to show the CTA again after a return to portrait.
     */
    private Menu ctaMenu;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built in onCreateView; passed to PullToRefreshFeed in onRefresh and exposed through
     * getDisplayedItems, so whichever refresh runs ends in the same finishRefresh.
     */
    private RefreshFeed refreshFeed;
    /**
     * parent is the feed that holds the carousel items, and its identifier keys the saved carousel
     * position in MainActivity; menu holds the item that was under the pager's current index when
     * last read, used by hideShareOption and the initial save status.
     */
    private Menu parent = null, menu;
    /**
     * Items shown by the adapter; after setAdapter it has ad entries stripped, so pager indices
     * line up with this list.
     */
    private ArrayList<Menu> menus;
    private Menu bannerMenu;
    /**
     * Fraction a card shrinks over one full page of swipe; with 0.2 the centered card goes from
     * 1.0 to 0.8 while the next card grows from 0.8 to 1.0.
     */
    private static final float MIN_SCALE = .2f;
    private String title;
    private boolean isComingFromSave;
    private boolean showSaveIcon;
    /**
     * Copied from the parent fragment and compared against MainActivity's main viewPager current
     * item, so it acts as the index of this section's page there; it is also passed to every
     * MainActivity CTA, banner and toolbar call.
     */
    private int sectionIdentifier;
    private boolean isVisibleToUser;
    /**
     * Holds the parentId argument; it is looked up again to decide whether this feed is a maz id
     * feed and whether that feed is of the save kind.
     */
    private String mazIdIdentifier = "";
    /**
     * When true, save clicks and save-icon status behave as in the saved-items screen, exactly as
     * isComingFromSave does.
     */
    private boolean mazIdFeedTypeSave;

    /**
     * Binds the views, resolves the items and section, fixes the app bar behavior, then either
     * builds the carousel or, when no items are cached but a parent feed is known, triggers a
     * refresh to fetch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.carousel_fragment_layout, container, false);
        pager = (ViewPager) root.findViewById(R.id.carouselViewPager);
        imageSave = (ImageView) root.findViewById(R.id.imageViewSave);
        imageShare = (ImageView) root.findViewById(R.id.imageViewShare);
        articleText = (TextView) root.findViewById(R.id.articleTitle);
        textNoItem = (TextView) root.findViewById(R.id.textNoItem);
        footer = (RelativeLayout) root.findViewById(R.id.relativeFooterViewPager);
        download = (ImageView) root.findViewById(R.id.imageViewDownload);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        offlineAvail = (LinearLayout) root.findViewById(R.id.offlineAvail);
        downloadingForOffline = (TextView) root.findViewById(R.id.downloadingForOffline);
        swipeRefreshLayout = (MazSwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays disabled so the user cannot start it by dragging; only the
        // programmatic refresh in the empty-list branch shows the spinner, and finishRefresh
        // disables it again.
        swipeRefreshLayout.setEnabled(false);
        if (getArguments() != null) {
            // The serialized "list" is only a fallback: when the parentId resolves to a feed item,
            // the cached menus of that feed replace it two lines below.
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
            mazIdIdentifier = getArguments().getString("parentId");
            parent = AppFeedManager.getItem(getArguments().getString("parentId"));
            isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
            if (parent != null)
                menus = AppFeedManager.getMenus(parent.getIdentifier());
            title = getArguments().getString("title");
        }

        // Runs when a refresh finishes: it stops the spinner, reloads the items of the refreshed
        // menu from AppFeedManager and rebuilds the adapter.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null menu or one without an identifier leaves the current list untouched;
                // isAdded guards against building an adapter with getChildFragmentManager after
                // the fragment has been detached.
                if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    if (isAdded()) {
                        setAdapter();
                    }
                }
            }
        };

        // Evaluated once here; later save handling reads the stored flag rather than looking the
        // feed up again.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }

        // Checked after the BaseFragment case, so a SaveFragment parent supplies the section index
        // when it applies.
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        // Both helpers look up app bar views on the activity, so they are only run once the
        // fragment is attached.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        if (menus != null && !menus.isEmpty()) {
            // Recomputes the parent from the first item, so it matches the list actually shown
            // even when only "list" was passed in.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            if (isAdded()) {
                setAdapter();
            }

            // Read after setAdapter so the current index already reflects the position restored
            // from MainActivity.
            menu = menus.get(pager.getCurrentItem());
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());

            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            download.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // In landscape the footer with save, share and download controls is hidden entirely.
            if (!AppUtils.isDeviceInPortraitView())
                footer.setVisibility(View.GONE);
            openDefaultSectionHandling();
            hideShareOption();
        } else {
            // Posted so setRefreshing runs after the swipe layout is attached and laid out;
            // onRefresh then fetches the parent feed, and finishRefresh fills the carousel.
            if (parent != null)
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
        }

        // In saved-item views the save icon takes its state from SaveUtils rather than from the
        // save lists handleSaveIcon checks.
        if (isComingFromSave || mazIdFeedTypeSave)
            SaveUtils.setSaveStatus(menu, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);
        UiUtil.hideSaveIcon(imageSave);
        return root;
    }

    /**
     * Resets the toolbar scroll flags, but only when this section is the page currently shown by
     * the activity's main ViewPager, so a section built off-screen leaves the toolbar alone.
     */
    public void setScrollableFlags() {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            p.setScrollFlags(5);
            // The flags are written back into the toolbar's layout params and the app bar is asked
            // to lay out again so they take effect.
            toolbar.setLayoutParams(p);
            appBarLayout.requestLayout();
        }
    }

    /**
     * Replaces the app bar's coordinator behavior with a new AppBarLayout.Behavior whose drag
     * callback always allows dragging, so the app bar can be scrolled by touches on the bar
     * itself.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        mAppBarLayout.requestLayout();
        // The behavior is read back from the params just set, so the drag callback is attached to
        // the instance the coordinator will use.
        CoordinatorLayout.LayoutParams mParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        AppBarLayout.Behavior mBar = (AppBarLayout.Behavior) mParams.getBehavior();
        mBar.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a fresh adapter over the ad-free list, shows the save state of the current card, and
     * restores the position MainActivity remembers for the parent feed; with an empty or null list
     * it shows the no-items text instead.
     */
    private void setAdapter() {
        textNoItem.setVisibility(View.GONE);
        {
            if (menus != null && !menus.isEmpty()) {
                // Padding is applied before the adapter is set, so the first layout already shows
                // the neighbouring cards peeking in.
                setViewPagerDimension();
                // Ads are removed before the adapter is built, so every later
                // menus.get(pager.getCurrentItem()) indexes the same list the pager shows.
                menus = AppUtils.getListWithoutAd(menus);
                cardFragmentAdapter = new CarouselFragmentAdapter(getParentFragment().getActivity(), menus,
                        sectionIdentifier, getChildFragmentManager(), isComingFromSave, mazIdIdentifier);
                pager.setAdapter(cardFragmentAdapter);
                // Uses the item at the pager's index before the restore below, which for a new
                // adapter is normally the first card.
                Menu menu = menus.get(pager.getCurrentItem());
                handleSaveIcon(menu);

                pager.addOnPageChangeListener(this);
                // The index comes from what onPageSelected stored through UpdateCarouselPosition
                // for this parent, so returning to the feed reopens the card last shown.
                if (menu != null && (menus != null && !menus.isEmpty()) && parent != null) {
                    int index = ((MainActivity) getParentFragment().getActivity()).getCarouselFragmentPosition
                            (parent.getIdentifier());
                    pager.setCurrentItem(index);
                }
            } else {
                textNoItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Padding on both sides with clipToPadding off lets the neighbouring cards show at the edges;
     * for example, in portrait 120 px each side leaves a card width of the pager width minus 240
     * px, with a 40 px gap between cards.
     */
    private void setViewPagerDimension() {

        if (AppUtils.isDeviceInPortraitView()) {
            pager.setClipToPadding(false);
            pager.setPageMargin(40);// this is the small padding set around the cardview
            pager.setPadding(120, 8, 120, 8);
            // ViewPager raises an offscreen limit below 1 to 1, so one page on each side of the
            // current one stays alive.
            pager.setOffscreenPageLimit(0);
        } else {
            pager.setClipToPadding(false);
            pager.setPageMargin(10);// this is the small padding set around the cardview
            pager.setPadding(200, 8, 200, 8);
            pager.setOffscreenPageLimit(0);
        }
    }

    /**
     * Fires repeatedly during a swipe: it refreshes the CTA and banner, rescales the two visible
     * cards, sets the title and decides which footer controls the current item gets.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ctaHandlingForCarousalTheme();
        CarouselItemFragment registeredFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).
                getRegisteredFragment(position);
        // Worked example: at positionOffset 0.5 the ratio is 0.1, so the card at position scales
        // to 0.9 and the next card to 0.1 + 0.8 = 0.9; at offset 0 they are 1.0 and 0.8.
        float ratio = positionOffset * MIN_SCALE;
        float realCurrentRatio = 1 - ratio;
        if (registeredFragment != null) {
            registeredFragment.scaleImage(realCurrentRatio);
        }
        // The following card is only scaled when it exists, so the last card has no neighbour
        // lookup past the end of the adapter.
        if (position + 1 < pager.getAdapter().getCount()) {
            CarouselItemFragment secondFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).
                    getRegisteredFragment(position + 1);
            float nextRatio = ratio + 0.8f;
            if (secondFragment != null) {
                secondFragment.scaleImage(nextRatio);
            }
        }

        // Title and footer follow pager.getCurrentItem(), not the scrolled position argument, so
        // they switch when the pager's current item changes.
        articleText.setText(menus.get(pager.getCurrentItem()).getTitle());
        if (ColorUtils.isLightColorTheme()) {
            articleText.setTextColor(ColorUtils.getTintColor());
        }

        String pageType = menus.get(pager.getCurrentItem()).getType();

        // Deeplink cards get no footer controls at all: save, download, offline, progress and
        // share are all hidden.
        if ("deeplink".equalsIgnoreCase(pageType)) {
            imageSave.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            offlineAvail.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);
            imageShare.setVisibility(View.GONE);
        } else {
            imageShare.setVisibility(View.VISIBLE);

            // Share is visible for every non-deeplink type except header.
            if ("header".equalsIgnoreCase(pageType)) {
                imageShare.setVisibility(View.GONE);
            } else {
                imageShare.setVisibility(View.VISIBLE);
            }
            // These types never show the save icon; they either get download/offline handling or
            // no save-related control, and other types fall to the save branch at the end.
            if ("menu".equalsIgnoreCase(pageType) ||
                    "ad".equalsIgnoreCase(pageType) ||
                    "header".equalsIgnoreCase(pageType) ||
                    "pdf".equalsIgnoreCase(pageType) ||
                    "apdf".equalsIgnoreCase(pageType) ||
                    "fake".equalsIgnoreCase(pageType) ||
                    "live".equalsIgnoreCase(pageType)) {

                // The item must allow downloads and have something to fetch: an hpub URL for menu
                // items, a pdf or apdf type, or any item with a download URL.
                if (menus.get(pager.getCurrentItem()).isShowDownload()) {
                    if (("menu".equalsIgnoreCase(pageType) &&
                            menus.get(pager.getCurrentItem()).getHpubUrl() != null)
                            || "pdf".equalsIgnoreCase(pageType) ||
                            "apdf".equalsIgnoreCase(pageType) ||
                            menus.get(pager.getCurrentItem()).getDownloadUrl() != null) {
                        // No progress entry for this item means no download is running for it, so
                        // the code checks the disk to choose between the download button and the
                        // offline badge.
                        if (AppFeedManager.progressMap == null || AppFeedManager.progressMap.isEmpty() ||
                                !AppFeedManager.progressMap.containsKey(menus.get(pager.getCurrentItem())
                                        .getIdentifier())) {
                            imageSave.setVisibility(View.GONE);
                            download.setVisibility(View.VISIBLE);
                        /*check if file is already downloaded*/
                            Menu menu = menus.get(pager.getCurrentItem());
                            Book book = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory
                                    ("Hpubs/" + menu.getIdentifier()).getAbsolutePath());
                            File hpub = null, pdf = null, apdf = null;
                            // pdf and apdf items are stored as Pdfs/<identifier>.pdf, e.g. an item
                            // with identifier x is found at Pdfs/x.pdf.
                            if ("pdf".equalsIgnoreCase(menu.getType()) ||
                                    "apdf".equalsIgnoreCase(menu.getType())) {
                                String parentPath = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                                File pdfPath = new File(parentPath, "/" + menu.getIdentifier() + ".pdf");
                                pdf = pdfPath;
                            } else if (!TextUtils.isEmpty(menu.getDownloadUrl())) {
                                String parentPath = FileManager.getFolderOnExternalDirectory("Hpubs"
                                        + "/" + menu.getIdentifier()).getAbsolutePath();
                                File dirPath = new File(parentPath);
                                apdf = dirPath;
                            } else if (book != null) {
                                String firstPageUrl = ((Chapter) book.getChapters().get(0)).getUrl();
                                String path = FileManager.getFolderOnExternalDirectory
                                        ("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                                File sdDir = new File(path + "/" + firstPageUrl);
                                hpub = sdDir;
                            }
                            // listFiles gives null for a missing folder, which falls through to
                            // the not-downloaded branch.
                            File[] downloadedFiles = apdf != null ? apdf.listFiles() : null;
                            if ((hpub != null && hpub.exists())
                                    || downloadedFiles != null && downloadedFiles.length > 0
                                    || (pdf != null && pdf.exists())) {
                                offlineAvail.setVisibility(View.VISIBLE);
                                download.setVisibility(View.GONE);
                                imageSave.setVisibility(View.GONE);
                                downloadingForOffline.setVisibility(View.GONE);
                            } else {
                                imageSave.setVisibility(View.GONE);
                                download.setVisibility(View.VISIBLE);
                                offlineAvail.setVisibility(View.GONE);
                                downloadingForOffline.setVisibility(View.GONE);
                            }
                        } else {
                            // A running download shows only the progress row, with the bar set
                            // from the item's progressMap entry.
                            imageSave.setVisibility(View.GONE);
                            download.setVisibility(View.GONE);
                            offlineAvail.setVisibility(View.GONE);
                            downloadingForOffline.setVisibility(View.VISIBLE);
                            if (menu != null) {
                                if (progressBar != null) {
                                    progressBar.setProgress(
                                            AppFeedManager.progressMap.get(menus.get(pager.getCurrentItem()).getIdentifier()));
                                }
                            }
                            // Returns early, so hideShareOption below is not run for a card whose
                            // download is in progress.
                            return;
                        }
                    } else {
                        // Downloadable type but nothing to fetch: every download-related control
                        // is hidden.
                        imageSave.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        offlineAvail.setVisibility(View.GONE);
                        downloadingForOffline.setVisibility(View.GONE);
                    }
                } else {
                    imageSave.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineAvail.setVisibility(View.GONE);
                    downloadingForOffline.setVisibility(View.GONE);
                }
                hideShareOption();
            } else {
                // Articles and other types get the save icon, whose filled or outline state
                // handleSaveIcon sets from the save lists.
                imageSave.setVisibility(View.VISIBLE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
                handleSaveIcon(menus.get(pager.getCurrentItem()));
                hideShareOption();
            }
        }
    }

    /**
     * In portrait, tells MainActivity which banner and CTA to show for this section, based on the
     * parent of the items and, for menu, pdf and apdf items, on whether the current card can be
     * saved; in landscape it hides the CTA and the footer.
     */
    private void ctaHandlingForCarousalTheme() {
        if (AppUtils.isDeviceInPortraitView()) {
            for (Menu menu : menus) {
                if (!"ad".equalsIgnoreCase(menu.getType()) ||
                        !"header".equalsIgnoreCase(menu.getType())) {
                    // Banner comes from the parent feed of the item: shown when that parent has a
                    // banner id, hidden otherwise.
                    bannerMenu = AppFeedManager.getParent(menu.getIdentifier());
                    if (!AppUtils.isEmpty(bannerMenu) && !AppUtils.isEmpty(bannerMenu.getBannerId())) {
                        ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerMenu);
                    } else {
                        ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                    }
                    if (!"menu".equalsIgnoreCase(menu.getType())
                            && !"pdf".equalsIgnoreCase(menu.getType())
                            && !"apdf".equalsIgnoreCase(menu.getType())) {

                        // For article-like items the CTA is driven by the parent feed, and the
                        // loop stops after this first item.
                        ctaMenu = AppFeedManager.getParent(menu.getIdentifier());

                        ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu,
                                sectionIdentifier, false, false);
                        break;
                    } else {
                        // For menu, pdf and apdf items the current card, not the loop item,
                        // decides: the CTA is shown for it only when AppFeedManager allows its
                        // save icon, and it also becomes the banner menu.
                        menu = menus.get(pager.getCurrentItem());
                        showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());
                        if (showSaveIcon == true) {
                            ctaMenu = menu;
                            bannerMenu = ctaMenu;
                            ((MainActivity) getParentFragment().getActivity()).handleCta(menu, sectionIdentifier,
                                    false, false);
                        } else {
                            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                        }
                        break;
                    }
                } else {
                    continue;
                }
            }
        } else {
            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Records the selected index against the parent feed's identifier in MainActivity; setAdapter
     * reads it back through getCarouselFragmentPosition.
     */
    @Override
    public void onPageSelected(int position) {
        if (parent != null)
            ((MainActivity) getParentFragment().getActivity()).
                    UpdateCarouselPosition(parent.getIdentifier(), position);
    }

    /**
     * When a swipe settles, the current card is snapped to full size and the next one to 0.8,
     * matching the scales onPageScrolled uses at offset 0.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        /*Back to original Size*/
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            CarouselItemFragment firstFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).
                    getRegisteredFragment(pager.getCurrentItem());
            if (firstFragment != null) {
                firstFragment.scaleImage(1);
            }
            if ((pager.getCurrentItem() + 1) < pager.getAdapter().getCount()) {
                CarouselItemFragment secondFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).
                        getRegisteredFragment(pager.getCurrentItem() + 1);
                if (secondFragment != null) {
                    secondFragment.scaleImage(0.8f);
                }
            }
        }
    }

    /**
     * When this section becomes visible with items loaded, reapplies default-card selection and
     * toolbar flags and refreshes the current card's save icon; with no items it only stores
     * nothing and does nothing else.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (menus != null && !menus.isEmpty()) {
                openDefaultSectionHandling();
                if (getActivity() != null) {
                    setScrollableFlags();
                }
                menu = menus.get(pager.getCurrentItem());
                // The field is only updated to true here; a hidden hint does not reach this line.
                this.isVisibleToUser = isVisibleToUser;
                if (isVisibleToUser) {
                    handleSaveIcon(menu);
                }
            }
        }
    }

    /**
     * On rotation, re-evaluates banner and CTA for the new orientation, then shows or hides the
     * footer and CTA: hidden in landscape, shown with the last ctaMenu in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (menus != null && menus.size() > 0) {
            for (Menu menu : menus) {

                if ("ad".equalsIgnoreCase(menu.getType()) &&
                        "header".equalsIgnoreCase(menu.getType())) {

                } else {
                    // Banner handling is done for the parent of the first item the loop reaches,
                    // then the loop stops.
                    displayBannerHandling(AppFeedManager.getParent(menu.getIdentifier()), sectionIdentifier);
                    break;
                }
            }
            ctaHandlingForCarousalTheme();
        }
        if (!AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            footer.setVisibility(View.GONE);
        } else {
            ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier,
                    false, false);
            footer.setVisibility(View.VISIBLE);
        }
        // The superclass runs after the footer and CTA have been updated.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles the four footer controls for the current card; the lock check uses the parent feed
     * for non-menu items and the item itself for menu items, before the switch picks the action.
     */
    @Override
    public void onClick(View view) {

        Menu menu = menus.get(pager.getCurrentItem());
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        boolean isLocked = false;
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            isLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(parent);
        } else {
            isLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(menu);
        }
        switch (view.getId()) {
            case R.id.imageViewDownload:
                // Starting a download requires a connection, an unlocked item and fewer than five
                // entries in progressMap; otherwise an alert or toast explains why nothing
                // happened.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    Menu menu1 = menus.get(pager.getCurrentItem());
                    // Recomputed here against the current item itself, so for downloads the item's
                    // own lock state decides, whatever its type.
                    isLocked = ((MainActivity) getActivity()).isLocked(menu);
                    if (!isLocked) {
                        if (AppFeedManager.progressMap == null ||
                                AppFeedManager.progressMap.size() < 5) {
                            downloadingForOffline.setVisibility(View.VISIBLE);
                            download.setVisibility(View.GONE);
                            String zipUrl = null;

                            try {
                                // pdf and apdf items download their content URL; others prefer the
                                // hpub URL and fall back to the download URL, each with the feed
                                // signature appended.
                                if ("pdf".equalsIgnoreCase(menu.getType()) ||
                                        "apdf".equalsIgnoreCase(menu.getType())) {
                                    zipUrl = menu1.getContentUrl() + AppFeedManager.getSignature();
                                } else {
                                    if (menu1.getHpubUrl() != null) {
                                        zipUrl = menu1.getHpubUrl() + AppFeedManager.getSignature();
                                    } else {
                                        zipUrl = menu1.getDownloadUrl() + AppFeedManager.getSignature();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The task is keyed by the item identifier, the same key progressMap
                            // and onProgressUpdate use to track its progress.
                            new DownloadZipAynkTask(zipUrl, menu1.getIdentifier()).execute();
                            GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu1.getTitle());
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "Please wait for downloads to finish", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.feed_locked_download_msg), false);
                    }
                } else {
                    UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.no_internet_msg), false);
                }
                break;
            case R.id.offlineAvail:
                // The delete target matches where downloads are kept: the Pdfs/<identifier>.pdf
                // file for pdf and apdf items, the Hpubs/<identifier> folder otherwise.
                File folderpath = null;
                if ("pdf".equalsIgnoreCase(menu.getType()) ||
                        "apdf".equalsIgnoreCase(menu.getType())) {
                    folderpath = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier() + ".pdf");
                } else {
                    folderpath = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier());
                }
                showDialog(folderpath, offlineAvail, download, menu.getTitle());
                break;
            case R.id.imageViewSave:
                if (AppUtils.isInternetAvailableOnDevice()) {
                    // In saved views a tap removes the card through SaveUtils, which returns the
                    // new list; the adapter is told to redraw it.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveUtils.onSavedIconClickEvent(getContext(), pager.getCurrentItem(), menus, cardFragmentAdapter);
                        cardFragmentAdapter.notifyDataSetChanged();
                        // When the last saved card is gone, maz id feeds rebuild the adapter,
                        // which then shows the no-items text, while other saved views broadcast
                        // update_save_ui for the listening screen to refresh.
                        if (menus.size() == 0) {
                            if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                                setAdapter();
                            } else {
                                Intent intent = new Intent("update_save_ui");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                            footer.setVisibility(View.GONE);
                        }
                    } else {
                        // Saving proceeds without login when the user is authenticated, has chosen
                        // to skip forever, the item is already in the save list (so the tap
                        // unsaves it) or sync is off; otherwise the login screen opens.
                        if (PersistentManager.isUserAuthenticationDone() || PersistentManager.getForeverSkip() ||
                                (CachingManager.getSaveList() != null && CachingManager.getSaveList().contains
                                        (menu.getIdentifier())) || !AppUtils.isUserSyncOn()) {
                            if (!isLocked) {
                                // Ads, headers and pdf or apdf items are ignored by the save
                                // button.
                                if ("ad".equalsIgnoreCase(menu.getType()) ||
                                        "header".equalsIgnoreCase(menu.getType()) ||
                                        "pdf".equalsIgnoreCase(menu.getType()) ||
                                        "apdf".equalsIgnoreCase(menu.getType())) {

                                } else {
                                    handleSaveAction(menu);
                                }

                            } else {
                                UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_save_msg), false);
                            }
                        } else {
                            ((MainActivity) getParentFragment().getActivity()).launchLoginActivity(0, "shave_click",
                                    menu.getIdentifier(), "");
                        }
                    }
                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().getActivity().getString(R.string.no_internet_msg), false);
                }
                break;
            case R.id.imageViewShare:
                if (!isLocked) {
                    // Menu items are shared through shareApp with their title, all other types
                    // through shareArticle.
                    if (menu.getType().equalsIgnoreCase("menu")) {
                        AppUtils.shareApp(getParentFragment().getActivity(), menu.getTitle(), menu, false);

                    } else {
                        AppUtils.shareArticle(menu, getParentFragment().getActivity(), false);
                    }
                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_share_msg), false);
                }
                break;
        }
    }

    /**
     * Asks before deleting a download; on confirm it removes the file or folder recursively and
     * swaps the offline badge back to the download button, and Cancel leaves both untouched.
     */
    private void showDialog(final File path, final View offlineAvail, final View download, final String title) {
        Context context = getActivity();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.confirm_offline_title));
        alertDialog.setMessage(context.getString(R.string.confirm_offline_message));
        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        AppUtils.deleteRecursive(path);
                        offlineAvail.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", title);
                    }
                });
        alertDialog.setNegativeButton("Cancel", null).show();
    }

    /**
     * Sets the save icon to filled when the item is in the comma-separated save-all list or in the
     * cached save list, and to the outline icon otherwise; saved-item views then apply SaveUtils
     * status on top.
     */
    private void handleSaveIcon(Menu menu) {
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty()
                && java.util.Arrays.asList(PersistentManager.getSaveAllMenu().split(",")).contains(menu.getIdentifier())) {
            CachingManager.setSaveOrUnSavedIcon(imageSave, true, R.drawable.img_save_filled_icon, getContext());
            // An item saved through save-all returns here, so the SaveUtils step at the end is
            // skipped for it.
            return;
        } else {
            if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() &&
                    CachingManager.getSaveList().contains(menu.getIdentifier())) {
                CachingManager.setSaveOrUnSavedIcon(imageSave, true, R.drawable.img_save_filled_icon, getContext());
            } else {
                CachingManager.setSaveOrUnSavedIcon(imageSave, false, R.drawable.img_save_white, getContext());
            }
        }
        if (isComingFromSave || mazIdFeedTypeSave)
            SaveUtils.setSaveStatus(menu, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);
    }

    /**
     * Toggles the saved state of one item: identifiers already in the save-all list are left
     * alone, items missing from the save list are saved, and items present in it are deleted on
     * the server and removed locally.
     */
    public void handleSaveAction(Menu menu) {
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty()
                && java.util.Arrays.asList(PersistentManager.getSaveAllMenu().split(",")).contains(menu.getIdentifier())) {
            return;
        }
        // With an empty or missing save list the else branch below runs, which can only save;
        // removal needs the item to be found in a non-empty list.
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                // Hpub items also start a background download of their source so the saved copy
                // can be read offline.
                if (menu.getType().equalsIgnoreCase("hpub")) {
                    new DownloadZipAynkTask(menu.getSourceUrl(), menu.getIdentifier()).executeOnExecutor
                            (AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Single items are saved through HandleSaveAsynkTask and the local save list; a
                // menu item instead saves all its articles and calls the save-all API.
                if (!menu.getType().equalsIgnoreCase("menu")) {
                    new HandleSaveAsynkTask(menu, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppUtils.addSaveitem(menu);
                } else {
                    AppUtils.saveAllItems(menu);
                    ApiManager.callSaveAllArticlesApi(menu.getIdentifier());
                    AppUtils.savedAllArticleForOffline(menu);
                    // The menu identifier is appended to the comma-separated save-all value, e.g.
                    // "a,b" becomes "a,b,c" when saving c, or just "c" when nothing was stored.
                    String saveAllIds = PersistentManager.getSaveAllMenu();
                    if (saveAllIds != null && !saveAllIds.isEmpty()) {
                        PersistentManager.setSaveAllMenu(saveAllIds + "," + menu.getIdentifier());
                    } else {
                        PersistentManager.setSaveAllMenu(menu.getIdentifier());
                    }
                }
                CachingManager.setSaveOrUnSavedIcon(imageSave, true, R.drawable.img_save_filled_icon, getContext());
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menu));
            } else {
                // The platform string sent with the delete call depends on AppConstants.isAmazon.
                ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), menu.getIdentifier(),
                        AppConstants.isAmazon ? "amazon_mobile" : "android_mobile", Utils.getAuthToken());
                AppUtils.removeSaveitem(menu);
                CachingManager.setSaveOrUnSavedIcon(imageSave, false, R.drawable.img_save_white, getContext());
                GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", menu.getTitle());
            }
        } else {
            if (menu.getType().equalsIgnoreCase("hpub")) {
                new DownloadZipAynkTask(menu.getSourceUrl(), menu.getIdentifier()).executeOnExecutor
                        (AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (!menu.getType().equalsIgnoreCase("menu")) {
                AppUtils.addSaveitem(menu);
                // In this branch the task is given the identifier rather than the menu object, and
                // the local list is updated before the task starts.
                new HandleSaveAsynkTask(menu.getIdentifier(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppUtils.saveAllItems(menu);
                ApiManager.callSaveAllArticlesApi(menu.getIdentifier());
                AppUtils.savedAllArticleForOffline(menu);
                String saveAllIds = PersistentManager.getSaveAllMenu();
                if (saveAllIds != null && !saveAllIds.isEmpty()) {
                    PersistentManager.setSaveAllMenu(saveAllIds + "," + menu.getIdentifier());
                } else {
                    PersistentManager.setSaveAllMenu(menu.getIdentifier());
                }
            }
            CachingManager.setSaveOrUnSavedIcon(imageSave, true, R.drawable.img_save_filled_icon, getContext());
            GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(menu));
        }
    }

    /**
     * Reapplies app bar settings, then has MainActivity refresh back button, toolbar, screen
     * logging, title, banner and CTA for this section, based on the current card and its parent
     * feed.
     */
    @Override
    public void onResume() {
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();

        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            // Back-button handling and the title are left alone for maz id feeds.
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            }
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only for article feeds with a known parent and no
            // stored metering category info.
            if (menus != null && !menus.isEmpty() && isFeedOpen(menus) && parent != null && TextUtils.
                    isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).
                            logFeedOpenedEvent(parent, sectionIdentifier);
                }
            }
            menu = menus.get(pager.getCurrentItem());
            Menu menu1 = AppFeedManager.getParent(menu.getIdentifier());
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
                if (getParentFragment() != null && getParentFragment().getActivity() != null && menu1 != null) {
                    ((MainActivity) getParentFragment().getActivity()).setTitle(menu1.getTitle(), sectionIdentifier);
                }
            }
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());
            for (Menu menu : menus) {
                if (!"ad".equalsIgnoreCase(menu.getType()) ||
                        !"header".equalsIgnoreCase(menu.getType())) {
                    Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                    // A first item with no parent stops onResume here, so the banner and CTA keep
                    // whatever state they had.
                    if (parent == null) {
                        return;
                    }
                    // For article-like items the CTA follows the parent feed and, in portrait, the
                    // banner follows the parent of the current card.
                    if (!"menu".equalsIgnoreCase(menu.getType())
                            && !"pdf".equalsIgnoreCase(menu.getType())
                            && !"apdf".equalsIgnoreCase(menu.getType())) {
                        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                            ((MainActivity) getParentFragment().getActivity()).handleCta
                                    (parent, sectionIdentifier, false, false);
                        }
                        if (AppUtils.isDeviceInPortraitView()) {
                            bannerMenu = AppFeedManager.getParent(menus.get(pager.getCurrentItem())
                                    .getIdentifier());
                            // bannerMenu is the parent of the current card here and is read
                            // without a null check, so the current card is expected to have a
                            // parent.
                            if (bannerMenu.getBannerId() != null) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).showBanner
                                            (sectionIdentifier, bannerMenu);
                                }
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                                }
                            }
                        }
                        break;
                    } else {

                        // For menu, pdf and apdf items the card at the position MainActivity
                        // remembers for the parent decides the CTA, shown only in portrait and
                        // only when its save icon is allowed.
                        int index = ((MainActivity) getParentFragment().getActivity()).
                                getCarouselFragmentPosition(parent.getIdentifier());

                        menu = menus.get(index);
                        bannerMenu = menu;
                        if (AppUtils.isDeviceInPortraitView()) {
                            if (parent.getBannerId() != null) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).showBanner
                                            (sectionIdentifier, parent);
                                }
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                                }
                            }
                        }
                        showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());
                        if (showSaveIcon == true) {
                            if (AppUtils.isDeviceInPortraitView()) {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).handleCta
                                            (menu, sectionIdentifier, false,
                                                    false);
                                }
                            } else {
                                if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                    ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                                }
                            }
                        } else {
                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            }
                        }
                        break;

                    }
                } else {
                    continue;
                }
            }
        } else {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            }
        }
    }

    /**
     * Closes the time-in-feed measurement, but only for article feeds as isFeedOpen defines them.
     */
    @Override
    public void onStop() {
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    /**
     * Mirrors the download state of the current card in the footer: while its progressMap entry
     * exists the bar and progress row show, and otherwise the disk is checked for a finished
     * download.
     */
    public void onProgressUpdate() {
        // Indexes menus with the pager position directly, so it expects items to be loaded when
        // called.
        Menu menu = menus.get(pager.getCurrentItem());
        if (!AppFeedManager.progressMap.isEmpty()) {
            if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                downloadingForOffline.setVisibility(View.VISIBLE);
                imageSave.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                // Progress of 99 or more counts as finished: the bar resets to 0, the offline
                // badge shows and the entry is removed, so the next call takes the disk-check
                // branch.
                if (progressBar.getProgress() >= 99) {
                    progressBar.setProgress(0);
                    offlineAvail.setVisibility(View.VISIBLE);
                    downloadingForOffline.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    imageSave.setVisibility(View.GONE);
                    AppFeedManager.progressMap.remove(menu.getIdentifier());
                }
            } else {
                progressBar.setProgress(0);
            }
        } else {
            progressBar.setProgress(0);

            if ("pdf".equalsIgnoreCase(menu.getType()) ||
                    "apdf".equalsIgnoreCase(menu.getType())) {
                // Builds Pdfs/<identifier> and appends .pdf, the same file the download and delete
                // code use for pdf and apdf items.
                String parentPath = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier()).getAbsolutePath() + ".pdf";
                File sdDir = new File(parentPath);
                if (sdDir.exists()) {
                    offlineAvail.setVisibility(View.VISIBLE);
                    downloadingForOffline.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    imageSave.setVisibility(View.GONE);
                }
            } else {
                // For hpub content the first chapter page file inside Hpubs/<identifier> must
                // exist before the offline badge is shown.
                Book book = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory
                        ("Hpubs/" + menu.getIdentifier()).getAbsolutePath());

                if (book != null) {
                    String firstPageUrl = ((Chapter) book.getChapters().get(0)).getUrl();
                    String path = FileManager.getFolderOnExternalDirectory
                            ("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                    File sdDir = new File(path + "/" + firstPageUrl);
                    if (sdDir.exists()) {
                        offlineAvail.setVisibility(View.VISIBLE);
                        downloadingForOffline.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        imageSave.setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Opens the card marked as default (phone or tablet flag, by device) once per item: only while
     * this section is the visible main page, and only if AppFeedManager has not yet recorded that
     * default as handled.
     */
    private void openDefaultSectionHandling() {
        if ((menus == null) || (menus.size() == 0))
            return;
        if (getActivity() == null) return;
        for (int index = 0; index < menus.size(); index++) {
            final Menu sectionMenu = menus.get(index);
            if ((AppUtils.isSmartPhone(getActivity()) ? sectionMenu.isDefault() : sectionMenu.isTabletDefault())
                    && ((MainActivity) getActivity()).viewPager.getCurrentItem() == sectionIdentifier) {
                if (!AppFeedManager.isDefaultStateGetForSpecificTheme(sectionMenu.getIdentifier())) {
                    final int finalIndex = index;
                    // Delayed 100 ms so the adapter has time to register the card fragment; the
                    // jump is animated and the card's own default handling runs if its fragment
                    // already exists.
                    pager.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pager.setCurrentItem(finalIndex, true);
                            Fragment fragment = cardFragmentAdapter.getRegisteredFragment(finalIndex);
                            CarouselItemFragment carouselItemFragment = fragment == null ? null : (CarouselItemFragment) fragment;
                            if (carouselItemFragment != null) {
                                carouselItemFragment.openDefaultSectionHandling();
                            }
                            // Marked as handled after the jump, so later visibility or creation
                            // calls do not move the pager to the default card again.
                            AppFeedManager.setIsDefaultStateGetForSpecificTheme(sectionMenu.getIdentifier());
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Treats a list as an article feed when its first item is not a menu, pdf or apdf item; an
     * empty or null list is never a feed.
     */
    @Override
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        return menus != null && menus.size() > 0 && !"menu".equalsIgnoreCase(menus.get(0).getType())
                && !"pdf".equalsIgnoreCase(menus.get(0).getType())
                && !"apdf".equalsIgnoreCase(menus.get(0).getType());
    }

    /**
     * Refreshes the parent feed, resolving it from the first item when unset; with no parent and
     * no items nothing starts, so the spinner set in onCreateView would not be stopped by
     * finishRefresh.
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

    /**
     * Hides share for menu and pdf items and shows it for other types, using the menu field rather
     * than re-reading the pager.
     */
    private void hideShareOption() {
        if (menu != null) {
            imageShare.setVisibility(("menu".equalsIgnoreCase(menu.getType()) ||
                    "pdf".equalsIgnoreCase(menu.getType())) ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Save action triggered from a menu rather than the footer: it resolves the item and its
     * parent by identifier, checks the connection, login rules and lock, then toggles the save
     * through handleSaveAction; isSkipEnabled lets the save go ahead without login.
     */
    @Override
    public void onSaveMenuItemClick(int itemtag, String identifier, boolean isSkipEnabled) {
        boolean isLocked = false;
        Menu parent = AppFeedManager.getParent(identifier);
        Menu menu = AppFeedManager.getItem(identifier);
        if (!"menu".equalsIgnoreCase(identifier)) {
            isLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(parent);
        } else {
            isLocked = ((MainActivity) getParentFragment().getActivity()).isLocked(menu);
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (PersistentManager.isUserAuthenticationDone() || isSkipEnabled ||
                    PersistentManager.getForeverSkip() || (CachingManager.getSaveList() != null && CachingManager.getSaveList().contains
                    (menu.getIdentifier()) || !AppUtils.isUserSyncOn())) {
                if (!isLocked) {
                    if ("ad".equalsIgnoreCase(menu.getType()) &&
                            "header".equalsIgnoreCase(menu.getType())
                            && "pdf".equalsIgnoreCase(menu.getType())
                            && "apdf".equalsIgnoreCase(menu.getType())) {

                    } else {
                        handleSaveAction(menu);
                    }

                } else {
                    UiUtil.showAlertDialog(getParentFragment().getActivity(), getActivity().getString(R.string.feed_locked_save_msg), false);
                }
            } else {
                // Unlike the footer path, this opens login through AppUtils without passing the
                // item identifier.
                AppUtils.launchLoginActivity(getActivity(), false, false);
            }
        } else {
            UiUtil.showAlertDialog(getParentFragment().getActivity(), getParentFragment().
                    getActivity().getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * Supplies the current list, parent and refresh callback for feed refresh; saved-item views
     * return null, so they are not offered for it.
     */
    @Override
    public RefreshModel getDisplayedItems() {
        if (!isComingFromSave && !mazIdFeedTypeSave) {
            return new RefreshModel(null, menus, parent, refreshFeed);
        } else
            return null;
    }
}
