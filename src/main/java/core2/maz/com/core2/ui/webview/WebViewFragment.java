package core2.maz.com.core2.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.facebook.shimmer.Shimmer;
import com.ixdenor.analytics.mobile.bbg.MoatFactory;
import com.ixdenor.analytics.mobile.bbg.WebAdTracker;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CustomViewPager;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both gesture listener interfaces so one GestureDetectorCompat, fed from the WebView's
 * touch listener, can report down and double-tap events here. Most callbacks return false, which
 * leaves the touch stream to the WebView for its own scrolling and zooming.
 */
public class WebViewFragment extends Fragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    /**
     * ObservableWebView is used because it exposes the scroll callback that drives the progress
     * bar.
     */
    public ObservableWebView webView;
    /**
     * Local copy to load, such as a downloaded page, a chapter file, an archive copy or an
     * auto-cached file. When non-null it takes priority over mOriginalUrl.
     */
    private String fileUrl;

    private FrameLayout mFrameLayout;
    private LinearLayout mContentView, mBottomLayout;
    /**
     * Thin bar whose width shows reading progress; initializeView colours it and the scroll
     * callback resizes it.
     */
    public View rememberSpot;
    private boolean isVisibleToUser = false;
    Activity activity;
    Context context = null;
    /**
     * Remote address of the item. For image links it holds a whole inline HTML document instead,
     * which is loaded with loadData rather than loadUrl.
     */
    private String mOriginalUrl;
    private Menu menu;
    Menu parent;
    ShimmerFrameLayout container;
    private WebViewChromeClient webViewChromeClient;
    private WebClient webClient;
    /**
     * Fraction of the page scrolled, recomputed on every scroll event; it stays 0 until the first
     * scroll.
     */
    private float currentPercentage = 0;
    private Book book;
    private int position;
    private boolean isImage = false;
    /**
     * Set to the most recently created fragment in onCreateView. Because a pager keeps several
     * fragments alive, this can be a neighbour rather than the one on screen.
     */
    static WebViewFragment webviewFag;
    /**
     * zoomed, firstRun and initScale are updated together in onScaleChanged; onDown reads zoomed
     * to decide whether to free the pager's swipe flags.
     */
    private boolean zoomed = false;
    private GestureDetectorCompat gestureDetector;
    private boolean firstRun = true;
    private float initScale = 1.0f;
    /**
     * Set in onStop so that onResume resends the article-open event only after the fragment was
     * actually stopped, and not on the first resume.
     */
    private boolean isStop = false;
    MoatFactory factory = MoatFactory.create();
    WebAdTracker adTracker;
    public static boolean webViewCanScroll;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Publishes this instance for getInstanse before anything else runs.
        webviewFag = this;
        // Set when a saved archive copy is loaded, so the auto cached copy is not used instead
        boolean isArchiveFile = false;
        View view = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        // The arguments must hold a serialized Menu under "menu" and an int under "position", and
        // non-web items must be hosted by WebViewActivity; otherwise the following calls and casts
        // throw.
        menu = (Menu) getArguments().getSerializable("menu");
        parent = AppFeedManager.getParent(menu.getIdentifier());
        gestureDetector = new GestureDetectorCompat(getContext(), this);
        position = getArguments().getInt("position");
        if (!menu.getType().equals("web")) {
            book = ((WebViewActivity) getActivity()).book;
        }
        // For a parent without an Hpub URL, the parent's web-view-default flag decides which URL
        // is tried first: true prefers the source URL, false prefers the content URL. An empty
        // first choice falls back to the other. Example: flag true with an empty source URL gives
        // the content URL.
        if (parent != null && parent.getHpubUrl() == null) {
            if (this.parent.isWebViewDefault())
                mOriginalUrl = TextUtils.isEmpty(menu.getSourceUrl()) ? menu.getContentUrl() : menu.getSourceUrl();
            else
                mOriginalUrl = TextUtils.isEmpty(menu.getContentUrl()) ? menu.getSourceUrl() : menu.getContentUrl();
        } else {
            // Items without a parent, or whose parent has an Hpub URL, always start from the
            // content URL.
            mOriginalUrl = menu.getContentUrl();
        }
//      Use the downloaded Hpub file of this item if it exists
        if (parent != null) {

            // Looks for "<item identifier>.html" in the parent's Hpubs folder, but only after
            // confirming the folder holds at least one file.
            boolean isHpubAvailable = FileManager.getFolderOnExternalDirectory("Hpubs/" + this.parent.getIdentifier()).listFiles().length != 0;

            if (isHpubAvailable) {
                String hpubDirectory = FileManager.getFolderOnExternalDirectory("Hpubs/" + this.parent.getIdentifier()).getAbsolutePath();
                File hpubFilePath = new File(hpubDirectory + "/" + this.menu.getIdentifier() + ".html");

                if (hpubFilePath.exists()) {
                    fileUrl = "file://" + hpubFilePath.getAbsolutePath();
                }
            }
        }
//      For books, use the downloaded chapter file if it exists
        if (book != null) {
            try {
                // The chapter for this pager position supplies a path relative to the parent's
                // Hpubs folder. Any exception here, such as an out-of-range position or a null
                // parent, is only printed, and fileUrl keeps its earlier value.
                String mLink = book.getChapters().get(position).getUrl();
                String hpubDirectory = FileManager.getFolderOnExternalDirectory("Hpubs/" + this.parent.getIdentifier()).getAbsolutePath();
                File hpubFilePath = new File(hpubDirectory + "/" + mLink);
                if (hpubFilePath.exists()) {
                    fileUrl = "file://" + hpubFilePath.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

//      For Main Link in Webbrowser mode
        if (menu.getType().equalsIgnoreCase("web")) {
            mOriginalUrl = menu.getContentUrl();
            if (!mOriginalUrl.startsWith("http")){
                mOriginalUrl = "https://" + mOriginalUrl;
            }
            // Extensions are matched on a lower-cased copy, so ".PNG" or ".Jpg" also count as
            // images while the real URL keeps its case.
            String mUrl = mOriginalUrl.toLowerCase();
            if (mUrl.endsWith(".jpg") || mUrl.endsWith(".jpeg")
                    || mUrl.endsWith(".png") || mUrl.endsWith(".gif")
                    || mUrl.endsWith(".bmp") || mUrl.endsWith(".tiff")) {
                isImage = true;
                // Wraps the image in a minimal page that centres it on black and scales it to fit
                // the screen. The isImage flag set just above makes initializeView load this text
                // with loadData.
                mOriginalUrl = "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" " +
                        "content=\"width=device-width, initial-scale=1.0\"> <title>Centered Align</title> " +
                        "<style type=\"text/css\"> html,body,.mediaBox {width:100%;height:100%;margin:0;padding:0;background-color:#000;} " +
                        ".mediaBox {display:-webkit-box; display:-ms-flexbox; display:-webkit-flex; display:flex; -webkit-box-pack:center; " +
                        "-ms-flex-pack:center; -webkit-justify-content:center; justify-content:center;" +
                        " -webkit-box-align:center; -ms-flex-align:center; -webkit-align-items:center; align-items:center;} " +
                        ".mediaBox img {max-width:100%; max-height:100%;} </style> </head> <body> <div class=\"mediaBox\"><img src=\""
                        + mOriginalUrl + "\"/></div> </body> </html>";
            }
            ((MainActivity) getActivity()).hideBanner(999);
        }
        activity = this.getActivity();

//      When opened from the saved list while offline, load the downloaded copy
        if (!menu.getType().equals("web") && ((WebViewActivity) getActivity()).isComeFromSaveFragment) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                if (menu.getType().equalsIgnoreCase("hpub")) {
                    String hpubDirectory = FileManager.getFolderOnExternalDirectory("Hpubs/" + this.menu.getIdentifier()).getAbsolutePath();
                    File hpubFilePath = new File(hpubDirectory + "/" + "output.html");
                    if (hpubFilePath.exists()) {
                        fileUrl = "file://" + hpubFilePath.getAbsolutePath();
                    }
                } else {
                    try {
                        String archiveDirectory = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
                        File hpubFilePath = new File(archiveDirectory + "/" + this.menu.getIdentifier() + ".html");
                        if (hpubFilePath.exists()) {
                            fileUrl = "file://" + hpubFilePath.getAbsolutePath();
                            isArchiveFile = true;
                        }
                    } catch (Exception e) {
                        Log.e("WebViewFragment", e.getStackTrace().toString());
                    }
                }
            }
        }

        // A second route to the archive copy: when offline, any item whose identifier is in the
        // cached save list uses its Archive file, whichever screen opened it.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                String id = menu.getIdentifier();
                Boolean isArchiveAvailable = CachingManager.getSaveList().contains(id);
                if (isArchiveAvailable) {
                    String archiveDirectory = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
                    File hpubFilePath = new File(archiveDirectory + "/" + this.menu.getIdentifier() + ".html");
                    if (hpubFilePath.exists()) {
                        fileUrl = "file://" + hpubFilePath.getAbsolutePath();
                        isArchiveFile = true;
                    }
                }
            }
        }

        // Each step above overwrites fileUrl, so later steps win. When offline, the auto-cached
        // article file replaces an earlier Hpub or chapter path if it exists, but it never
        // replaces an archive copy.
        if (!AppUtils.isInternetAvailableOnDevice() && !isArchiveFile) {
            File file = AppUtils.getAutoCachedArticleFile(menu);
            if (file.exists()) {
                fileUrl = "file://" + file.getAbsolutePath();
            }
        }
        // context has to be set before initializeView, because the bottom-margin and progress-bar
        // code there converts dp with it.
        context = getActivity();
        initializeView(view);
        // setUserVisibleHint can run before the view exists, so the open event for an
        // already-visible page is logged here. Saved overrides Search as the section title because
        // it is assigned second.
        if (isVisibleToUser) {
            if (!isImage && getActivity() != null && menu != null && !menu.getType().equals("web")
                    && (getActivity() instanceof WebViewActivity)) {
                if (((WebViewActivity) getActivity()).isComeFromSearch) {
                    AppFeedManager.sectionTitle = "Search";
                }
                if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                    AppFeedManager.sectionTitle = "Saved";
                }
            }
//            Send Google Analytics on ArticleOpen
            if (menu != null) {
                AnswersWrapper.logContentViewEvent(menu, "ArticleOpen");
                sendEventToGA();
            }
        }
        return view;
    }


    /**
     * Returns the fragment recorded by the latest onCreateView, or null if none has been created.
     */
    public static WebViewFragment getInstanse() {
        return webviewFag;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initializeView(final View view) {
        webView = view.findViewById(R.id.webView);
        // The bottom bar belongs to the activity's layout, not this fragment's, so it is looked up
        // through getActivity.
        mBottomLayout = getActivity().findViewById(R.id.webBottomContainer);
        mFrameLayout = view.findViewById(R.id.customViewContainer);
        mContentView = view.findViewById(R.id.rel);
        rememberSpot = view.findViewById(R.id.webRememberSpot);
        container = view.findViewById(R.id.webLoader);


        if (container != null)
            container.setShimmer(new Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.8f).build());

        // The bar takes the feed's secondary colour. For one app configuration it is then forced
        // to black, and web items hide it entirely.
        if (CachingManager.getAppFeed() != null)
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }
        if (menu.getType().equals("web")) {
            rememberSpot.setVisibility(View.GONE);
        }

        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // JavaScript is needed for the "Android" bridge and for the scripts injected by onDown and
        // injectCSS. Zoom is supported, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Standalone items (no parent) on API 21+ allow mixed HTTP/HTTPS content and get a 56dp
        // bottom margin, converted to pixels. Example: 56dp at density 3 gives 168 px.
        if (parent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            setWebviewBottomMargin(Math.round(AppUtils.dipToPixels(context, 56)));
        }
        webViewChromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(webViewChromeClient);

        webClient = new WebClient();
        webView.setWebViewClient(webClient);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        Log.d("Parent value check  ", parent + "");
        // Every touch is fed to the gesture detector, but returning false lets the WebView still
        // scroll, zoom and follow links.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // A local file always wins. Otherwise remote pages use loadUrl, and wrapped images use
        // loadData with the inline HTML.
        if (fileUrl != null) {
            webView.loadUrl(fileUrl);
        } else if (mOriginalUrl != null) {
            if (!isImage) {
                // "extra" items are sized to their content and centred vertically;
                // checkNoScrollableContent switches them back to full height if the content
                // reports a height of zero.
                if (menu != null && menu.getType().equalsIgnoreCase("extra")) {
                    mContentView.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(params);
                }
                webView.loadUrl(mOriginalUrl);
            } else
                webView.loadData(mOriginalUrl, "text/html", "UTF-8");
        }

        // The pager lock check uses mOriginalUrl even when a local file was loaded.
        checkWebReader(mOriginalUrl);
        // Exposes JavaScriptInterface to page scripts under the global name "Android".
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");

        //Go back in the web history, or pass the back key to the activity
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // All non-down key events are consumed, including the BACK key release, so only
                // the press acts. BACK goes back in the WebView history while it has any, and
                // otherwise triggers the host activity's back handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack())
                        webView.goBack();
                    else {
                        // The host may be MainActivity or WebViewActivity. The cast to
                        // MainActivity is tried first, and a ClassCastException falls back to
                        // WebViewActivity.
                        try {
                            ((MainActivity) getActivity()).onBackPressed();
                        } catch (ClassCastException exception) {
                            ((WebViewActivity) getActivity()).onBackPressed();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

//      To track scrollPercentage
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int x, int y) {
                // Bar width is the scroll fraction times the WebView width, with a fixed height of
                // 2dp. Example: 0.25 × 1080 px gives 270 px. The bar stays hidden for items
                // without a parent and whenever the fraction is not positive.
                currentPercentage = calculateProgression();
                if (currentPercentage > 0) {
                    // isAdded guards the resource and context use, since scroll events can arrive
                    // while the fragment is detaching.
                    if (isAdded()) {
                        int width = (int) (currentPercentage * webView.getMeasuredWidth());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) AppUtils.dipToPixels(context, 2));
                        rememberSpot.setLayoutParams(params);

                        if (parent == null)
                            rememberSpot.setVisibility(View.GONE);
                        else
                            rememberSpot.setVisibility(View.VISIBLE);
                    }
                } else {
                    rememberSpot.setVisibility(View.GONE);
                }
            }
        });

//      setOnDoubleTapListener used to zoom In Webview on double tap
        gestureDetector.setOnDoubleTapListener(this);

//      If Internet is Available set cache mode on default mode else prefer the cached content
        if (AppUtils.isInternetAvailableOnDevice()) {
            // Online, the normal cache rules apply. Offline, cached responses are used even if
            // they are stale.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    private String getFileName() {
        File dir = FileManager.getFolderOnExternalDirectory("Hpubs" + menu.getIdentifier());
        String name = menu.getIdentifier() + ".s";
        File file = new File(dir, name);
        return file.toString();
    }

    /**
     * Zooms in only when zoomable articles are enabled in resources. If zoomIn reports no change,
     * zoomBy(0.1f) is applied instead. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
//      zoom IN Webview on double tap only if zoomable articles are enabled
        if (isAdded())
            if (getResources().getBoolean(R.bool.kZoomableArticle)) {
                if (!webView.zoomIn())
                    webView.zoomBy(0.1f);
            }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // While zoomed, the pager's left and right scroll flags are set to true at once; the
        // asynchronous script result below then overwrites them for the element under the finger.
        if (zoomed && getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = true;
            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = true;
        }

        // The script walks up from the element at the touch point to the first ancestor that
        // overflows horizontally with overflow-x set to "scroll", and reports whether it can still
        // move left or right. Touch coordinates are divided by density to get CSS pixels. Example:
        // x = 300 px at density 3 gives 100.
        final float density = getResources().getDisplayMetrics().density;
        StringBuilder script = new StringBuilder();
        script.append("(function(x, y) {");
        script.append(" var elem = document.elementFromPoint(x, y);");
        script.append(" while " + "(elem != null && elem.tagName != 'HTML')" + " {");
        script.append(" var parent = elem.parentElement;");
        script.append(" if (parent == null) break; ");

        script.append(" if (elem.scrollWidth > elem.clientWidth) {");
        script.append(" var css = window.getComputedStyle(elem);");
        script.append(" if (css != null && css['overflow-x'] == 'scroll')");
        script.append(" {");
        // Left is possible when scrollLeft > 0; right is possible while the unscrolled width
        // exceeds clientWidth. Example: scrollWidth 1000, clientWidth 400 and scrollLeft 700 give
        // 300 > 400, so right is false.
        script.append(" return { 'left': (elem.scrollLeft > 0), 'right': ((elem.scrollWidth - elem.scrollLeft) > elem.clientWidth) };");
        script.append(" } }");

        script.append(" elem = parent;");
        script.append(" }");
        // Without such an ancestor both directions report false.
        script.append(" return { 'left': false, 'right': false };");
        script.append(" })(").append(e.getX() / density).append(", ").append(e.getY() / density).append(");");

        webView.evaluateJavascript(script.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                try {
                    // evaluateJavascript delivers the returned object as a JSON string. optString
                    // turns its booleans into "true" or "false", and on a parse error the flags
                    // keep their earlier values.
                    JSONObject json = new JSONObject(s);
                    String left = json.optString("left");
                    String right = json.optString("right");
                    Log.e("Hello tester", left + right);

                    if (getActivity() != null)
                        if (getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = left.equalsIgnoreCase("true");
                            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = right.equalsIgnoreCase("true");
                        }

                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }
        });
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openGallery() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                            ((WebViewActivity) getActivity()).collapseToolBar();
                        }
                    }

                    mContentView.setBackgroundColor(Color.BLACK);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(false);
                    rememberSpot.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void closeGallery() {
            // Reverses openGallery: paging is re-enabled, the toolbar is expanded, the background
            // turns white and the progress bar is shown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                            ((WebViewActivity) getActivity()).expandToolbar();
                        }
                    }
                    mContentView.setBackgroundColor(Color.WHITE);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(true);
                    rememberSpot.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void openLightBox() {
            // Lightbox changes apply only to non-web items: paging is locked and the progress bar
            // is hidden until closeLightBox undoes both.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {

                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                        }
                        rememberSpot.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void closeLightBox() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {

                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                        }
                        rememberSpot.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public boolean hasLightBox() {
            // Always returns true, so a page script can detect that the lightbox bridge is
            // present.
            return true;
        }
    }

    /**
     * Returns true only when the URL parses and its host matches one of two fixed template hosts,
     * ignoring case. Malformed input returns false.
     */
    private boolean isMAZTemplateUrl(String urlString) {
        boolean boolvalue = false;
        try {
            URL url = new URL(urlString);
            String host = url.getHost();
            if (host.equalsIgnoreCase("resources.publisher.example") || host.equalsIgnoreCase("cloud.publisher.example")) {
                boolvalue = true;
            }
        } catch (Exception ignored) {

        }
        return boolvalue;
    }

    /**
     * Opens the link in DefaultBrowserActivity, passing the URL, a flag marking it as opened from
     * an article click, and the current menu item.
     */
    private void callWebActivity(String url, Menu menu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menu);

        Intent intent = new Intent(context, DefaultBrowserActivity.class);
        intent.putExtra("web_url_key", url);
        intent.putExtra("is_link_open_on_article_click", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While offline every navigation is cancelled, so the WebView stays on the current
            // page.
            if (!AppUtils.isInternetAvailableOnDevice()) {
                return true;
            }
            // Internal article links do nothing for items opened from the saved list; in books
            // they move the pager to the linked chapter.
            if (url.contains("articleref://")) {
//                Article links do nothing when opened from the saved list
                if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                    return true;
                } else {
                    if (book != null && !book.getChapters().isEmpty()) {
                        int urlPosition = url.lastIndexOf("/");
                        String submetaData = url.substring(urlPosition + 1);
                        if (submetaData.matches("^[0-9]*$")) {
                            ArrayList<Chapter> chapterList = book.getChapters();
                            url = url.substring(0, urlPosition) + "-" + url.substring(urlPosition + 1);
                            submetaData = url.substring(url.lastIndexOf("/") + 1);
                            int i = 0;
                            for (Chapter chapter : chapterList) {
                                if (chapter.getSubMetaData().equalsIgnoreCase(submetaData)) {
                                    if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                                        ((WebViewActivity) getActivity()).viewPager.setCurrentItem(i);
                                    }
                                    return true;
                                }
                                i++;
                            }
                        }

                        // If no sub-metadata matched, the segment is compared with each chapter's
                        // metadata identifier. After the digit branch this segment is the
                        // rewritten one, such as "ch-12".
                        int count = 0;
                        for (Chapter chapter : book.getChapters()) {
                            if (chapter.getMetadata().getIdentifier().equalsIgnoreCase(submetaData)) {

                                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                                    ((WebViewActivity) getActivity()).viewPager.setCurrentItem(count);
                                }
                                break;
                            }
                            count++;
                        }
                    }
                }
            } else if (url.contains("intent://")) {
                PackageManager packageManager = context.getPackageManager();
                Intent testIntent;
                try {
                    testIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return true;
                }
                testIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                testIntent.setComponent(null);
                testIntent.setSelector(null);
                List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, 0);
                if (list != null && list.size() > 0) {
                    context.startActivity(testIntent);
                }
            } else {
                // For non-Hpub items, the WebView loads an http(s) link itself when the original
                // URL is unknown, when the original is not on a template host, or when the link
                // stays on a template host. Otherwise, and for every Hpub item, the link opens in
                // DefaultBrowserActivity. Example: a template page linking to another site opens
                // externally.
                if (url.contains("http://") || url.contains("https://")) {
                    if (!isHpubCondition()) {
                        if (mOriginalUrl == null) {
                            return false;
                        }
                        if (!isMAZTemplateUrl(mOriginalUrl) || isMAZTemplateUrl(url)) {
                            return false;
                        }
                    }
                    callWebActivity(url, menu);
                }
            }

            // Everything not handled above, including other schemes, is consumed, so the WebView
            // does not navigate.
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // Checks whether the content fits without scrolling. The restore is delayed 300 ms,
            // presumably so the WebView reports its content height before the saved position is
            // turned into a scroll offset.
            checkNoScrollableContent();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    getRememberSpot();

                }
            }, 300);
            // When zoomable articles are enabled, the viewport script runs here and again on each
            // resource load and page commit, so the viewport limits are reapplied as the page
            // changes.
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle)) {
                injectCSS();
            }
        }

        /**
         * Covers API 23+, while the four-argument overload below covers older devices. The bundled
         * error page replaces the view only for items with a parent, and only when the failing URL
         * contains the current page URL.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (parent != null && webView != null && webView.getUrl() != null) {
                if (request.getUrl().toString().contains(webView.getUrl())) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html");
                }
            }
            super.onReceivedError(view, request, error);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (parent != null && webView != null && webView.getUrl() != null) {
                if (failingUrl.contains(webView.getUrl())) {
                    webView.loadUrl("file:///android_asset/myerrorpage.html");
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // The first scale report sets the baseline and always marks the view as zoomed.
                // Later increases mark it zoomed, and drops below the baseline clear the flag.
                // Example: baseline 2.0, then 3.0 means zoomed, 2.5 leaves it unchanged, and 1.8
                // clears it.
                if (firstRun) {
                    initScale = newScale;
                    firstRun = false;
                    zoomed = true;
                    if (getActivity() != null)
                        if (getActivity() instanceof WebViewActivity)
                            ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                } else if (newScale > oldScale) {
                    zoomed = true;
                    if (getActivity() != null)
                        if (getActivity() instanceof WebViewActivity)
                            ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                } else if (newScale < initScale) {
                    zoomed = false;
                    if (getActivity() != null)
                        if (getActivity() instanceof WebViewActivity)
                            ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = false;
                }
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The content is hidden behind the shimmer loader until onProgressChanged reaches 75.
            mContentView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }
    }

    private class WebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Content is revealed once progress reaches 75%, before the page has fully loaded.
            if (newProgress >= 75) {
                container.stopShimmer();
                mContentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen custom views, such as video, are added into mFrameLayout on black while
            // the article content is hidden. For non-web items the toolbar is collapsed and the
            // bottom bar is hidden as well.
            if (!menu.getType().equals("web")) {

                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).collapseToolBar();
                }
                mBottomLayout.setVisibility(View.GONE);
            }
            mContentView.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.BLACK);
            mFrameLayout.setBackgroundColor(Color.BLACK);
            mFrameLayout.addView(view);
        }

        @Override
        public void onHideCustomView() {
            // Restores the toolbar, the bottom bar for non-web items, and the article content, and
            // hides the full-screen container.
            super.onHideCustomView();
            if (!menu.getType().equals("web")) {
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).expandToolbar();
                }

                mBottomLayout.setVisibility(View.VISIBLE);
            }
            mContentView.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
        }

    }

    private float calculateProgression() {

        // Content height comes in CSS pixels and is scaled by density to match the view's pixels.
        // The fraction is (scrollY − top) ÷ (contentHeight − viewHeight). Example: 2000 CSS px at
        // density 2 gives 4000 px; with a view height of 1000, top 0 and scrollY 1500, the result
        // is 1500 ÷ 3000 = 0.5.
        float contentHeight = webView.getContentHeight() * webView.getResources().getDisplayMetrics().density;
        float currentScrollPosition = webView.getScrollY();
        float webContentTop = webView.getTop();
        float difference = contentHeight - webView.getHeight();
        float result = (currentScrollPosition - webContentTop) / difference;
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean newisVisibleToUser) {
        super.setUserVisibleHint(newisVisibleToUser);
        // The flag is stored even when offline, but no analytics or saving happens without a
        // network connection.
        isVisibleToUser = newisVisibleToUser;
        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        } else if (newisVisibleToUser) {
            if (menu != null) {
                AnswersWrapper.logContentViewEvent(menu, "ArticleOpen");
                sendEventToGA();
                // Section-hosted content tells MainActivity its section index and a one-item list
                // holding this menu, which the activity uses for back-button handling.
                if (getArguments() != null) {
                    if (getArguments().getBoolean("is_section_key")) {
                        int position = getArguments().getInt("sectionIdentifier");
                        ArrayList<Menu> arrayList = new ArrayList<>();
                        arrayList.add(menu);
                        ((MainActivity) getActivity()).handleBackButton(position, arrayList);
                    }
                }

            }
        } else {
            // On leaving view, section content first reports how far it was read, using 100 when
            // the content fits the view. The page is then reloaded and its position saved.
            if (webView != null) {

//                      Informs if contentHeight is less than the webView Height
                if (isContentAsSectionFragment()) {
                    if (webView != null) {
                        if (webView.getHeight() >= webView.getContentHeight() * webView.getResources().getDisplayMetrics().density) {
                            GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, false, false);
                        } else {
                            int persentage = (int) (currentPercentage * 100);
                            GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, persentage, false, false);
                        }
                    }
                }

                webView.reload();
                setRememberSpot();
            }
        }
    }

    @Override
    public void onPause() {
        // Only the visible page saves its position, so off-screen pager neighbours do not
        // overwrite their stored values with 0.
        if (isVisibleToUser)
            setRememberSpot();
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With metering active, items opened from the saved list in WebViewActivity count a view
        // against their parent section on each resume.
        if (MeteringManager.isMeteringExist()) {
            if (!isContentAsSectionFragment()) {
                //content opened from the saved list.
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    if (((WebViewActivity) getActivity()).isComeFromSaveFragment) {
                        Menu nav = AppFeedManager.getParent(menu.getIdentifier());
                        if (getActivity() != null && getActivity() instanceof WebViewActivity)
                            ((WebViewActivity) getActivity()).incrementViewCount(nav, menu.getIdentifier());
                    }
                }
            }
        }
        webView.onResume();
        // Ad tracking starts only outside staging and for one app configuration; onStop stops it.
        if (!AppConfig.IS_STAGING && AppConstants.isBloomberg()) {
            adTracker = factory.createWebAdTracker(webView);
            if (adTracker != null) {
                adTracker.startTracking();
            }
        }
        if (isVisibleToUser) {
            //send the parent screen event to GA when the content is shown as a section.
            if (isContentAsSectionFragment()) {
                boolean isArticleLock = PurchaseHelper.getInstance().isLocked(menu);
                Menu nav = AppFeedManager.getParent(menu.getIdentifier());
                if (nav != null)
                    GoogleAnalyaticHandler.screenNameLogEvent(nav, isArticleLock);
            }
            // Resends the open event only after a real stop, because the first open was already
            // sent from onCreateView or setUserVisibleHint.
            if (menu != null && isStop) {
                sendEventToGA();
            }

        }

    }

    private void setRememberSpot() {
        // The percentage is truncated, so 0.567 becomes 56. The raw fraction is stored with a
        // maximum of 1.0f.
        int persentage = (int) (currentPercentage * 100);
        //check if come from search or saved fragmnet
        boolean isFromSavedFrag = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment ? true : false;
        boolean isFromSearchFrag = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch ? true : false;
        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, persentage, isFromSavedFrag, isFromSearchFrag);
        if (getActivity() != null)
            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menu, currentPercentage, 1.0f, null);
    }

    public void setValue(int value) {
    }

    private void getRememberSpot() {
        if (getActivity() != null) {
            float percentage = RememberSpot.getInstance(getActivity()).getPercentage(menu);

            // A stored value of 1.0 or more scrolls back to the top.
            if (percentage >= 1.0) {
                webView.scrollTo(0, 0);
            } else {
                // The reverse of calculateProgression: y = (contentPx − viewHeight − top) ×
                // fraction + top, which matches exactly when top is 0. Example: 4000 px content, a
                // 1000 px view, top 0 and 0.5 give y = 1500.
                float totalScrollDistance =
                        webView.getContentHeight() * webView.getResources().getDisplayMetrics().density - webView.getHeight() - webView.getTop();

                float scrollYCoordinate = (totalScrollDistance * percentage) + webView.getTop();

                int y = Math.round(scrollYCoordinate);

                webView.scrollTo(0, y);
            }
        }
    }

    private boolean isHpubCondition() {
        // True only when the item has a parent with an Hpub URL; shouldOverrideUrlLoading then
        // sends every http(s) link to the external activity.
        return (menu != null && parent != null && parent.getHpubUrl() != null);
    }

    private void setBottomPaddingOFViewPager() {
        if (mBottomLayout != null) {
            mBottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int measuredHeight = mBottomLayout.getMeasuredHeight();
                    setWebviewBottomMargin(measuredHeight);
                }
            });
        } else
            setWebviewBottomMargin(isImage ? 0 : 100);
    }

    private void setWebviewBottomMargin(int margin) {
        // The WebView's layout params must be MarginLayoutParams, otherwise this cast throws.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        marginLayoutParams.bottomMargin = margin;
        webView.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void onStop() {
        isStop = true;
        if (adTracker != null) {
            adTracker.stopTracking();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Destroys the WebView when detaching; any exception is only printed, and detaching still
        // completes.
        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    private void injectCSS() {

        try {
            // The javascript: URL runs in the current page. It sets the viewport meta to device
            // width with zoom up to 5×, creating the tag in the head if the page has none.
            webView.loadUrl("javascript:(function(scale){ var content = 'width=device-width, initial-scale=1, maximum-scale=5';"
                    + "var viewport = document.querySelector('meta[name=viewport]');"
                    + "if (viewport){"
                    + "viewport.content = content}"
                    + " else { viewport = document.createElement('meta');"
                    + "viewport.name = 'viewport'; "
                    + "viewport.content = content;document.getElementsByTagName('head')[0].appendChild(viewport);}})(5);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEventToGA() {
        // Saved, search and swipe flags count only when the content is not hosted as a section and
        // the host is WebViewActivity.
        boolean isFromSavedFrag = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment ? true : false;
        boolean isFromSearchFrag = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch ? true : false;
        boolean isArticleSwipe = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isArticleSwipe ? true : false;
        // Lock state comes from PurchaseHelper for section content, and otherwise from the
        // WebViewActivity's isLocked field, which requires that host.
        boolean isArticleLock = isContentAsSectionFragment() ? PurchaseHelper.getInstance().isLocked(menu) : ((WebViewActivity) getActivity()).isLocked;
        GoogleAnalyaticHandler.setArticleViewStartTimeEvent(isArticleLock, menu, isFromSavedFrag, isFromSearchFrag, isArticleSwipe);
        // Saved and search opens log a labelled screen view; all others log the item's screen
        // name. Swiped-to articles also check whether the content is short enough to count as
        // fully read.
        if (isFromSavedFrag || isFromSearchFrag)
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isFromSavedFrag, isArticleLock, menu), "");
        else
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isArticleLock);
        if (isArticleSwipe)
            checkNoScrollableContent();
    }

    private String getSearchScreenLabel(boolean isSaved, boolean isLocked, Menu menu) {
        // Saved takes precedence over locked. Example: a locked search result gives "Search |
        // Locked | " followed by the title.
        if (isSaved)
            return "Saved | " + Utils.getTitleForAnalytics(menu);
        else if (isLocked)
            return "Search" + " | Locked | " + Utils.getTitleForAnalytics(menu);
        else
            return "Search" + " | " + Utils.getTitleForAnalytics(menu);
    }

    private boolean isContentAsSectionFragment() {
        // Section mode is read from the "is_section_key" argument and is false when there are no
        // arguments.
        return getArguments() != null ? getArguments().getBoolean("is_section_key") : false;
    }

    private void checkWebReader(String url) {
        if (AppUtils.isEmpty(url)) {
            return;
        }
        if (menu != null && !menu.getType().equals("web") && !isImage) {
            if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                // Web-reader pages on that host lock the pager so horizontal swipes stay in the
                // page; any other URL re-enables paging. Web items and images are left alone.
                if (url.startsWith("http://www.publisher.example") && url.contains("/webreader/")) {
                    ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                } else {
                    ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                }
            }
        }
    }

    private void checkNoScrollableContent() {
        if (isVisibleToUser) {
            // A one-shot layout listener that removes itself after its first call, so the
            // read-complete event is sent at most once per page load.
            this.webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
              public void onGlobalLayout() {
                    // An "extra" item whose content height is still zero is returned to full
                    // height.
                    if (webView.getContentHeight() == 0 && menu != null
                            && menu.getType().equalsIgnoreCase("extra")) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        webView.setLayoutParams(params);
                    }
                    // Content no taller than the view cannot be scrolled, so it is reported as
                    // 100% read straight away.
                    if (webView.getHeight() >= webView.getContentHeight() * webView.getResources().getDisplayMetrics().density) {
                        //check if come from search or saved fragmnet
                        boolean isFromSavedFrag = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment ? true : false;
                        boolean isFromSearchFrag = !isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch ? true : false;
                        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, isFromSavedFrag, isFromSearchFrag);
                    }
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }
}
