/*
 * Hosts a swipeable reader for a list of feed items. onCreate picks the list and the start
 * position from the intent, choosing among a module list, saved items, search results or the
 * parent feed of the passed item, and narrows it for metering, item type or offline use;
 * initializeView and setAdapter then bind it to a ViewPager. When the parent feed has a PDF URL,
 * the same screen can swap the pager for a PDFView: the file is downloaded once by DownloadTask,
 * shown with a thumbnail strip, and its last page is kept in preferences. Toolbar save, share,
 * crop and comment actions go through WebViewPresenter, while handleCta, showCounterForLockedFeed
 * and FeedCountDown drive the paywall call-to-action and a timed unlock whose remaining time is
 * stored on pause and destroy. The static lastPosition and feedIdentifier keep a page history
 * across instances that backs the last-page menu action, and onResume and onPause pair the
 * purchase broadcast receiver and refresh the audio player.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.Transition;
import android.support.transition.TransitionInflater;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.torritra.customLayouts.image.MazImageView;
import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.NoHeaderMenuList;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.pdfviewer.PdfUtils;
import core2.maz.com.core2.features.pdfviewer.RenderManager;
import core2.maz.com.core2.features.pdfviewer.ThumbnailAdapter;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GoogleBroadcastReceiver;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.GigyaCommentActivity;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.PageTapListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;
import core2.maz.com.core2.utills.customviews.CenterLayoutManager;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.CustomViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity implements GoogleBroadcastReceiver.IabBroadcastListener, ViewPager.OnPageChangeListener, PageTapListener, IWebView, CustomDialog.OnSaveCroppedImage {

    /**
     * Stack of pager positions visited. It is static, so it outlives a single instance and is
     * shared when the screen is left and opened again. onCreate clears it when the feed changes,
     * onPageScrollStateChanged pushes a position when the pager settles on a new page, and the
     * last-page menu action pops it.
     */
    private static ArrayList<Integer> lastPosition = new ArrayList<>();
    /**
     * Identifier of the feed the previous instance was showing, or "save" when that instance was
     * reading saved items. onBackPressed and the home action write it, and onCreate compares it to
     * decide whether lastPosition still belongs to the same feed; the empty start value counts as
     * no earlier feed.
     */
    private static String feedIdentifier = "";

    /**
     * Horizontal layout manager for the PDF thumbnail strip. It is created only in
     * initializePdfView, so setThumbnailAdapter depends on that having run first.
     */
    CenterLayoutManager horizontalLayoutManagaer;

    /**
     * Toolbar actions bound in onCreateOptionsMenu. They stay null until the options menu is
     * created, which is why callers such as onPageScrollStateChanged check last for null before
     * touching it.
     */
    MenuItem home;
    MenuItem content;
    MenuItem cover;
    MenuItem last;
    /**
     * Item passed in the intent extra "menu". The default branch of onCreate and the results for
     * request codes 60 and 80 use it to find the parent feed and to relocate the position by its
     * identifier.
     */
    Menu menu1;
    PDFView pdfView;
    /**
     * PDF download in progress, if any. It is null when no download was started and is reset to
     * null after a successful one, so non-null together with downloadComplete false means a
     * download is still running.
     */
    DownloadTask downloadTask = null;
    /**
     * Feed that owns the current item. It supplies the PDF URL, the toolbar flags, the lock state
     * and the CTA menu, and the PDF code reads its identifier directly, so it has to be set before
     * the PDF path runs.
     */
    private Menu parent;
    private RenderManager renderManager;
    private File file;
    private RelativeLayout pdfFrame;
    private ThumbnailAdapter thumbnailAdapter;
    private RecyclerView thumbnailRecyclerView;
    /**
     * Set once the PDF file is on disk, either found by initializePdfView or written by
     * DownloadTask. While it is false, onResume and pdfViewCalled keep the CTA hidden and the
     * cancel path deletes the partial file.
     */
    private boolean downloadComplete;
    private Toolbar toolbar;
    private boolean showContent;
    private String content_deep_url;
    private Menu menu;
    private boolean isShowHome;
    private boolean showCover;
    public Book book;
    private WebViewAdapter adapter;
    /**
     * Makes initializePdfView run once per instance. The progress dialog's cancel listener clears
     * it again when a download is abandoned, so the next switch to PDF starts a fresh download.
     */
    private boolean isInitialized = false;
    private boolean showCounter;
    /**
     * Bundle passed to onCreate, kept so onResume can jump the PDF back to the page stored under
     * its "FileName" entry after recreation.
     */
    private Bundle savedInstance;
    private boolean showMenu;
    private boolean isSearch = false;
    public boolean isComeFromSearch = false;
    public boolean isComeFromSaveFragment = false;
    public boolean isFromModuleFragment = false;
    public boolean isArticleSwipe = false;
    /**
     * Items shown by the pager, in page order. position and viewPager.getCurrentItem() both index
     * into it, so every rebuild in onCreate and onActivityResult recomputes position against the
     * new list.
     */
    private ArrayList<Menu> menus;
    private boolean isComingFromDeepLink = false;
    private TextView pdfTitle = null;
    private ImageView pdfIcon = null;
    /**
     * Thumbnail index to scroll to when the strip slides back in; -1 means none, and handleTouch
     * skips the scroll in that case.
     */
    public int thumbnailPosition = -1;
    private String mazIdIdentifier;
    /**
     * Lock state of the parent feed as PurchaseHelper reports it. handleCta forces it to true when
     * it finds a lock; it switches the PDF tap handling, the thumbnail visibility and the
     * analytics calls.
     */
    public boolean isLocked;

    /**
     * Tint for the toolbar icons: the feed's secondary color, or the theme's secondary color when
     * the feed gives none.
     */
    private int secondary = 0;
    /**
     * Milliseconds left on the unlock countdown, updated on each FeedCountDown tick and written to
     * PersistentManager on pause and destroy so the next visit resumes from it.
     */
    private long persistTime;
    /**
     * Starts true and becomes false only when dropping audio items changed the size of the saved
     * list; handleSaveAction reads it before asking SaveFragment to open login.
     */
    private boolean isSaveSectionEmpty = true;
    private int position;
    public CustomViewPager viewPager;
    private ProgressBar progress;
    /**
     * First PDF page to show, read from preferences by getLastPage; also used to place the
     * thumbnail strip on that page.
     */
    private int defaultPage = 0;
    private TextView toolBar_contentNav_title;
    private MazImageView toolBar_contentNav_logo;
    private RelativeLayout relLay_toolBar_contentNav;
    private ImageView back;
    private ImageView imageViewCrop, imageViewShareArticle, imageViewComment, imageViewSaveArticle;
    /**
     * Running unlock countdown, or null. Several PDF paths test it to decide whether the CTA
     * should be shown again.
     */
    private FeedCountDown feedCountDown;
    private LinearLayout tablayout, linearInnerTabLayout;
    ProgressDialog mProgressDialog;
    AppBarLayout appBarLayout;
    LinearLayout webBottomContainer;
    private View bottomLine;
    private RelativeLayout relativeLayoutCommentIconContainer, relativeLayoutShareIconContainer;
    private RelativeLayout _rootLayout_save, _rootLayout_crop;
    /**
     * Receives the toolbar clicks and supplies and deletes the local PDF file for a feed
     * identifier.
     */
    WebViewPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so onResume can read the saved PDF file name from it.
        savedInstance = savedInstanceState;
        presenter = new WebViewPresenter(this);

        UiUtil.hideSaveLayout(findViewById(R.id._rootLayout_save));
        // Sets the from-reader flag and clears the two wall-shown flags in AppConstants on every
        // start of this screen.
        AppConstants.isComeFromWebvieActivity = true;
        AppConstants.isAlreadyShowedRegisterationWall = false;
        AppConstants.isAlreadyShowedSubscritpionWall = false;
        thumbnailRecyclerView = (RecyclerView) findViewById(R.id.webThumbnailRecyclerView);
        _rootLayout_save = (RelativeLayout) findViewById(R.id._rootLayout_save);
        _rootLayout_crop = ((RelativeLayout) findViewById(R.id._rootLayout_crop));
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        webBottomContainer = (LinearLayout) findViewById(R.id.webBottomContainer);
        bottomLine = findViewById(R.id.bottomLine);

        // Needed before the source branches below, which test the secret code, the subscriber
        // state and the lock state.
        mPurchaseHelper = PurchaseHelper.getInstance();

        // Reset so showAudioPlayer takes its default branch; onActivityResult sets it to 1 or 2
        // after request codes 65 or 85.
        AppConstants.onActivityResult = 0;

        Intent intent = getIntent();
        // Only the presence of the flag extras is checked, not their values, so any value under
        // "isSave", "isSearch", "isFromModule" or "isComingFromDeepLink" turns that flow on.
        if (intent != null) {
            menu1 = (Menu) intent.getSerializableExtra("menu");
            position = intent.getIntExtra("position", 0);
            mazIdIdentifier = intent.getStringExtra("mazIdFeedIdentifier");
            isComingFromDeepLink = intent.hasExtra("isComingFromDeepLink");
            isComeFromSaveFragment = intent.hasExtra("isSave");
            isComeFromSearch = intent.hasExtra("isSearch");
            isFromModuleFragment = intent.hasExtra("isFromModule");
        }

        // Exactly one source builds menus, tested in this order: the module list from the intent,
        // the saved items, the search results, or the parent feed of menu1.
        if (isFromModuleFragment) {
            menus = new ArrayList<>();
            if (intent != null && intent.getSerializableExtra("menus") != null) {
                // A module launch passes the whole list, so the intent's position indexes it
                // directly.
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menus");

                if (!AppUtils.isEmpty(menus)) {
                    menu = menus.get(position);
                }
            }
        } else if (isComeFromSaveFragment) {
            menus = new ArrayList<>();

            // Metered reader without a secret code or subscription: getPostListOfMenuItem builds a
            // list around the tapped item, so position is looked up again by the tapped identifier
            // and falls back to 0 when that item is gone.
            if (MeteringManager.isMeteringExist() && !mPurchaseHelper.hasSecretCode() && !mPurchaseHelper.checkSubscriber()
                    && !AppUtils.isEmpty(CachingManager.getSaveItemList()) && !AppUtils.isEmpty(CachingManager.getSaveItemList().get(position))) {
                String identifier = CachingManager.getSaveItemList().get(position).getIdentifier();
                menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSaveItemList(), position);
                position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                if (position == -1) {
                    position = 0;
                }
            } else {
                ArrayList<Menu> saveItemList = CachingManager.getSaveItemList();
                if (!AppUtils.isEmpty(saveItemList)) {
                    menus.addAll(saveItemList);
                }
            }

            // Audio items cannot be shown here, so they are dropped; when that changes the size,
            // position is found again by the identifier of the item it pointed to. Example without
            // metering: saved [A, B(audio), C] with position 2 gives [A, C] and position 1.
            if (menus != null) {
                int size = menus.size();
                menus = getFilteredMenuList(menus);
                if (size != menus.size()) {
                    isSaveSectionEmpty = false;
                    String identifier = CachingManager.getSaveItemList().get(position).getIdentifier();
                    position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                    if (position == -1) {
                        position = 0;
                    }
                }
            }

            // When nothing is left, menu stays null and the later null checks skip the parent
            // lookup.
            if (menus != null && !menus.isEmpty()) {
                menu = menus.get(position);
            }

        } else if (isComeFromSearch) {
            menus = new ArrayList<>();

            // isSearch, not isComeFromSearch, is what the swipe analytics in
            // onPageScrollStateChanged pass.
            isSearch = true;
            Menu parent = null;
            // The parent is looked up only when position lies inside the search results, so an
            // out-of-range position leaves parent null.
            if (!AppUtils.isEmpty(CachingManager.getSearchResult()) && position < CachingManager.getSearchResult().size()) {
                if (!AppUtils.isEmpty(CachingManager.getSearchResult().get(position))) {
                    parent = AppFeedManager.getParent(CachingManager.getSearchResult().get(position).getIdentifier());
                }
            }

            // Search results go through the metered list when the variant flag applies to a
            // non-subscriber, or when metering exists and the item's feed is locked; otherwise the
            // full results are kept and narrowed by onlyWebviewMenu.
            if ((AppConstants.isBloomberg() && MeteringManager.isMeteringExist() && !mPurchaseHelper.hasSecretCode() && !mPurchaseHelper.checkSubscriber()) || (MeteringManager.isMeteringExist() && parent != null && mPurchaseHelper.isLocked(parent))) {
                if (!AppUtils.isEmpty(CachingManager.getSearchResult()) && position < CachingManager.getSearchResult().size()) {
                    String identifier = CachingManager.getSearchResult().get(position).getIdentifier();
                    menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSearchResult(), position);
                    position = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                } else {
                    position = 0;
                }

                if (position == -1) {
                    position = 0;
                }
            } else {
                ArrayList<Menu> saveItemList = CachingManager.getSearchResult();
                if (!AppUtils.isEmpty(saveItemList)) {
                    menus.addAll(saveItemList);
                }
                // With false, a locked feed that is not expired is cut to the current item; a
                // locked, expired feed goes on to type filtering like an unlocked one.
                onlyWebviewMenu(false);
            }

            menu = menus.get(position);

        } else {
            // Without an intent item or its parent feed, onCreate stops here, before any view is
            // bound.
            if (menu1 == null)
                return;
            Menu parent = AppFeedManager.getParent(menu1.getIdentifier());

            if (parent == null)
                return;

            // When the "mazIdFeedIdentifier" extra names an item that MazIdUtils accepts, that
            // item's own list replaces the parent's items.
            Menu mazIdMenu = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(mazIdMenu, false)) {
                ArrayList<Menu> feedItems = MazIdUtils.getMazIdFeedItems(mazIdMenu);
                this.menus = feedItems;

                onlyWebviewMenu(true);
                position = MeteringManager.getPositionForMenu(this.menus, menu1.getIdentifier());
                // Ad slots are merged into the list only when hasDfpAd is on, the launch is not a
                // deep link and the parent shows ads; in every other case the items are copied
                // unchanged.
                boolean isGenerateFeedCacheONOFFFeature = AppUtils.hasDfpAd();
                ArrayList<ItemNAd> inputList = null;
                if (!isGenerateFeedCacheONOFFFeature || isComingFromDeepLink || !parent.isShowAd()) {
                    inputList = new ArrayList<>(this.menus);
                } else {
                    inputList = AppUtils.getItemNAdList(this.menus);
                }

                // getNoHeaderList removes header entries, which shifts indexes, so position is
                // recomputed from menu1's identifier on the result.
                NoHeaderMenuList noHeaderMenuList = AppUtils.getNoHeaderList(inputList, position);
                this.menus = noHeaderMenuList.getMenus();

                position = MeteringManager.getPositionForMenu(menus, this.menu1.getIdentifier());
                menu = menus.get(position);

            } else {
                // Metered path for the parent feed: the items get the same ad and header treatment
                // as below, then getPostListOfMenuItem cuts the list around the item and position
                // is found again by identifier.
                if ((AppConstants.isBloomberg() && MeteringManager.isMeteringExist() && !mPurchaseHelper.hasSecretCode() && !mPurchaseHelper.checkSubscriber()) || (MeteringManager.isMeteringExist() && mPurchaseHelper.isLocked(parent))) {
                    ArrayList<Menu> feedItems = AppFeedManager.getMenus(parent.getIdentifier());


                    position = MeteringManager.getPositionForMenu(feedItems, menu1.getIdentifier());
                    boolean isGenerateFeedCacheONOFFFeature = AppUtils.hasDfpAd();
                    ArrayList<ItemNAd> inputList = null;
                    if (!isGenerateFeedCacheONOFFFeature || isComingFromDeepLink || !parent.isShowAd()) {
                        inputList = new ArrayList<>(feedItems);
                    } else {
                        inputList = AppUtils.getItemNAdList(feedItems);
                    }

                    NoHeaderMenuList noHeaderMenuList = AppUtils.getNoHeaderList(inputList, position);
                    ArrayList<Menu> newMenus = noHeaderMenuList.getMenus();
                    int headerCount = noHeaderMenuList.getHeaderCount();
                    position = position - headerCount;

                    position = MeteringManager.getPositionForMenu(newMenus, menu1.getIdentifier());

                    menus = MeteringManager.getPostListOfMenuItem(newMenus, position);

                    position = MeteringManager.getPositionForMenu(menus, menu1.getIdentifier());
                    // If the item was dropped from the metered list, reading starts at the first
                    // item; with an empty list position stays -1 and menu stays null.
                    if (position == -1 && menus.size() > 0) {
                        position = 0;
                    }

                    // The read is guarded so a bad index leaves menu null instead of ending
                    // onCreate with an exception.
                    try {
                        if (position > -1) {
                            menu = menus.get(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("", "");
                    }

                } else {
                    ArrayList<Menu> feedItems = AppFeedManager.getMenus(parent.getIdentifier());
                    this.menus = feedItems;
                    position = MeteringManager.getPositionForMenu(menus, menu1.getIdentifier());
                    boolean isGenerateFeedCacheONOFFFeature = AppUtils.hasDfpAd();
                    ArrayList<ItemNAd> inputList = null;
                    if (!isGenerateFeedCacheONOFFFeature || isComingFromDeepLink || !parent.isShowAd()) {
                        inputList = new ArrayList<>(menus);
                    } else {
                        inputList = AppUtils.getItemNAdList(menus);
                    }

                    NoHeaderMenuList noHeaderMenuList = AppUtils.getNoHeaderList(inputList, position);
                    this.menus = noHeaderMenuList.getMenus();
                    position = MeteringManager.getPositionForMenu(menus, menu1.getIdentifier());
                    menu = menus.get(position);
                }
            }

            // A feed with an hpub URL enables the book menu and loads its metadata from the folder
            // Hpubs/<feed id> on external storage.
            if (parent.getHpubUrl() != null && !parent.getHpubUrl().isEmpty()) {
                showMenu = true;
                book = AppUtils.getBook(FileManager.getFolderOnExternalDirectory("Hpubs/" + parent.getIdentifier()).getAbsolutePath());
            }
            // These flags come from menu1's parent; the block after mFeed reloads them from the
            // parent of the item actually selected when one is found.
            showCover = parent.isShowCover();
            content_deep_url = parent.getTocCustomUrl();
            isShowHome = parent.isShowHome();
            showContent = parent.isShowContent();
        }

        // mFeed has to be set before initializeView, which reads the tab bar and secondary colors
        // from it.
        mFeed = CachingManager.getAppFeed();

        // The parent field is taken from the item finally selected, which can differ from menu1's
        // parent after the MazId or metered rebuilds.
        if (menu != null) {
            parent = AppFeedManager.getParent(menu.getIdentifier());
            if (parent != null) {
                setTitle(parent.getTitle());
                showCover = parent.isShowCover();
                content_deep_url = parent.getTocCustomUrl();
                isShowHome = parent.isShowHome();
                showContent = parent.isShowContent();
            }
        }

        // isLocked is needed before initializeView, since the CTA, tap and thumbnail logic read
        // it.
        isLocked = mPurchaseHelper.isLocked(parent);

        // initializeView binds the views and, when menus has items, creates the pager adapter;
        // back is bound only there, so its listener is set after this call.
        initializeView();

        back.setOnClickListener(this);

        pdfFrame = (RelativeLayout) findViewById(R.id.webPdfFrame);

        pdfView = (PDFView) findViewById(R.id.pdfView);
        // The PDF replaces the pager at start when the feed has a PDF URL and defaults to PDF on
        // this device class; items opened from the saved list always start as text.
        if (parent != null && parent.getPdfUrl() != null && !parent.getPdfUrl().equals("")) {

            if (AppUtils.isSmartPhone(this) && parent.isPhoneIsDefaultPDFView() && !isComeFromSaveFragment) {
                showPdfView();
            } else if (!AppUtils.isSmartPhone(this) && parent.isPadIsDefaultPDFView() && !isComeFromSaveFragment) {
                showPdfView();
            }

        }

        // First read of a paid feed that is unlocked for this user: the event is sent once and the
        // feed identifier is appended to the comma-separated consumed list so it is not sent
        // again.
        if (parent != null && parent.isLocked() && !isLocked) {
            if (!PersistentManager.getConsumedFeed().contains(parent.getIdentifier())) {
                GoogleAnalyaticHandler.sendMazInternalEvent(parent);
                PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
            }

        }


        // History from another feed is dropped: on the normal path when feedIdentifier names a
        // different feed, and on the saved path when the last instance was not reading saved
        // items.
        if (parent != null) {
            if (!isComeFromSaveFragment && !AppUtils.isEmpty(feedIdentifier) && !feedIdentifier.equalsIgnoreCase(parent.getIdentifier())) {
                lastPosition.clear();
            } else if (isComeFromSaveFragment && !feedIdentifier.equals("save")) {
                lastPosition.clear();
            }

            // The current page is pushed unless it already tops the history, so reopening on the
            // same page does not add a duplicate entry.
            if (!lastPosition.isEmpty()) {
                if (lastPosition.get(lastPosition.size() - 1) != viewPager.getCurrentItem()) {
                    lastPosition.add(viewPager.getCurrentItem());
                }
            } else {
                lastPosition.add(viewPager.getCurrentItem());
            }
        }
        // On phones, hides the content nav logo and title when cover, home and contents are all
        // enabled with a contents URL, or when reading saved items.
        if (AppUtils.isSmartPhone(this)) {
            if ((showCover && isShowHome && showContent && content_deep_url != null && !content_deep_url.isEmpty()) || isComeFromSaveFragment) {
                if (toolBar_contentNav_logo != null) {
                    toolBar_contentNav_logo.setVisibility(View.GONE);
                    toolBar_contentNav_title.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Keeps input order, dropping null or empty entries and items whose type is "audio" in any
     * letter case; an empty input gives an empty list.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> inputList) {
        ArrayList<Menu> result = new ArrayList<>();
        for (Menu menu :
                inputList) {
            if (!AppUtils.isEmpty(menu)) {
                if (!"audio".equalsIgnoreCase(menu.getType())) {
                    result.add(menu);
                }
            }
        }
        return result;
    }

    /**
     * Prepares PDF mode: sets up the thumbnail strip, then either renders the file already on disk
     * or starts DownloadTask to fetch it. isInitialized is set first so a second call while the
     * download runs does nothing.
     */
    private void initializePdfView() {

        isInitialized = true;
        horizontalLayoutManagaer = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailRecyclerView.setLayoutManager(horizontalLayoutManagaer);

        // The local file is named from the feed identifier, so one download serves every item of
        // that feed.
        file = presenter.getPdfFilePath(parent.getIdentifier());
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        if (file.exists()) {
            webBottomContainer.setVisibility(View.VISIBLE);
            // A locked feed never shows the thumbnail strip.
            thumbnailRecyclerView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            setPDFView(file, savedInstance);
            downloadComplete = true;
        } else {
            thumbnailRecyclerView.setVisibility(View.GONE);
            webBottomContainer.setVisibility(View.GONE);
            downloadTask = new DownloadTask(WebViewActivity.this);
            // The stored signature is appended to the PDF URL to form the download address.
            downloadTask.execute(parent.getPdfUrl() + PersistentManager.getSignature());
        }

        // Cancelling the dialog before the file is complete allows a later retry, cancels the
        // download, whose onCancelled deletes the partial file, and clears downloadComplete.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!downloadComplete) {
                    isInitialized = false;
                }
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloadComplete = false;
            }
        });
    }

    /**
     * Offline narrowing used by setAdapter: keeps only items readable without a network and then
     * finds the current item again. A locked feed that is not expired is cut to the current item
     * alone at position 0.
     */
    private void onlyCachedArticles() {

        ArrayList<Menu> tempMenus = new ArrayList<>();
        tempMenus.addAll(menus);
        Menu currentMenu = tempMenus.get(position);
        menus.clear();
        Menu parent = AppFeedManager.getParent(currentMenu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parent);
        boolean isExpired = AppUtils.isExpired(parent, mPurchaseHelper);
        if (isLocked && !isExpired) {
            menus.add(currentMenu);
            position = 0;
            if (menus.size() == 0) {
                menus.addAll(tempMenus);
            }
            return;
        }

        // Articles stay when saved, auto-cached, or when their feed's Hpubs folder holds files;
        // hpub items always stay; every other type is dropped.
        for (int i = 0; i < tempMenus.size(); i++) {
            Menu parentMenu = AppFeedManager.getParent(tempMenus.get(i).getIdentifier());
            boolean isLocekdMenu = mPurchaseHelper.isLocked(parentMenu);
            if (!AppUtils.isEmpty(tempMenus.get(i).getType())) {
                if (tempMenus.get(i).getType().equalsIgnoreCase("article")) {
                    if (checkIfAutoCachedOrSaved(tempMenus.get(i))) {
                        menus.add(tempMenus.get(i));
                    } else {
                        File file = FileManager.getFolderOnExternalDirectory("Hpubs/" + parentMenu.getIdentifier());
                        File[] files = file.listFiles();
                        if (files.length != 0) {
                            menus.add(tempMenus.get(i));
                        }
                    }
                }
                if (tempMenus.get(i).getType().equalsIgnoreCase("hpub")) {
                    menus.add(tempMenus.get(i));
                }
            }
        }
        // position moves to the current item's new index; if that item was dropped, position keeps
        // its old value.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(currentMenu.getIdentifier())) {
                position = i;
                break;
            }
        }
        // When nothing qualifies, the full list is restored, so this never leaves the pager with
        // an empty list.
        if (menus.size() == 0) {
            menus.addAll(tempMenus);
        }

    }

    /**
     * True when the item's identifier is in the saved list; otherwise the result of the auto-cache
     * check for that item.
     */
    private boolean checkIfAutoCachedOrSaved(Menu menus) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(menus.getIdentifier())) {
            return true;
        }
        return AutoCacheUtils.isAutoCacheAvailable(menus, false);
    }

    /**
     * Narrows menus to pageable content and finds the current item again. If the current item's
     * feed is locked, the list becomes that single item at position 0, unless the feed is expired
     * and either metering is off or isMazId is false. Example: locked, expired, metering on and
     * isMazId true give the single item; the same with isMazId false goes on to filtering.
     */
    private void onlyWebviewMenu(boolean isMazId) {
        ArrayList<Menu> tempMenus = new ArrayList<>();
        tempMenus.addAll(menus);
        Menu currentMenu = tempMenus.get(position);
        menus.clear();
        Menu parent = AppFeedManager.getParent(currentMenu.getIdentifier());
        boolean isLocked = mPurchaseHelper.isLocked(parent);
        boolean isExpired = AppUtils.isExpired(parent, mPurchaseHelper);
        if (isLocked) {
            if (!(isExpired && (!MeteringManager.isMeteringExist() || !isMazId))) {
                menus.add(currentMenu);
                position = 0;
                return;
            }
        }

        for (int i = 0; i < tempMenus.size(); i++) {
            Menu parentMenu = AppFeedManager.getParent(tempMenus.get(i).getIdentifier());
            boolean isLocekdMenu = mPurchaseHelper.isLocked(parentMenu);

            if (!AppUtils.isEmpty(tempMenus.get(i).getType())) {

                // Keeps gallery, article, video and hpub items whose own feed is unlocked; only
                // "article" is compared ignoring case.
                if ((tempMenus.get(i).getType().equals("gallery") || tempMenus.get(i).getType().equalsIgnoreCase("article")
                        || tempMenus.get(i).getType().equals("video") || tempMenus.get(i).getType().equals("hpub")) && !isLocekdMenu) {
                    menus.add(tempMenus.get(i));
                }
            }
        }
        // If the current item was filtered out, position keeps its previous value.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(currentMenu.getIdentifier())) {
                position = i;
                break;
            }
        }

    }

    /**
     * Configures and loads the PDF renderer for pdfFile. The view stays invisible until the first
     * render, which either shows the pages at once or, after a fresh download without thumbnails,
     * runs a timer that finishes the progress bar before showing the pages and the thumbnail
     * strip.
     */
    private void setPDFView(final File pdfFile, Bundle savedInstanceState) {
        renderManager = new RenderManager();
        defaultPage = getLastPage();

        // A transparent spinner is shown only when thumbnails already exist; it is closed on error
        // or once the pages are shown.
        final ProgressDialog finalPd = (PdfUtils.areThumbnailsPresent(parent.getIdentifier())) ? ProgressDialog.show(this, null, null, true, false) : null;

        if (finalPd != null) {
            finalPd.setContentView(R.layout.progress_layout);
            finalPd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        pdfView.setVisibility(View.INVISIBLE);
        pdfView.useBestQuality(true);

        pdfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pdfView.enableRenderDuringScale(true);

        pdfView.fromFile(pdfFile).enableSwipe(true)
                .swipeHorizontal(true).enableDoubletap(false).defaultPage(defaultPage)
                .enableAnnotationRendering(false).password(null).scrollHandle(null)
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Locked feeds hide the strip and react only to the edge zones; a middle
                        // tap does nothing.
                        if (isLocked) {
                            thumbnailRecyclerView.setVisibility(View.GONE);
                            // The tap x is turned into a percentage of the screen width, and the
                            // outer 7 percent on each side turns the page. Example: width 1080 and
                            // x 60 give 5, so the previous page; x 1020 gives 94, the next page.
                            int rawX = (int) ((e.getRawX() / AppUtils.getScreenWidthPDF(WebViewActivity.this)) * 100);
                            if (rawX < 7) {
                                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                                return true;
                            } else if (rawX > 93) {
                                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                                return true;
                            }
                        } else {
                            int rawX = (int) ((e.getRawX() / AppUtils.getScreenWidthPDF(WebViewActivity.this)) * 100);
                            if (rawX < 7) {
                                pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                                return true;
                            } else if (rawX > 93) {
                                pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                                return true;
                            }
                            // On unlocked feeds a middle tap toggles the thumbnail strip.
                            handleTouch();
                        }
                        return false;
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(final int page, int pageCount) {
                        // The strip is scrolled on the UI thread so it follows the page just
                        // turned to; nothing happens once pdfView is gone.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (pdfView == null) {
                                    return;
                                }

                                if (thumbnailRecyclerView != null) {
                                    thumbnailRecyclerView.smoothScrollToPosition(page);
                                }
                            }
                        });
                    }
                }).onError(new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                if (finalPd != null && !isFinishing()) {
                    finalPd.dismiss();
                }
            }
        }).enableAntialiasing(true).linkHandler(new DefaultLinkHandler(pdfView)).pageSnap(true)
                .autoSpacing(true).pageFling(true)
                .nightMode(false)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int pages) {
                        // Thumbnails are generated from the rendered document only the first time
                        // for this feed.
                        if (!PdfUtils.areThumbnailsPresent(parent.getIdentifier()) && pdfView != null && menu != null && pdfFile != null)
                            PdfUtils.saveThumbnails(pdfView, menu, pdfFile, defaultPage, renderManager);
                        // After a fresh download the dialog stands at about 50 percent, since
                        // DownloadTask reports half the real progress; this timer adds 1 every 500
                        // ms and finishes the display once the value passes 100, about 25 seconds
                        // later.
                        if (!PdfUtils.areThumbnailsPresent(parent.getIdentifier()) && mProgressDialog != null && mProgressDialog.isShowing()) {
                            final int[] downloadPercentage = {50};
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadPercentage[0]++;
                                            if (downloadPercentage[0] <= 100) {
                                                mProgressDialog.setProgress(downloadPercentage[0]);
                                            } else {
                                                // Final tick: show the pages, attach the thumbnails,
                                                // close both dialogs, stop the timer and bring back
                                                // the tab and bottom bars.
                                                pdfView.setVisibility(View.VISIBLE);
                                                setThumbnailAdapter(defaultPage);
                                                mProgressDialog.dismiss();
                                                timer.cancel();
                                                if (feedCountDown != null) {
                                                    ctaHandlingInCaseOfBloomberg();
                                                }
                                                tablayout.setVisibility(View.VISIBLE);
                                                webBottomContainer.setVisibility(View.VISIBLE);
                                                if (finalPd != null && !isFinishing()) {
                                                    finalPd.dismiss();
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 0, 500);
                        } else {
                            // Thumbnails already existed or no download dialog is up, so the PDF
                            // is shown at once.
                            pdfView.setVisibility(View.VISIBLE);
                            setThumbnailAdapter(defaultPage);
                            mProgressDialog.dismiss();
                            if (feedCountDown != null) {
                                ctaHandlingInCaseOfBloomberg();
                            }
                            if (finalPd != null && !isFinishing()) {
                                finalPd.dismiss();
                            }
                        }
                    }
                })
                .load();
    }

    /**
     * Attaches a new thumbnail adapter for the current file and scrolls to defaultPage only when
     * that page exists; does nothing before pdfView and renderManager exist.
     */
    private void setThumbnailAdapter(int defaultPage) {
        if (pdfView == null || renderManager == null) {
            return;
        }
        thumbnailAdapter = new ThumbnailAdapter(this, this, file, pdfView, parent.getIdentifier(), renderManager);
        thumbnailRecyclerView.setAdapter(thumbnailAdapter);
        if (defaultPage < pdfView.getPageCount()) {
            horizontalLayoutManagaer.scrollToPosition(defaultPage);
        }
    }

    /**
     * Returns the stored page for this feed's PDF, 0 by default. A positive value in the shared
     * PDF preferences is first copied into this activity's own preferences under the same key, and
     * then the activity preference is read.
     */
    private int getLastPage() {
        if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
            SharedPreferences pdfSharedPreferences = getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, MODE_PRIVATE);
            int pageNumber = pdfSharedPreferences.getInt("page" + parent.getIdentifier() + ".pdf", 0);
            if (pageNumber > 0) {
                SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
                edit.putInt("page" + parent.getIdentifier() + ".pdf", pageNumber);
                edit.commit();
            }
        }
        return getPreferences(MODE_PRIVATE).getInt("page" + parent.getIdentifier() + ".pdf", 0);
    }

    /**
     * Sets the PDF frame's top margin to 60 dp and its bottom margin to the given pixel value.
     */
    private void handleMargins(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pdfFrame.getLayoutParams();
        layoutParams.setMargins(0, (int) AppUtils.dipToPixels(this, 60), 0, margin);
        pdfFrame.setLayoutParams(layoutParams);
    }

    /**
     * Records the PDF file name for onResume and stores the current page under "page" plus that
     * file name.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null && pdfView != null) {
            outState.putString("FileName", file.getName());
            SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
            edit.putInt("page" + file.getName(), pdfView.getCurrentPage());
            edit.commit();
        }
    }

    /**
     * Runs the metering check for the page now shown; called when the user swipes past either end
     * of the pager.
     */
    private void handlingInCaseOfMetering() {
        if (MeteringManager.isMeteringExist()) {
            int position = viewPager.getCurrentItem();
            Menu menu = menus.get(position);
            isMeteringConditionVerificationAtInnerLevel(menu.getIdentifier(), position);
        }
    }

    /**
     * Border color from the cached app feed, or the default CTA border color string when the feed
     * or its value is missing.
     */
    @Override
    protected int getCtaBorderColor() {
        Feed feed = CachingManager.getAppFeed();
        int color = CachingManager.getColor((feed == null || TextUtils.isEmpty(feed.getBorderColor())) ? getResources().getString(R.string.default_cta_border_color) : feed.getBorderColor());
        return color;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.webview_activity;
    }

    /**
     * Binds the toolbar, tints its icons and wires their touch and click handling, then builds the
     * pager adapter when menus has items. It reads parent, menu, menus, mFeed and isLocked, so
     * onCreate sets them first.
     */
    private void initializeView() {
        viewPager = (CustomViewPager) findViewById(R.id.web_pager);
        // Swiping past the first or last page does not change pages, so both ends re-run the
        // metering check instead.
        viewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
                handlingInCaseOfMetering();
            }

            @Override
            public void onSwipeOutAtEnd() {
                handlingInCaseOfMetering();
            }
        });
        initialiseCtaVariable();
        back = ((ImageView) findViewById(R.id.webViewBack));
        imageViewShareArticle = ((ImageView) findViewById(R.id.imageViewShareArticle));
        imageViewCrop = ((ImageView) findViewById(R.id.imageViewCrop));
        imageViewSaveArticle = ((ImageView) findViewById(R.id.imageViewSaveArticle));
        imageViewComment = ((ImageView) findViewById(R.id.imageViewComment));

        tablayout = (LinearLayout) findViewById(R.id.tablayout);
        relativeLayoutCommentIconContainer = (RelativeLayout) findViewById(R.id.relativeLayoutCommentIconContainer);
        relativeLayoutShareIconContainer = (RelativeLayout) findViewById(R.id.relativeLayoutShareIconContainer);
        linearInnerTabLayout = (LinearLayout) findViewById(R.id.linearInnerTabLayout);


        if (mFeed != null) {
            linearInnerTabLayout.setBackgroundColor(CachingManager.getColor(mFeed.getTabBarColor()));
        }
        if (mFeed != null && !TextUtils.isEmpty(mFeed.getSecondaryColor())) {
            secondary = CachingManager.getColor(mFeed.getSecondaryColor());
        } else {
            secondary = ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);
        }

        bottomLine.setBackgroundColor(getCtaBorderColor());
        imageViewShareArticle.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
        imageViewCrop.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
        imageViewSaveArticle.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
        imageViewComment.setColorFilter(!AppConstants.isBloomberg() ? secondary : Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // Each icon turns gray while pressed and gets its normal tint back on release or cancel;
        // the listeners return false so the click listener still fires.
        imageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView iv = (ImageView) v;
                        WebViewActivity.this.imageViewCrop.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
                        iv.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ImageView iv1 = (ImageView) v;
                        WebViewActivity.this.imageViewCrop.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        iv1.invalidate();
                        break;
                }

                return false;
            }
        });
        imageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView iv = (ImageView) v;
                        WebViewActivity.this.imageViewShareArticle.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
                        iv.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ImageView iv1 = (ImageView) v;
                        WebViewActivity.this.imageViewShareArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        iv1.invalidate();
                        break;
                }

                return false;
            }
        });
        imageViewComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView iv = (ImageView) v;
                        WebViewActivity.this.imageViewComment.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
                        iv.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ImageView iv1 = (ImageView) v;
                        WebViewActivity.this.imageViewComment.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        iv1.invalidate();
                        break;
                }

                return false;
            }
        });
        imageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Save on an "extra" or "ad" page gets no press feedback, so the gray tint set by
                // handleSaveStatus stays.
                Menu selectedMenu = getSelectedMenu();
                if (selectedMenu != null
                        && (selectedMenu.getType().equalsIgnoreCase("extra")
                        || selectedMenu.getType().equalsIgnoreCase("ad"))) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ImageView iv = (ImageView) v;
                        WebViewActivity.this.imageViewSaveArticle.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
                        iv.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        ImageView iv1 = (ImageView) v;
                        WebViewActivity.this.imageViewSaveArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        iv1.invalidate();
                        break;
                }

                return false;
            }
        });
        imageViewCrop.setOnClickListener(this);
        imageViewShareArticle.setOnClickListener(this);
        imageViewSaveArticle.setOnClickListener(this);
        imageViewComment.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        // The comment button shows only when the comment API key string resource is non-empty and
        // the parent enables it.
        if (getResources().getString(R.string.kGigyaAPIKey) != null && !getResources().getString(R.string.kGigyaAPIKey).equalsIgnoreCase("")) {
            if (parent != null && parent.isShowGigyaAd()) {
                relativeLayoutCommentIconContainer.setVisibility(View.VISIBLE);
            } else {
                relativeLayoutCommentIconContainer.setVisibility(View.GONE);
            }
        } else {
            relativeLayoutCommentIconContainer.setVisibility(View.GONE);
        }

        // Sets the save icon for the starting item before any page change.
        handleSaveStatus(menu);

        // mCtaMenu, used by handleCta and the price buttons, is the parent feed, looked up from
        // menu when onCreate left it null.
        if (menus != null && !menus.isEmpty()) {
            if (parent == null && menu != null) {
                parent = AppFeedManager.getParent(menu.getIdentifier());
            }
            mCtaMenu = parent;
        }

        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        }
        // A new AppBarLayout behavior whose drag callback refuses drags, so the bar cannot be
        // dragged by hand; collapseToolBar and expandToolbar move it through this behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        layoutParams.setBehavior(behavior);
    }

    /**
     * Installs the pager adapter for menus at position. Offline, the list is first narrowed to
     * cached items and menu follows the moved position when it is in range. It also colors and
     * installs the toolbar each time, since onActivityResult calls it again after rebuilding the
     * list.
     */
    private void setAdapter() {
        if (!AppUtils.isInternetAvailableOnDevice()) {
            onlyCachedArticles();
            if (menus != null && position > -1 && position < menus.size()) {
                menu = menus.get(position);
            }
        }

        adapter = new WebViewAdapter(getSupportFragmentManager(), menus, menu);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        setContentNavBar(menu);

        if (mFeed != null) {
            appBarLayout.setBackgroundColor(CachingManager.getPrimaryColor(mFeed, this));
        } else {
            appBarLayout.setBackgroundColor(CachingManager.getMazDefaultColor(this));
        }

        setSupportActionBar(toolbar);

    }

    /**
     * Binds the content nav bar views, applies light theme colors to the title and back button,
     * and sets the heading for menu.
     */
    private void setContentNavBar(Menu menu) {
        relLay_toolBar_contentNav = (RelativeLayout) findViewById(R.id.relLay_toolBar_contentNav);
        toolBar_contentNav_logo = (MazImageView) findViewById(R.id.toolBar_contentNav_logo);
        toolBar_contentNav_title = (TextView) findViewById(R.id.toolBar_contentNav_title);

        ColorUtils.setLightThemeColors(toolBar_contentNav_title, back, null, null);

        setSectionHeading(menu);
    }

    /**
     * Picks the heading by the parent's title type: "logo" shows the parent logo or, failing that,
     * the feed logo; "section" shows the item's section name; any other value hides the bar.
     * Nothing changes when the item has no parent.
     */
    private void setSectionHeading(Menu menu) {
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        if (parent != null) {
            String contentNavBarTitleType = parent.getContentNavBarTitleType();
            if ("logo".equalsIgnoreCase(contentNavBarTitleType)) {
                relLay_toolBar_contentNav.setVisibility(View.VISIBLE);
                toolBar_contentNav_logo.setVisibility(View.VISIBLE);
                toolBar_contentNav_title.setVisibility(View.GONE);
                String logoUrl = "";
                if (parent.getLogo() != null) {
                    logoUrl = parent.getLogo();
                } else if (mFeed != null && mFeed.getLogo() != null) {
                    logoUrl = mFeed.getLogo();
                }
                if (!TextUtils.isEmpty(logoUrl)) {
                    toolBar_contentNav_logo.loadImage(logoUrl);
                }
            } else if ("section".equalsIgnoreCase(contentNavBarTitleType)) {
                relLay_toolBar_contentNav.setVisibility(View.VISIBLE);
                toolBar_contentNav_logo.setVisibility(View.GONE);
                toolBar_contentNav_title.setVisibility(View.VISIBLE);
                setSectionHeadingTitle(menu);
            } else {
                relLay_toolBar_contentNav.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A missing section name clears the title instead of leaving the previous page's text.
     */
    private void setSectionHeadingTitle(Menu menu) {
        if (menu.getSectionName() != null) {
            toolBar_contentNav_title.setText(menu.getSectionName());
        } else {
            toolBar_contentNav_title.setText("");
        }
    }

    /**
     * Back first collapses a full-screen audio player. Otherwise it records analytics, remembers
     * the feed for the history check in onCreate, stores a last-viewed link when the deep-link
     * menu asks for one, and goes back inside the web page when it can; only then does it stop PDF
     * work and leave. Any exception still leaves the screen.
     */
    @Override
    public void onBackPressed() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
            return;
        }
        try {
            GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch, isArticleSwipe);
            GoogleAnalyaticHandler.setArticleLinkOpenViewEndTimeEvent();
            if (parent != null && !isComeFromSaveFragment) {
                feedIdentifier = parent.getIdentifier();
            } else {
                feedIdentifier = "save";
            }

            setResult(Activity.RESULT_OK);
            // For a deep link marked last-viewed, a link to the current page is stored under the
            // deep-link identifier plus "url" in the "LastViewed" preferences.
            if (AppConstants.currDeeplinkMenu != null && AppConstants.currDeeplinkMenu.isLastViewed()) {
                String customUrl = AppConstants.currDeeplinkMenu.getCustomUrl();
                if ((customUrl == null || customUrl.isEmpty()) && menus != null && !menus.isEmpty()) {
                    String identifier = AppConstants.currDeeplinkMenu.getIdentifier();
                    String menuIdentifier = menus.get(viewPager.getCurrentItem()).getIdentifier();
                    Menu parent = AppFeedManager.getParent(AppConstants.currDeeplinkMenu.getIdentifier());
                    String newIdentifier = identifier + "?item=" + menuIdentifier;
                    while (parent != null) {
                        String menuIdentifierTemp = parent.getIdentifier();
                        newIdentifier = menuIdentifierTemp + "/" + newIdentifier;
                        parent = AppFeedManager.getParent(parent.getIdentifier());
                    }
                    customUrl = "core://item/" + newIdentifier;
                }
                String menuIdentifier = menus.get(viewPager.getCurrentItem()).getIdentifier();
                SharedPreferences pref = getSharedPreferences("LastViewed", MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(customUrl, menuIdentifier));
                edit.commit();
            }
            WebViewFragment webViewFragment = adapter.getWebViewFragment(viewPager.getCurrentItem());
            // The web page goes back only when it has history and is not showing the bundled error
            // page; otherwise back leaves the activity.
            if (!AppUtils.isEmpty(webViewFragment) && !AppUtils.isEmpty(webViewFragment.webView) && !AppUtils.isEmpty(webViewFragment.webView.getUrl()) && webViewFragment.webView.canGoBack()
                    && !webViewFragment.webView.getUrl().equalsIgnoreCase("file:///android_asset/myerrorpage.html")) {
                webViewFragment.webView.goBack();
            } else {
                // pdfTitle exists only once the options menu is built; a download still running is
                // stopped and its partial file removed.
                if (pdfTitle != null) {
                    GoogleAnalyaticHandler.setPdfEndTime(isLocked);
                    if (!downloadComplete && downloadTask != null) {
                        downloadTask.cancel(true);
                        presenter.deletaPdfFile(parent.getIdentifier());
                    }
                }
                try {
                    // The render manager's workers are shut down before leaving; a failure there
                    // is logged and does not block the exit.
                    if (renderManager != null) {
                        renderManager.shutdownAndAwaitTermination();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            Log.d("TAG", "onBackPressed: " + e.getLocalizedMessage());
            super.onBackPressed();
        }
    }

    /**
     * Shows or hides the paywall call-to-action for the given feed. For a locked feed it counts a
     * view, hides the thumbnails and, unless metering exists, resets every price row before
     * styling it and filling the rows that apply. For an unlocked feed it hides the CTA layout and
     * shows the thumbnail strip.
     */
    public void handleCta(Menu parent) {
        boolean result = mPurchaseHelper.isLocked(parent);
        boolean isLocked = result;
        if (isLocked) {
            this.isLocked = true;
            Feed appFeed = ApplicationCache.getInstance().getFeed();

            // Without a current item there is nothing to count the view against, so the screen
            // closes.
            if (AppUtils.isEmpty(menu)) {
                finish();
                return;
            }
            incrementViewCount(parent, menu.getIdentifier());

            thumbnailRecyclerView.setVisibility(View.GONE);

            mCtaMenu = parent;
            // With metering the CTA layout stays hidden
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
                return;
            }

            // The rows are reset before they are filled so values from an earlier call do not
            // linger.
            showCta();
            mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());

            time_view_layout.setVisibility(View.GONE);
            tv_time_view_left.setText("");
            tv_time_view_right.setText("");
            tv_time_view_price_text.setText("");
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.GONE);

            iap_layout.setVisibility(View.GONE);
            tv_iap_left.setText("");
            tv_iap_right.setText("");
            tv_iap_price_text.setText("");
            tv_iap_left.setVisibility(View.GONE);
            tv_iap_right.setVisibility(View.GONE);
            tv_iap_price_text.setVisibility(View.GONE);

            subscriptionFirstLayout.setVisibility(View.GONE);
            tv_subscriptionFirst_left.setText("");
            tv_subscriptionFirst_right.setText("");
            tv_subscriptionFirst_price_text.setText("");
            tv_subscriptionFirst_left.setVisibility(View.GONE);
            tv_subscriptionFirst_right.setVisibility(View.GONE);
            tv_subscriptionFirst_price_text.setVisibility(View.GONE);

            subscriptionSecondLayout.setVisibility(View.GONE);
            tv_subscriptionSecond_left.setText("");
            tv_subscriptionSecond_right.setText("");
            tv_subscriptionSecond_price_text.setText("");
            tv_subscriptionSecond_left.setVisibility(View.GONE);
            tv_subscriptionSecond_right.setVisibility(View.GONE);
            tv_subscriptionSecond_price_text.setVisibility(View.GONE);

            tv_time_view_left.setTextColor(getCtaTextColor());
            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_right.setTextColor(getCtaTextColor());
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_price_text.setTextColor(getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            tv_iap_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_iap_price_text);
            tv_iap_price_text.setTextColor(getCtaBackGroundColor());
            tv_iap_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_iap_price_text);
            tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            if (MeteringManager.isMeteringExist() && appFeed != null && appFeed.getCtaModel() != null) {
                handleViewCount(appFeed.getCtaModel().getMetering());
                populateSubscriptionSecondDetail(mCtaMenu);
            } else if (mCtaMenu != null) {
                showCounterForLockedFeed(mCtaMenu);
            }

            // A special feed that is not a registration wall offers only the in-app purchase;
            // otherwise the purchase row appears when an IAP exists or the feed is special, and
            // the first subscription row is filled too. The purchase row is skipped whenever
            // metering exists.
            if (mCtaMenu != null && mCtaMenu.isSpecial() && !mCtaMenu.isRegisterWall()) {
                if (!MeteringManager.isMeteringExist())
                    populateInAppPurchaseDetail(mCtaMenu);
            } else {
                if (AppFeedManager.isIapAvail(mCtaMenu) || (mCtaMenu != null && mCtaMenu.isSpecial())) {
                    if (!MeteringManager.isMeteringExist())
                        populateInAppPurchaseDetail(mCtaMenu);
                }

                populateSubscriptionFirstDetail(mCtaMenu);
            }

        } else {
            // The CTA layout may not be bound yet, so it is found by id before hiding.
            if (mRootCtaLayout != null) {
                mRootCtaLayout.setVisibility(View.GONE);
            } else {
                mRootCtaLayout = (RelativeLayout) findViewById(R.id.cta);
                if (mRootCtaLayout != null) {
                    mRootCtaLayout.setVisibility(View.GONE);
                }
            }
            thumbnailRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes the toolbar clicks to the presenter and the three CTA price buttons to the purchase
     * flows for mCtaMenu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webViewBack: {
                onBackPressed();
                break;
            }
            case R.id.imageViewShareArticle: {
                presenter.performClickOnShareArticle();
                break;
            }
            case R.id.imageViewCrop: {
                presenter.performClickOnImageCropOption();
                break;
            }
            case R.id.imageViewSaveArticle: {
                presenter.performClickOnSaveArticle();
                break;
            }
            case R.id.imageViewComment: {
                presenter.performClickToGoGigyaActivity();
                break;
            }
            case R.id.tv_iap_price_text:
                performIapAction(v, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(v.getContext(), v, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(v.getContext(), v, mCtaMenu);
                break;
            default: {
                break;
            }

        }

    }

    /**
     * Toggles the current item in the saved list. An unsaved item is saved, and hpub items also
     * download their archive; a saved item is removed, and when reading saved items its page
     * leaves the pager, closing the screen once none are left. An empty saved list always saves.
     */
    @Override
    public void handleSaveAction() {
        Menu itemToSave = getSelectedMenu();
        if (itemToSave != null) {
            if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
                if (!CachingManager.getSaveList().contains(itemToSave.getIdentifier())) {
                    if (itemToSave.getType() != null && itemToSave.getType().equalsIgnoreCase("hpub")) {
                        new DownloadZipAynkTask(itemToSave.getSourceUrl(), itemToSave.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // Mode 1 is passed on the save path and mode 2 on the removal path.
                    new HandleSaveAsynkTask(itemToSave, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppUtils.addSaveitem(itemToSave);

                    CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, true, R.drawable.img_save_filled_icon, this);
                    GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(itemToSave));
                } else {
                    new HandleSaveAsynkTask(itemToSave, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppUtils.removeSaveitem(itemToSave);
                    CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, false, R.drawable.img_save_white, this);
                    GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch, isArticleSwipe);
                    GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", itemToSave.getTitle());
                    // Removing from within the saved reader shrinks the pager; the save icon is
                    // refreshed for whichever page becomes current.
                    if (isComeFromSaveFragment && adapter != null) {
                        adapter.removeView(viewPager.getCurrentItem());
                        adapter.notifyDataSetChanged();
                        if (adapter != null && adapter.getCount() == 0) {
                            // When the list ends up empty and no user is signed in, SaveFragment
                            // is told to open login, but only while isSaveSectionEmpty is still
                            // true.
                            if (!PersistentManager.isUserAuthenticationDone() && isSaveSectionEmpty) {
                                SaveFragment.isLaunchLoginActivity = true;
                            }
                            finish();
                        } else {
                            handleSaveStatus(menus.get(viewPager.getCurrentItem()));
                        }
                    }
                }
            } else {
                CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, true, R.drawable.img_save_filled_icon, this);
                new HandleSaveAsynkTask(itemToSave, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(itemToSave);
                GoogleAnalyaticHandler.logEventToGA("Save", "Save", GoogleAnalyaticHandler.getItemPath(itemToSave));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With metering, each selected page counts a view against its own feed; the pager's current
     * item is read rather than the argument.
     */
    @Override
    public void onPageSelected(int position) {

        if (MeteringManager.isMeteringExist() && null != menus) {
            Menu selectedMenu = menus.get(viewPager.getCurrentItem());
            Menu parent = AppFeedManager.getParent(selectedMenu.getIdentifier());
            incrementViewCount(parent, selectedMenu.getIdentifier());
        }
    }

    /**
     * The last-page action is allowed only when the boolean resource kLastPageButtonEnabled is
     * true.
     */
    private boolean isEnableLastPage() {
        return getResources().getBoolean(R.bool.kLastPageButtonEnabled);
    }


    /**
     * Runs on every scroll-state change. When the pager settles, the page is pushed to
     * lastPosition unless already on top, and the last-page action appears once there are two
     * entries. The tab bar, save icon and section title then follow the current page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (lastPosition != null && !lastPosition.isEmpty()) {
                if (lastPosition.get(lastPosition.size() - 1) != viewPager.getCurrentItem()) {
                    lastPosition.add(viewPager.getCurrentItem());
                }
            } else {
                lastPosition.add(viewPager.getCurrentItem());
            }
        }

        if (lastPosition != null && lastPosition.size() > 1 && last != null) {
            last.setVisible(isEnableLastPage());
        }

        // Ad pages hide the bottom tab bar; every other page shows it.
        if (!AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()).getType()) && menus.get(viewPager.getCurrentItem()).getType().equalsIgnoreCase("ad")) {
            tablayout.setVisibility(View.GONE);
        } else {
            tablayout.setVisibility(View.VISIBLE);
        }

        handleSaveStatus(menus.get(viewPager.getCurrentItem()));
        // The start of a drag closes the view timing for the article being left and marks later
        // timing as a swipe.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isSearch, isArticleSwipe);
            this.isArticleSwipe = true;
        }
        if (toolBar_contentNav_title.getVisibility() == View.VISIBLE) {
            setSectionHeadingTitle(menus.get(viewPager.getCurrentItem()));
        }
        handleLogoMargin();
    }

    /**
     * A thumbnail tap jumps the PDF to that page.
     */
    @Override
    public void pageTapCallback(int pageIndex) {
        pdfView.jumpTo(pageIndex);
    }

    @Override
    public void showAlertDialog(int id) {
        UiUtil.showAlertDialog(this, getResources().getString(id), false);
    }

    @Override
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Finishes with the given result code for the caller.
     */
    @Override
    public void setWebResult(int result) {
        setResult(result);
        finish();
    }

    /**
     * Item on the current page; it relies on menus being non-empty.
     */
    @Override
    public Menu getSelectedMenu() {
        int position = viewPager.getCurrentItem();
        Menu menu = menus.get(position);
        return menu;
    }

    @Override
    public boolean isLocked() {
        return this.isLocked;
    }

    @Override
    public ArrayList<Menu> getMenuList() {
        return this.menus;
    }

    @Override
    public SharedPreferences getSharedPreferenceObject(String pdfSharedPreferenceKey) {
        return getSharedPreferences(pdfSharedPreferenceKey, MODE_PRIVATE);
    }

    /**
     * Request code 411 ties this to onRequestPermissionsResult, which calls this again once that
     * request is granted.
     */
    @Override
    public void saveImage() {
        if (PermissionManager.isStoragePermissionGranted(WebViewActivity.this, 411)) {
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menus.get(viewPager.getCurrentItem())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Save the cropped image once the storage permission is granted
        if (requestCode == 411 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

    @Override
    public void receivedBroadcast() {
    }

    /**
     * Stops the countdown and stores the remaining time for a locked feed so the next visit
     * resumes from it; an expired feed keeps its stored state.
     */
    private void persistTimeOnSharedPreference() {
        if (parent != null && parent.isLocked()) {
            if (feedCountDown != null) {
                feedCountDown.cancel();
                feedCountDown = null;
            }
            if (!AppUtils.isExpired(parent, mPurchaseHelper))
                PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(persistTime));
        }
    }

    /**
     * Stores the countdown, clears the stored item title, sends the rate-us broadcast and releases
     * the PDF view before the base teardown.
     */
    @Override
    protected void onDestroy() {
        persistTimeOnSharedPreference();
        PersistentManager.setItemTitle("");
        callRateUsBroadCastIntent();
        if (pdfView != null) {
            pdfView.recycle();
        }
        super.onDestroy();
    }

    /**
     * One-second countdown for a timed unlock; each tick stores the remaining time and updates the
     * CTA timer text.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            persistTime = millisUntilFinished;
            String time = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            SplitterBean splitterBean = getRemainingTextData();
            if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(splitterBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(splitterBean.getRightContentPart());
                }
            }
            tv_time_view_price_text.setText(time);
            // In the last minute, 60000 ms or less, the time is shown in red.
            if (millisUntilFinished <= 60000L) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
        }

        /**
         * When time runs out the feed is marked "Expired", the event is logged, and the screen
         * closes with RESULT_CANCELED.
         */
        @Override
        public void onFinish() {
            PersistentManager.setFeedUnLockedTime(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(viewPager.getCurrentItem()));
            setResult(Activity.RESULT_CANCELED);
            finish();

        }
    }

    /**
     * Shows the unlock timer for a locked feed from the state stored per feed: empty or "Locked"
     * starts from the feed's timed access, "Expired" shows the completion text, and any other
     * value is the milliseconds left, which starts the countdown.
     */
    private void showCounterForLockedFeed(Menu item) {
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        String data = PersistentManager.getFeedUnLockedTime(item.getIdentifier());
        MenuAccess menuAccess = item.getMenuAccess();

        if (!data.equals("") && !data.equals("Locked")) {
            if (data.equals("Expired")) {
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                tv_time_view_price_text.setText(getCompleteText());
            } else {
                // A stored number resumes the timer. Example: "90000" shows the converted 90
                // seconds, stores the value again and starts FeedCountDown(90000, 1000) with the
                // time in the normal color.
                GoogleAnalyaticHandler.meteringStartLogEvent(item, menus.get(viewPager.getCurrentItem()));
                long time = Long.valueOf(data);
                String remain = AppUtils.convertSecondsToMinutes(time);
                SplitterBean splitterBean = getRemainingTextData();
                if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(splitterBean.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(splitterBean.getRightContentPart());
                    }
                }
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                tv_time_view_price_text.setText(remain);

                PersistentManager.setFeedUnLockedTime(item.getIdentifier(), String.valueOf(time));

                if (feedCountDown == null) {
                    feedCountDown = new FeedCountDown(time, 1000);
                }

                feedCountDown.start();
                // Under a minute left, the text turns red right away instead of waiting for the
                // first tick.
                if (time <= 60000L) {
                    tv_time_view_left.setTextColor(getCtaTextColor());
                    tv_time_view_right.setTextColor(getCtaTextColor());
                    tv_time_view_price_text.setTextColor(Color.RED);
                } else {
                    tv_time_view_left.setTextColor(getCtaTextColor());
                    tv_time_view_right.setTextColor(getCtaTextColor());
                    tv_time_view_price_text.setTextColor(getCtaTextColor());
                }
            }
        } else if (menuAccess != null) {
            // Timed access is given in seconds; 0 means no timed unlock, stored as "Locked" with
            // the timer hidden. Example: 300 becomes 300000 ms, stored and shown, but the
            // countdown starts only on a later call that reads the stored number.
            long timerInMilliSecond = menuAccess.getTimed() * 1000;
            if (timerInMilliSecond == 0) {
                PersistentManager.setFeedUnLockedTime(item.getIdentifier(), "Locked");
                time_view_layout.setVisibility(View.GONE);
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.GONE);
            } else {
                tv_time_view_price_text.setVisibility(View.VISIBLE);
                SplitterBean splitterBean = getRemainingTextData();
                PersistentManager.setFeedUnLockedTime(item.getIdentifier(), String.valueOf(timerInMilliSecond));

                String text = AppUtils.convertSecondsToMinutes(timerInMilliSecond);
                tv_time_view_price_text.setText(text);
                if (splitterBean != null && splitterBean.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(splitterBean.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(splitterBean.getRightContentPart());
                    }
                }
            }
        }
    }

    /**
     * Stores the countdown and the PDF page, and unregisters the purchase receiver registered in
     * onResume.
     */
    @Override
    protected void onPause() {
        persistTimeOnSharedPreference();
        if (file != null && pdfView != null) {
            SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
            edit.putInt("page" + file.getName(), pdfView.getCurrentPage());
            edit.commit();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }

    /**
     * Re-evaluates the CTA when a local "purchase-success" broadcast arrives while the screen is
     * resumed.
     */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCta(mCtaMenu);
        }
    };

    /**
     * Lifts the bottom bar by 62 dp so the mini player does not cover it.
     */
    private void addAudioPlayerMargin() {
        RelativeLayout relBottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) relBottom.getLayoutParams();
        marginLayoutParams.bottomMargin = Math.round(AppUtils.dipToPixels(this, 62));
        relBottom.setLayoutParams(marginLayoutParams);
        relBottom.requestLayout();
    }

    /**
     * Puts the bottom bar's margin back to zero when no player is shown.
     */
    private void removePlayerMargin() {
        RelativeLayout relBottom = (RelativeLayout) findViewById(R.id.rel_bottom);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) relBottom.getLayoutParams();
        marginLayoutParams.bottomMargin = Math.round(AppUtils.dipToPixels(this, 0));
        relBottom.setLayoutParams(marginLayoutParams);
        relBottom.requestLayout();
    }

    public boolean isPlayerFragmentPresent() {
        PlayerFragment playerFragmentPresent = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragmentPresent != null) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the mini player in step with playback: adds it when audio plays and none is shown.
     * When one is shown, onActivityResult 2 removes it, 1 calls play(false), and any other value
     * plays or pauses after 500 ms by the application's playing and resume flags. With no audio
     * playing only the margin is reset.
     */
    private void showAudioPlayer() {
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            final PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            // commitAllowingStateLoss lets this run even after the activity state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment playerFragmentPresent = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (playerFragmentPresent != null) {
                    playerFragmentPresent.play(false);
                }
            } else {
                if (playerFragmentPresent != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MyApplication.isIsAudioPlaying()) {
                                playerFragmentPresent.play(true);
                            } else {
                                if (MyApplication.isIsToBeResumed()) {
                                    playerFragmentPresent.play(true);
                                } else {
                                    playerFragmentPresent.pause(true);
                                }
                            }
                        }
                    }, 500);
                }
            }
        } else {
            removePlayerMargin();
        }
    }

    /**
     * Releases the player, then removes its fragment unless the activity is finishing; the margin
     * is reset either way.
     */
    public void removePlayerFragment() {
        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Registers the purchase receiver, paired with onPause, refreshes the audio player, starts
     * feed timing, re-checks the CTA, keeps it hidden while a default PDF is not yet downloaded,
     * and restores the saved PDF page.
     */
    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));
        showAudioPlayer();
        // Feed timing starts here only when no metering category info is stored.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
            if (menu != null) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent, mPurchaseHelper.isLocked(parent) ? "Time in Feed (locked)" : "Time in Feed (unlocked)");
            }
        }
        MeteringManager.resetDate(this);
        handleCta(mCtaMenu);

        if (pdfTitle != null && pdfTitle.getText().equals("Text") && !downloadComplete) {
            hideCta();
        }
        if (parent != null && parent.getPdfUrl() != null && !parent.getPdfUrl().equals("")) {

            if (AppUtils.isSmartPhone(this) && parent.isPhoneIsDefaultPDFView() && !isComeFromSaveFragment) {
                if (!downloadComplete) {
                    hideCta();
                }
            } else if (!AppUtils.isSmartPhone(this) && parent.isPadIsDefaultPDFView() && !isComeFromSaveFragment) {
                if (!downloadComplete) {
                    hideCta();
                }
            }

        }
        // After recreation, jumps to the page stored by onSaveInstanceState under "page" plus the
        // file name.
        if (pdfView != null && savedInstance != null && savedInstance.containsKey("FileName")) {
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            int pageNumber = sharedPreferences.getInt("page" + savedInstance.getString("FileName"), 0);
            pdfView.jumpTo(pageNumber);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    /**
     * Switches to PDF mode unless the user earlier chose text for the current item; initializes
     * the PDF once and hides the crop and save buttons.
     */
    private void showPdfView() {
        if ((!AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) && PersistentManager.getTextViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier()))) {
            return;
        }
        viewPager.setVisibility(View.GONE);
        pdfFrame.setVisibility(View.VISIBLE);
        if (!isInitialized) {
            initializePdfView();
        }
        _rootLayout_crop.setVisibility(View.GONE);
        _rootLayout_save.setVisibility(View.GONE);

        GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked, parent);
    }

    /**
     * Toggles between article and PDF, using the button label as the state: "Pdf" means the
     * article is showing. The choice is stored per item in the PDF and text lists so the next
     * visit opens the same way. Exceptions are swallowed, so a failure leaves the views as far as
     * they got.
     */
    public void pdfViewCalled() {
        try {
            if (pdfTitle.getText().equals("Pdf")) {
                viewPager.setVisibility(View.GONE);
                pdfFrame.setVisibility(View.VISIBLE);

                if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()))) {
                    ArrayList<String> pdfViewArrayListTemp = PersistentManager.getPdfViewArrayList();
                    if (AppUtils.isEmpty(pdfViewArrayListTemp)) {
                        pdfViewArrayListTemp = new ArrayList<>();
                    }
                    if (!pdfViewArrayListTemp.contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                        pdfViewArrayListTemp.add(menus.get(viewPager.getCurrentItem()).getIdentifier());
                    }
                    PersistentManager.savePdfViewArrayList(pdfViewArrayListTemp);
                }
                if ((!AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) && PersistentManager.getTextViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier()))) {
                    ArrayList<String> textViewArrayList = PersistentManager.getTextViewArrayList();
                    textViewArrayList.remove(menus.get(viewPager.getCurrentItem()).getIdentifier());
                    PersistentManager.saveTextViewArrayList(textViewArrayList);
                }

                if (!isInitialized) {
                    initializePdfView();
                }
                pdfTitle.setText("Text");
                pdfIcon.setImageResource(R.drawable.text_icon);
                last.setVisible(false);
                cover.setVisible(false);
                content.setVisible(false);
                home.setVisible(false);
                _rootLayout_crop.setVisibility(View.GONE);
                _rootLayout_save.setVisibility(View.GONE);
                relativeLayoutCommentIconContainer.setVisibility(View.GONE);
                // The CTA comes back only after the PDF is downloaded and a countdown runs;
                // otherwise it stays hidden while the PDF is shown.
                if (downloadComplete && feedCountDown != null) {
                    ctaHandlingInCaseOfBloomberg();
                } else {
                    hideCta();
                }
                if (!downloadComplete) {
                    webBottomContainer.setVisibility(View.GONE);
                }
                GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked, parent);
            } else {
                if (!AppUtils.isEmpty(PersistentManager.getPdfViewArrayList()) && PersistentManager.getPdfViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                    ArrayList<String> pdfViewArrayList = PersistentManager.getPdfViewArrayList();
                    pdfViewArrayList.remove(menus.get(viewPager.getCurrentItem()).getIdentifier());
                    PersistentManager.savePdfViewArrayList(pdfViewArrayList);
                }
                if (!AppUtils.isEmpty(menus) && !AppUtils.isEmpty(menus.get(viewPager.getCurrentItem()))) {
                    ArrayList<String> textViewArrayListTemp = PersistentManager.getTextViewArrayList();
                    if (AppUtils.isEmpty(textViewArrayListTemp)) {
                        textViewArrayListTemp = new ArrayList<>();
                    }
                    if (!textViewArrayListTemp.contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                        textViewArrayListTemp.add(menus.get(viewPager.getCurrentItem()).getIdentifier());
                    }
                    PersistentManager.saveTextViewArrayList(textViewArrayListTemp);
                }

                viewPager.setVisibility(View.VISIBLE);
                pdfFrame.setVisibility(View.GONE);
                webBottomContainer.setVisibility(View.VISIBLE);
                if (lastPosition != null && !lastPosition.isEmpty() && lastPosition.size() > 1) {
                    last.setVisible(isEnableLastPage());
                }
                if (feedCountDown != null) {
                    ctaHandlingInCaseOfBloomberg();
                }

                tablayout.setVisibility(View.VISIBLE);
                pdfTitle.setText("Pdf");
                pdfIcon.setImageResource(R.drawable.pdf_view);
                _rootLayout_crop.setVisibility(View.VISIBLE);
                _rootLayout_save.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.kGigyaAPIKey) != null && !getResources().getString(R.string.kGigyaAPIKey).equalsIgnoreCase("")) {
                    if (parent != null && parent.isShowGigyaAd()) {
                        relativeLayoutCommentIconContainer.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayoutCommentIconContainer.setVisibility(View.GONE);
                    }
                } else {
                    relativeLayoutCommentIconContainer.setVisibility(View.GONE);
                }
                if (showCover) {
                    cover.setVisible(true);
                }
                if (showContent && content_deep_url != null) {
                    content.setVisible(true);
                }
                if (isShowHome) {
                    home.setVisible(true);
                }
                // Seeds the history with the current page when it is empty and the feed defaults
                // to PDF on this device class.
                if ((AppUtils.isSmartPhone(this) && parent.isPhoneIsDefaultPDFView()) || (!AppUtils.isSmartPhone(this) && parent.isPadIsDefaultPDFView())) {
                    if (lastPosition.isEmpty()) {
                        lastPosition.add(viewPager.getCurrentItem());
                    }
                }
                GoogleAnalyaticHandler.setPdfEndTime(isLocked);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Copies the view's drawing cache into a bitmap, saves it to a temp file named "screenshot"
     * and returns the file; any failure returns null.
     */
    private File takeScreenshot(View v) {
        try {
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            File file = FileManager.saveImageInTempFile(bitmap, "screenshot");
            return file;
        } catch (Throwable failure) {
            failure.printStackTrace();
            return null;
        }
    }

    /**
     * Captures the pager and opens the crop screen on the capture, or shows the error toast when
     * the capture fails.
     */
    @Override
    public void cropArticle() {
        File screenshotFile = takeScreenshot(viewPager);
        if (screenshotFile != null) {
            performCrop(screenshotFile);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void shareArticle() {
        AppUtils.shareArticle(getModel(), this, true);
    }

    /**
     * Crops in place: source and output are the same file with a square aspect; a device without a
     * crop activity gets a toast.
     */
    private void performCrop(File file) {
        try {
            Uri sourceUri = Uri.fromFile(file);
            Crop.of(sourceUri, sourceUri).asSquare().start(WebViewActivity.this);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches results by request code: 60 and 80 rebuild the list, 65 and 85 set the flag
     * showAudioPlayer reads, 6709 opens the dialog for the current item, 1001 and 1002 go to the
     * purchase and Facebook handlers, and 10003 retries saving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With metering, the list is rebuilt for the launch source and the pager reset;
        // getPostListOfMenuItem cuts it around the returned or current position.
        if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {
                if (MeteringManager.isMeteringExist()) {
                    // The result extras give the position and identifier to reopen at in the
                    // module list, 0 and empty when absent.
                    if (isFromModuleFragment) {
                        ArrayList<Menu> tempMenuList = AppFeedManager.getModularMenuList(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
                        position = 0;
                        String newIdentifier = "";
                        if (data != null && data.getExtras() != null) {
                            position = data.getExtras().getInt("position", 0);
                            newIdentifier = data.getExtras().getString("identifier");
                        }
                        menus = MeteringManager.getPostListOfMenuItem(tempMenuList, position);
                        position = MeteringManager.getPositionForMenu(menus, newIdentifier);
                        if (menus != null && !menus.isEmpty()) {
                            setAdapter();
                        }

                    } else if (isComeFromSaveFragment) {
                        menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSaveItemList(), position);
                        if (menus != null && !menus.isEmpty()) {
                            position = 0;
                            menu = menus.get(position);
                            setAdapter();
                        }
                    } else if (isComeFromSearch) {
                        menus = MeteringManager.getPostListOfMenuItem(CachingManager.getSearchResult(), position);
                        if (menus != null && !menus.isEmpty()) {
                            position = 0;
                            menu = menus.get(position);
                            setAdapter();
                        }
                    } else {
                        // Default source: the identifier at the current position is kept so the
                        // position can be found again after ads and headers are applied.
                        String newIdentifier = menus.get(position).getIdentifier();
                        Menu parent = AppFeedManager.getParent(menu1.getIdentifier());
                        ArrayList<Menu> feedItems = AppFeedManager.getMenus(parent.getIdentifier());
                        boolean isGenerateFeedCacheONOFFFeature = AppUtils.hasDfpAd();
                        ArrayList<ItemNAd> inputList = null;
                        if (!isGenerateFeedCacheONOFFFeature || isComingFromDeepLink || !parent.isShowAd()) {
                            inputList = new ArrayList<>(feedItems);
                        } else {
                            inputList = AppUtils.getItemNAdList(feedItems);
                        }
                        NoHeaderMenuList noHeaderMenuList = AppUtils.getNoHeaderList(inputList, position);
                        ArrayList<Menu> newMenus = noHeaderMenuList.getMenus();
                        position = AppUtils.getPositionByIdentifierForMenus(newMenus, newIdentifier);
                        menus = MeteringManager.getPostListOfMenuItem(newMenus, position);
                        menu = menus.get(position);
                        if (menus != null && !menus.isEmpty()) {
                            setAdapter();
                        }
                    }
                }
            }
        } else if (requestCode == 65 || requestCode == 85) {
            if (resultCode == Activity.RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;
            }

        } else if (requestCode == 80) {
            // Success reloads the unmetered list from the same source and starts at the first
            // item; a search source is left as is.
            if (resultCode == Activity.RESULT_OK) {
                if (isFromModuleFragment) {
                    menus = AppFeedManager.getModularMenuList(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
                    position = 0;
                    menu = menus.get(position);
                    if (menus != null && !menus.isEmpty()) {
                        setAdapter();
                    }
                } else if (isComeFromSaveFragment) {
                    menus = CachingManager.getSaveItemList();
                    if (menus != null && !menus.isEmpty()) {
                        position = 0;
                        menu = menus.get(position);
                        setAdapter();
                    }
                } else if (!isComeFromSearch) {
                    Menu parent = AppFeedManager.getParent(menu1.getIdentifier());
                    ArrayList<Menu> feedItems = AppFeedManager.getMenus(parent.getIdentifier());
                    boolean isGenerateFeedCacheONOFFFeature = AppUtils.hasDfpAd();
                    ArrayList<ItemNAd> inputList = null;
                    if (!isGenerateFeedCacheONOFFFeature || isComingFromDeepLink || !parent.isShowAd()) {
                        inputList = new ArrayList<>(feedItems);
                    } else {
                        inputList = AppUtils.getItemNAdList(feedItems);
                    }

                    menus = AppUtils.getNoHeaderList(inputList, position).getMenus();
                    position = 0;
                    menu = menus.get(position);
                    if (menus != null && !menus.isEmpty()) {
                        setAdapter();
                    }
                }
            }
        } else if (requestCode == 6709) {
            if (resultCode == Activity.RESULT_OK) {
                showDialog(getModel().getContentUrl(), getModel().getTitle());
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                handlingOnCancelEvent(requestCode, resultCode, data);
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                handlingOnCancelEvent(requestCode, resultCode, data);
            }
        } else if (requestCode == 10003) {
            // The save is retried only if metering allows saving this item or, without metering,
            // if its feed is unlocked; otherwise the locked-save message is shown.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String identifier = extras.getString("identifier");
                if (MeteringManager.isMeteringExist()) {
                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, getSelectedMenu().getIdentifier())) {
                        handleSaveAction();
                    } else {
                        showAlertDialog(R.string.feed_locked_save_msg);
                    }
                } else {
                    if (!mPurchaseHelper.isLocked(AppFeedManager.getParent(getSelectedMenu().getIdentifier()))) {
                        handleSaveAction();
                    } else {
                        showAlertDialog(R.string.feed_locked_save_msg);
                    }
                }
            }
        }
    }

    /**
     * Passes the result to the Facebook callback manager, then to the purchase helper; the base
     * activity gets it only when the helper does not handle it.
     */
    private void handlingOnCancelEvent(int requestCode, int resultCode, Intent data) {
        if (mPurchaseHelper == null) {
            return;
        }
        CallbackManager callbackManager = FacebookManager.getCallbackManager();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(this.getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");
        }
    }

    /**
     * The dialog opens for the current page and only while the activity is not finishing.
     */
    private void showDialog(String url, String title) {
        CustomDialog customDialog = new CustomDialog(this, url, menus.get(viewPager.getCurrentItem()), title, this);
        if (!isFinishing())
            customDialog.show();
    }

    /**
     * Item on the current page, the same lookup as getSelectedMenu.
     */
    public Menu getModel() {
        int position = viewPager.getCurrentItem();
        Menu menu = menus.get(position);
        return menu;
    }

    /**
     * Sets the save icon for an item: a tick when reading saved items, gray for ad and extra
     * pages, otherwise the normal tint; then filled when the identifier is in the saved list and
     * outlined otherwise. A null item leaves it unchanged.
     */
    private void handleSaveStatus(Menu menu) {
        if (menu == null) {
            return;
        }

        if (isComeFromSaveFragment) {
            imageViewSaveArticle.setImageDrawable(ContextCompat.getDrawable(WebViewActivity.this, R.drawable.img_tick_transparent));
            return;
        } else if (menu.getType().equalsIgnoreCase("ad") || menu.getType().equalsIgnoreCase("extra")) {
            imageViewSaveArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            imageViewSaveArticle.setColorFilter(AppConstants.isBloomberg() ? Color.WHITE : secondary, PorterDuff.Mode.MULTIPLY);
        }

        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (!AppUtils.isEmpty(menu)) {
                if (CachingManager.getSaveList().contains(menu.getIdentifier())) {
                    CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, true, R.drawable.img_save_filled_icon, WebViewActivity.this);
                } else {
                    CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, false, R.drawable.img_save_white, WebViewActivity.this);
                }
            } else {
                CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, false, R.drawable.img_save_white, WebViewActivity.this);
            }
        } else {
            CachingManager.setSaveOrUnSavedIcon(imageViewSaveArticle, false, R.drawable.img_save_white, WebViewActivity.this);
        }
    }

    /**
     * Slides the thumbnail strip out or in over 200 ms; visibility is set at both animation start
     * and end so the final state holds. When showing, it scrolls to thumbnailPosition if one is
     * set.
     */
    private void handleTouch() {
        if (thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            Animation slideDown = new TranslateAnimation(0, 0, 0, thumbnailRecyclerView.getHeight());
            slideDown.setDuration(200);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            thumbnailRecyclerView.startAnimation(slideDown);
        } else {
            Animation slideUp = new TranslateAnimation(0, 0, thumbnailRecyclerView.getHeight(), 0);
            slideUp.setDuration(200);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            thumbnailRecyclerView.startAnimation(slideUp);
            if (thumbnailPosition != -1) {
                thumbnailRecyclerView.invalidate();
                thumbnailRecyclerView.smoothScrollToPosition(thumbnailPosition);
            }
        }
    }


    /**
     * Downloads the feed's PDF to the presenter's file path while holding a partial wake lock.
     * doInBackground returns null on success or cancel and an error text otherwise; onPostExecute
     * deletes the file on error and renders it on success.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 ends the download with a message and writes nothing.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(presenter.getPdfFilePath(parent.getIdentifier()));
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked for each 4 KB chunk so a cancel stops the transfer soon; on cancel,
                    // AsyncTask delivers onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // Progress is published only when the server sends a length. Example:
                    // 1,000,000 bytes with 250,000 read gives 25.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        /**
         * Releases the wake lock, closes the dialog and removes the partial file.
         */
        @Override
        protected void onCancelled() {
            mWakeLock.release();
            mProgressDialog.dismiss();
            presenter.deletaPdfFile(parent.getIdentifier());
            super.onCancelled();
        }

        /**
         * Takes the wake lock so the CPU stays on during the download, and shows the dialog unless
         * the activity is finishing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // With a countdown running, the CTA follows the variant flag and the tab bar hides
            // during the download.
            if (feedCountDown != null) {
                ctaHandlingInCaseOfBloomberg();
                tablayout.setVisibility(View.GONE);
            }
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            // Real progress fills only the first half of the bar; the timer in setPDFView fills
            // the rest after rendering. Example: 60 percent downloaded shows 30.
            mProgressDialog.setProgress(progress[0] / 2);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            if (result != null) {
                presenter.deletaPdfFile(parent.getIdentifier());
            } else {
                setPDFView(presenter.getPdfFilePath(parent.getIdentifier()), savedInstance);
                downloadTask = null;
                downloadComplete = true;
            }
        }


    }


    /**
     * Inflates the toolbar actions and binds their views, then sets each action's visibility from
     * the parent feed's flags, the history size, the per-item PDF and text choices and the launch
     * source. It also switches to PDF when the current item was last read as PDF.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.webview_menu, menu);

        cover = menu.findItem(R.id.cover);
        content = menu.findItem(R.id.contents);
        home = menu.findItem(R.id.home);
        MenuItem pdf = menu.findItem(R.id.pdf);
        last = menu.findItem(R.id.back);
        pdfTitle = (TextView) pdf.getActionView().findViewById(R.id.txt_pdf);
        pdfIcon = (ImageView) pdf.getActionView().findViewById(R.id.iv_pdf);
        ImageView icon_cover = (ImageView) cover.getActionView().findViewById(R.id.iv_cover);
        TextView txt_cover = (TextView) cover.getActionView().findViewById(R.id.txt_cover);
        ImageView icon_contents = (ImageView) content.getActionView().findViewById(R.id.iv_contents);
        TextView txt_contents = (TextView) content.getActionView().findViewById(R.id.txt_contents);
        ImageView icon_home = (ImageView) home.getActionView().findViewById(R.id.iv_home);
        TextView txt_home = (TextView) home.getActionView().findViewById(R.id.txt_home);
        ImageView icon_back = (ImageView) last.getActionView().findViewById(R.id.iv_back);
        TextView txt_back = (TextView) last.getActionView().findViewById(R.id.txt_back);

        ColorUtils.setLightThemeColors(txt_cover, icon_cover, null, null);
        ColorUtils.setLightThemeColors(txt_contents, icon_contents, null, null);
        ColorUtils.setLightThemeColors(txt_home, icon_home, null, null);
        ColorUtils.setLightThemeColors(pdfTitle, pdfIcon, null, null);
        ColorUtils.setLightThemeColors(txt_back, icon_back, null, null);

        // Cover jumps to the first page of the pager.
        cover.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        content.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contents opens the parent's table-of-contents URL through the presenter.
                presenter.performClickOnContentMenuOption(content_deep_url);
            }
        });
        home.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home records the feed so the next instance keeps the same history.
                if (parent != null) {
                    feedIdentifier = parent.getIdentifier();
                }

                presenter.performClickOnHomeMenuOption();
            }
        });

        pdf.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PDF toggle switches views and then re-spaces the logo for the changed set of
                // actions.
                pdfViewCalled();
                handleLogoMargin();
            }
        });

        last.setVisible(isEnableLastPage());

        last.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the current web page's remembered spot, then returns to the previous
                // history entry.
                WebViewFragment webViewFragment = adapter.getWebViewFragment(viewPager.getCurrentItem());
                if (webViewFragment != null) {
                    webViewFragment.rememberSpot.setVisibility(View.VISIBLE);
                }
                // Pops the current page and moves to the one before it. Example: history [3, 7, 9]
                // goes to 7 and leaves [3, 7]; history [3, 7] goes to 3, empties the list and
                // hides the button, and the settle handler then pushes 3 again.
                if (lastPosition != null && lastPosition.size() > 1) {
                    int last = lastPosition.get(lastPosition.size() - 2);
                    GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch, isArticleSwipe);
                    int size = lastPosition.size();
                    lastPosition.remove(lastPosition.size() - 1);
                    if (size == 2) {
                        lastPosition.remove(0);
                        WebViewActivity.this.last.setVisible(false);
                    }
                    viewPager.setCurrentItem(last);
                    viewPager.setPagingEnabled(true);
                } else {
                    WebViewActivity.this.last.setVisible(false);
                }

            }
        });


        if (!showCover) {
            cover.setVisible(false);
        }
        if (parent != null) {
            String content = parent.getTocCustomUrl();
            if (!showContent || parent.getTocCustomUrl() == null || parent.getTocCustomUrl().isEmpty()) {
                this.content.setVisible(false);
            }
        }
        if (!isShowHome) {
            home.setVisible(false);
        }

        if (parent != null) {
            if (parent.getPdfUrl() == null || parent.getPdfUrl().isEmpty()) {
                pdf.setVisible(false);
            }
        }

        // The last-page action needs at least two history entries to have a page to go back to.
        if (lastPosition != null && lastPosition.size() > 1) {
            last.setVisible(isEnableLastPage());
        } else {
            last.setVisible(false);
        }

        // When the feed defaults to PDF on this device class, or the item is in the PDF list, and
        // the user has not chosen text for it, the label becomes "Text" and the navigation actions
        // hide while the PDF is shown.
        if ((parent != null && ((AppUtils.isSmartPhone(this) && parent.isPhoneIsDefaultPDFView()) || (!AppUtils.isSmartPhone(this) && parent.isPadIsDefaultPDFView())))
                || (!AppUtils.isEmpty(PersistentManager.getPdfViewArrayList()) && PersistentManager.getPdfViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier()))) {
            if (pdfTitle != null && pdfView != null && (AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) || (!AppUtils.isEmpty(PersistentManager.getTextViewArrayList()) && !PersistentManager.getTextViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())))) {
                pdfTitle.setText("Text");
                pdfIcon.setImageResource(R.drawable.text_icon);
                last.setVisible(false);
                home.setVisible(false);
                this.content.setVisible(false);
                cover.setVisible(false);
            }
        }
        if (!AppUtils.isEmpty(PersistentManager.getPdfViewArrayList()) && PersistentManager.getPdfViewArrayList().contains(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
            showPdfView();
        }

        Menu mazIdMenu = AppFeedManager.getItem(mazIdIdentifier);
        // Saved, search and MazId launches show no cover, home, contents or last-page actions;
        // saved items also hide the PDF toggle.
        if (isComeFromSaveFragment || isComeFromSearch || MazIdUtils.isMazIdFeedType(mazIdMenu, false)) {
            if (isComeFromSaveFragment) {
                pdf.setVisible(false);
            }
            this.last.setVisible(false);
            this.home.setVisible(false);
            this.content.setVisible(false);
            this.cover.setVisible(false);
        }
        handleLogoMargin();

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Shows the CTA layout unless the variant flag in AppConstants is set.
     */
    private void ctaHandlingInCaseOfBloomberg() {
        mRootCtaLayout.setVisibility(AppConstants.isBloomberg() ? View.GONE : View.VISIBLE);
    }

    /**
     * On tablets, offsets the content nav logo from the left by the room the toolbar actions take:
     * 65 each for visible cover, home and contents, 65 for the PDF toggle once bound, and 55 for a
     * visible last-page action. Example: all shown gives 315, passed to setMargins as pixels.
     */
    private void handleLogoMargin() {
        if (!AppUtils.isSmartPhone(this)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolBar_contentNav_logo.setLayoutParams(params);
            int pixel = 0;
            if (cover != null && cover.isVisible()) {
                pixel += 65;
            }
            if (home != null && home.isVisible()) {
                pixel += 65;
            }
            if (content != null && content.isVisible()) {
                pixel += 65;
            }
            if (pdfIcon != null) {
                pixel += 65;
            }
            if (last != null && last.isVisible()) {
                pixel += 55;
            }
            params.setMargins(pixel, 0, 0, 0);
            toolBar_contentNav_logo.setLayoutParams(params);
        }
    }

    /**
     * Ends article and feed timing only when the whole app goes to the background, not when
     * another of its screens opens.
     */
    @Override
    protected void onStop() {
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.setArticleViewEndTimeEvent(isLocked, isComeFromSaveFragment, isComeFromSearch, isArticleSwipe);
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    /**
     * Both login entry points open login with the source "shave_click" and the current item's
     * identifier.
     */
    @Override
    public void goToLoginActivity() {
        launchLoginActivity("shave_click", menu.getIdentifier(), "");

    }

    @Override
    public void goToBaseActivityLoginMethod() {
        launchLoginActivity("shave_click", menu.getIdentifier(), "");
    }

    /**
     * Opens the comment screen with values parsed from the current item's source URL: the values
     * of the first two query parameters, in order, become catId and articleId. Example:
     * "page?c=5&a=9" gives "5" and "9". A URL without them throws and nothing opens.
     */
    @Override
    public void goToGigyaActivity() {
        try {
            Intent intent = new Intent(WebViewActivity.this, GigyaCommentActivity.class);
            String url = menus.get(viewPager.getCurrentItem()).getSourceUrl();
            String[] sliptedUrl = url.split("\\?");
            String[] paramString = sliptedUrl[1].split("&");

            String catId = paramString[0].split("=")[1];
            String articleId = paramString[1].split("=")[1];

            intent.putExtra("catId", catId);
            intent.putExtra("articleId", articleId);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Collapses the app bar by giving its behavior a synthetic fling with velocity 10000;
     * expandToolbar uses -10000. Nothing happens when no behavior is set.
     */
    public void collapseToolBar() {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, 10000, false);
        }

    }

    public void expandToolbar() {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -10000, false);
        }
    }
}
