/*
 * Shows one piece of content in a WebView, with a toolbar of icons to clip (crop), share, save and
 * comment on it. onCreate reads a URL and an identifier from the launching Intent and resolves the
 * matching Menu item: first the feed item itself, then the parent's modular menus, then a stored
 * notification payload. It then tints and wires the icons and loads the page through startWebView.
 * Each icon click goes through onClick, which gates the action on metering rules or on isLocked.
 * The crop path runs takeScreenshot, then performCrop, then onActivityResult, which opens a
 * CustomDialog whose saveImage callback writes the clipping once storage permission is granted.
 * handleSaveStatus and handleSaveAction keep the save icon in step with CachingManager's save
 * list.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.util.List;

/**
 * Implements View.OnClickListener so the four toolbar icons share one onClick switch keyed on view
 * id, and CustomDialog.OnSaveCroppedImage so the clipping dialog can call saveImage back on this
 * activity.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnSaveCroppedImage {

    /**
     * Cached app feed, used only for the icon tint and the tab bar colour; it may be null, and
     * both uses check for that.
     */
    protected Feed feed;
    /**
     * Computed once in onCreate from PurchaseHelper and not refreshed afterwards; when no metering
     * exists it blocks crop, share and save.
     */
    public boolean isLocked;

    /**
     * Page address from the "web_url_key" extra; while it is null the WebView is never asked to
     * load anything.
     */
    private String fileUrl;
    /**
     * Starts as an empty string so the lookups in onCreate have a value when the Intent carries no
     * extras.
     */
    private String identifier = "";
    private RelativeLayout progressContainer;
    public ObservableWebView mWebView;
    private RelativeLayout mRelativeLayoutCommentIconContainer;
    private ImageView mImageViewComment;
    private ImageView mWebViewBack;
    /**
     * Item the page belongs to, resolved in onCreate; it can stay null when every lookup fails,
     * which is why crop, share and the login result check it before use.
     */
    private Menu menu;
    private Menu parent;
    private Toolbar mToolbar;
    private RelativeLayout mRelativeLayoutShareIconContainer;
    private LinearLayout mLinearInnerTabLayout;
    private ImageView mImageViewShareArticle;
    private ImageView mImageViewCrop;
    private ImageView mImageViewSaveArticle;

    @Override
    protected int getLayoutResource() {
        // Layout resource for this screen; it must contain every view id that onCreate and
        // startWebView look up.
        return R.layout.web_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // default all web url will not save... "save" icon hide..
        UiUtil.hideSaveLayout(findViewById(R.id._rootLayout_save));
        // Without extras, fileUrl stays null, so no page loads, and identifier stays empty.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fileUrl = getIntent().getExtras().getString("web_url_key");
            identifier = getIntent().getExtras().getString("identifier");
        }
        setTitle("");
        // Resolution order is the feed item itself, then any module with the same identifier under
        // its parent, then the stored notification payload.
        menu = AppFeedManager.getItem(identifier);
        if (menu == null ) {
            Menu parent = AppFeedManager.getParent(identifier);
            if(parent != null) {
                List<Menu> menus = AppFeedManager.getModularMenuList(parent.getIdentifier());
                // The loop has no break, so if several modules match (compared
                // case-insensitively), the last match wins. For example, modules "A1", "a1" with
                // identifier "a1" leave menu set to the second.
                for(Menu module : menus) {
                    if (identifier.equalsIgnoreCase(module.getIdentifier())) {
                        menu = module;
                    }
                }
            }
        }
        if(menu == null) {
            // The fallback builds a minimal Menu carrying only identifier, title, type and content
            // URL copied from the last notification payload.
            ItemNotification itemNotification = PersistentManager.getItemNotificationPayLoad(this);
            if(itemNotification != null) {
                menu = new Menu();
                menu.setIdentifier(itemNotification.getIdentifier());
                menu.setTitle(itemNotification.getTitle());
                menu.setType(itemNotification.getType());
                menu.setContentUrl(itemNotification.getContentUrl());
            }
        }
        isLocked = PurchaseHelper.getInstance().isLocked(parent);

        feed = CachingManager.getAppFeed();
        mToolbar = findViewById(R.id.toolbar);
        mWebViewBack = findViewById(R.id.webViewBack);
        progressContainer = findViewById(R.id.progressBarDialog);
        mRelativeLayoutCommentIconContainer = findViewById(R.id.relativeLayoutCommentIconContainer);
        mRelativeLayoutShareIconContainer = findViewById(R.id.relativeLayoutShareIconContainer);
        mLinearInnerTabLayout = findViewById(R.id.linearInnerTabLayout);

        mImageViewShareArticle = findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = findViewById(R.id.imageViewSaveArticle);
        mImageViewComment = findViewById(R.id.imageViewComment);

        int color;

        // Tint colour: the feed's secondary colour string parsed by Color.parseColor, for example
        // "#FF8800" gives opaque orange. When there is no feed or the string is empty, the theme
        // colour resource is used. It is assigned once on each branch, so it stays effectively
        // final and the touch listeners below can capture it.
        if (feed != null && !TextUtils.isEmpty(feed.getSecondaryColor())) {

            color = Color.parseColor(feed.getSecondaryColor());

        } else {

            color = ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);

        }

        // A build check in AppConstants picks white. With MULTIPLY, white leaves every drawable
        // pixel unchanged, so those icons keep their own artwork, while the other branch tints
        // them with the chosen colour.
        if (AppConstants.isBloomberg()) {
            mImageViewShareArticle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
            mImageViewComment.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);

        } else {
            mImageViewShareArticle.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
            mImageViewComment.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // Press feedback: gray while the finger is down, with the normal tint restored on up or
        // cancel. Returning false leaves the event unconsumed, so the click listener set below
        // still receives the tap.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) arg0;
                        //tint the icon gray while pressed
                        mImageViewCrop.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) arg0;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            mImageViewCrop.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewCrop.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        // Same press feedback as the crop icon, applied to the share icon.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) arg0;
                        //tint the icon gray while pressed
                        mImageViewShareArticle.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) arg0;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            mImageViewShareArticle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewShareArticle.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);

                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        // Same press feedback, applied to the comment icon.
        mImageViewComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) arg0;
                        //tint the icon gray while pressed
                        mImageViewComment.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) arg0;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            mImageViewComment.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewComment.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);

                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        // Same press feedback, applied to the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) arg0;
                        //tint the icon gray while pressed
                        mImageViewSaveArticle.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) arg0;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            mImageViewSaveArticle.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewSaveArticle.setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);

                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });



        // All four icons route to onClick, which tells them apart by view id.
        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);
        mImageViewComment.setOnClickListener(this);

        // The comment icon is shown only when the configured API key string is non-empty and the
        // parent item asks for it; in every other case it is removed from layout with GONE.
        if (!(getResources().getString(R.string.kGigyaAPIKey) == null)
                && !getResources().getString(R.string.kGigyaAPIKey).equalsIgnoreCase("")) {
            if (parent != null && parent.isShowGigyaAd()) {
                mRelativeLayoutCommentIconContainer.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayoutCommentIconContainer.setVisibility(View.GONE);
            }
        } else {
            mRelativeLayoutCommentIconContainer.setVisibility(View.GONE);
        }
        // Sets the initial save icon from whether the resolved item is already in the save list.
        handleSaveStatus(menu);
        // The back icon simply finishes the activity, returning to whatever launched it.
        mWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        AppUtils.setToolBarAndStatusBarColor(mToolbar, this);
        setSupportActionBar(mToolbar);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (feed != null) {
            // CachingManager converts the feed's tab bar colour value into a colour int for the
            // inner tab row.
            mLinearInnerTabLayout.setBackgroundColor(CachingManager.getColor(feed.getTabBarColor()));
        }

        // Loading starts only once every view and listener above is in place, so the progress and
        // error callbacks can use them.
        if (fileUrl != null) {
            startWebView(fileUrl);
        }
    }

    private void startWebView(String url) {

        // The client is installed before loadUrl so the first load already passes through these
        // callbacks.
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading each followed link in this same WebView and returning true keeps navigation
            // inside the screen instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Deliberately empty: no per-resource handling is done.
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // The progress overlay appears on every page start, including the local error page,
            // and is hidden again on finish or error.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view,url,favicon);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressContainer.setVisibility(View.GONE);
            }

            // Platform-23-and-later callback: only a failure of the main document swaps in the
            // bundled error page, so a failed image or script leaves the page as it is.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    progressContainer.setVisibility(View.GONE);
                    mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                }
            }

            // Older callback, which carries no frame information; any reported error hides the
            // progress and replaces the page with the bundled error page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressContainer.setVisibility(View.GONE);
                mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Each branch gates its action separately; the crop, share and save branches show the same
        // "unable" message when the action is refused.
        switch (view.getId()) {
            case R.id.imageViewComment:
                try {
                    Intent intent = new Intent(this, GigyaCommentActivity.class);
                    String array[] = menu.getSourceUrl().split("\\?")[1].split("&");
                    String catId = array[0].split("=")[1];
                    String articleId = array[1].split("=")[1];
                    intent.putExtra("catId", catId);
                    intent.putExtra("articleId", articleId);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Exception");
                }
                break;
            case R.id.imageViewCrop:
                // The analytics event is logged before the permission check, so every tap is
                // counted, even refused ones.
                GoogleAnalyaticHandler.logEventToGA("Share","Clippings (Scissors) Button");
                // With metering, MeteringManager decides per identifier and a null menu is
                // refused. Without metering, only a null menu or isLocked refuses.
                if (MeteringManager.isMeteringExist()) {
                    if (menu != null && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu.getIdentifier())) {
                        AnswersWrapper.logClipShareEvent(menu);
                        cropArticle(mWebView);
                    } else {
                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                    }
                } else {
                    if(menu == null || isLocked) {
                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                    } else {
                        AnswersWrapper.logClipShareEvent(menu);
                        cropArticle(mWebView);
                    }
                }
                break;
            case R.id.imageViewShareArticle:
                // Sharing uses the same gate as cropping and reuses the crop refusal message.
                if (MeteringManager.isMeteringExist()) {
                    if (menu != null && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu.getIdentifier())) {
                        AppUtils.shareArticle(menu, this, true);
                    } else {
                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                    }
                } else {
                    if(menu == null || isLocked) {
                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                    } else {
                        AppUtils.shareArticle(menu, this, true);
                    }
                }
                break;
            case R.id.imageViewSaveArticle:
                // Saving requires connectivity up front. Items of type "ad" or "header" are
                // ignored without any message.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    if (menu.getType().equalsIgnoreCase("ad") || menu.getType().equalsIgnoreCase("header")) {

                    } else {
                        if (MeteringManager.isMeteringExist()) {
                            if (AppUtils.isInternetAvailableOnDevice()) {
                                // When the user is not authenticated and sync is on, login is
                                // launched with the event "shave_click" so that its result can
                                // resume the save in onActivityResult.
                                if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                                   launchLoginActivity(0,"shave_click",menu.getIdentifier(),"");
                                } else {
                                    if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu.getIdentifier()))

                                    {
                                        handleSaveAction(menu);
                                    } else {
                                        UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                                    }
                                }
                            } else {
                                    UiUtil.showAlertDialog(this, view.getContext().getString(R.string.no_internet_msg), false);

                            }
                        } else {
                            // Without metering, a locked item is refused. Otherwise an
                            // unauthenticated user with sync on is sent to LoginActivity for a
                            // result before anything is saved.
                            if(isLocked) {
                                UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                            } else {
                                if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                                    Intent intent = new Intent(this, LoginActivity.class);
                                    startActivityForResult(intent, 10003);
                                } else {
                                    handleSaveAction(menu);
                                }
                            }
                        }
                    }
                } else {
                    UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false);
                }
                break;
        }
    }

    /**
     * Takes a snapshot of the given view and starts cropping it.
     *
     * @param view View To perform snap shot.
     */
    private void cropArticle(View view) {
        // takeScreenshot returns null on any failure, which becomes a long error toast instead of
        // a crop.
        File file = takeScreenshot(view);

        if (file != null) {
            performCrop(file);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Take snapshot of view
     *
     * @param view View to perform snap shot.
     * @return File where it is saved, or null on failure.
     */
    private File takeScreenshot(View view) {
        try {
            // The cached bitmap is copied with createBitmap before the cache is disabled, because
            // disabling the cache discards it. Catching Throwable also turns an out-of-memory
            // error or a null cache on a very large view into a null return.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false); // clear drawing cache
            //  Save picture and return path.
            return FileManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private void performCrop(File file) {
        try {
            //start the crop activity (the device may not support it)
            Uri picUri = Uri.fromFile(file);
            // Source and destination are the same Uri, so the cropped square overwrites the
            // screenshot file. The result comes back to onActivityResult under Crop.REQUEST_CROP.
            Crop.of(picUri, picUri).asSquare().start(this);
        }
        catch(ActivityNotFoundException anfe){
            // Reached when no activity on the device can handle the crop request.
            Toast toast = Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful crop opens the clipping dialog with the item's content URL and title; a
        // cancelled crop does nothing.
        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                showDialog(menu.getContentUrl(), menu.getTitle());
            }
        } else if (requestCode == 60) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                if ("shave_click".equalsIgnoreCase(data.getExtras().getString("event_type"))) {
                    if (menu != null) {
                        handleSaveAction(menu);
                    }
                }
            }
        }
    }

    private void showDialog(String contentUrl, String title) {
        // The dialog gets this activity as its save callback. It is shown only while the activity
        // is not finishing, since showing a dialog on a finishing activity's window fails.
        CustomDialog dialog = new CustomDialog(this, contentUrl, menu, title, this);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows the filled icon only when the save list is non-empty and contains the item's
     * identifier. A null item, a null list or an empty list all give the outline icon.
     */
    private void handleSaveStatus(Menu item) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (item != null && CachingManager.getSaveList().contains(item.getIdentifier())) {
               CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, true, R.drawable.img_save_filled_icon,this);
            } else {
                CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, false, R.drawable.img_save_white,this);
            }
        } else {
            CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, false, R.drawable.img_save_white,this);

        }
    }


    /**
     * Toggles the saved state. If the identifier is absent from a non-empty list, the item is
     * saved (task mode 1); if it is present, it is removed (mode 2). For example, with list
     * ["a","b"], item "c" is saved and item "a" is removed. A null or empty list always takes the
     * save path. The icon changes at once rather than waiting for the background task.
     */
    private void handleSaveAction(Menu item) {
        if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
            if (item != null && !CachingManager.getSaveList().contains(item.getIdentifier())) {
                // Items of type "hpub" also start a zip download alongside the save task.
                if (item.getType() != null && item.getType().equalsIgnoreCase("hpub")) {
                    DownloadZipAynkTask downloadZipAynkTask = new DownloadZipAynkTask(item.getSourceUrl(), item.getIdentifier());
                    downloadZipAynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                HandleSaveAsynkTask handleSaveAsynkTask = new HandleSaveAsynkTask(item, 1);
                // THREAD_POOL_EXECUTOR runs these tasks concurrently instead of queuing them
                // behind other AsyncTasks on the default serial executor.
                handleSaveAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.addSaveitem(item);
                CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, true, R.drawable.img_save_filled_icon,this);
                GoogleAnalyaticHandler.logEventToGA("Save","Save",GoogleAnalyaticHandler.getItemPath(item));
            } else {
                HandleSaveAsynkTask handleSaveAsynkTask = new HandleSaveAsynkTask(item, 2);
                handleSaveAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                AppUtils.removeSaveitem(item);
                CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, false, R.drawable.img_save_white,this);
                GoogleAnalyaticHandler.logEventToGA("Save","Archive from Saved/Queue", item.getTitle());
            }
        } else {
            // An empty or missing list cannot contain the item, so this branch saves without any
            // membership check.
            CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, true,R.drawable.img_save_filled_icon,this);
            HandleSaveAsynkTask handleSaveAsynkTask = new HandleSaveAsynkTask(item, 1);
            handleSaveAsynkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(item);
            GoogleAnalyaticHandler.logEventToGA("Save","Save",GoogleAnalyaticHandler.getItemPath(item));

        }
    }


    @Override
    public void saveImage() {
        // Saves only when storage permission is already granted under request code 411. Otherwise
        // nothing is saved here, and a later grant reported to onRequestPermissionsResult calls
        // this method again.
        if (PermissionManager.isStoragePermissionGranted(this, 411)){
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share","Clippings Share", GoogleAnalyaticHandler.getItemPath(menu));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 411:
                // An empty result array means the request was interrupted, so only an explicit
                // grant of the first permission retries the save.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //user granted the permission
                    saveImage();
                }
                break;
        }
    }

}
