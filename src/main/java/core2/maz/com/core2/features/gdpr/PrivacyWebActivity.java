/*
 * Shows a web page, whose address comes from the "url" intent extra, inside a WebView under a
 * toolbar, with a cancel label that acts as the back button. onCreate binds the views, tints the
 * toolbar from the cached app feed and hides the header image. It then configures and loads the
 * WebView only when the address is non-empty. The inner client shares the dialog field with the
 * activity: each page start opens a progress dialog there and each page finish dismisses it, while
 * links keep loading inside the same WebView.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

public class PrivacyWebActivity extends AppCompatActivity {

    public static final String TAG = PrintSubActivity.class.getSimpleName();
    /**
     * Holds the most recent progress dialog; onPageStarted assigns it and onPageFinished dismisses
     * whatever it currently refers to.
     */
    Dialog dialog;


    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.toolBarHeader)
    ImageView toolBarHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding has to follow setContentView because it looks the views up in the inflated
        // layout; until then every bound field is null.
        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(this);
        setToolbar();
        toolBarHeader.setVisibility(View.GONE);
        String url = null;
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle b = getIntent().getExtras();
            // The extra is cast directly, so a non-String value stored under "url" throws
            // ClassCastException here.
            url = (String)b.get("url");
        }
        // With a missing or empty address the WebView is neither configured nor loaded and stays
        // blank.
        if(!AppUtils.isEmpty(url)){
            // Settings and the client are applied before loadUrl so that the very first load
            // already shows the progress dialog.
            initWebView();
            webView.loadUrl(url);
        }
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is backed by the toolbar installed on the previous line; only the
        // title text is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // When the app feed is empty, the toolbar keeps the background colour from the layout.
        if(!AppUtils.isEmpty(CachingManager.getAppFeed())){
            toolbar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Overview mode together with the wide viewport scales the page out to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new MyWebViewClient());
    }

    @OnClick(R.id.tv_cancel)
    void cancelClick(View v){
        // tv_cancel is the only id routed to this handler, so any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;

        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs for every page start, including redirects and followed links, and replaces the
            // dialog field each time.
            dialog = UiUtil.showProgressDialog(PrivacyWebActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            UiUtil.dismissDialog(dialog);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load the request itself instead of handing it to
            // another app.
            return false;
        }
    }
}
