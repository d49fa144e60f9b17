/*
 * Binds a list of feed menu items into a RecyclerView grid. The item at position 0 gets a large
 * featured card, and every other item gets a regular cell. Taps on those cells are routed to
 * content screens, deep links, downloads and purchases. The constructor derives the displayed list
 * from oldList through AppUtils.getListWithoutExtraType and keeps oldList whole for the web view,
 * together with an index into it. Binding reads shared state (AppFeedManager.progressMap,
 * CachingManager feed and prices, MeteringManager counts, purchase state on MainActivity) to
 * choose which lock, price, download and offline controls show. Clicks pass through
 * singleViewClickEvent or regularViewClickEvent and then callImageClickHandle, with the context
 * cast to MainActivity throughout.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;

import java.io.File;
import java.util.ArrayList;

public class GridFragmentAdapter extends RecyclerView.Adapter<GridFragmentAdapter.MainViewHolder> {
    private final int SINGLE_VIEW_TYPE = 1;
    private final int REGULAR_VIEW_TYPE = 2;
    private GridLayoutManager gridLayoutManager;
    private int contentType;
    private GridFragment gridFragment;
    private RecyclerView recyclerView;
    /**
     * The item list exactly as passed to the constructor. WebViewActivity receives this list
     * together with newPosition, which is an index into this list, not into list.
     */
    ArrayList<Menu> oldList = new ArrayList<>();
    /**
     * Pixel size of a regular cell's image. RegularViewHolder sizes its image to it and, on
     * tablets, its whole row. The tablet description line budget is also measured against height.
     */
    private int width;
    private int height;
    private Context context;
    /**
     * Passed through to replaceFragment when a child section opens. handleWebDeeplink also uses it
     * as an index into the feed's sections list.
     */
    private int sectionIdentifier;
    /**
     * Featured image height in pixels. It is also the height from which setMaxLinesForDesc
     * computes the featured description's line limit.
     */
    private int singleHeight;
    /**
     * Featured image width in pixels. The featured progress bar is 20dp wider than this. The
     * regular holder also passes it to ImageCoverHandler.getBestImageUrl when choosing an image
     * key.
     */
    private int getSingleWidth;
    /**
     * Stays -1 until the first tablet regular cell finishes layout. The computed line count is
     * then stored here, and later binds apply it straight away before their own layout pass
     * recomputes it.
     */
    private int regularMaxLines = -1;
    /**
     * Items actually shown. Item count, view types, binding and every click position index into
     * this list.
     */
    private ArrayList<Menu> list;
    /**
     * Shared instance handed out by getInstanse. It is only assigned there, using the no-argument
     * constructor.
     */
    static GridFragmentAdapter adapter;
    /**
     * Index within oldList of the last tapped item. The click handlers set it and pass it to
     * callWebviewActivity and the pdf/vid/image handlers.
     */
    private int newPosition;
    /**
     * Forwarded as the isSave extra to CoverActivity and WebViewActivity, and as a flag to
     * MainActivity.handleClickEvent.
     */
    private boolean isComingFromSave;
    /**
     * Forwarded unchanged to MainActivity.handleClickEvent for pdf, vid and image taps.
     */
    private String mazIdIdentifier;
    /**
     * Computed once in the constructor from the feed item that mazIdIdentifier names.
     */
    private boolean mazIdFeedTypeSave;



    public GridFragmentAdapter() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. It is
     * built without context, sizes or a list, so every field stays at its default.
     */
    public static GridFragmentAdapter getInstanse() {
        if (adapter == null) {
            adapter = new GridFragmentAdapter();
        }
        return adapter;
    }


    /**
     * Stores the cell sizes and collaborators and derives the displayed list. It looks up
     * mazIdIdentifier in the feed once, then enables stable ids. The context is later cast to
     * MainActivity by almost every method, so it must be one.
     */
    public GridFragmentAdapter(Context context, int width, int height, int getSingleWidth, int singleHeight, ArrayList<Menu> oldList,
                               int section, GridFragment gridFragment, int contentType, GridLayoutManager gridLayoutManager,
                               RecyclerView recyclerView, boolean isComingFromSave, String mazIdIdentifier) {
        super();
        this.width = width;
        this.height = height;
        this.context = context;
        this.sectionIdentifier = section;
        this.singleHeight = singleHeight;
        this.getSingleWidth = getSingleWidth;
        this.oldList = oldList;
        this.gridFragment = gridFragment;
        this.contentType = contentType;
        this.gridLayoutManager = gridLayoutManager;
        this.recyclerView = recyclerView;
        // list and oldList are kept apart. Before opening the web view, positions in list are
        // translated into oldList with indexOf.
        this.list = AppUtils.getListWithoutExtraType(oldList);
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Stable ids are on, and getItemId returns the position, so RecyclerView identifies each
        // row by its index.
        setHasStableIds(true);


    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        MainViewHolder mainViewHolder = null;
        // the view type is the position, so only the first item uses the featured layout
        if (viewType == 0) {
            // Inflated with a null parent, so the root's layout_ parameters are not resolved
            // against the RecyclerView. Sizes are instead set explicitly in the holder
            // constructors.
            view = LayoutInflater.from(context).inflate(R.layout.grid_single_item, null);
            mainViewHolder = new SingleViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.grid_layout_items, null);
            mainViewHolder = new RegularViewHolder(view);
        }
        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Only items with an hpub URL get a Book, read from their folder under Hpubs on external
        // storage. Other items bind with null, which both populate methods treat as no downloaded
        // book.
        Menu menu = list.get(position);
        Book bookforSingle = null;
        if (menu.getHpubUrl() != null) {
            bookforSingle = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath());
        }

        // The holder class was chosen in onCreateViewHolder from the position, so position 0
        // always reaches the featured branch.
        if (holder instanceof RegularViewHolder) {
            RegularViewHolder regularVH = (RegularViewHolder) holder;
            regularVH.populateNonFeaturedDetail(menu, bookforSingle);

        } else if (holder instanceof SingleViewHolder) {
            SingleViewHolder singleVH = (SingleViewHolder) holder;
            singleVH.populateFeaturedDetail(menu, bookforSingle, singleVH);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type. onCreateViewHolder only distinguishes 0 from
        // the rest.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow index order rather than item identity.
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever AppUtils.isEmpty reports the list as empty, and the list size
        // otherwise.
        return !AppUtils.isEmpty(list) && list.size() > 0 ? list.size() : 0;
    }

    /**
     * Routes a tap by the item's custom URL. With no custom URL, handleImageClick opens the
     * content, passing the metering flag along. A URL containing http: or https: with no stored
     * last-viewed URL opens externally through handleWebDeeplink. Anything else goes to
     * handleDeepLinkClick, including a web URL once a last-viewed URL has been stored. position
     * indexes list, and menu should be the item at that position.
     */
    private void callImageClickHandle(int position, Menu menu, boolean isMeteringCondition) {
        if (list.get(position).getCustomUrl() == null) {
            handleImageClick(position, isMeteringCondition);
        } else if ((list.get(position).getCustomUrl().contains("http:") || list.get(position).getCustomUrl().contains("https:")) && AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier()) == null) {
            handleWebDeeplink(menu, menu.getCustomUrl());
        } else {
            handleDeepLinkClick(position);
        }
    }

    private void callWebviewActivity(Menu menu, int newPosition, ArrayList<Menu> oldList) {
        // Passes the item, an index and the whole list as extras with ACTION_VIEW. Callers supply
        // newPosition and oldList, so the index refers to the unfiltered list.
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra("menu", menu);
        intent.putExtra("position", newPosition);
        intent.putExtra("menus", oldList);
        intent.setAction("android.intent.action.VIEW");
        context.startActivity(intent);
    }

    /**
     * Acts on a tap by item type. Gallery, article, video and hpub open in WebViewActivity, gated
     * by expiry and, under metering, by the metering check and subscription state. Menu items
     * resume a last-viewed deep link, open a child fragment or open a downloadable issue. pdf, vid
     * and image go to MainActivity.handleClickEvent, differing only in the numeric code passed.
     * Any other type does nothing here.
     */
    private void handleImageClick(int position, boolean isMeteringExist) {
        Menu menu = list.get(position);
        String title = menu.getTitle();
        String layout = menu.getLayout();

        AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier());
        // Without metering, expiry is judged on the item's parent, not the item itself.
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());

        boolean expired = ((MainActivity) context).isExpired(parent);

        // Only article is matched ignoring case. gallery, video and hpub must match exactly.
        if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType()) ||
                "hpub".equals(menu.getType())) {
            // With metering off, an expired parent makes this tap do nothing.
            if (!isMeteringExist) {
                if (!expired) {
                    callWebviewActivity(menu, newPosition, oldList);
                }
            } else {
                // With metering on, expiry is taken from the tapped item instead of its parent.
                boolean meteringExpired = ((MainActivity) context).isExpired(list.get(position));

                boolean isMeteringCond = false;
                if (meteringExpired) {
                    // For an expired item the metering check runs first, with row_click as the
                    // source. If it returns false, nothing more happens here.
                    isMeteringCond = ((MainActivity) context).isMeteringConditionVerify(null, menu.getIdentifier(), position,
                            menu.getType(), "row_click", "", false);
                    if (isMeteringCond) {
                        // Subscribers open the content directly. Non-subscribers go through
                        // launchActivity with the list from
                        // MeteringManager.getPostListOfMenuItem(list, position) and the tapped
                        // item's index within that new list.
                        if (((MainActivity) context).mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                            callWebviewActivity(menu, newPosition, oldList);
                        } else {
                            ArrayList<Menu> newList = MeteringManager.getPostListOfMenuItem(list, position);
                            ((MainActivity) context).launchActivity(menu.getIdentifier(), newList, MeteringManager.getPositionForMenu(newList, menu.getIdentifier()),
                                    10, "", false, false, true, "", false);
                        }
                    }
                } else if (!meteringExpired) {
                    // For an item that is not expired, the same subscriber split applies, without
                    // calling the metering check.
                    if (((MainActivity) context).mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                        callWebviewActivity(menu, newPosition, oldList);
                    } else {
                        ArrayList<Menu> newList = MeteringManager.getPostListOfMenuItem(list, position);
                        ((MainActivity) context).launchActivity(menu.getIdentifier(), newList, MeteringManager.getPositionForMenu(newList, menu.getIdentifier()),
                                10, "", false, false, true, "", false);
                    }
                }
            }
        } else if ("menu".equals(menu.getType())) {
            // A last-viewed menu with a stored URL resumes there and returns early, skipping
            // normal navigation. The menu is first put in AppConstants.currDeeplinkMenu so the
            // deep-link handler can read it.
            if (menu.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menu;
                String url1 = AppUtils.getLastViewedUrl((MainActivity) context, menu.getIdentifier());
                if (url1 != null) {
                    AppUtils.handleDeeplink(((MainActivity) context), url1);
                    return;
                }
            }
            // A menu without an hpub URL opens its children as a new fragment inside the grid's
            // parent fragment. The module layout uses the overload that also takes the menu and
            // the activity; other layouts pass the identifier.
            if (menu.getHpubUrl() == null) {
                ArrayList<Menu> items = AppFeedManager.getMenus(menu.getIdentifier());
                if (menu.getLayout().equalsIgnoreCase("module")) {
                    ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(title, sectionIdentifier,
                            items, layout, menu, ((MainActivity) context));
                } else {
                    ((BaseFragment) gridFragment.getParentFragment()).replaceFragment(title, sectionIdentifier, items, layout, menu.getIdentifier());
                }
            } else {
                // For a downloadable issue, lock status comes from the item itself, read through
                // the fragment's activity.
                boolean lockedItem = ((MainActivity) gridFragment.getActivity()).isExpired(menu);

                if (!lockedItem) {
                    ArrayList<Menu> items = AppFeedManager.getMenus(menu.getIdentifier());
                    // An issue whose children list is null or empty does nothing when tapped.
                    if (items != null && !items.isEmpty()) {
                        String target = FileManager.getFolderOnExternalDirectory("hpubs/" + menu.getIdentifier()).getAbsolutePath();
                        // When book.json exists in the item's hpubs folder, the first child opens
                        // directly in WebViewActivity. Otherwise CoverActivity gets both the issue
                        // and its first child. Both are started for result with code 5001 on the
                        // fragment's activity, so that activity receives the result.
                        if (new File(target + "/book.json").exists()) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("menu", items.get(0));
                            intent.putExtra("position", 0);
                            intent.putExtra("menus", oldList);
                            intent.setAction("android.intent.action.VIEW");
                            intent.putExtra("isComingFromDeepLink", true);
                            intent.putExtra("isSave", isComingFromSave);
                            gridFragment.getActivity().startActivityForResult(intent, 5001);
                        } else {
                            Intent intent = new Intent(context, CoverActivity.class);
                            intent.putExtra("menu", menu);
                            intent.putExtra("menu1", items.get(0));
                            intent.putExtra("position", 0);
                            intent.putExtra("isComingFromDeepLink", true);
                            intent.putExtra("isSave", isComingFromSave);
                            gridFragment.getActivity().startActivityForResult(intent, 5001);
                        }
                    }
                } else {
                    // A locked issue only shows the locked-item message from CtaUtils.
                    CtaUtils.handleLockedItemClickMessage(gridFragment.getActivity(), menu);
                }
            }
        } else if ("pdf".equalsIgnoreCase(menu.getType())) {
            ((MainActivity) context).handleClickEvent(menu.getIdentifier(), ((MainActivity) context), list, position, 20, "isSave",
                    isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("vid".equals(menu.getType())) {
            ((MainActivity) context).handleClickEvent(menu.getIdentifier(), ((MainActivity) context), list, position, 30, "isSave",
                    isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        } else if ("image".equals(menu.getType())) {
            ((MainActivity) context).handleClickEvent(menu.getIdentifier(), ((MainActivity) context), list, position, 40, "isSave",
                    isComingFromSave, false, true, null, "row_click", true, mazIdIdentifier, false);
        }
    }

    /**
     * Handles items whose custom URL is not opened externally, in three cases in order. First,
     * resume a stored last-viewed URL. Second, show register-type items as normal content once the
     * user is authenticated or sync is off. Third, follow the custom URL and remember in
     * preferences that a lastViewed item was opened.
     */
    private void handleDeepLinkClick(int position) {

        Menu menu = list.get(position);
        // Resuming needs both the item's lastViewed flag and a stored record from
        // AppUtils.isLastView. A missing stored URL falls back to the item's own custom URL, and
        // the chosen URL is written back onto the menu before the handler runs.
        if (menu.isLastViewed() && AppUtils.isLastView(((MainActivity) context), menu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = menu;
            String url = AppUtils.getLastViewedUrl(((MainActivity) context), menu.getIdentifier());
            if (url == null) {
                url = menu.getCustomUrl();
            }
            menu.setCustomUrl(url);
            AppConstants.currDeeplinkMenu = menu;
            AppUtils.handleDeeplink((MainActivity) context, url);
        } else if (((MainActivity) context).isRegisterTypeCustomUrl(menu)) {
            // An authenticated user, or an app without user sync, sees the content through
            // handleImageClick with the current metering state. Otherwise the register URL itself
            // is followed.
            if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                boolean isMeteringExist = MeteringManager.isMeteringExist();
                handleImageClick(position, isMeteringExist);
            } else {
                AppUtils.handleDeeplink(((MainActivity) context), menu.getCustomUrl());
            }
        } else {
            AppConstants.currDeeplinkMenu = menu;
            AppUtils.handleDeeplink((MainActivity) context, menu.getCustomUrl());
            if (menu.isLastViewed()) {
                // The flag is stored under the item identifier in the LastViewed preferences.
                // commit writes synchronously, so it is saved before this method returns.
                SharedPreferences lastViewedPref = context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = lastViewedPref.edit();
                editor.putBoolean(menu.getIdentifier(), true);
                editor.commit();
            }
        }
    }

    /**
     * Opens a web URL with ACTION_VIEW in whatever app handles it. For lastViewed items it first
     * stores, under the item identifier, a flag and an in-app deep link. That link is built from
     * the section's identifier, the item identifier and the identifier of the item's first child.
     */
    private void handleWebDeeplink(Menu menu, String url) {
        if (menu.isLastViewed()) {
            String storeUrlForDeeplink;
            // sectionIdentifier is an index into the feed's sections list here.
            // AppFeedManager.getMenus must return at least one child, because get(0) is read.
            Menu parentId = CachingManager.getAppFeed().getSections().get(sectionIdentifier);
            storeUrlForDeeplink = "sampleapp://item/" + parentId.getIdentifier() + "/" +
                    menu.getIdentifier() + "?item=" +
                    AppFeedManager.getMenus(menu.getIdentifier()).get(0).getIdentifier();
            SharedPreferences lastViewedPref = context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = lastViewedPref.edit();
            editor.putBoolean(menu.getIdentifier(), true);
            // The deep link is stored under the identifier with url appended, next to the boolean
            // flag under the bare identifier.
            editor.putString(menu.getIdentifier() + "url", storeUrlForDeeplink);
            editor.commit();
        }

        // The external URL opens whether or not the item is lastViewed; the preference write only
        // adds a resume link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Sets up the single-purchase row on the featured card. The row is hidden when the item has no
     * IAP, or when the purchase helper's database gives a non-empty value for the IAP identifier.
     * Otherwise the price shows as CURRENCY_SYMBOL plus the feed price. A cached local price, when
     * one exists, then replaces it.
     */
    public void populateFeaturedIapDetail(Menu menu, SingleViewHolder singleVH) {

        if (menu == null || menu.getMenuAccess() == null || menu.getMenuAccess().getIap() == null) {
            singleVH.iapContainer.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(((MainActivity) context).mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier()))) {

            singleVH.iapContainer.setVisibility(View.GONE);
        } else {

            singleVH.iapContainer.setVisibility(View.VISIBLE);
            singleVH.iapPrice.setVisibility(View.VISIBLE);
            if (menu != null) {
                // The menu is tagged onto the price button, next to the click listener the holder
                // constructor attached.
                singleVH.iapPrice.setTag(menu);
            }

            singleVH.iapPrice.setText(AppConstants.CURRENCY_SYMBOL + menu.getMenuAccess().getIap().getPrice());
            // MainActivity supplies the label text split into a left and a right part. Each side
            // is made visible only when non-empty and is never hidden by this method.
            SplitterBean splitterBean = ((MainActivity) context).getLockedText();
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                singleVH.iapLabel.setVisibility(View.VISIBLE);
                singleVH.iapLabel.setText(splitterBean.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                singleVH.iapRightLabel.setVisibility(View.VISIBLE);
                singleVH.iapRightLabel.setText(splitterBean.getRightContentPart());
            }
            // Local prices come from CachingManager's price list, keyed by IAP identifier. The
            // step is skipped when the store flag in AppConstants is set or the list is empty.
            if (!AppConstants.isAmazon && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null && CachingManager.getPriceList() != null &&
                    CachingManager.getPriceList().size() > 0) {
                // and display local price
                String localprice = CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                if (localprice != null) {
                    singleVH.iapPrice.setVisibility(View.VISIBLE);
                    singleVH.iapPrice.setText(localprice);
                }

            }
        }
    }

    public void populateFeaturedSubscriptionFirstDetail(boolean isIapPresent, SingleViewHolder singleVH, Menu menu) {

        // A user counts as a subscriber with an active subscription, an active print subscription
        // or the stored print all-access value. Any one of these hides the row.
        boolean isUserSubscriber = MainActivity.isActiveSubscription || ((MainActivity) context).isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue();
        if (isUserSubscriber) {//hide if user is subscriber
            singleVH.subsContainer.setVisibility(View.GONE);
        } else {
            // getSub1Type decides the button. default uses the best-value subscription. print,
            // subscribe and register show fixed fallback texts unless the feed sets a sub1 button
            // title. Any other value is looked up as a subscription identifier.
            String type = ((MainActivity) context).getSub1Type();
            if (TextUtils.isEmpty(type)) {
                singleVH.subsContainer.setVisibility(View.GONE);
            } else {
                if (menu != null) {
                    singleVH.subsPrice.setTag(menu);
                }
                Feed feed = CachingManager.getAppFeed();

                singleVH.subsContainer.setVisibility(View.VISIBLE);
                // default and print are matched case-sensitively; subscribe and register are
                // matched ignoring case.
                if ("default".equals(type)) {

                    Subscriptions subscriptions = AppUtils.getBestValue(feed.getSubscriptions());
                    if (subscriptions != null) {
                        singleVH.subsPrice.setVisibility(View.VISIBLE);
                        // A configured sub1 button title replaces the price text entirely.
                        if (TextUtils.isEmpty(feed.getCtaModel().getSub1ButtonTitle())) {
                            singleVH.subsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                        } else {
                            singleVH.subsPrice.setText(feed.getCtaModel().getSub1ButtonTitle());
                        }

                    } else {
                        singleVH.subsPrice.setVisibility(View.GONE);
                    }
                    // and display local price
                    displayLocalPricesForFirstSubcriptionRow(subscriptions, singleVH);
                } else if ("print".equals(type)) {
                    singleVH.subsPrice.setVisibility(View.VISIBLE);
                    singleVH.subsPrice.setText(TextUtils.isEmpty(feed.getCtaModel().getSub1ButtonTitle()) ? "Free" : feed.getCtaModel().getSub1ButtonTitle());
                } else if ("subscribe".equalsIgnoreCase(type)) {
                    singleVH.subsPrice.setVisibility(View.VISIBLE);
                    singleVH.subsPrice.setText(TextUtils.isEmpty(feed.getCtaModel().getSub1ButtonTitle()) ? "Login" : feed.getCtaModel().getSub1ButtonTitle());
                } else if ("register".equalsIgnoreCase(type)) {
                    singleVH.subsPrice.setVisibility(View.VISIBLE);
                    singleVH.subsPrice.setText(TextUtils.isEmpty(feed.getCtaModel().getSub1ButtonTitle()) ? "Register" : feed.getCtaModel().getSub1ButtonTitle());
                } else {
                    // For an unrecognised type, the type string itself is treated as a
                    // subscription identifier; if none matches, the button is hidden.
                    Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(feed.getSubscriptions(), type);
                    if (subscriptions != null) {
                        singleVH.subsPrice.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(feed.getCtaModel().getSub1ButtonTitle())) {
                            singleVH.subsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                        } else {
                            singleVH.subsPrice.setText(feed.getCtaModel().getSub1ButtonTitle());
                        }
                    } else {
                        singleVH.subsPrice.setVisibility(View.GONE);
                    }
                    displayLocalPricesForFirstSubcriptionRow(subscriptions, singleVH);
                }
                SplitterBean splitterBean;
                // When a single purchase is also offered on the card, the locked variant of the
                // sub1 text is used; otherwise the plain sub1 text.
                if (isIapPresent)
                    splitterBean = ((MainActivity) context).getLockedSub1Text();
                else
                    splitterBean = ((MainActivity) context).getSub1Text();
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    singleVH.subsLabel.setVisibility(View.VISIBLE);
                    singleVH.subsLabel.setText(splitterBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    singleVH.subsRightLabel.setVisibility(View.VISIBLE);
                    singleVH.subsRightLabel.setText(splitterBean.getRightContentPart());
                }
            }
        }

    }

    /**
     * Overrides the first subscription button after it has been filled. A feed sub1 button title
     * wins first, then a cached local price for the subscription's IAP identifier, then
     * CURRENCY_SYMBOL plus the feed price. Nothing changes under the store flag, without a price
     * list, or when the subscription or its IAP is null, so a button hidden for a null
     * subscription stays hidden.
     */
    private void displayLocalPricesForFirstSubcriptionRow(Subscriptions subscriptions, SingleViewHolder singleVH) {

        if (!AppConstants.isAmazon && CachingManager.getPriceList() != null
                && CachingManager.getPriceList() != null && subscriptions != null && subscriptions.getIap() != null) {
            if (!TextUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getSub1ButtonTitle())) {
                singleVH.subsPrice.setText(CachingManager.getAppFeed().getCtaModel().getSub1ButtonTitle());
            } else {
                String Localprice = CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());

                if (Localprice != null && subscriptions != null) {
                    singleVH.subsPrice.setVisibility(View.VISIBLE);
                    singleVH.subsPrice.setText(Localprice);
                } else if (subscriptions != null) {
                    singleVH.subsPrice.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                }
            }
        }
    }

    /**
     * Same precedence as the first-row helper, applied to the second subscription button and the
     * sub2 button title.
     */
    private void displayLocalPricesForSecondSubcriptionRow(Subscriptions subscriptions, SingleViewHolder singleVH) {

        if (!AppConstants.isAmazon && CachingManager.getPriceList() != null
                && CachingManager.getPriceList() != null && subscriptions != null && subscriptions.getIap() != null) {
            if (!TextUtils.isEmpty(CachingManager.getAppFeed().getCtaModel().getSub2ButtonTitle())) {
                singleVH.tv_subscriptionSecond_price_text.setText(CachingManager.getAppFeed().getCtaModel().getSub2ButtonTitle());
            } else {
                String Localprice = CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());

                if (Localprice != null && subscriptions != null) {
                    singleVH.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    singleVH.tv_subscriptionSecond_price_text.setText(Localprice);
                } else if (subscriptions != null) {
                    singleVH.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                }
            }
        }
    }

    /**
     * Holder for the featured card at position 0. It carries the image, headings, description,
     * download and offline controls, a single-purchase row, two subscription rows and a metering
     * view strip. Styling is applied once in the constructor; per-item content is applied in
     * populateFeaturedDetail. One listener, this holder, serves every clickable view.
     */
    public class SingleViewHolder extends MainViewHolder implements View.OnClickListener {

        @BindView(R.id.gridImageSingleItem)
        MazImageView imageView;
        @BindView(R.id.textViewSubsLeftLabel)
        TextView subsLabel;
        @BindView(R.id.textViewSubsRightLabel)
        TextView subsRightLabel;
        @BindView(R.id.textViewInAppLabel)
        TextView iapLabel;
        @BindView(R.id.textViewSubsPrice)
        TextView subsPrice;
        @BindView(R.id.textViewInAppPrice)
        TextView iapPrice;
        @BindView(R.id.relativeLayoutInAppContainer)
        RelativeLayout iapContainer;
        @BindView(R.id.relativeLayoutSubsContainer)
        RelativeLayout subsContainer;
        @BindView(R.id.textViewIapRightLabel)
        TextView iapRightLabel;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvailContainer;
        @BindView(R.id.gridTitle)
        TextView title;
        @BindView(R.id.subtitles)
        TextView subTitle;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.textViewTimeCounter)
        TextView textViewTimeCounter;
        @BindView(R.id.download)
        ImageView download;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        @BindView(R.id.time_view_layout)
        RelativeLayout time_view_layout;

        @BindView(R.id.tv_time_view_left)
        TextView tv_time_view_left;

        @BindView(R.id.tv_time_view_price_text)
        TextView tv_time_view_price_text;

        @BindView(R.id.tv_time_view_right)
        TextView tv_time_view_right;

        @BindView(R.id.subscriptionSecondLayout)
        RelativeLayout subscriptionSecondLayout;

        @BindView(R.id.tv_subscriptionSecond_left)
        TextView tv_subscriptionSecond_left;

        @BindView(R.id.tv_subscriptionSecond_price_text)
        TextView tv_subscriptionSecond_price_text;

        @BindView(R.id.tv_subscriptionSecond_right)
        TextView tv_subscriptionSecond_right;
        @BindView(R.id.CtaContainer)
        RelativeLayout CtaContainer;
        @BindView(R.id.downloading)
        TextView downloading;


        public SingleViewHolder(View convertView) {
            super(convertView);
            // Views must be bound by ButterKnife before any field is read below.
            ButterKnife.bind(this, convertView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = getSingleWidth;
            layoutParams.height = singleHeight;
            imageView.setLayoutParams(layoutParams);

            // Conversions go from dp to pixels with AppUtils.dipToPixels and are rounded.
            int progressMarginsideparent = Math.round(AppUtils.dipToPixels(context, 20.0f));
            int progressHeight = Math.round(AppUtils.dipToPixels(context, 2.0f));

            // The progress bar is 20dp wider than the featured image and 2dp high. For example, a
            // 600px image at density 2 gives 600 + 40 = 640px.
            int progressWidth = getSingleWidth + progressMarginsideparent;

            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.width = progressWidth;
            params.height = progressHeight;
            progressBar.setLayoutParams(params);

            //change image color of download icon for light themes--------start
            if (ColorUtils.isLightColorTheme())
                ImageViewCompat.setImageTintList(download, ColorStateList.valueOf(ColorUtils.getTintColor()));
            //change image color of download icon for light themes--------end

            progressBar.setTag(getAdapterPosition());
            download.setTag(getAdapterPosition());

            // All clickable views share this listener, and onClick tells them apart by view id.
            offlineAvailContainer.setOnClickListener(this);
            imageView.setOnClickListener(this);
            download.setOnClickListener(this);
            iapPrice.setOnClickListener(this);
            subsPrice.setOnClickListener(this);
            tv_subscriptionSecond_price_text.setOnClickListener(this);

            textViewTimeCounter.setTextColor(CachingManager.getColor("#000000"));
            textViewTimeCounter.setTypeface(Typeface.DEFAULT_BOLD);

            // Labels use ColorUtils' tint colour on light themes and the feed's primary colour
            // otherwise. The same rule repeats for each label below.
            if (ColorUtils.isLightColorTheme())
                tv_time_view_left.setTextColor(ColorUtils.getTintColor());
            else
                tv_time_view_left.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme())
                tv_time_view_right.setTextColor(ColorUtils.getTintColor());
            else
                tv_time_view_right.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);

            tv_time_view_price_text.setTextColor(((MainActivity) context).getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme())
                iapLabel.setTextColor(ColorUtils.getTintColor());
            else
                iapLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            AppUtils.setCTAColorForTap(iapPrice);

            if (ColorUtils.isLightColorTheme())
                iapRightLabel.setTextColor(ColorUtils.getTintColor());
            else
                iapRightLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            // Price buttons take MainActivity's CTA background colour as their text colour, plus
            // its stroke styling.
            iapPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            ((MainActivity) context).setStrokeColor(iapPrice);

            iapPrice.setTypeface(Typeface.DEFAULT_BOLD);

            if (ColorUtils.isLightColorTheme())
                subsLabel.setTextColor(ColorUtils.getTintColor());
            else
                subsLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            AppUtils.setCTAColorForTap(subsPrice);
            subsPrice.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            if (ColorUtils.isLightColorTheme())
                subsRightLabel.setTextColor(ColorUtils.getTintColor());
            else
                subsRightLabel.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            ((MainActivity) context).setStrokeColor(subsPrice);

            subsPrice.setTypeface(Typeface.DEFAULT_BOLD);


            if (ColorUtils.isLightColorTheme())
                tv_subscriptionSecond_left.setTextColor(ColorUtils.getTintColor());
            else
                tv_subscriptionSecond_left.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
            if (ColorUtils.isLightColorTheme())
                tv_subscriptionSecond_right.setTextColor(ColorUtils.getTintColor());
            else
                tv_subscriptionSecond_right.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

            ((MainActivity) context).setStrokeColor(tv_subscriptionSecond_price_text);

            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        }

        /**
         * Shows the metering strip with one of three texts from MainActivity. With freeViews 5: 0
         * viewed shows 5 with the full text; 2 viewed shows 3 with the remaining text; 5 or more
         * viewed shows the complete text, as does freeViews 0. The complete text is followed by
         * the reset date when resetAfter is non-zero. Side labels are only turned on here, so the
         * caller clears them first.
         */
        private void handleViewCount(ViewModel viewModel, Context context) {
            time_view_layout.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            SplitterBean splitterBean = null;
            if (MeteringManager.getViewedCount() == 0 && viewModel.getFreeViews() > 0) {
                splitterBean = (((MainActivity) context).getFullTextData());
                tv_time_view_price_text.setText(String.valueOf(viewModel.getFreeViews()));
            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < viewModel.getFreeViews()) {
                splitterBean = (((MainActivity) context).getRemainingTextData());
                int freeArticleCount = viewModel.getFreeViews() - MeteringManager.getViewedCount();
                if (freeArticleCount > 0) {
                    tv_time_view_price_text.setText(String.valueOf(freeArticleCount));
                }
            } else {
                splitterBean = (((MainActivity) context).getCompleteTextData());
                if (viewModel.getResetAfter() == 0) {
                    tv_time_view_price_text.setText(splitterBean.getValue());
                } else {
                    tv_time_view_price_text.setText(splitterBean.getValue() + " " + ((MainActivity) context).getResetAfterDate(context, viewModel.getResetAfter()));
                }

            }

            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                tv_time_view_left.setVisibility(View.VISIBLE);
                tv_time_view_left.setText(splitterBean.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_time_view_right.setVisibility(View.VISIBLE);
                tv_time_view_right.setText(splitterBean.getRightContentPart());

            }
        }

        /**
         * Limits the description to the lines that fit in singleHeight after a dp allowance of 41,
         * plus 30 for a visible title and 24 for a visible subtitle. It must be called after the
         * headings' visibility is set, since it reads that visibility.
         */
        private void setMaxLinesForDesc() {
            int finalPToMinus = 41;
            if (title.getVisibility() == View.VISIBLE) {
                finalPToMinus = finalPToMinus + 30;
            }
            if (subTitle.getVisibility() == View.VISIBLE) {
                finalPToMinus = finalPToMinus + 24;
            }
            final int finalPToMinus1 = finalPToMinus;
            // Line count is only known after layout, so the limit is computed on the next global
            // layout. The listener removes itself at once, so it runs once per call.
            description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int pixels = Math.round(AppUtils.dipToPixels(context, finalPToMinus1));
                    float textViewLineHeight = description.getLineHeight();
                    int height = singleHeight - pixels;
                    // Example: both headings visible make 95dp, which is 190px at density 2. With
                    // singleHeight 600 and 40px lines, (600 - 190) / 40 truncates to 10 rows.
                    int rows = (int) (height / textViewLineHeight);
                    if (description.getLineCount() != rows)
                        description.setMaxLines(rows);
                }
            });
        }

        /**
         * Fills the featured card for one item. When contentType is non-zero and the item is not a
         * pdf, the CTA area and download button are hidden and nothing else changes. Otherwise the
         * card shows either locked controls (metering strip, purchase and subscription rows) or
         * the unlocked download and offline state, and then syncs the progress bar with
         * progressMap.
         */
        private void populateFeaturedDetail(Menu menu, Book bookforSingle, SingleViewHolder singleVH) {
            if (!TextUtils.isEmpty(menu.getTitle())) {
                title.setVisibility(View.VISIBLE);
                title.setText(menu.getTitle());

            } else
                title.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(menu.getSubtitle())) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(menu.getSubtitle());
            } else
                subTitle.setVisibility(View.GONE);

            //get best cover key
            String key = ImageCoverHandler.getBestImageUrl(menu.getSizes(), getSingleWidth, menu.getImage());
            // The image loads at the featured size, using the key chosen for the featured width.
            ImageCoverHandler.loadImage(menu.getImage(), key, imageView, getSingleWidth, singleHeight);
            setMaxLinesForDesc();
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setText(menu.getSummary());
            // pdf is matched ignoring case here.
            if ((contentType != 0 && (!"pdf".equalsIgnoreCase(menu.getType())))) {
                CtaContainer.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
            } else {
                boolean isLocked = ((MainActivity) context).mPurchaseHelper.isLocked(menu);

                // The holder can be rebound to new data, so every CTA and metering view is cleared
                // first. The branches below turn on only what applies.
                if (isLocked) {
                    download.setVisibility(View.GONE);
                    downloading.setVisibility(View.GONE);
                    subsContainer.setVisibility(View.GONE);
                    iapContainer.setVisibility(View.GONE);
                    textViewTimeCounter.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_left.setText("");
                    tv_time_view_price_text.setText("");

                    tv_time_view_right.setText("");
                    // With metering, the view strip and the second subscription row show. Without
                    // metering, AppUtils shows the locked-feed counter instead.
                    if (MeteringManager.isMeteringExist()) {
                        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);
                        populateFeaturedSubscriptionSecondDetail(menu, singleVH);
                    } else {
                        AppUtils.showCounterForLockedFeed(menu, textViewTimeCounter, context);
                    }
                    // Special items offer only the single purchase, never a subscription.
                    if (menu.isSpecial()) {
                        subsContainer.setVisibility(View.GONE);
                        iapContainer.setVisibility(View.VISIBLE);
                        populateFeaturedIapDetail(menu, singleVH);
                    } else {
                        // The first subscription row appears only when there is no active
                        // subscription and the feed has a best-value subscription.
                        // populateFeaturedSubscriptionFirstDetail can still hide it for print
                        // subscribers.
                        Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        boolean isIapPresent = AppFeedManager.isIapAvail(menu);
                        if (isIapPresent) {
                            iapContainer.setVisibility(View.VISIBLE);
                            populateFeaturedIapDetail(menu, singleVH);
                        } else {
                            iapContainer.setVisibility(View.GONE);
                        }
                        if (!MainActivity.isActiveSubscription && subscriptions != null) {//hide if user is subscriber
                            subsContainer.setVisibility(View.VISIBLE);
                            populateFeaturedSubscriptionFirstDetail(isIapPresent, singleVH, menu);
                        }
                    }
                } else {
                    CtaContainer.setVisibility(View.GONE);
                    // A downloaded book means the item is offline when the file of its first
                    // chapter exists under Hpubs/<identifier>.
                    if (bookforSingle != null && bookforSingle.getChapters() != null) {
                        String filePath = bookforSingle.getChapters().get(0).getUrl();
                        String target = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                        if (new File(target + "/" + filePath).exists()) {
                            offlineAvailContainer.setVisibility(View.VISIBLE);
                            download.setVisibility(View.GONE);
                            downloading.setVisibility(View.GONE);
                        } else {
                            // While the identifier is in progressMap a download is in progress, so
                            // only the downloading label shows. Otherwise the download button
                            // appears only if the item allows downloads.
                            if (!AppFeedManager.progressMap.isEmpty()) {
                                if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    download.setVisibility(View.GONE);
                                    downloading.setVisibility(View.VISIBLE);
                                } else {
                                    downloading.setVisibility(View.GONE);
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    if (menu.isShowDownload()) {
                                        download.setVisibility(View.VISIBLE);
                                    } else {
                                        download.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                downloading.setVisibility(View.GONE);
                                offlineAvailContainer.setVisibility(View.GONE);
                                if (menu.isShowDownload()) {
                                    download.setVisibility(View.VISIBLE);
                                } else {
                                    download.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Without a book, offline state depends on the type. pdf and apdf look for
                        // <identifier>.pdf under Pdfs. Menu items with an hpub URL can only be
                        // downloading or downloadable. Any other type just hides the download
                        // button.
                        switch (menu.getType()) {
                            case "pdf":
                            case "apdf":
                                if (!AppFeedManager.progressMap.isEmpty()) {
                                    if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                        downloading.setVisibility(View.VISIBLE);
                                        offlineAvailContainer.setVisibility(View.GONE);
                                        download.setVisibility(View.GONE);
                                    } else {
                                        downloading.setVisibility(View.GONE);
                                        offlineAvailContainer.setVisibility(View.GONE);
                                        if (menu.isShowDownload()) {
                                            download.setVisibility(View.VISIBLE);
                                        } else {
                                            download.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    downloading.setVisibility(View.GONE);
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    if (menu.isShowDownload()) {
                                        download.setVisibility(View.VISIBLE);
                                    } else {
                                        download.setVisibility(View.GONE);
                                    }
                                }
                                // This check comes after the progress branch, so an existing file
                                // overrides it, unless the same identifier is still in
                                // progressMap.
                                String target = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                                if (new File(target, menu.getIdentifier() + ".pdf").exists() && !AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                    offlineAvailContainer.setVisibility(View.VISIBLE);
                                    download.setVisibility(View.GONE);
                                    downloading.setVisibility(View.GONE);

                                }
                                break;
                            case "menu":
                                if (menu.getHpubUrl() != null) {
                                    if (!AppFeedManager.progressMap.isEmpty()) {
                                        if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                            offlineAvailContainer.setVisibility(View.GONE);
                                            download.setVisibility(View.GONE);
                                            downloading.setVisibility(View.VISIBLE);
                                        } else {
                                            downloading.setVisibility(View.GONE);
                                            offlineAvailContainer.setVisibility(View.GONE);
                                            if (menu.isShowDownload()) {
                                                download.setVisibility(View.VISIBLE);
                                            } else {
                                                download.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        downloading.setVisibility(View.GONE);
                                        offlineAvailContainer.setVisibility(View.GONE);
                                        if (menu.isShowDownload()) {
                                            download.setVisibility(View.VISIBLE);
                                        } else {
                                            download.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    download.setVisibility(View.GONE);
                                    downloading.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                download.setVisibility(View.GONE);
                                break;
                        }
                    }
                }


                // Progress above 99 counts as finished. The entry is removed from the shared map,
                // the bar resets, and the offline control shows, so a bind also clears finished
                // downloads from progressMap.
                if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                    progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                    if (progressBar.getProgress() > 99) {
                        AppFeedManager.progressMap.remove(menu.getIdentifier());
                        progressBar.setProgress(0);
                        offlineAvailContainer.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setProgress(0);
                }
                // hide timer counter..while metering under process.
                if (MeteringManager.isMeteringExist()) {
                    textViewTimeCounter.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);
                    iapContainer.setVisibility(View.GONE);
                    subsContainer.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Fills the second subscription row from getSub2Type, the sub2 button title and
         * getSub2Text. It follows the first row's rules, including hiding for subscribers and the
         * Free, Login and Register fallbacks, but has no variant that depends on a single
         * purchase.
         */
        private void populateFeaturedSubscriptionSecondDetail(Menu menu, SingleViewHolder singleVH) {
            boolean isUserSubscriber = MainActivity.isActiveSubscription || ((MainActivity) context).isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue();
            if (isUserSubscriber) {//hide if user is subscriber
                singleVH.subscriptionSecondLayout.setVisibility(View.GONE);
            } else {
                String type = ((MainActivity) context).getSub2Type();
                if (TextUtils.isEmpty(type)) {
                    subscriptionSecondLayout.setVisibility(View.GONE);
                } else {
                    if (menu != null) {
                        tv_subscriptionSecond_price_text.setTag(menu);
                    }
                    subscriptionSecondLayout.setVisibility(View.VISIBLE);
                    Feed feed = CachingManager.getAppFeed();
                    if ("default".equals(type)) {
                        Subscriptions subscriptions = AppUtils.getBestValue(feed.getSubscriptions());
                        if (subscriptions != null) {
                            singleVH.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(feed.getCtaModel().getSub2ButtonTitle())) {
                                singleVH.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                            } else {
                                singleVH.tv_subscriptionSecond_price_text.setText(feed.getCtaModel().getSub2ButtonTitle());
                            }
                        } else {
                            singleVH.tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                        }

                        // and display local price
                        displayLocalPricesForSecondSubcriptionRow(subscriptions, singleVH);
                    } else if ("print".equals(type)) {
                        singleVH.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);

                        singleVH.tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(feed.getCtaModel().getSub2ButtonTitle()) ? "Free" : feed.getCtaModel().getSub2ButtonTitle());
                    } else if ("subscribe".equalsIgnoreCase(type)) {
                        singleVH.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        singleVH.tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(feed.getCtaModel().getSub2ButtonTitle()) ? "Login" : feed.getCtaModel().getSub2ButtonTitle());
                    } else if ("register".equalsIgnoreCase(type)) {
                        singleVH.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        singleVH.tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(feed.getCtaModel().getSub2ButtonTitle()) ? "Register" : feed.getCtaModel().getSub2ButtonTitle());
                    } else {
                        Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(feed.getSubscriptions(), type);
                        if (subscriptions != null) {
                            singleVH.tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(feed.getCtaModel().getSub2ButtonTitle())) {
                                singleVH.tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                            } else {
                                singleVH.tv_subscriptionSecond_price_text.setText(feed.getCtaModel().getSub2ButtonTitle());
                            }
                        } else {
                            singleVH.tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                        }

                        // and display local price
                        displayLocalPricesForSecondSubcriptionRow(subscriptions, singleVH);
                    }
                    SplitterBean splitterBean;

                    splitterBean = ((MainActivity) context).getSub2Text();

                    if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                        tv_subscriptionSecond_left.setVisibility(View.VISIBLE);
                        tv_subscriptionSecond_left.setText(splitterBean.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                        tv_subscriptionSecond_right.setVisibility(View.VISIBLE);
                        tv_subscriptionSecond_right.setText(splitterBean.getRightContentPart());
                    }
                }
            }

        }

        @Override
        public void onClick(View v) {

            // Taps are ignored once the holder has no adapter position or its position is past the
            // end of list, as can happen while items change.
            if (list == null || getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= list.size())
                return;
            Menu menu = list.get(getAdapterPosition());
            String type;
            // Expiry is read before the switch, but only the download case uses it.
            boolean expired = ((MainActivity) context).isExpired(menu);
            switch (v.getId()) {
                case R.id.download:

                    // A download needs a connection and an unexpired item. With five or more
                    // entries already in progressMap, a wait message shows instead and nothing
                    // starts.
                    if (!AppUtils.isInternetAvailableOnDevice()) {
                        UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false);
                    } else if (!expired) {
                        if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                            Toast.makeText(context.getApplicationContext(), "Please wait for downloads to finish", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The download button is hidden before the task starts, so it cannot be
                        // tapped again for this item until the next bind.
                        downloading.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                        String signedUrl = null;
                        try {
                            // Items whose type is exactly pdf download their content URL; all
                            // others download their hpub URL. The feed signature is appended in
                            // both cases. If this throws, the stack trace is printed and the task
                            // still starts with signedUrl as assigned so far.
                            if (!list.get(getAdapterPosition()).getType().equals("pdf")) {
                                signedUrl = list.get(getAdapterPosition()).getHpubUrl() + AppFeedManager.getSignature();
                            } else {
                                signedUrl = list.get(getAdapterPosition()).getContentUrl() + AppFeedManager.getSignature();
                            }
                            GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The task gets the item identifier, the same key the bind code looks up
                        // in progressMap.
                        DownloadZipAynkTask downloadZipAynkTask = new DownloadZipAynkTask(signedUrl, list.get(getAdapterPosition()).getIdentifier());

                        downloadZipAynkTask.execute();
                    } else {
                        UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.feed_locked_download_msg), false);
                    }

                    break;

                case R.id.offlineAvail:
                    // Tapping the offline control offers deletion. hpub items delete their Hpubs
                    // folder, and pdf items delete their single pdf file.
                    File path;
                    if (!menu.getType().equalsIgnoreCase("pdf"))
                        path = FileManager.getFolderOnExternalDirectory("Hpubs/" + list.get(getAdapterPosition()).getIdentifier());
                    else
                        path = FileManager.getFolderOnExternalDirectory("Pdfs/" + list.get(getAdapterPosition()).getIdentifier() + ".pdf");
                    showDialog(path, offlineAvailContainer, download, menu);
                    break;

                case R.id.gridImageSingleItem:
                    // Passes the newPosition field as the last click left it. singleViewClickEvent
                    // recomputes the indices for every type except deeplink.
                    singleViewClickEvent(menu, newPosition);
                    break;
                // Records the price for analytics, then starts an in-app purchase for the item's
                // IAP identifier.
                case R.id.textViewInAppPrice:
                    ((MainActivity) context).saveInAppPurchaseInfoToSendGA(v, menu.getMenuAccess().getIap().getPrice());
                    //Starting purchase process
                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, menu.getMenuAccess().getIap().getIdentifier(), "inapp");
                    break;
                case R.id.textViewSubsPrice:
                    // Dispatches on the first subscription type, as labelled in
                    // populateFeaturedSubscriptionFirstDetail. For print, when the AppConstants
                    // flag is set, a dedicated existing-subscriber screen opens. print and
                    // register lead to login only when user sync is on: registration-locked items
                    // always, others only for print subscription holders. default buys the
                    // best-value subscription, and subscribe opens SubscriptionActivity for result
                    // 60. Any other type is bought as a subscription identifier, with its price
                    // from getSubscriptionPrice.
                    type = ((MainActivity) context).getSub1Type();
                    if ("print".equals(type) && AppConstants.isBloomberg()) {
                        ((MainActivity) context).launchActivity(context, BloombergExistingSubscriberActivity.class, null);
                    } else if ("print".equals(type)) {
                        if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true, true);
                            } else {
                                if (AppUtils.hasPrintSubscription()) {
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                }
                            }
                        }
                    } else if ("default".equals(type)) {
                        Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, subscriptions.getIap().getPrice());
                        //Starting  process
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, subscriptions.getIap().getIdentifier(), "subs");
                    } else if ("subscribe".equalsIgnoreCase(type)) {
                        ((MainActivity) context).launchActivityForResult((MainActivity) context, SubscriptionActivity.class, null, 60);
                    } else if ("register".equals(type)) {
                        if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true, false);
                            } else {
                                if (AppUtils.hasPrintSubscription()) {
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                }
                            }
                        }
                    } else {
                        float price = GoogleAnalyaticHandler.getSubscriptionPrice(type);
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, price);
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, type, "subs");
                    }

                    break;

                case R.id.tv_subscriptionSecond_price_text:
                    // Same dispatch as the first subscription button, driven by getSub2Type.
                    String type1 = ((MainActivity) context).getSub2Type();
                    if ("print".equals(type1) && AppConstants.isBloomberg()) {
                        ((MainActivity) context).launchActivity(context, BloombergExistingSubscriberActivity.class, null);
                    } else if ("print".equals(type1)) {
                        if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true, true);
                            } else {
                                if (AppUtils.hasPrintSubscription()) {
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                }
                            }
                        }
                    } else if ("default".equals(type1)) {
                        Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, subscriptions.getIap().getPrice());
                        //Starting  process
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, subscriptions.getIap().getIdentifier(), "subs");
                    } else if ("subscribe".equalsIgnoreCase(type1)) {
                        ((MainActivity) context).launchActivityForResult((MainActivity) context, SubscriptionActivity.class, null, 60);
                    } else if ("register".equals(type1)) {
                        if (AppUtils.isUserSyncOn()) {
                            if (core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                                AppUtils.launchLoginActivity((MainActivity) context, true, false);
                            } else {
                                if (AppUtils.hasPrintSubscription()) {
                                    ((MainActivity) context).launchActivity(context, LoginActivity.class, null);
                                }
                            }
                        }
                    } else {
                        float price = GoogleAnalyaticHandler.getSubscriptionPrice(type1);
                        ((MainActivity) context).saveSubscriptionInfoToSendGA(v, price);
                        ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, type1, "subs");
                    }
                    break;
            }
        }
    }

    /**
     * Asks before deleting an offline copy. Ok deletes path recursively, swaps the offline control
     * for the download button, and logs a Delete Download event. Cancel only closes the dialog.
     * progressMap is not touched, so the next bind reads the state from disk again.
     */
    private void showDialog(final File path, final View offlineContainer,
                            final View download, final Menu menu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(Html.fromHtml(context.getString(R.string.confirm_offline_title)));
        builder.setMessage(context
                .getString(R.string.confirm_offline_message));
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AppUtils.deleteRecursive(path);
                        offlineContainer.setVisibility(View.GONE);
                        download.setVisibility(View.VISIBLE);
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Delete Download", menu.getTitle());

                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /**
     * Holder for every cell after the first. On phones it shows the image, title and status
     * controls. On tablets it also shows the subtitle and a description limited in lines, and the
     * row is forced to the cell height.
     */
    public class RegularViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.linearLayout)
        LinearLayout linearLayout;
        @BindView(R.id.gridImage)
        MazImageView imageView;
        @BindView(R.id.textViewIapPrice)
        TextView iapButton;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvailContainer;
        @BindView(R.id.subtitle)
        TextView subTitle;
        @BindView(R.id.textFreeAccess)
        TextView textViewTimeRemaining;
        @BindView(R.id.gridTitle)
        TextView gridTitle;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.subsText)
        TextView subsLockText;
        @BindView(R.id.textViewSubsPrice)
        TextView subsButton;
        @BindView(R.id.iapText)
        TextView iapLockText;
        @BindView(R.id.download)
        ImageView downloadIcon;
        @BindView(R.id.subsContainer)
        LinearLayout subsContainer;
        @BindView(R.id.iapContainer)
        LinearLayout iapContainer;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.downloading)
        TextView downloading_for_offline;
        @BindView(R.id.time_view_layout)
        RelativeLayout time_view_layout;
        @BindView(R.id.tv_time_view_left)
        TextView tv_time_view_left;

        @BindView(R.id.tv_time_view_price_text)
        TextView tv_time_view_price_text;

        @BindView(R.id.tv_time_view_right)
        TextView tv_time_view_right;

        public RegularViewHolder(View itemView) {
            super(itemView);
            // Views must be bound by ButterKnife before any field is read below.
            ButterKnife.bind(this, itemView);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);

            int progressMarginsideparent = Math.round(AppUtils.dipToPixels(context, 20.0f));
            int progressHeight = Math.round(AppUtils.dipToPixels(context, 2.0f));
            // The progress bar spans the image width, plus 20dp on phones. For example, 300px at
            // density 2 becomes 340px on a phone and stays 300px on a tablet.
            int progressWidth = width;
            if (AppUtils.isSmartPhone(context)) {
                progressWidth += progressMarginsideparent;
            }

            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.width = progressWidth;
            params.height = progressHeight;
            progressBar.setLayoutParams(params);

            // On tablets the text column is forced to the image height, which the description line
            // budget also assumes.
            if (!AppUtils.isSmartPhone(context)) {
                ViewGroup.LayoutParams relativeLayoutParams = linearLayout.getLayoutParams();
                relativeLayoutParams.height = height;
                linearLayout.setLayoutParams(relativeLayoutParams);
            }

            //change image color of download icon for light themes--------start
            if (ColorUtils.isLightColorTheme())
                ImageViewCompat.setImageTintList(downloadIcon, ColorStateList.valueOf(ColorUtils.getTintColor()));
            //change image color of download icon for light themes--------end
            iapButton.setOnClickListener(this);
            subsButton.setOnClickListener(this);
            downloadIcon.setOnClickListener(this);
            imageView.setOnClickListener(this);
            offlineAvailContainer.setOnClickListener(this);

        }

        /**
         * Same three-way choice as the featured strip, with two differences. Once the free views
         * are used up, the text is the complete value when it has no delimiter and only the reset
         * date otherwise. On light themes the side labels are also tinted here.
         */
        private void handleViewCount(ViewModel viewModel, Context context) {
            time_view_layout.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            SplitterBean splitterBean = null;
            if (MeteringManager.getViewedCount() == 0 && viewModel.getFreeViews() > 0) {
                splitterBean = (((MainActivity) context).getFullTextData());
                tv_time_view_price_text.setText(String.valueOf(viewModel.getFreeViews()));
            } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < viewModel.getFreeViews()) {
                splitterBean = (((MainActivity) context).getRemainingTextData());
                int freeArticleCount = viewModel.getFreeViews() - MeteringManager.getViewedCount();
                if (freeArticleCount > 0) {
                    tv_time_view_price_text.setText(String.valueOf(freeArticleCount));
                }
            } else {
                splitterBean = ((MainActivity) context).getCompleteTextData();
                if (!splitterBean.isDelimeterAvailable()) {
                    tv_time_view_price_text.setText(splitterBean.getValue());
                } else {
                    tv_time_view_price_text.setText(((MainActivity) context).getResetAfterDate(context, viewModel.getResetAfter()));
                }

            }


            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                tv_time_view_left.setVisibility(View.VISIBLE);
                if (ColorUtils.isLightColorTheme())
                    tv_time_view_left.setTextColor(ColorUtils.getTintColor());
                tv_time_view_left.setText(splitterBean.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_time_view_right.setVisibility(View.VISIBLE);
                if (ColorUtils.isLightColorTheme())
                    tv_time_view_right.setTextColor(ColorUtils.getTintColor());
                tv_time_view_right.setText(splitterBean.getRightContentPart());

            }
        }

        /**
         * Looks up the item's own IAP identifier in the cached price list, whichever button it is
         * given. It changes nothing when the store flag is set, when the item has no IAP, or when
         * no entry exists.
         */
        private void displayLocalPrice(Menu menu, TextView localPriceTextView) {
            if (!AppConstants.isAmazon && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null && CachingManager.getPriceList() != null &&
                    CachingManager.getPriceList().size() > 0) {
                if (CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier()) != null) {
                    String localPrice = CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                    localPriceTextView.setText(localPrice);
                }
            }
        }

        /**
         * Fills a regular cell for one item: CTA colours, image scale and size, and the title. On
         * tablets it also fills the subtitle and the limited description. The item's lock,
         * purchase, metering and download state is then applied the same way as on the featured
         * card, with the differences noted below.
         */
        private void populateNonFeaturedDetail(Menu menu, Book bookforSingle) {
            if (ColorUtils.isLightColorTheme())
                iapLockText.setTextColor(ColorUtils.getTintColor());
            else
                iapLockText.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            AppUtils.setCTAColorForTap(iapButton);
            iapButton.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            ((MainActivity) context).setStrokeColor(iapButton);
            if (ColorUtils.isLightColorTheme())
                subsLockText.setTextColor(ColorUtils.getTintColor());
            else
                subsLockText.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
            AppUtils.setCTAColorForTap(subsButton);
            subsButton.setTextColor(((MainActivity) context).getCtaBackGroundColor());
            ((MainActivity) context).setStrokeColor(subsButton);

            // Crop is switched on only when the item reports positive dimensions and both sides
            // differ from the cell. For example, a 300x200 cell (1.5) and a 400x400 image (1.0)
            // give a ratio of 1.5, which is outside 0.9 to 1.1, so the image is cropped to fill.
            // Otherwise the scale type is left as it was.
            if (!AppUtils.isEmpty(menu) && menu.getWidth() > 0 && menu.getHeight() > 0 && width != menu.getWidth() && height != menu.getHeight()) {
                double ratio = ((float) width / height) / ((float) menu.getWidth() / menu.getHeight());
                if (ratio > 1.1 || ratio < 0.9) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            //get best cover key
            String key = ImageCoverHandler.getBestImageUrl(menu.getSizes(), getSingleWidth, menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(), key, imageView, width, height);
            if (!TextUtils.isEmpty(menu.getTitle())) {
                gridTitle.setVisibility(View.VISIBLE);
                gridTitle.setText(menu.getTitle());

            } else
                gridTitle.setVisibility(View.GONE);

            // Subtitle and description are only filled on tablets; phones show just the title.
            if (!AppUtils.isSmartPhone(context)) {
                if (!TextUtils.isEmpty(menu.getSubtitle())) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(menu.getSubtitle());
                } else
                    subTitle.setVisibility(View.GONE);
                description.setText(menu.getSummary());
                // A line count cached from an earlier cell is applied at once. The listener below
                // recomputes it after this cell's layout and updates the shared value.
                if (regularMaxLines != -1)
                    description.setMaxLines(regularMaxLines);
                int finalPToMinus = 41;
                if (gridTitle.getVisibility() == View.VISIBLE) {
                    finalPToMinus = finalPToMinus + 30;
                }
                if (subTitle.getVisibility() == View.VISIBLE) {
                    finalPToMinus = finalPToMinus + 24;
                }
                final int finalPToMinus1 = finalPToMinus;
                description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int pixels = Math.round(AppUtils.dipToPixels(context, finalPToMinus1));
                        float textViewLineHeight = description.getLineHeight();
                        // Example: only the title visible makes 71dp, which is 142px at density 2.
                        // With a 400px cell and 30px lines, (400 - 142) / 30 truncates to 8 lines.
                        int height = GridFragmentAdapter.this.height - pixels;
                        regularMaxLines = (int) (height / textViewLineHeight);
                        if (description.getLineCount() != regularMaxLines)
                            description.setMaxLines(regularMaxLines);
                    }
                });
                description.setEllipsize(TextUtils.TruncateAt.END);
            }
            // Same rule as the featured card. Here, hiding also covers the time strip, the offline
            // control and the download icon.
            if ((contentType != 0 && (!menu.getType().equalsIgnoreCase("pdf")))) {
                iapContainer.setVisibility(View.GONE);
                subsContainer.setVisibility(View.GONE);
                textViewTimeRemaining.setVisibility(View.GONE);
                offlineAvailContainer.setVisibility(View.GONE);
                time_view_layout.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            } else {
                boolean isLocked = ((MainActivity) context).mPurchaseHelper.isLocked(menu);
                if (isLocked) {
                    // The holder can be rebound, so the metering strip and its texts are cleared
                    // before either locked path fills them.
                    textViewTimeRemaining.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_left.setText("");
                    tv_time_view_price_text.setText("");
                    tv_time_view_right.setText("");


                    // An item with its own IAP shows the purchase row with Unlock plus the item
                    // label and a dollar-prefixed price. A cached local price may replace that
                    // price.
                    if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                        iapContainer.setVisibility(View.VISIBLE);
                        subsContainer.setVisibility(View.GONE);
                        textViewTimeRemaining.setVisibility(View.VISIBLE);
                        iapButton.setTag(menu);
                        iapLockText.setText("Unlock " + menu.getLabel());
                        iapButton.setText("$ " + menu.getMenuAccess().getIap().getPrice());
                        displayLocalPrice(menu, iapButton);
                        downloadIcon.setVisibility(View.GONE);
                        downloading_for_offline.setVisibility(View.GONE);
                        offlineAvailContainer.setVisibility(View.GONE);
                        textViewTimeRemaining.setVisibility(View.GONE);

                        // Metering takes precedence over the timed counter. A non-zero timed value
                        // runs the counter from the videogrid CtaUtils; zero shows LOCKED in a
                        // fixed colour.
                        if (MeteringManager.isMeteringExist()) {
                            textViewTimeRemaining.setVisibility(View.GONE);
                            handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);
                        } else if (menu.getMenuAccess() != null) {
                            if (menu.getMenuAccess().getTimed() != 0) {
                                textViewTimeRemaining.setVisibility(View.VISIBLE);
                                core2.maz.com.core2.ui.themes.videogrid.CtaUtils.showCounterForLockedFeedGrid(menu, textViewTimeRemaining, false, context);
                            } else {
                                textViewTimeRemaining.setVisibility(View.VISIBLE);
                                textViewTimeRemaining.setText("LOCKED");
                                textViewTimeRemaining.setTextColor(Color.parseColor("#717171"));
                            }
                        }
                    } else if (CachingManager.getAppFeed().getSubscriptions() != null && !CachingManager.getAppFeed().getSubscriptions().isEmpty()) {
                        // Reached only when the item has no IAP and the feed lists subscriptions.
                        // A locked item with neither gets no CTA setup here.
                        iapContainer.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                        String type = ((MainActivity) context).getSub1Type();

                        // Only an active print subscription hides the button here. The featured
                        // card also checks the general active subscription and the stored
                        // all-access value.
                        boolean isUserSubscriber = ((MainActivity) context).isActivePrintSubscription();
                        if (isUserSubscriber) {
                            subsContainer.setVisibility(View.GONE);
                        } else if (TextUtils.isEmpty(type)) {
                            subsContainer.setVisibility(View.GONE);
                        } else {
                            subsButton.setTag(menu);
                            Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                            subsContainer.setVisibility(View.VISIBLE);
                            textViewTimeRemaining.setVisibility(View.VISIBLE);
                            subsLockText.setText("Subscribe");
                            // Shows the best-value subscription's price after a dollar sign, and
                            // then displayLocalPrice may replace it.
                            subsButton.setText("$ " + subscriptions.getIap().getPrice());
                            displayLocalPrice(menu, subsButton);
                        }
                        if (MeteringManager.isMeteringExist()) {
                            textViewTimeRemaining.setVisibility(View.GONE);
                            handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering(), context);
                        } else if (menu.getMenuAccess() != null) {

                            if (menu.getMenuAccess().getTimed() != 0) {
                                // The timed value is divided by 60 with integer division. For
                                // example, 900 gives 15 Minutes of free access, and 90 gives 1.
                                String counter = String.valueOf(menu.getMenuAccess().getTimed() / 60);
                                counter = counter + " Minutes of free access";
                                textViewTimeRemaining.setText(counter);
                            } else {
                                textViewTimeRemaining.setText("LOCKED");
                                textViewTimeRemaining.setTextColor(Color.parseColor("#717171"));
                            }
                        }
                    }
                } else {
                    // Unlocked items drop every CTA and reset the progress bar before the download
                    // state is worked out.
                    iapContainer.setVisibility(View.GONE);
                    subsContainer.setVisibility(View.GONE);
                    textViewTimeRemaining.setVisibility(View.GONE);
                    time_view_layout.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    if (bookforSingle != null && bookforSingle.getChapters() != null) {
                        // A downloaded book means the item is offline when the file of its first
                        // chapter exists under Hpubs/<identifier>.
                        String filePath = bookforSingle.getChapters().get(0).getUrl();

                        String target = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();
                        if (new File(target + "/" + filePath).exists()) {
                            offlineAvailContainer.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.GONE);
                            downloading_for_offline.setVisibility(View.GONE);
                        } else {
                            if (!AppFeedManager.progressMap.isEmpty()) {
                                if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                    downloading_for_offline.setVisibility(View.VISIBLE);
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    downloadIcon.setVisibility(View.GONE);
                                } else {
                                    downloading_for_offline.setVisibility(View.GONE);
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    if (menu.isShowDownload()) {
                                        downloadIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        downloadIcon.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                downloading_for_offline.setVisibility(View.GONE);
                                offlineAvailContainer.setVisibility(View.GONE);
                                if (menu.isShowDownload()) {
                                    downloadIcon.setVisibility(View.VISIBLE);
                                } else {
                                    downloadIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Only exact pdf is handled here; the featured card also accepts apdf.
                        // Menu items with an hpub URL can be downloading or downloadable, and
                        // other types hide the download icon.
                        switch (menu.getType()) {
                            case "pdf":
                                if (!AppFeedManager.progressMap.isEmpty()) {
                                    if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                        downloading_for_offline.setVisibility(View.VISIBLE);
                                        offlineAvailContainer.setVisibility(View.GONE);
                                        downloadIcon.setVisibility(View.GONE);
                                    } else {
                                        downloading_for_offline.setVisibility(View.GONE);
                                        offlineAvailContainer.setVisibility(View.GONE);
                                        if (menu.isShowDownload()) {
                                            downloadIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            downloadIcon.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                String target = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                                // An existing pdf file overrides the progress state, unless the
                                // same identifier is still in progressMap.
                                if (new File(target, menu.getIdentifier() + ".pdf").exists() && !AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                    offlineAvailContainer.setVisibility(View.VISIBLE);
                                    downloadIcon.setVisibility(View.GONE);
                                    downloading_for_offline.setVisibility(View.GONE);
                                }
                                break;
                            case "menu":
                                if (menu.getHpubUrl() != null) {
                                    if (!AppFeedManager.progressMap.isEmpty()) {
                                        if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                            downloading_for_offline.setVisibility(View.VISIBLE);
                                            offlineAvailContainer.setVisibility(View.GONE);
                                            downloadIcon.setVisibility(View.GONE);
                                        } else {
                                            downloading_for_offline.setVisibility(View.GONE);
                                            offlineAvailContainer.setVisibility(View.GONE);
                                            if (menu.isShowDownload()) {
                                                downloadIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                downloadIcon.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        downloading_for_offline.setVisibility(View.GONE);
                                        offlineAvailContainer.setVisibility(View.GONE);
                                        if (menu.isShowDownload()) {
                                            downloadIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            downloadIcon.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    downloading_for_offline.setVisibility(View.GONE);
                                    offlineAvailContainer.setVisibility(View.GONE);
                                    downloadIcon.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                downloadIcon.setVisibility(View.GONE);
                                break;
                        }
                    }

                    // Progress above 99 counts as finished. The entry leaves the shared map and
                    // the offline control shows, as on the featured card.
                    if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                        if (progressBar.getProgress() > 99) {
                            AppFeedManager.progressMap.remove(menu.getIdentifier());
                            progressBar.setProgress(0);
                            offlineAvailContainer.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.GONE);
                            downloading_for_offline.setVisibility(View.GONE);
                        }
                    } else {
                        progressBar.setProgress(0);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored once the holder has no adapter position or its position is past the
            // end of list.
            if (list == null || getAdapterPosition() == RecyclerView.NO_POSITION || getAdapterPosition() >= list.size())
                return;
            Menu menu = list.get(getAdapterPosition());
            boolean expired = ((MainActivity) context).isExpired(menu);

            switch (v.getId()) {
                case R.id.download:

                    // deeplink items use the download icon to hand the item and its position to
                    // MainActivity.deepLinkHandlingForHPub, instead of downloading anything.
                    if (menu.getType().equals("deeplink")) {
                        ((MainActivity) context).deepLinkHandlingForHPub(menu, getAdapterPosition(), context);
                    } else {
                        if (!AppUtils.isInternetAvailableOnDevice()) {
                            UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.no_internet_msg), false);

                        } else if (!expired) {
                            // Same gate as the featured card: with five or more entries in
                            // progressMap, a wait message shows and nothing starts.
                            if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                                Toast.makeText(context.getApplicationContext(), "Please wait for downloads to finish", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            downloadIcon.setVisibility(View.GONE);
                            downloading_for_offline.setVisibility(View.VISIBLE);
                            String signedUrl = null;
                            try {
                                // Here pdf is matched ignoring case when choosing between the
                                // content URL and the hpub URL.
                                if (!list.get(getAdapterPosition()).getType().equalsIgnoreCase("pdf")) {
                                    signedUrl = list.get(getAdapterPosition()).getHpubUrl() + AppFeedManager.getSignature();
                                } else {
                                    signedUrl = list.get(getAdapterPosition()).getContentUrl() + AppFeedManager.getSignature();
                                }
                                GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final DownloadZipAynkTask downloadZipAynkTask = new DownloadZipAynkTask(signedUrl, list.get(getAdapterPosition()).getIdentifier());

                            // The task is handed to THREAD_POOL_EXECUTOR explicitly, instead of
                            // the plain execute() used by the featured holder.
                            downloadZipAynkTask.executeOnExecutor(DownloadZipAynkTask.THREAD_POOL_EXECUTOR);
                        } else {
                            UiUtil.showAlertDialog((MainActivity) context, context.getString(R.string.feed_locked_download_msg), false);
                        }
                    }
                    break;

                case R.id.offlineAvail:
                    File path;
                    if (!menu.getType().equalsIgnoreCase("pdf"))
                        path = FileManager.getFolderOnExternalDirectory("Hpubs/" + list.get(getAdapterPosition()).getIdentifier());
                    else
                        path = FileManager.getFolderOnExternalDirectory("Pdfs/" + list.get(getAdapterPosition()).getIdentifier() + ".pdf");
                    // Hpub items delete their Hpubs folder and pdf items their pdf file, after
                    // confirmation in showDialog.
                    showDialog(path, offlineAvailContainer, downloadIcon, menu);
                    break;

                case R.id.gridImage:
                    // The adapter position is passed as the index into list. regularViewClickEvent
                    // records the oldList index separately.
                    regularViewClickEvent(menu, getAdapterPosition());
                    break;
                case R.id.textViewIapPrice:

                    ((MainActivity) context).saveInAppPurchaseInfoToSendGA(v, menu.getMenuAccess().getIap().getPrice());
                    //Starting purchase process
                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, menu.getMenuAccess().getIap().getIdentifier(), "inapp");

                    break;
                case R.id.textViewSubsPrice:
                    // Always buys the best-value subscription, passing inapp as the purchase kind.
                    // The price is recorded for analytics first.
                    Subscriptions subscriptions = AppUtils.getBestValue(CachingManager.getAppFeed().getSubscriptions());
                    ((MainActivity) context).saveSubscriptionInfoToSendGA(v, subscriptions.getIap().getPrice());
                    //Starting  process
                    ((MainActivity) context).mPurchaseHelper.startPurchaseProcess((MainActivity) context, subscriptions.getIap().getIdentifier(), "inapp");
                    break;
            }
        }
    }

    /**
     * Common base type so the adapter can be typed over both holders. It adds nothing to
     * RecyclerView.ViewHolder.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Decides whether a featured tap may proceed. deeplink items go straight to MainActivity. For
     * other items it notes whether an offline copy exists. Online, the tap goes through under
     * metering, or without metering only when the item is not expired. Offline, an alert shows
     * unless a copy exists, in which case the tap goes through without the expiry check.
     */
    public void singleViewClickEvent(Menu menu, int newPosition) {
        boolean lockStatus = ((MainActivity) context).isExpired(menu);

        if (menu.getType().equals("deeplink")) {
            ((MainActivity) context).deepLinkHandlingForHPub(menu, newPosition, context);
        } else {
            // The field receives the index in oldList, used when opening WebViewActivity. The
            // parameter of the same name is reassigned to the index in list, used for
            // callImageClickHandle.
            this.newPosition = oldList.indexOf(menu);
            newPosition = list.indexOf(menu);
            int offline = 0;
            // For menu items the item itself owns the hpub folder; for other types the parent's
            // folder is checked.
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            if (menu != null && menu.getType() != null) {
                if (menu.getType().equalsIgnoreCase("menu")) {
                    parent = menu;
                }
                String absolutePath = FileManager.getFolderOnExternalDirectory("hpubs/" + parent.getIdentifier()).getAbsolutePath();
                boolean bookAvailable = new File(absolutePath + "/book.json").exists();
                // Offline needs book.json plus at least one more entry in the folder. A folder
                // holding only book.json gives a length of 1 and does not count.
                boolean chapterDownloaded = bookAvailable && FileManager.getFolderOnExternalDirectory("hpubs/" + parent.getIdentifier()).listFiles().length > 1;
                //Check folder exists or not
                if (bookAvailable && chapterDownloaded) {
                    offline = 1;
                }

                // A pdf is also offline when <identifier>.pdf exists under Pdfs, whatever the hpub
                // check found.
                if (menu.getType().equalsIgnoreCase("pdf")) {
                    absolutePath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                    if (new File(absolutePath, menu.getIdentifier() + ".pdf").exists()) {
                        offline = 1;
                    }
                }
            }
            if (AppUtils.isInternetAvailableOnDevice()) {
                if (MeteringManager.isMeteringExist()) {
                    callImageClickHandle(newPosition, menu, true);
                } else {
                    if (!lockStatus) {
                        callImageClickHandle(newPosition, menu, false);
                    } else {
                        CtaUtils.handleLockedItemClickMessage(((MainActivity) context), menu);
                    }
                }
            } else if (offline == 0) {
                UiUtil.showAlertDialog(((MainActivity) context), context.getString(R.string.no_internet_msg), false);
            } else {
                if (MeteringManager.isMeteringExist()) {
                    callImageClickHandle(newPosition, menu, true);
                } else {
                    callImageClickHandle(newPosition, menu, false);
                }
            }
        }
    }

    /**
     * Same decision as singleViewClickEvent for regular cells, without the deeplink branch.
     * position comes from the holder and indexes list, while newPosition records the oldList index
     * used when WebViewActivity opens.
     */
    public void regularViewClickEvent(Menu regularRowMenu, int position) {
        boolean lockStatus = ((MainActivity) context).isExpired(regularRowMenu);
        this.newPosition = this.oldList.indexOf(regularRowMenu);
        int offline = 0;
        // For menu items the parent is replaced by the item itself, so the hpub folder checked is
        // the item's own.
        Menu parent = AppFeedManager.getParent(regularRowMenu.getIdentifier());
        if (regularRowMenu != null && regularRowMenu.getType() != null) {
            if (regularRowMenu.getType().equalsIgnoreCase("menu")) {
                parent = regularRowMenu;
            }
            String absolutePath = FileManager.getFolderOnExternalDirectory("hpubs/" + parent.getIdentifier()).getAbsolutePath();
            boolean bookAvailable = new File(absolutePath + "/book.json").exists();
            // Offline needs book.json plus at least one more entry in the folder. A folder holding
            // only book.json is not offline.
            boolean chapterDownloaded = bookAvailable && FileManager.getFolderOnExternalDirectory("hpubs/" + parent.getIdentifier()).listFiles().length > 1;
            //Check folder exists or not
            if (bookAvailable && chapterDownloaded) {
                offline = 1;
            }

            if (regularRowMenu.getType().equalsIgnoreCase("pdf")) {
                absolutePath = FileManager.getFolderOnExternalDirectory("Pdfs/").getAbsolutePath();
                if (new File(absolutePath, regularRowMenu.getIdentifier() + ".pdf").exists()) {
                    offline = 1;
                }
            }
        }

        if (AppUtils.isInternetAvailableOnDevice()) {
            if (MeteringManager.isMeteringExist()) {
                callImageClickHandle(position, regularRowMenu, true);
            } else {
                if (!lockStatus) {
                    callImageClickHandle(position, regularRowMenu, false);
                } else {
                    CtaUtils.handleLockedItemClickMessage(((MainActivity) context), regularRowMenu);
                }
            }
        } else if (offline == 0) {
            UiUtil.showAlertDialog(((MainActivity) context), context.getString(R.string.no_internet_msg), false);
        } else {
            if (MeteringManager.isMeteringExist()) {
                callImageClickHandle(position, regularRowMenu, true);
            } else {
                callImageClickHandle(position, regularRowMenu, false);
            }
        }
    }

}
