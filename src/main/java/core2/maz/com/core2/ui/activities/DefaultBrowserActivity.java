/*
 * Displays the URL from the "web_url_key" extra in a WebView with JavaScript and DOM storage on,
 * and closes at once when the extra is missing or empty. BrowserClient shows the progress bar
 * while a page loads, then replaces the URL in the title with the page's title. Back steps through
 * the WebView history before leaving. The WebView is paused, resumed and destroyed along with the
 * activity.
 */
package core2.maz.com.core2.ui.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.utills.AppUtils;

/**
 * In-app browser for links tapped inside an article (WebViewFragment): shows "web_url_key" in a WebView.
 */
public class DefaultBrowserActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_browser);
        Toolbar toolbar = findViewById(R.id.browserToolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        ImageView back = findViewById(R.id.browserBack);
        back.setOnClickListener(this);
        titleView = findViewById(R.id.browserTitle);
        progressBar = findViewById(R.id.browserProgress);
        webView = findViewById(R.id.browserWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Overview mode with a wide viewport fits desktop-width pages to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new BrowserClient());

        String url = getIntent().getStringExtra("web_url_key");
        if (!AppUtils.isEmpty(url)) {
            // The URL serves as the title until onPageFinished supplies the page's own title.
            titleView.setText(url);
            webView.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.browserBack) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates the page history first and closes the screen only when no history is
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the WebView's pausable work, such as animations, while the screen is not in
        // front.
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy releases the WebView, and the field is set to null so the null checks in the
            // other callbacks skip it afterwards.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class BrowserClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            String title = view.getTitle();
            // Falls back to the URL when the page has no title.
            titleView.setText(!AppUtils.isEmpty(title) ? title : url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every followed link itself, so navigation
            // stays inside this screen.
            return false;
        }
    }
}
