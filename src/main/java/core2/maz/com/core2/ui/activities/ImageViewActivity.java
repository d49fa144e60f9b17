/*
 * Shows a swipeable, full-screen gallery of the image items from one feed, the saved list or
 * search results, with crop, share, save and comment actions and a purchase or metering
 * call-to-action. onCreate picks the source list from intent extras, filters it to image items and
 * fixes the start position. initializeView then wires the pager, toolbar icons and CTA, and each
 * later page selection runs metering, analytics, image loading and a save-icon refresh through
 * addImage and handleSaveStatus. For a locked parent feed, a FeedCountDown tracks the remaining
 * timed access; its time is written to PersistentManager on pause and destroy, and when it ends
 * the feed is marked "Expired" and the activity closes. Results from login, purchase, crop and
 * audio screens arrive in onActivityResult, and the shared AppConstants.onActivityResult flag
 * carries audio outcomes to showAudioPlayer on the next onResume.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.transition.Transition;
import android.support.transition.TransitionInflater;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.TransformImage;
import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.analytics.AnswersWrapper;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.purchases.google.GoogleBroadcastReceiver;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.adapter.CustomPagerAdapter;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipAynkTask;
import core2.maz.com.core2.utills.asynctasks.HandleSaveAsynkTask;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.CustomViewPager;
import core2.maz.com.core2.utills.customviews.TouchImageView;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * Implements the purchase broadcast listener with an empty receivedBroadcast, handles toolbar and
 * CTA button ids in onClick, and receives the crop dialog's save request through saveImage.
 */
public class ImageViewActivity extends BaseActivity implements GoogleBroadcastReceiver.IabBroadcastListener,
        View.OnClickListener, CustomDialog.OnSaveCroppedImage {

    /**
     * Lock state of the parent feed, computed once in onCreate; crop, share and the non-metered
     * save path refuse to act while it is true.
     */
    public boolean isLocked;
    // Edge of a square with the same pixel area as MAX_WIDTH x MAX_HEIGHT
    int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
    CustomPagerAdapter mCustomPagerAdapter;
    Menu menu1;
    CustomViewPager mViewPager;
    RelativeLayout mTopBar;
    private ImageButton mBackButton;
    View rememberSpot;
    private ImageView mImageViewShareArticle;
    private ImageView mImageViewCrop;
    private ImageView mImageViewSaveArticle;
    private ImageView mImageViewComment;
    ProgressBar progressBar = null;
    private RelativeLayout mTabLayout;
    private RelativeLayout mRelativeLayoutCommentIconContainer;
    private Menu menu;
    private Menu parent;
    /**
     * Index into menus of the page to open. It starts as the intent's "position" extra, and
     * onlyImageMenu may replace it with menu1's index after filtering.
     */
    private int position;
    /**
     * Holds only image-type items once onlyImageMenu has run; every pager index, including
     * mViewPager.getCurrentItem(), is an index into this list.
     */
    private ArrayList<Menu> menus;
    private boolean isComeFromSaveFragment = false;
    private boolean isComeFromSearch = false;
    private boolean isSearch = false;
    /**
     * Whether the top bar, tab bar and remember-spot view are shown; showView and hideView flip it
     * and return early when already in the requested state, so the same slide is never started
     * twice in a row.
     */
    private boolean mBarsVisible = true;
    /**
     * False until the first page change, so the first image-end analytics event reports the image
     * as opened directly and later ones as reached by swiping.
     */
    private boolean isSwiped = false;
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    /**
     * Timer for the locked feed's remaining time; persistTimeOnSharedPreference cancels it and
     * sets it to null so a later showCounterForLockedFeed builds a new one from the stored value.
     */
    private FeedCountDown feedCountDown;
    private String mazIdIdentifier;
    /**
     * Milliseconds left as of the last FeedCountDown tick; this is the value saved when the
     * activity pauses or is destroyed.
     */
    private long mPersistTime;
    /**
     * Listens for the local "purchase-success" broadcast and re-evaluates the CTA for the current
     * mCtaMenu, so after a purchase handleCta can find the menu unlocked and hide the CTA layout.
     */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCta(mCtaMenu);
            intent.getStringExtra("message");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.hideSaveLayout(findViewById(R.id._rootLayout_save));
        // Resets the audio-result flag so the first onResume takes the default branch of
        // showAudioPlayer rather than an outcome left over from another screen.
        AppConstants.onActivityResult = 0;
        progressBar = AppUtils.addProgressBar(this);
        Intent intent = getIntent();
        // The tapped item; onlyImageMenu later uses its identifier to find position again inside
        // the filtered list.
        menu1 = (Menu) intent.getSerializableExtra("menu");
        mazIdIdentifier = intent.getStringExtra("mazIdFeedIdentifier");
        position = intent.getIntExtra("position", 0);
        // The save and search extras are tested only for presence, not for their value; the save
        // branch wins when both are set.
        isComeFromSaveFragment = intent.hasExtra("isSave");
        isComeFromSearch = intent.hasExtra("isSearch");
        if (isComeFromSaveFragment) {
            // The cached lists are copied into a new ArrayList because onlyImageMenu clears and
            // refills menus in place, and the copy keeps that from touching the cached list.
            menus = new ArrayList<>();
            menus.addAll(CachingManager.getSaveItemList());
            onlyImageMenu();
            menu = menus.get(position);
        } else if (isComeFromSearch) {
            menus = new ArrayList<>();
            isSearch = true;
            menus.addAll(CachingManager.getSearchResult());
            onlyImageMenu();
            menu = menus.get(position);
        } else {
            // Without a menu extra the feed path has nothing to locate, so onCreate returns before
            // any view setup or receiver registration.
            if (menu1 == null) return;
            Menu parent = AppFeedManager.getParent(menu1.getIdentifier());
            if (parent != null) {
                // When the intent names a feed that MazIdUtils recognises as its feed type, that
                // feed's items replace the parent's menus as the paging source.
                Menu mazIdFeedMenu = AppFeedManager.getItem(mazIdIdentifier);
                if (MazIdUtils.isMazIdFeedType(mazIdFeedMenu, false)) {
                    menus = MazIdUtils.getMazIdFeedItems(mazIdFeedMenu);
                } else {
                    menus = AppFeedManager.getMenus(parent
                            .getIdentifier());
                }
                onlyImageMenu();
                menu = menus.get(position);
            }
        }
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        // parent is derived again from the selected image, not from menu1, so in save and search
        // modes it is the feed that the first shown item belongs to.
        parent = AppFeedManager.getParent(menu.getIdentifier());
        if (parent != null) {
            setTitle(parent.getTitle());
        }
        isLocked = mPurchaseHelper.isLocked(parent);


        initializeView();
        // Registered after initializeView, whose initialiseCtaVariable call prepares the CTA views
        // that the receiver's handleCta call works on.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));

        // A feed flagged as locked that the purchase helper reports as unlocked is appended to the
        // comma-joined consumed list, unless the stored string already contains its identifier.
        // Example: an empty list followed by feeds f1 and f2 becomes ",f1" and then ",f1,f2".
        if (parent != null && parent.isLocked() && !isLocked) {
            if (!PersistentManager.getConsumedFeed().contains(parent.getIdentifier()))
                PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }


    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_image_view;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super means a recreated activity gets no saved view or
        // fragment state back and rebuilds everything from its intent extras.
        outState.clear();
    }

    /**
     * Keeps only entries whose type is exactly "image" and moves position to menu1's index in the
     * result. Example: [article A, image B, image C] with menu1 = C and intent position 2 becomes
     * [B, C] with position 1. If menu1 is not among the images, position keeps its intent value.
     */
    private void onlyImageMenu() {
        int pos = 0;
        ArrayList<Menu> tempArrList = new ArrayList<>();
        // A copy is taken because menus is cleared next and then refilled from it.
        tempArrList.addAll(menus);
        Menu menuTemp = menu1;
        menus.clear();
        int i = 0;
        for (; i < tempArrList.size(); i++) {
            if (tempArrList.get(i).getType().equals("image")) {
                menus.add(tempArrList.get(i));
            }

        }
        for (; pos < menus.size(); pos++) {
            if (menus.get(pos).getIdentifier().equals(menuTemp.getIdentifier())) {
                position = pos;
                break;
            }
        }


    }

    /**
     * Builds the pager and toolbar in this order: adapter and start page first, then colours, a
     * delayed first image load, page-change and touch handlers, tinted action icons and
     * comment-icon visibility. It ends with the save icon and CTA for the opening item.
     */
    private void initializeView() {
        mCustomPagerAdapter = new CustomPagerAdapter(this, this.menus);

        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mTopBar = (RelativeLayout) findViewById(R.id.topBarImage);
        // The top bar takes the feed's primary colour only when one is configured; otherwise the
        // layout's own background stays.
        if (CachingManager.getAppFeed().getPrimaryColor() != null) {
            mTopBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed()
                    .getPrimaryColor()));
        }

        AppUtils.setStatusBarColor(this);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // setCurrentItem follows setAdapter so that the index refers to pages the adapter can
        // supply.
        mViewPager.setCurrentItem(position);
        rememberSpot = findViewById(R.id.rememberSpot);
        rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed()
                .getSecondaryColor()));
        // The branded-build check in AppConstants overrides the secondary colour with black here
        // and with white icon tints below.
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }
        // The first image loads 500 ms later rather than at once: addImage finds the page by its
        // "myview" tag, and the delay gives the pager time to create that page view. The progress
        // bar covers the wait.
        AppUtils.showProgressBar(progressBar);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        AppUtils.hideProgressBar(progressBar);
                        addImage(position);
                    }
                }, 500);
        // Runs on each later page change: screen-view log, metering record, image-end analytics,
        // image load for the new page, CTA refresh in search mode and save-icon refresh. The
        // position argument is not used; mViewPager.getCurrentItem() is read instead.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                logScreenViewEvent();
                // With metering active, if isMeteringConditionVerify refuses to record this view,
                // the handler returns here, and the analytics, addImage, CTA and save-icon steps
                // are all skipped for that page.
                if (MeteringManager.isMeteringExist() && menus != null) {
                    Menu tempMenu = menus.get(mViewPager.getCurrentItem());
                    Menu parentmenu = AppFeedManager.getParent(tempMenu.getIdentifier());
                    boolean isrecord = isMeteringConditionVerify(null, tempMenu.getIdentifier(), mViewPager.getCurrentItem(),
                            tempMenu.getType(), "", "", isComeFromSaveFragment);
                    if (!isrecord) return;
                    incrementViewCount(parentmenu, tempMenu.getIdentifier());
                }

                // Logs the end of the previous image with the old isSwiped value, then marks every
                // later image as reached by swiping.
                if (parent != null) {
                    GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
                    isSwiped = true;
                }
                addImage(mViewPager.getCurrentItem());
                // Search results can come from different feeds, so the CTA is re-evaluated against
                // each new item's own parent; in the other modes the CTA set in initializeView
                // stays.
                if (isSearch) {
                    Menu mParent = AppFeedManager.getParent(menus.get(mViewPager.getCurrentItem())
                            .getIdentifier());
                    handleCta(mParent);
                }
                handleSaveStatus(menus.get(mViewPager.getCurrentItem()));
                // Stores the visible item's title in PersistentManager; onDestroy resets it to an
                // empty string.
                PersistentManager.setItemTitle(menus.get(mViewPager.getCurrentItem()).getTitle());
            }
        });
        // A finger-down anywhere on the pager toggles the bars. Returning false leaves the event
        // unconsumed, so swiping still works.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mBarsVisible) {
                        showView();
                    } else {
                        hideView();
                    }
                }
                return false;
            }
        });
        initialiseCtaVariable();
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(this);
        mImageViewShareArticle = (ImageView) findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = (ImageView) findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = (ImageView) findViewById(R.id.imageViewSaveArticle);
        mImageViewComment = (ImageView) findViewById(R.id.imageViewComment);
        ColorUtils.setLightThemeColors(null, mBackButton, null, null);
        // Captured by the touch listeners below to restore each icon's normal tint when a press
        // ends.
        int secondary = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        if (AppConstants.isBloomberg()) {

            mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewComment.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        } else {
            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewComment.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
        }
        // Each of the four icon touch listeners gives press feedback: a grey tint on ACTION_DOWN
        // and the normal tint again on ACTION_UP or ACTION_CANCEL. Returning false lets the view
        // finish handling the touch and deliver the click to onClick.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Set the pressed color
                        ImageView view = (ImageView) v;
                        mImageViewCrop.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Reset the color
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same pressed-tint handling as the crop icon, applied to share.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Set the pressed color
                        ImageView view = (ImageView) v;
                        mImageViewShareArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Reset the color
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same pressed-tint handling, applied to the comment icon.
        mImageViewComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Set the pressed color
                        ImageView view = (ImageView) v;
                        mImageViewComment.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Reset the color
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewComment.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewComment.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same pressed-tint handling, applied to the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Set the pressed color
                        ImageView view = (ImageView) v;
                        mImageViewSaveArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Reset the color
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        // The outer tab bar and its inner row both take the feed's tab bar colour.
        mTabLayout = (RelativeLayout) findViewById(R.id.tablayout);
        LinearLayout innerTabLayout = (LinearLayout) findViewById(R.id.innerTabLayout);
        mTabLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        innerTabLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        mRelativeLayoutCommentIconContainer = (RelativeLayout) findViewById(R.id.relativeLayoutCommentIconContainer);

        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);
        mImageViewComment.setOnClickListener(this);

        // The comment icon is shown only when the API key string resource is non-empty and the
        // parent feed's flag checked below is set; in every other case its container is hidden.
        if (getResources().getString(R.string.kGigyaAPIKey) != null &&
                !getResources().getString(R.string.kGigyaAPIKey).equalsIgnoreCase("")) {

            if (parent != null && parent.isShowGigyaAd()) {
                mRelativeLayoutCommentIconContainer.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayoutCommentIconContainer.setVisibility(View.GONE);
            }

        } else {
            mRelativeLayoutCommentIconContainer.setVisibility(View.GONE);
        }


        // The save icon and CTA are set here for the starting item because the page-change
        // listener was attached after setCurrentItem and fires only on later changes. handleCta is
        // skipped when the list is empty.
        handleSaveStatus(menu);
        if (menus != null && !menus.isEmpty()) {
            handleCta(this.parent);
        }
    }

    /**
     * Shows or hides the purchase call-to-action for a feed menu. A locked menu counts a view and
     * becomes mCtaMenu, which the purchase receiver and the CTA clicks in onClick reuse. With
     * metering active the CTA stays hidden; otherwise the timed-access, in-app purchase and two
     * subscription rows are cleared, hidden and recoloured, and then the rows that apply are
     * filled in. An unlocked menu only hides the CTA.
     */
    public void handleCta(Menu mCtaMenu) {

        boolean presentableCta = mPurchaseHelper.isLocked(mCtaMenu);
        if (presentableCta) {
            // The view is counted under the identifier of menu, the item chosen in onCreate.
            incrementViewCount(mCtaMenu, menu.getIdentifier());
            this.mCtaMenu = mCtaMenu;
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
            } else {
                // Text and visibility are cleared first so that a row filled for an earlier menu
                // does not linger when the new menu does not use it.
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

                // Each price button takes the CTA background colour for its text, plus a stroke
                // from setStrokeColor and a tap colour from AppUtils; the labels beside it keep
                // the CTA text colour.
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

                if (MeteringManager.isMeteringExist()) {
                    handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering());
                    populateSubscriptionSecondDetail(mCtaMenu);
                } else {
                    // Locked feeds without metering get the timed-access countdown.
                    showCounterForLockedFeed(mCtaMenu);
                }

                // Special menus that are not register walls get only the in-app purchase row. All
                // other menus get that row when an in-app purchase is available or the menu is
                // special, and always get the first subscription row.
                if (mCtaMenu.isSpecial() && !mCtaMenu.isRegisterWall()) {
                    if (!MeteringManager.isMeteringExist()) {
                        populateInAppPurchaseDetail(mCtaMenu);
                    }
                } else {
                    if ((AppFeedManager.isIapAvail(mCtaMenu) || mCtaMenu.isSpecial()) && !MeteringManager.isMeteringExist()) {
                        populateInAppPurchaseDetail(mCtaMenu);
                    }
                    populateSubscriptionFirstDetail(mCtaMenu);
                }
            }
        } else {
            mRootCtaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles toolbar and CTA clicks by view id; ids not listed fall through to the empty default.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.imageViewComment:


                startActivity(new Intent(ImageViewActivity.this, GigyaCommentActivity.class));
                break;
            case R.id.imageViewCrop:
                GoogleAnalyaticHandler.logEventToGA("Clippings (Scissors) Button", "Clippings (Scissors) Button");
                // When the feed is locked, crop and share show the same "unable to crop" message.
                if (isLocked) {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                } else {
                    cropArticle(mViewPager);
                }
                break;
            case R.id.imageViewShareArticle:

                if (isLocked) {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                } else {
                    // Shares the item on the current page through getModel.
                    AppUtils.shareArticle(getModel(), this, true);
                }
                break;
            case R.id.imageViewSaveArticle:
                // Save acts on the item on screen, not on the field menu from start-up.
                final Menu menu = (menus.get(mViewPager.getCurrentItem()));
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false);
                } else {
                    // Ad and header entries are never saved; the switch simply breaks.
                    if ("ad".equalsIgnoreCase(menu.getType()) || "header".equalsIgnoreCase(menu.getType())) {
                        break;
                    }
                    // Both branches first check for an unauthenticated user who has not chosen to
                    // skip forever, has user sync on and is saving an item not yet saved; that
                    // user is sent to login and nothing else happens. Unsaving never needs login.
                    // After that, metered feeds ask MeteringManager whether saving is allowed,
                    // while unmetered ones go by isLocked.
                    if (MeteringManager.isMeteringExist()) {
                        if (!PersistentManager.isUserAuthenticationDone() && !PersistentManager.getForeverSkip()
                                && (CachingManager.getSaveList() == null ||
                                !CachingManager.getSaveList().contains(menu.getIdentifier()))
                                && AppUtils.isUserSyncOn()) {
                            launchLoginActivity("shave_click", this.menu.getIdentifier(), "");
                            break;
                        }
                        boolean isAllowedSave = MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu.getIdentifier());
                        if (isAllowedSave) {
                            handleSaveAction(menu);
                        } else {
                            UiUtil.showAlertDialog(this, getString(R.string.feed_locked_save_msg), false);
                        }
                    } else {
                        if (!PersistentManager.isUserAuthenticationDone() && !PersistentManager.getForeverSkip()
                                && (CachingManager.getSaveList() == null ||
                                !CachingManager.getSaveList().contains(menu.getIdentifier()))
                                && AppUtils.isUserSyncOn()) {
                            launchLoginActivity("shave_click", this.menu.getIdentifier(), "");
                            break;
                        }
                        if (!isLocked) {
                            handleSaveAction(menu);
                        } else {
                            UiUtil.showAlertDialog(this, getString(R.string.feed_locked_save_msg), false);
                        }
                    }
                }
                break;
            case R.id.tv_iap_price_text:
                performIapAction(v, mCtaMenu);
                break;

            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(v.getContext(), v, mCtaMenu);
                break;

            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(v.getContext(), v, mCtaMenu);
                break;
            default:
                break;
        }
    }


    /**
     * Toggles the saved state of one item. An item not in the cached save list is saved: a
     * background task runs in mode 1, the local list is updated and the icon is filled. An item
     * already in the list is removed with mode 2 and its icon reset. Null input is ignored.
     */
    private void handleSaveAction(Menu menu) {
        if (menu == null) {
            return;
        }
        // A missing or empty save list cannot already hold the item, so this branch always saves.
        if (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()) {
            CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, true, R.drawable.img_save_filled_icon, ImageViewActivity.this);
            new HandleSaveAsynkTask(menu, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            AppUtils.addSaveitem(menu);
            GoogleAnalyaticHandler.logEventToGA("Save", "Save",
                    GoogleAnalyaticHandler.getItemPath(menu));
        } else {
            if (CachingManager.getSaveList() != null) {
                if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                    // Items of type "hpub" also have their archive downloaded from the source URL
                    // when saved through this branch.
                    if(menu.getType()!=null&&menu.getType().equalsIgnoreCase("hpub")){
                        new DownloadZipAynkTask(menu.getSourceUrl(),menu.getIdentifier()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    new HandleSaveAsynkTask(menu, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppUtils.addSaveitem(menu);
                    CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, true, R.drawable.img_save_filled_icon, ImageViewActivity.this);
                    GoogleAnalyaticHandler.logEventToGA("Save", "Save",
                            GoogleAnalyaticHandler.getItemPath(menu));
                } else {
                    new HandleSaveAsynkTask(menu, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppUtils.removeSaveitem(menu);
                    CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, false, R.drawable.img_save_white, ImageViewActivity.this);
                    if (parent != null) {
                        GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
                    }
                    GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue",
                            menu.getTitle());
                    // In the saved-items gallery the unsaved page is removed from the adapter.
                    // When none are left the activity finishes, setting SaveFragment's login flag
                    // for an unauthenticated user; otherwise the page now at the current index is
                    // loaded and its save icon refreshed.
                    if (isComeFromSaveFragment) {
                        if (mCustomPagerAdapter != null) {
                            mCustomPagerAdapter.removeView(mViewPager.getCurrentItem());
                            if (mCustomPagerAdapter != null && mCustomPagerAdapter.getCount() == 0) {
                                if (!PersistentManager.isUserAuthenticationDone()) {
                                    SaveFragment.isLaunchLoginActivity=true;
                                }
                                finish();
                            } else {
                                addImage(mViewPager.getCurrentItem());
                                handleSaveStatus(menus.get(mViewPager.getCurrentItem()));
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Called by CustomDialog when the user saves a crop. It writes to the gallery only when
     * storage permission is granted under request code 411, and onRequestPermissionsResult calls
     * it again when that grant arrives.
     */
    @Override
    public void saveImage() {
        if (PermissionManager.isStoragePermissionGranted(this, 411)) {
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share",
                    GoogleAnalyaticHandler.getItemPath(getModel()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 411 && grantResults.length > 0) {
            // 0 is PackageManager.PERMISSION_GRANTED; only the first entry of the results is
            // checked.
            if (grantResults[0] == 0) {
                saveImage();
            }
        }
    }

    /**
     * Stops the countdown for a locked parent feed so no tick runs while the activity is away.
     * Unless AppUtils reports the feed as expired, it stores mPersistTime, the value from the last
     * tick, which can be up to one tick interval old.
     */
    private void persistTimeOnSharedPreference() {
        if (this.parent != null && this.parent.isLocked()) {
            if (feedCountDown != null) {
                feedCountDown.cancel();
                feedCountDown = null;
            }
            if (!AppUtils.isExpired(this.parent, mPurchaseHelper))
                PersistentManager.setFeedUnLockedTime(this.parent.getIdentifier(), String.valueOf(mPersistTime));
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the remaining time is stored while the activity's fields
        // are still set.
        persistTimeOnSharedPreference();
        PersistentManager.setItemTitle("");
        callRateUsBroadCastIntent();
        super.onDestroy();
    }

    /**
     * Drives the timed-access row from the persisted state for this menu. An empty or "Locked"
     * value starts a new allowance from the menu's access settings, "Expired" shows the completion
     * text, and any other value is read as the remaining milliseconds and resumed. Each started
     * allowance is written back to PersistentManager and counted down by feedCountDown.
     */
    private void showCounterForLockedFeed(Menu menuLocal) {
        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(menuLocal.getIdentifier());
        MenuAccess metering = menuLocal.getMenuAccess();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        if (feedUnLockedTime.equals("") || feedUnLockedTime.equals("Locked")) {
            if (metering != null) {
                // Example: a getTimed() of 90 gives 90000, which is stored as "90000" and counted
                // down by FeedCountDown in steps of 1000.
                long timeInSec = metering.getTimed() * 1000;
                // A zero allowance stores "Locked" and hides the row, so the next visit takes this
                // branch again.
                if (timeInSec != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    PersistentManager.setFeedUnLockedTime(menuLocal.getIdentifier(), String.valueOf(timeInSec));
                    String timeAmount = AppUtils.convertSecondsToMinutes(timeInSec);
                    SplitterBean timeObject = getRemainingTextData();
                    if (timeObject != null && timeObject.isDelimeterAvailable()) {
                        if (!TextUtils.isEmpty(timeObject.getLeftContentPart())) {
                            tv_time_view_left.setVisibility(View.VISIBLE);
                            tv_time_view_left.setText(timeObject.getLeftContentPart());
                        }
                        if (!TextUtils.isEmpty(timeObject.getRightContentPart())) {
                            tv_time_view_right.setVisibility(View.VISIBLE);
                            tv_time_view_right.setText(timeObject.getRightContentPart());
                        }
                    }
                    tv_time_view_price_text.setText(timeAmount);
                    // An existing timer is restarted with the duration it was built with;
                    // persistTimeOnSharedPreference sets it to null so that the next call builds
                    // one from the current value.
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(timeInSec, 1000);
                    }
                    feedCountDown.start();
                } else {
                    PersistentManager.setFeedUnLockedTime(menuLocal.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }
            }

        } else if (feedUnLockedTime.equals("Expired")) {
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);

            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());
        } else {
            GoogleAnalyaticHandler.meteringStartLogEvent(menuLocal, menus.get(mViewPager.getCurrentItem()));
            // Reads the remaining time stored by persistTimeOnSharedPreference or by an earlier
            // call of this method.
            long timeInSec = Long.valueOf(feedUnLockedTime);
            String timeAmount = AppUtils.convertSecondsToMinutes(timeInSec);
            SplitterBean timeObject = getRemainingTextData();
            if (timeObject != null && timeObject.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(timeObject.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(timeObject.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(timeObject.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(timeObject.getRightContentPart());
                }
            }
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(timeAmount);
            PersistentManager.setFeedUnLockedTime(menuLocal.getIdentifier(), String.valueOf(timeInSec));

            if (feedCountDown == null) {
                feedCountDown = new FeedCountDown(timeInSec, 1000);
            }
            feedCountDown.start();
            // With a minute (60000) or less left, the time turns red; FeedCountDown.onTick applies
            // the same rule on every tick.
            if (timeInSec <= 60000L) {
                this.tv_time_view_left.setTextColor(getCtaTextColor());
                this.tv_time_view_right.setTextColor(getCtaTextColor());
                this.tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                this.tv_time_view_left.setTextColor(getCtaTextColor());
                this.tv_time_view_right.setTextColor(getCtaTextColor());
                this.tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
        }
    }

    @Override
    protected void onPause() {
        persistTimeOnSharedPreference();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The time-in-feed event ends only when the whole app goes to the background; the
        // image-end event is logged on every stop.
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        if (parent != null) {
            GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
        }
        super.onStop();
    }

    /**
     * Logs the current page as a screen view. Saved and search galleries use a label from
     * getSearchScreenLabel, while feed galleries pass the item with its lock state. Nothing is
     * logged when the list is null or empty.
     */
    private void logScreenViewEvent() {
        if (menus == null || menus.size() <= 0) {
            return;
        }
        if (isComeFromSaveFragment || isComeFromSearch) {
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComeFromSaveFragment, isLocked,
                    menus.get(mViewPager.getCurrentItem())), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menus.get(mViewPager.getCurrentItem()),
                    mPurchaseHelper.isLocked(menus.get(mViewPager.getCurrentItem())));
        }

    }

    /**
     * Example: for an item whose analytics title is "Sunset", the saved gallery gives "Saved |
     * Sunset", a locked search result "Search | Locked | Sunset" and an unlocked one "Search |
     * Sunset". The saved case ignores isLocked.
     */
    private String getSearchScreenLabel(boolean isComeFromSaveFragment, boolean isLocked, Menu menu) {
        if (isComeFromSaveFragment) {
            return "Saved | " + Utils.getTitleForAnalytics(menu);
        }
        if (isLocked)
            return "Search | Locked | " + Utils.getTitleForAnalytics(menu);
        else return "Search | " + Utils.getTitleForAnalytics(menu);
    }

    /**
     * Leaves 62 dp at the bottom of the main layout for the audio player; removePlayerMargin sets
     * it back to zero.
     */
    private void addAudioPlayerMargin() {
        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
        params.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));
        mLayout.setLayoutParams(params);
        mLayout.requestLayout();
    }

    private void removePlayerMargin() {
        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLayout.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mLayout.setLayoutParams(params);
        mLayout.requestLayout();
    }

    /**
     * Reports whether any fragment occupies the player container; the cast expects that only a
     * PlayerFragment is placed there.
     */
    public boolean isPlayerFragmentPresent() {
        PlayerFragment playerFrag = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFrag != null)
            return true;
        else
            return false;
    }

    /**
     * On resume, adds a player with a bottom slide-in transition when audio is playing and none is
     * shown. If a player is present, it acts on the flag set in onActivityResult for requests 65
     * and 85: 2 removes the player, 1 calls play(false), and any other value waits 500 ms before
     * resuming or pausing according to MyApplication's state. When no audio plays, only the margin
     * is cleared.
     */
    private void showAudioPlayer() {
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            final PlayerFragment finalPlayerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            finalPlayerFragment.setEnterTransition(transition);
            // commitAllowingStateLoss lets the transaction run even after state has been saved,
            // accepting that it may be lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, finalPlayerFragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (finalPlayerFragment != null) {
                    finalPlayerFragment.play(false);
                }
            } else {
                if (finalPlayerFragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed()) {
                                    finalPlayerFragment.play(true);
                                } else {
                                    finalPlayerFragment.pause(true);
                                }
                            } else {
                                finalPlayerFragment.play(true);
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
     * Clears the player margin, releases the player, and removes its fragment only while the
     * activity is not finishing.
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

    @Override
    protected void onResume() {
        // The player is handled first, then the screen view. The time-in-feed start is logged only
        // when no metering category is stored, and MeteringManager.resetDate runs on every resume.
        showAudioPlayer();
        logScreenViewEvent();
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
            if (menu != null) {
                // This local parent shadows the field and is looked up again from menu, the item
                // opened in onCreate.
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent, mPurchaseHelper.isLocked(parent) ? "Time in Feed (locked)" : "Time in Feed (unlocked)");
            }
        }
        MeteringManager.resetDate(this);
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    /**
     * Back first collapses a full-screen player; only when none is expanded does it close the
     * activity.
     */
    @Override
    public void onBackPressed() {
        final PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Dispatches by request code. 60 moves the pager to a returned position, or finishes on any
     * other result. 65 and 85 record an audio outcome for showAudioPlayer, 6709 opens the crop
     * dialog after a successful result, and 1001 and 1002 go to handlingOnCancelEvent. 10003
     * retries the save for the returned identifier with the same gating as onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    int position = data.getExtras().getInt("position");
                    mViewPager.setCurrentItem(position);
                }
            } else {
                // Any non-OK result for request 60, including backing out, closes this gallery as
                // well.
                finish();
            }
        } else if (requestCode == 65 || requestCode == 85) {
            if (resultCode == RESULT_OK) {
                // The flag is read only by showAudioPlayer in the following onResume, which runs
                // after this callback.
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;
            }
        } else if (requestCode == 6709) {
            // getModel is read after the crop returns, so the dialog describes the page still on
            // screen.
            if (resultCode == RESULT_OK)
                showDialog(getModel().getContentUrl(), getModel().getTitle());

        } else if (requestCode == 1001) {
            handlingOnCancelEvent(requestCode, resultCode, data);
        } else if (requestCode == 1002) {
            handlingOnCancelEvent(requestCode, resultCode, data);
        } else if (requestCode == 10003) {
            if (resultCode == RESULT_OK) {
                String identifier = data.getExtras().getString("identifier");
                if (identifier != null) {
                    Menu tempMenu = AppFeedManager.getItem(identifier);
                    if (MeteringManager.isMeteringExist()) {
                        boolean isAllowedSave = MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, tempMenu.getIdentifier());
                        if (isAllowedSave) {
                            handleSaveAction(tempMenu);
                        } else {
                            UiUtil.showAlertDialog(this, getString(R.string.feed_locked_save_msg), false);
                        }
                    } else {
                        // The non-metered path checks the lock on the returned item's own parent
                        // rather than the isLocked field.
                        if (!mPurchaseHelper.isLocked(AppFeedManager.getParent(tempMenu.getIdentifier()))) {
                            handleSaveAction(tempMenu);
                        } else {
                            UiUtil.showAlertDialog(this, getString(R.string.feed_locked_save_msg), false);
                        }
                    }
                }

            }
        }
    }

    /**
     * Picks the filled or outline save icon according to whether the item's identifier is in the
     * cached save list; a null or empty list always gives the outline.
     */
    private void handleSaveStatus(Menu menuObj) {
        if (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()) {
            CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, false, R.drawable.img_save_white, this);
        } else {
            if (CachingManager.getSaveList().contains(menuObj.getIdentifier())) {
                CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, true, R.drawable.img_save_filled_icon, this);
            } else {
                CachingManager.setSaveOrUnSavedIcon(mImageViewSaveArticle, false, R.drawable.img_save_white, this);
            }
        }

    }


    /**
     * Copies the view's drawing cache into a new bitmap so the image stays valid after the cache
     * is disabled, then writes it to a temporary file. Any Throwable is printed and null is
     * returned.
     */
    private File takeScreenshot(View view) {
        try {
            Bitmap bitmap;

            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            return FileManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    private void cropArticle(View view) {
        File photoFile = takeScreenshot(view);
        performCrop(photoFile);
    }

    /**
     * Starts a square crop of the screenshot that writes its output over the same file; Crop
     * launches its activity from this one, and the outcome is handled in onActivityResult. Devices
     * with no crop activity get a toast.
     */
    private void performCrop(File originalFile) {
        try {
            Uri originalUri = Uri.fromFile(originalFile);

            Crop.of(originalUri, originalUri).asSquare().start(this);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The item on the current page; share, the crop dialog and the gallery-save analytics all read
     * it through here.
     */
    public Menu getModel() {
        return menus.get(mViewPager.getCurrentItem());
    }


    /**
     * Loads the image for page pos into the TouchImageView of the current page, found by its
     * "myview" tag. It uses contentUrl, or the item's image when that is null. When offline, a
     * cached file from AppUtils is used if it exists. With no URL at all nothing is loaded and the
     * remember-spot view stays hidden.
     */
    private void addImage(final int pos) {
        if (parent != null) {
            GoogleAnalyaticHandler.setImageOpenStartTimeEvent(mPurchaseHelper.isLocked(parent), menus.get(pos), isComeFromSaveFragment, isSearch, isSwiped);
        }
        rememberSpot.setVisibility(View.GONE);

        // The view is looked up by the current item while the URL comes from pos; the callers here
        // pass either the current index or the start position that was just made current.
        View myview = mViewPager
                .findViewWithTag("myview" + mViewPager.getCurrentItem());

        final TouchImageView imageView = (TouchImageView) myview
                .findViewById(R.id.imageView);

        // Taps on the image also toggle the bars, using the same showView and hideView pair as the
        // pager's touch listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mBarsVisible) {
                    showView();
                } else {
                    hideView();
                }

            }
        });
        String imgUrl = (menus.get(pos).getContentUrl());

        if (imgUrl == null) {
            imgUrl = menus.get(pos).getImage();
        }
        if (imgUrl != null) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                File imageAutoCache = AppUtils.getAutoCachedImageFile(menus.get(pos));
                if (imageAutoCache.exists()) {
                    loadImage(pos, imageView, imageAutoCache.getAbsolutePath());
                } else {
                    loadImage(pos, imageView, imgUrl);
                }
            } else {
                loadImage(pos, imageView, imgUrl);
            }

        }
    }

    /**
     * Example: size is ceil(sqrt(1024 × 768)) = ceil(886.8) = 887, so every image is requested at
     * 887 × 887. A failure shows a toast and closes the activity. Success records the remember
     * spot, shows its view and logs a content view for menu.
     */
    private void loadImage(final int pos, final TouchImageView imageView, String imgUrl) {
        AppUtils.showProgressBar(progressBar);
        ImageOptions options = new ImageOptions(TransformImage.NONE);
        options.setDimensions(new Dimensions(size, size));
        imageView.loadImage(imgUrl, options, new ImageLoaderCallbacks() {
            @Override
            public void onFailed(@Nullable Exception exception) {
                AppUtils.hideProgressBar(progressBar);
                Toast.makeText(ImageViewActivity.this, "Error Loading Image!!", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(@Nullable Drawable result) {
                AppUtils.hideProgressBar(progressBar);
                setRememberSpot(menus.get(pos));
                rememberSpot.setVisibility(View.VISIBLE);
                AnswersWrapper.logContentViewEvent(menu, "ImageOpen");
            }
        });
    }


    /**
     * Slides the top bar down from its own height and the tab bar up from below, each over 200 ms;
     * clearing the tab bar's animation first stops any slide still running.
     */
    private void showView() {
        if (!mBarsVisible) {
            mBarsVisible = true;
            Animation slideInAnimationTop = new TranslateAnimation(0, 0, -mTopBar.getHeight(), 0);
            slideInAnimationTop.setDuration(200);
            slideInAnimationTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mTopBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopBar.startAnimation(slideInAnimationTop);

            mTabLayout.clearAnimation();
            Animation slideInAnimationBottom = new TranslateAnimation(0, 0, mTabLayout.getHeight(), 0);
            slideInAnimationBottom.setDuration(200);
            mTabLayout.startAnimation(slideInAnimationBottom);

            mTabLayout.setVisibility(View.VISIBLE);
            rememberSpot.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirrors showView. The top bar is made invisible only when its slide ends, while the tab bar
     * and remember-spot view are hidden straight away.
     */
    private void hideView() {
        if (mBarsVisible) {
            mBarsVisible = false;
            Animation slideOutAnimationTop = new TranslateAnimation(0, 0, 0, -mTopBar.getHeight());
            slideOutAnimationTop.setDuration(200);
            slideOutAnimationTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTopBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopBar.startAnimation(slideOutAnimationTop);
            mTabLayout.clearAnimation();
            Animation slideOutAnimationBottom = new TranslateAnimation(0, 0, 0, mTabLayout.getHeight());
            slideOutAnimationBottom.setDuration(200);
            mTabLayout.startAnimation(slideOutAnimationBottom);

            mTabLayout.setVisibility(View.INVISIBLE);
            rememberSpot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Required by the broadcast listener interface; nothing here reacts to it.
     */
    @Override
    public void receivedBroadcast() {

    }


    /**
     * Records the item as the user's remember spot, passing fixed arguments 1, 1 and null.
     */
    private void setRememberSpot(Menu obj) {
        RememberSpot.getInstance(this).setRememberSpotForItem(obj, 1, 1, null);

    }

    /**
     * Forwards a result to the Facebook callback manager if one exists, then to the purchase
     * helper. Only a result the helper declines reaches the base onActivityResult, and nothing
     * happens before mPurchaseHelper is set.
     */
    private void handlingOnCancelEvent(int requestCode, int resultCode,
                                       Intent data) {
        if (mPurchaseHelper == null) return;
        CallbackManager fbcallback = FacebookManager.getCallbackManager();
        if (fbcallback != null) {
            fbcallback.onActivityResult(requestCode, resultCode, data);
        }

        // Pass on the activity result to the helper for handling
        if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");
        }

    }

    /**
     * Opens the crop-save dialog for the current item, but not while the activity is finishing, so
     * no window is shown for a closing activity.
     */
    private void showDialog(String articleUrl, String imageUrl) {

        final CustomDialog dialog = new CustomDialog(this, articleUrl, getModel(), imageUrl,
                ImageViewActivity.this);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Counts down the locked feed's allowance in milliseconds, one tick per second, keeping
     * mPersistTime current and the timed-access row updated.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Uses the same label and colour rules as showCounterForLockedFeed, so the row looks the
         * same whether drawn fresh or by a tick.
         */
        public void onTick(long millisUntilFinished) {
            {

                mPersistTime = millisUntilFinished;

                String timetext = AppUtils.convertSecondsToMinutes(millisUntilFinished);
                SplitterBean timeObject = getRemainingTextData();
                if (timeObject != null && timeObject.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(timeObject.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(timeObject.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(timeObject.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(timeObject.getRightContentPart());
                    }
                }
                tv_time_view_price_text.setText(timetext);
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


        }

        /**
         * On expiry the parent of menu is marked "Expired", so the next showCounterForLockedFeed
         * for that feed shows the completion text. The activity then finishes with
         * RESULT_CANCELED.
         */
        public void onFinish() {
            Menu parentMeteringItem = AppFeedManager.getParent(menu.getIdentifier());
            PersistentManager.setFeedUnLockedTime(parentMeteringItem.getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(mViewPager.getCurrentItem()));
            ImageViewActivity.this.setResult(RESULT_CANCELED);
            ImageViewActivity.this.finish();
        }
    }
}
