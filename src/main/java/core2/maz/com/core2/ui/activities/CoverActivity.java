/*
 * Shows an issue's cover and offers to read it or download its HPub archive. Download state comes
 * from two places: the shared AppFeedManager.progressMap, holding a percentage per issue
 * identifier, and the issue's folder on external storage. updateDownloadState combines them into
 * the button's text and enabled state. It runs on create, on resume, after a download starts and
 * on each progress broadcast for this issue. Reading forwards the caller's pending result to
 * WebViewActivity and closes the cover.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;

import java.io.File;

/**
 * Cover of an HPub issue (extras "menu" = the issue, "menu1" = the item to open, "position", "isSave",
 * "isComingFromDeepLink"): read it online in WebViewActivity or download the issue for offline reading.
 */
public class CoverActivity extends AppCompatActivity implements View.OnClickListener {

    private Menu issue;
    private Menu firstItem;
    private TextView downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        issue = (Menu) getIntent().getSerializableExtra("menu");
        firstItem = (Menu) getIntent().getSerializableExtra("menu1");
        // Both extras are required. Without them the screen closes before any view is touched.
        if (issue == null || firstItem == null) {
            finish();
            return;
        }
        AppUtils.setStatusBarColor(this);
        findViewById(R.id.coverTopBar).setBackgroundColor(CachingManager.getPrimaryColor(this));
        findViewById(R.id.coverBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.coverTitle)).setText(issue.getTitle());
        MazImageView image = findViewById(R.id.coverImage);
        if (!AppUtils.isEmpty(issue.getImage())) {
            image.loadImage(issue.getImage());
        }
        findViewById(R.id.coverRead).setOnClickListener(this);
        downloadButton = findViewById(R.id.coverDownload);
        downloadButton.setOnClickListener(this);
        // There is no download option when the issue has no HPub URL.
        downloadButton.setVisibility(issue.getHpubUrl() != null ? View.VISIBLE : View.GONE);
        updateDownloadState();
        GoogleAnalyaticHandler.logScreenView(issue.getTitle() + " | Cover", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // paused are missed. The updateDownloadState call right after catches up on them.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter(Utils.ACTION_DOWNLOAD_PROGRESS));
        updateDownloadState();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        super.onPause();
    }

    private boolean isDownloaded() {
        // The issue counts as downloaded when its Hpubs/<identifier> folder has at least one file
        // and progressMap has no entry for it. A folder whose download is still tracked in
        // progressMap is not treated as finished.
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs/" + issue.getIdentifier());
        String[] files = folder != null ? folder.list() : null;
        return files != null && files.length > 0 && !AppFeedManager.progressMap.containsKey(issue.getIdentifier());
    }

    private void updateDownloadState() {
        if (downloadButton == null) return;
        Integer progress = AppFeedManager.progressMap.get(issue.getIdentifier());
        // Three states. Progress 40 shows the downloading text with 40 and disables the button.
        // Progress 100, or a finished folder, shows the downloaded text, also disabled. No entry
        // and no files leaves downloading enabled.
        if (progress != null && progress < 100) {
            downloadButton.setText(getString(R.string.screens_downloading, progress));
            downloadButton.setEnabled(false);
        } else if (isDownloaded() || (progress != null && progress >= 100)) {
            downloadButton.setText(R.string.screens_downloaded);
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setText(R.string.screens_download);
            downloadButton.setEnabled(true);
        }
    }

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts for this issue's identifier refresh the button, so other downloads
            // don't change it.
            if (issue.getIdentifier().equals(intent.getStringExtra(Utils.EXTRA_IDENTIFIER))) {
                updateDownloadState();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.coverBack) {
            finish();
        } else if (id == R.id.coverRead) {
            openIssue();
        } else if (id == R.id.coverDownload) {
            download();
        }
    }

    private void download() {
        // Connectivity is checked before starting, so no task is created while offline.
        if (!AppUtils.isInternetAvailableOnDevice()) {
            AppUtils.showToast(getString(R.string.no_internet_msg));
            return;
        }
        String signature = AppFeedManager.getSignature();
        // Appends the signature query string when there is one; a null signature adds nothing.
        String url = issue.getHpubUrl() + (signature != null ? signature : "");
        // THREAD_POOL_EXECUTOR runs this download in parallel with other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new DownloadZipAynkTask(url, issue.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", issue.getTitle());
        // Refreshes at once. The button shows the downloading text only if the task has already
        // put an entry in progressMap.
        updateDownloadState();
    }

    private void openIssue() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("menu", firstItem);
        // Position defaults to 0 when the caller passed none.
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        if (getIntent().hasExtra("isComingFromDeepLink")) {
            intent.putExtra("isComingFromDeepLink", true);
        }
        if (getIntent().getBooleanExtra("isSave", false)) {
            intent.putExtra("isSave", true);
        }
        intent.setAction(Intent.ACTION_VIEW);
        // the caller started this screen for a result: WebViewActivity answers it
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Because the cover finishes right after starting the reader, back from the reader returns
        // past the cover to its caller.
        finish();
    }
}
