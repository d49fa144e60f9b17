/*
 * Gives the app's activities shared paywall and navigation behaviour. It reads call-to-action
 * colours and texts from the cached app feed, falling back to string resources, and splits those
 * texts on a caret into left and right parts. It then fills the subscription rows of a
 * call-to-action panel. The metering checks compare the viewed-content count from MeteringManager
 * with the free-view and register-after limits. When a limit is reached they open the login,
 * registration or subscription screen and return false instead of letting the caller go on. The
 * purchase actions store price details through PersistentManager and hand product identifiers to
 * PurchaseHelper. Subclasses must bind the view fields and mPurchaseHelper, and usually mFeed,
 * before calling the populate and perform methods, because this class assigns none of them except
 * a lazy load of mFeed in two checks.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Behaviour depends on instance fields set by subclasses and on static flags in AppConstants and
 * MainActivity, so results change with what other screens left in those flags.
 */
public class BaseClass extends AppCompatActivity {

    /**
     * Not assigned in this class; isLocked, the metering checks, incrementViewCount and the
     * perform methods dereference it, so it must be set before any of them run.
     */
    public PurchaseHelper mPurchaseHelper;
    public Menu mCtaMenu;
    /**
     * Outer container of the call-to-action panel; showCta, hideCta and the populate methods
     * switch it as a whole, so it has to be bound before they are called.
     */
    protected RelativeLayout mRootCtaLayout;

    protected TextView tv_iap_left;
    protected TextView tv_iap_price_text;
    protected TextView tv_iap_right;
    protected RelativeLayout iap_layout;

    /**
     * First subscription row; the populate methods set the price text view's tag to the current
     * Menu, which saveSubscriptionInfoToSendGA reads back when that view is passed to it as the
     * clicked button.
     */
    protected TextView tv_subscriptionFirst_left;
    protected TextView tv_subscriptionFirst_price_text;
    protected TextView tv_subscriptionFirst_right;
    protected RelativeLayout subscriptionFirstLayout;

    /**
     * Second subscription row, filled by populateSubscriptionSecondDetail in the same way as the
     * first.
     */
    protected TextView tv_subscriptionSecond_left;
    protected TextView tv_subscriptionSecond_price_text;
    protected TextView tv_subscriptionSecond_right;
    protected RelativeLayout subscriptionSecondLayout;

    protected TextView tv_time_view_left;
    protected TextView tv_time_view_price_text;
    protected TextView tv_time_view_right;
    protected RelativeLayout time_view_layout;

    /**
     * Read directly by the populate and perform methods; only isViewedCountEqualToRegisterAfter
     * and isViewedCountEqualToFreeViews load it from CachingManager when it is null, so other
     * callers expect it to be set already.
     */
    protected Feed mFeed;

    protected View mTopView;

    protected View mBottomView;

    /**
     * Separator between the left and right halves of a call-to-action text; splitContent tests for
     * it and then tokenizes on the same caret character.
     */
    private static final String DELIMETER = "^";

    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, mPurchaseHelper);
    }

    /**
     * Answers from PurchaseHelper alone, while isExpired goes through AppUtils with the same
     * helper.
     */
    public boolean isLocked(Menu article) {
        return mPurchaseHelper.isLocked(article);
    }

    /**
     * Both visibility toggles need mRootCtaLayout bound before use.
     */
    protected void showCta() {
        mRootCtaLayout.setVisibility(View.VISIBLE);
    }

    public void hideCta() {
        Log.e("cta","BaseActivity hide cta");
        mRootCtaLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after the superclass has written drops everything saved so far, so a recreated
        // activity gets back no view or fragment state; entries a subclass adds after calling
        // super are kept.
        outState.clear();
    }

    public boolean isActivePrintSubscription() {
        boolean hasPrintSub = false;
        // Any exception from the helper, including one from an unset helper, is swallowed and
        // reported as no print subscription.
        try {
            hasPrintSub = mPurchaseHelper.isPrintSubActive();
        } catch (Exception e) {

        }
        return hasPrintSub;
    }


    /**
     * True only when the menu has an in-app purchase and the purchase database returns a non-empty
     * status for its identifier; a menu without an in-app purchase gives false without touching
     * the database.
     */
    public boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        if (AppFeedManager.isIapAvail(menu)) {
            String purchaseStatus = mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier());
            if (!TextUtils.isEmpty(purchaseStatus)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Each colour getter follows one pattern: use the feed's call-to-action value when the feed,
     * its CTA model and the value are all present, otherwise a default string resource, then let
     * CachingManager turn the string into a colour int.
     */
    public int getCtaBackGroundColor() {
        String bg_color = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getBgColor())) {
            bg_color = getResources().getString(R.string.default_cta_background_color);
        } else {
            bg_color = appFeed.getCtaModel().getBgColor();
        }
        return CachingManager.getColor(bg_color);
    }

    /**
     * Reads the border colour from the feed itself rather than from its CTA model, so only a
     * missing feed or an empty value triggers the default.
     */
    protected int getCtaBorderColor() {
        String border_color = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || TextUtils.isEmpty(appFeed.getBorderColor())) {
            border_color = getResources().getString(R.string.default_cta_border_color);
        } else {
            border_color = appFeed.getBorderColor();
        }

        return CachingManager.getColor(border_color);
    }

    public int getCtaTextColor() {
        String text_color = "";
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getTextColor())) {
            text_color = getResources().getString(R.string.default_cta_text_color);
        } else {
            text_color = appFeed.getCtaModel().getTextColor();
        }

        return CachingManager.getColor(text_color);
    }

    public int getCtaButtonBackgroundColor() {
        String button_color = "";
        Feed appFeed = CachingManager.getAppFeed();
        // With no button colour in the feed, the fallback is the default CTA text colour resource,
        // so the button fill then matches the default text colour.
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getButtonColor())) {
            button_color = getResources().getString(R.string.default_cta_text_color);
        } else {
            button_color = appFeed.getCtaModel().getButtonColor();
        }

        return CachingManager.getColor(button_color);
    }

    /**
     * Requires the view's background to be a StateListDrawable whose first state child is a
     * GradientDrawable; any other background throws ClassCastException. setColor sets that child's
     * fill to the CTA button background colour.
     */
    public void setStrokeColor(View button) {
        StateListDrawable bgDrawable = (StateListDrawable) button.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState =
                (DrawableContainer.DrawableContainerState) bgDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        // The first child of the selector is treated as a GradientDrawable
        GradientDrawable gradientDrawable = (GradientDrawable) children[0];
        gradientDrawable.setColor(getCtaButtonBackgroundColor());
    }

    /**
     * String.replace is literal and replaces every occurrence; for example, replacing "X" with "5"
     * in "X of X" gives "5 of 5".
     */
    protected String replaceTextInString(String origionalString, String oldString, String newString) {
        String completeText = origionalString.replace(oldString, newString);
        return completeText;
    }

    private boolean isContains(String currentString, String contianValue) {
        if (currentString.contains(contianValue)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the delimiter flag, then walks the caret tokens. A token that the whole value starts
     * with becomes the left part, and every other token overwrites the right part, so with three
     * or more tokens the last non-prefix token wins. For "Read ^3^ more" the tokens are "Read ",
     * "3" and " more", giving left "Read " and right " more". Without a caret neither part is set.
     */
    private void splitContent(SplitterBean splitterBean){
        boolean isContain = isContains(splitterBean.getValue(), DELIMETER);
        splitterBean.setDelimeterAvailable(isContain);
        if (isContain) {
            StringTokenizer st = new StringTokenizer(splitterBean.getValue(), "^");
            while (st.hasMoreTokens()) {
                String string = st.nextToken();
                // A leading caret makes the first token a non-prefix, so "^Free" yields only a
                // right part, "Free"; StringTokenizer skips empty tokens between consecutive
                // carets.
                if (splitterBean.getValue().startsWith(string)) {
                    splitterBean.setLeftContentPart(string);
                } else {
                    splitterBean.setRightContentPart(string);
                }
            }
        }
    }

    /**
     * The full, remaining, complete and locked text getters each pick the feed's CTA string or a
     * resource default and return it split by splitContent, building a new bean on every call.
     */
    public SplitterBean getFullTextData() {
        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getFullText())) {
            splitterBean.setValue(getResources().getString(R.string.default_full_text_key));
        } else {
            splitterBean.setValue(appFeed.getCtaModel().getFullText() );
        }
        splitContent(splitterBean);
        return splitterBean;
    }

    public SplitterBean getRemainingTextData() {
        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getRemainingText())) {
            splitterBean.setValue(getResources().getString(R.string.default_remaining_text_key));
        } else {
            splitterBean.setValue(appFeed.getCtaModel().getRemainingText());
        }
        splitContent(splitterBean);
        return splitterBean;
    }

    public SplitterBean getCompleteTextData() {
        SplitterBean SplitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getCompletedText())) {
            SplitterBean.setValue(getResources().getString(R.string.default_complete_text_key));
        } else {
            SplitterBean.setValue(appFeed.getCtaModel().getCompletedText());
        }
        splitContent(SplitterBean);
        return SplitterBean;
    }

    /**
     * Same source as getCompleteTextData but returns the raw string, caret included, without
     * splitting.
     */
    protected String getCompleteText() {
        String completeText;
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getCompletedText())) {
            completeText = getResources().getString(R.string.default_complete_text_key);
        } else {
            completeText = appFeed.getCtaModel().getCompletedText();
        }
        return completeText;
    }

    /**
     * The sub-row text getters add a trailing space before splitting, so the last part ends with a
     * space; "Subscribe^ for less" becomes left "Subscribe" and right " for less ". All three
     * fallback branches use the same resource.
     */
    public SplitterBean getLockedSub1Text() {
        SplitterBean lockedSub1Text = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null) {
            lockedSub1Text.setValue(getResources().getString(R.string.default_locked_subscription_text_key)+" ");
        } else if (appFeed.getCtaModel() == null) {
            lockedSub1Text.setValue(getResources().getString(R.string.default_locked_subscription_text_key)+" ");
        } else if (!TextUtils.isEmpty(appFeed.getCtaModel().getLockedSub1Text())) {
            lockedSub1Text.setValue(appFeed.getCtaModel().getLockedSub1Text()+" ");
        } else {
            lockedSub1Text.setValue(getResources().getString(R.string.default_locked_subscription_text_key)+" ");
        }
        splitContent(lockedSub1Text);
        return lockedSub1Text;
    }

    public SplitterBean getSub1Text() {
        SplitterBean sub1Text = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null) {
            sub1Text.setValue(getResources().getString(R.string.default_subscription_text_key) + " ");
        } else if (appFeed.getCtaModel() == null) {
            sub1Text.setValue(getResources().getString(R.string.default_subscription_text_key)+" ");
        } else if (!TextUtils.isEmpty(appFeed.getCtaModel().getSub1Text())) {
            sub1Text.setValue(appFeed.getCtaModel().getSub1Text()+ " ");
        } else {
            sub1Text.setValue(getResources().getString(R.string.default_subscription_text_key)+" ");
        }
        splitContent(sub1Text);
        return sub1Text;
    }

    //getting sub1 type subscribe, IAP, or any subscription
    public String getSub1Type() {
        // Returns "" rather than null when unset, and the populate methods take that as a signal
        // to hide the row. The perform methods match "print", "register", "default" and
        // "subscribe" and pass any other value to PurchaseHelper as a product identifier.
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null && appFeed.getCtaModel() != null && !TextUtils.isEmpty(appFeed.getCtaModel().getAndroidSub1Type())) {
            return appFeed.getCtaModel().getAndroidSub1Type();
        }
        return "";
    }

    public SplitterBean getLockedText() {
        SplitterBean lockedText = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getLockedText())) {
            lockedText.setValue(getResources().getString(R.string.default_locked_content_text_key));
        } else {
            lockedText.setValue(appFeed.getCtaModel().getLockedText());
        }
        splitContent(lockedText);
        return lockedText;
    }

    public SplitterBean getSub2Text() {
        SplitterBean sub2Text = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        // Same pattern as getSub1Text with its own default resource; the trailing space is added
        // in every branch.
        if (appFeed == null) {
            sub2Text.setValue(getResources().getString(R.string.default_sub2Text_key)+" ");
        } else if (appFeed.getCtaModel() == null) {
            sub2Text.setValue(getResources().getString(R.string.default_sub2Text_key)+" ");
        } else if (!TextUtils.isEmpty(appFeed.getCtaModel().getSub2Text())) {
            sub2Text.setValue(appFeed.getCtaModel().getSub2Text()+" ");
        } else {
            sub2Text.setValue(getResources().getString(R.string.default_sub2Text_key)+" ");
        }
        splitContent(sub2Text);
        return sub2Text;
    }

    //getting sub2 type subscribe, IAP, or any subscription
    public String getSub2Type() {
        // Same rules as getSub1Type, read from the second-row setting.
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null && appFeed.getCtaModel() != null && !TextUtils.isEmpty(appFeed.getCtaModel().getAndroidSub2Type())) {
            return appFeed.getCtaModel().getAndroidSub2Type();
        }
        return "";
    }

    /**
     * Static, so it can be called without a BaseClass instance. The view is counted in
     * MeteringManager before WebActivity is started, and the URL and identifier travel as the
     * "web_url_key" and "identifier" extras.
     */
    public static void callInternalWebActivity(String fullURLForWb, MainActivity mainActivity, String identifier) {

        MeteringManager.updateViewCount(identifier);
        Intent intent = new Intent(mainActivity, WebActivity.class);
        intent.putExtra("web_url_key", fullURLForWb);
        intent.putExtra("identifier", identifier);
        mainActivity.startActivity(intent);
    }

    /**
     * Plain substring test, so a custom URL containing "register" or "login" anywhere, including
     * in a query string, counts as a registration link.
     */
    public boolean isRegisterTypeCustomUrl(Menu menu) {
        return !TextUtils.isEmpty(menu.getCustomUrl())
                && (menu.getCustomUrl().contains("register") || menu
                .getCustomUrl().contains("login"));
    }

    /**
     * Only ActivityNotFoundException is caught, which is thrown when no installed app handles the
     * URI; the failure is logged and nothing is shown to the user.
     */
    public void openUrlInExternalBrowser(String inputUrl) {
        try {
            Uri uri = Uri.parse(inputUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.e(getClass().getSimpleName(),
                    "Exception in mainPageDeepLinkingActivity");
        }
    }

    /**
     * Reads the persisted identifier-to-position map, creates one when none is stored, records
     * this section's position and writes the whole map back; a repeated identifier replaces its
     * old position.
     */
    public void UpdateCarouselPosition(String sectionIdentifier, int position) {
        HashMap<String, Integer> fragmentCurrentPosition = PersistentManager
                .getCarouselFragmentPosition();

        if (fragmentCurrentPosition == null) {
            fragmentCurrentPosition = new HashMap<String, Integer>();
            fragmentCurrentPosition.put(sectionIdentifier, position);
        } else {
            fragmentCurrentPosition.put(sectionIdentifier, position);
        }
        PersistentManager.setCarouselFragmentPosition(fragmentCurrentPosition);
    }

    /**
     * Returns 0 when no map is stored or the identifier has no entry; otherwise the stored Integer
     * is unboxed.
     */
    public int getCarouselFragmentPosition(String identifier) {
        HashMap<String, Integer> fragmentCurrentPosition = PersistentManager
                .getCarouselFragmentPosition();
        if (fragmentCurrentPosition == null) {
            return 0;
        } else {
            if (fragmentCurrentPosition.containsKey(identifier)) {
                return fragmentCurrentPosition.get(identifier);
            } else {
                return 0;
            }
        }
    }

    /**
     * Runs only after authentication and attaches the stored user id, the email from getFBEmail
     * and the display name to Crashlytics reports.
     */
    public void sendLoginUserDetailToFabricCrashAnalytics() {
        if (PersistentManager.isUserAuthenticationDone()) {
            Crashlytics.setUserIdentifier(String.valueOf(PersistentManager
                    .getUserId()));
            Crashlytics.setUserEmail(PersistentManager.getFBEmail());
            Crashlytics.setUserName(PersistentManager.getDisplayName());
        }
    }

    /**
     * A null bundle starts the activity with no extras; launchActivityForResult does the same and
     * also passes the request code.
     */
    public void launchActivity(Context mContext, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void launchActivityForResult(Context mContext, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mContext, cls);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * context must be a MainActivity, or the casts throw. For items whose type is not "menu", the
     * lock is read from the parent menu. With metering, a locked item opens its deep link only if
     * the metering check passes, and that check may open a wall screen itself. Without metering,
     * or when the item is unlocked, the content URL opens directly.
     */
    public void deepLinkHandlingForHPub(Menu menu,int position,Context context){
        if (MeteringManager.isMeteringExist()) {
            boolean isLockedFeed = false;
            if (!"menu".equalsIgnoreCase(menu.getType())) {
                Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                isLockedFeed = ((MainActivity)context).isLocked(parentMenu);
            } else {
                isLockedFeed = ((MainActivity)context).isLocked(menu);
            }
            if (isLockedFeed) {
                if (((MainActivity)context).isMeteringConditionVerify(null, menu.getIdentifier(), position, menu.getType(),
                        "deep_link_event_for_hpub_type", menu.getContentUrl(), false)) {
                    AppUtils.handleDeeplink(((MainActivity) context), menu.getContentUrl());
                }
            } else if (!isLockedFeed) {
                AppUtils.handleDeeplink(((MainActivity) context), menu.getContentUrl());
            }
        } else {
            AppUtils.handleDeeplink(((MainActivity) context), menu.getContentUrl());
        }
    }

    /**
     * Both save methods read the Menu from the clicked view's tag and return silently if none is
     * set. They store a SubscriptionInfo in PersistentManager with the category "Purchases" or
     * "Subscriptions", the given price, the menu identifier and an empty label.
     */
    public void saveInAppPurchaseInfoToSendGA(View button,float amount) {
        Menu menu = (Menu) button.getTag();
        if (menu == null) {
            return;
        }
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        subscriptionInfo.setCategoryName("Purchases");
        subscriptionInfo.setPrice(amount);
        subscriptionInfo.setIdentifier(menu.getIdentifier());
        subscriptionInfo.setLable("");
        PersistentManager.setSubscriptionInfo(subscriptionInfo);
    }

    public void saveSubscriptionInfoToSendGA(View button, float price) {
        Menu menu = (Menu) button.getTag();
        if (menu == null){
            return;
        }
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        subscriptionInfo.setCategoryName("Subscriptions");
        subscriptionInfo.setPrice(price);
        subscriptionInfo.setIdentifier(menu.getIdentifier());
        subscriptionInfo.setLable("");
        PersistentManager.setSubscriptionInfo(subscriptionInfo);
    }

    /**
     * Inserts the tab_icon_size string before the last dot in the URL; with that string S,
     * ".../home.png" becomes ".../homeS.png". A null, empty or dotless URL returns "".
     */
    public String prepareTabUrl(String imageUrl) {

        StringBuilder formatedString = new StringBuilder();
        if (imageUrl != null && imageUrl.length() > 0) {
            int iconUrlIndex = imageUrl.lastIndexOf(".");
            if (iconUrlIndex != -1) {
                formatedString = new StringBuilder(imageUrl);
                formatedString.insert(iconUrlIndex, getResources()
                        .getString(R.string.tab_icon_size));
            }
        }

        return formatedString.toString();
    }



    /**
     * Acts only when the AppConstants app check, metering and the came-from-web flag all hold.
     * Inside that, it needs a user with no print or regular subscription and a non-zero free-view
     * limit.
     */
    public void specialHandlingInCaseOfBloomberg() {
        if (AppConstants.isBloomberg() && MeteringManager.isMeteringExist() && AppConstants.isComeFromWebvieActivity) {
            if (!mPurchaseHelper.isPrintSubActive() && !mPurchaseHelper.checkSubscriber() && MeteringManager.getFreeViewsCount() != 0) {
                // The register wall is tested first: a positive register-after limit that has been
                // reached, with no authenticated user, leads to login with request code 60 unless
                // an inner-level check already showed a wall.
                if ((MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()) && !PersistentManager.isUserAuthenticationDone()) {
                    // open registration wall activity
                    if (!AppConstants.isAlreadyShowedRegisterationWall) {
                        launchLoginActivity(0, "shave_click", "", "", true, false);
                    }
                } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount()) {
                    // open subscription wall activity
                    if (!AppConstants.isAlreadyShowedSubscritpionWall) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isRegistrationWall", true);
                        bundle.putBoolean("isRegistrationLoginWall", true);
                        launchActivityForResult(BaseClass.this, SubscriptionActivity.class, bundle, 80);
                    }
                }
            }
            // The three static flags are reset whenever the outer condition holds, whatever the
            // inner branches did, so this handling fires at most once per return from the web
            // view, and the suppression set by isMeteringConditionVerificationAtInnerLevel lasts
            // only until then.
            AppConstants.isAlreadyShowedSubscritpionWall = false;
            AppConstants.isAlreadyShowedRegisterationWall = false;
            AppConstants.isComeFromWebvieActivity = false;
        }
    }


    /**
     * Every launchLoginActivity overload does nothing when user sync is off. This one opens login
     * as a registration wall under request code 60 with a slide-up transition.
     */
    public void launchLoginActivity() {
        if(AppUtils.isUserSyncOn()){
            Intent intent = new Intent(BaseClass.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegistrationWall", true);
            bundle.putBoolean("isRegistrationLoginWall", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, 60);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Uses request code 65 when useRequestCode65 is set and 60 otherwise.
     */
    public void launchLoginActivity(int position, String eventType, String identifier, String deeplinkUrl, boolean isBb, boolean useRequestCode65) {
        if(AppUtils.isUserSyncOn()){
            Intent intent = new Intent(BaseClass.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            // For "shave_click", "row_click" and "audio_click", a viewed count at or below the
            // register-after limit marks a first save and a higher count sets the wall flags. With
            // a limit of 3, a count of 2 gives isFirstSave and a count of 4 gives the wall flags.
            if ((eventType.equalsIgnoreCase("shave_click")) || (eventType.equalsIgnoreCase("row_click")) || eventType.equalsIgnoreCase("audio_click")) {
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    bundle.putBoolean("isFirstSave", true);
                } else {
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                }
            } else {
                // For any other event the wall flags are set only at or below the limit, and above
                // it the bundle carries neither flag.
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                }
            }
            bundle.putBoolean("isBb", isBb);
            bundle.putInt("position",position);
            bundle.putString("identifier",identifier);
            bundle.putString("event_type",eventType);
            bundle.putString("deep_link_content_url",deeplinkUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, useRequestCode65 ? 65 : 60);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Same wall flags as the no-argument overload, plus the event type, started under request code
     * 70.
     */
    public void launchLoginActivity(String eventType) {
        if(AppUtils.isUserSyncOn()){
            Intent intent = new Intent(BaseClass.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegistrationWall", true);
            bundle.putBoolean("isRegistrationLoginWall", true);
            bundle.putString("event_type",eventType);
            intent.putExtras(bundle);
            startActivityForResult(intent, 70);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    /**
     * Parses the stored free-view start date as "dd/MMM/yyyy", adds resetAfter days and formats
     * the result as "MMM dd" in the default locale. Adding 10 days to day 25 of a 30-day month
     * rolls over to day 5 of the next month.
     */
    public String getResetAfterDate(Context context, int resetAfter) {
        String freeviewsetDate = PersistentManager.getFreeViewedCountStartingDate();
        Date date = DateUtils.getDateObject(freeviewsetDate, "dd/MMM/yyyy");

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, resetAfter);

        DateFormat dateFormat = new SimpleDateFormat("MMM dd");
        return dateFormat.format(cal.getTime());
    }


    /**
     * Counts a view only for locked content while metering is on, so free content uses up no
     * metered views.
     */
    public void incrementViewCount(Menu menu,String identifier) {
        if (mPurchaseHelper.isLocked(menu) && MeteringManager.isMeteringExist()) {
            updateViewCounter(identifier);
        }
    }

    /**
     * Loads mFeed lazily and assumes its CTA model and metering block exist. The test is viewed
     * count >= a positive register-after limit for an unauthenticated user, so it stays true after
     * the limit is passed.
     */
    protected boolean isViewedCountEqualToRegisterAfter() {
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }
        return MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getRegisterAfter() > 0 &&
                MeteringManager.getViewedCount() >= mFeed.getCtaModel().getMetering().getRegisterAfter() && !PersistentManager.isUserAuthenticationDone();
    }

    protected boolean isViewedCountEqualToFreeViews() {
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }
        // Exact equality, unlike the register-after check: with 5 free views it is true at the
        // fifth view only, and false at 4 or 6.
        return MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getFreeViews() > 0 &&
                MeteringManager.getViewedCount() == mFeed.getCtaModel().getMetering().getFreeViews();
    }

    /**
     * Single counting point; incrementViewCount goes through it, so a subclass override changes
     * how both count.
     */
    protected void updateViewCounter(String identifier) {
        MeteringManager.updateViewCount(identifier);
    }

    /**
     * Returns true when the caller may open the content and ignores subscriptions. A zero
     * free-view limit blocks without showing anything. The registration wall is checked before the
     * free-view limit, and both skip items already viewed and "menu" events, so reopening a seen
     * item is allowed. Each wall branch returns false after opening its screen.
     */
    public boolean isMeteringConditionVerifyRegistrationOnly(String identifier, int position, String eventType, String action, String deeplinkUrl, boolean isBb) {
        if (MeteringManager.getFreeViewsCount() == 0) {
            return false;
        } else if ((MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()) && !PersistentManager.isUserAuthenticationDone() &&
                !MeteringManager.isAlreadyContentViewed(identifier) && !"menu".equalsIgnoreCase(eventType) && AppUtils.isUserSyncOn()) {
            launchLoginActivity(position, action, identifier, deeplinkUrl, true, false);
            return false;
        } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount() &&
                !MeteringManager.isAlreadyContentViewed(identifier) && !"menu".equalsIgnoreCase(eventType)) {
            AppUtils.launchRegisterActivity(this, true, false);
            return false;
        }
        return true;
    }

    /**
     * Print, regular or secret-code access passes before any count is read. Here the register wall
     * tests viewed >= register-after for unauthenticated users with sync on, and the subscription
     * wall needs the viewed count to equal the free-view limit. Each returns false after launching
     * its screen.
     */
    public boolean isMeteringConditionVerify() {
        if (mPurchaseHelper.isPrintSubActive()) {
            return true;
        } else if (mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        } else if (MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount() && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            // open registration wall activity
            launchLoginActivity();
            return false;
        } else if ((MeteringManager.getViewedCount() == MeteringManager.getFreeViewsCount())) {
            // open subscription wall activity
            launchActivity(BaseClass.this, SubscriptionActivity.class, null);
            return false;
        }
        return true;
    }

    /**
     * Same access checks first, then a zero free-view limit blocks without any screen. Both walls
     * skip items already viewed and "menu" events.
     */
    public boolean isMeteringConditionVerify(Menu menu, String identifier, int position, String eventType, String action, String deeplinkUrl, boolean isBb) {
        if (mPurchaseHelper.isPrintSubActive()) {
            return true;
        } else if (mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        } else if (MeteringManager.getFreeViewsCount() == 0) {
            return false;
        }  else if ((MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()) && !PersistentManager.isUserAuthenticationDone() &&
                     !MeteringManager.isAlreadyContentViewed(identifier) && !"menu".equalsIgnoreCase(eventType) && AppUtils.isUserSyncOn()){
            // When CtaUtils reports that the menu has only a registration wall, the register
            // screen replaces the login or subscription screen.
            if(CtaUtils.isOnlyRegistrationWall(menu)){
                AppUtils.launchRegisterActivity(BaseClass.this, true, false);
            }else{
                launchLoginActivity(position, action, identifier, deeplinkUrl, true, false);
            }
            return false;
        } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount() &&
                !MeteringManager.isAlreadyContentViewed(identifier) && !"menu".equalsIgnoreCase(eventType)){
            if(CtaUtils.isOnlyRegistrationWall(menu)){
                AppUtils.launchRegisterActivity(BaseClass.this, true, false);
            }
            else {
                // Position, identifier, action and deep link go to SubscriptionActivity under
                // request code 60, together with the wall flags.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegistrationWall", true);
                bundle.putBoolean("isRegistrationLoginWall", true);
                bundle.putInt("position", position);
                bundle.putString("identifier", identifier);
                bundle.putString("event_type", action);
                bundle.putString("deep_link_content_url", deeplinkUrl);
                // open subscription wall activity
                launchActivityForResult(BaseClass.this, SubscriptionActivity.class, bundle, 60);
            }
            return false;
        }
        return true;
    }

    /**
     * Same access and limit checks, but without the already-viewed or "menu" exemptions. Before
     * opening a wall it sets the static already-shown flags that the web-return handling reads, so
     * that handling does not open a second wall. The subscription wall here uses request code 80.
     */
    public boolean isMeteringConditionVerificationAtInnerLevel(String identifier, int position) {
        if (mPurchaseHelper.isPrintSubActive()) {
            return true;
        } else if (mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        }else if(MeteringManager.getFreeViewsCount() == 0){
            return false;
        } else if ((MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()) && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
            // open registration wall activity
            AppConstants.isAlreadyShowedRegisterationWall = true;
            launchLoginActivity(position, "shave_click", identifier, "", true, false);
            return false;
        } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount()) {
            // open subscription wall activity
            AppConstants.isAlreadyShowedRegisterationWall = true;
            AppConstants.isAlreadyShowedSubscritpionWall = true;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegistrationWall", true);
            bundle.putBoolean("isRegistrationLoginWall", true);
            bundle.putInt("position", position);
            bundle.putString("identifier", identifier);
            launchActivityForResult(BaseClass.this, SubscriptionActivity.class, bundle, 80);
            return false;
        }
        return true;
    }


    /**
     * context must be an Activity for the alert. Locked content, judged by the parent menu for
     * types other than "menu", is blocked when metering is off or MeteringManager does not allow
     * sharing it. Otherwise a "menu" item shares the app entry and any other type shares the
     * article.
     */
    public void shareFeature(Menu menu, Context context) {
        Menu sharedMenu = null;
        boolean iaplocked = false;
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            sharedMenu = AppFeedManager.getParent(menu.getIdentifier());
            iaplocked = isLocked(sharedMenu);
        } else {
            iaplocked = isLocked(menu);
        }
        if(iaplocked && (!MeteringManager.isMeteringExist() || (!MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier()))) ){
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.feed_locked_share_msg), false);
        }else{
            if ("menu".equalsIgnoreCase(menu.getType())) {
                AppUtils.shareApp(context, menu.getTitle(), menu, false);
            } else {
                AppUtils.shareArticle(menu, context, false);
            }
        }
    }

    /**
     * When MainActivity's active flag, a print subscription or print all-access is set, the row is
     * hidden, and the whole panel is hidden too if the menu's in-app purchase is already bought.
     * Otherwise the sub2 type sets the price button: "default" uses the best-value subscription;
     * "print", "subscribe" and "register" show the configured title or "Free", "Login" or
     * "Register"; any other value is looked up as a subscription identifier. "print" is matched
     * case-sensitively, while the other two ignore case.
     */
    protected void populateSubscriptionSecondDetail(Menu menu) {
        if (MainActivity.isActiveSubscription || isActivePrintSubscription()
                || PersistentManager.getPrintSubAllAccessValue()) {
            subscriptionSecondLayout.setVisibility(View.GONE);
            if (checkIAPExistAndPruchasedBoth(menu)) {
                Log.d("BaseClass",
                        "populateSubscriptionSecondDetail: ");
                mRootCtaLayout.setVisibility(View.GONE);
            }

        } else {
            String aPlaySub2 = getSub2Type();
            if (TextUtils.isEmpty(aPlaySub2)) {
                subscriptionSecondLayout.setVisibility(View.GONE);
                if (checkIAPExistAndPruchasedBoth(menu)) {
                    mRootCtaLayout.setVisibility(View.GONE);
                }
                return;
            }

            if (menu != null) {
                // The tag lets saveSubscriptionInfoToSendGA find the menu when this view is the
                // clicked button.
                tv_subscriptionSecond_price_text.setTag(menu);
            }
            subscriptionSecondLayout.setVisibility(View.VISIBLE);
            if ("default".equals(aPlaySub2)) {
                Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
                if (subscriptions != null) {
                    tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())) {
                        tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionSecond_price_text.setText(mFeed.getCtaModel().getSub2ButtonTitle());
                    }
                } else {
                    tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                }
                // Runs after the fallback text above, so a configured title or a store-local
                // price, when available, replaces the currency-plus-price text.
                displayLocalPricesForSecondSubcriptionRow(subscriptions);
            } else if ("print".equals(aPlaySub2)) {
                tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())
                                ? "Free" : mFeed.getCtaModel().getSub2ButtonTitle());
            } else if ("subscribe".equalsIgnoreCase(aPlaySub2)) {
                tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())
                                ? "Login" : mFeed.getCtaModel().getSub2ButtonTitle());
            } else if ("register".equalsIgnoreCase(aPlaySub2)) {
                tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())
                                ? "Register" : mFeed.getCtaModel().getSub2ButtonTitle());
            } else {
                // The sub2 type string itself serves as the identifier; when no subscription
                // matches, the price button is hidden.
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(
                        mFeed.getSubscriptions(), aPlaySub2);
                if (subscriptions != null) {
                    tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())) {
                        tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionSecond_price_text.setText(mFeed.getCtaModel().getSub2ButtonTitle());
                    }
                } else {
                    tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForSecondSubcriptionRow(subscriptions);
            }

            // The side views are only made visible here and never hidden, so a part missing from
            // the text keeps whatever visibility the layout or an earlier call left.
            SplitterBean SplitterBean = getSub2Text();
            if (!TextUtils.isEmpty(SplitterBean.getLeftContentPart())) {
                tv_subscriptionSecond_left.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_left.setText(SplitterBean.getLeftContentPart());
            }

            if (!TextUtils.isEmpty(SplitterBean.getRightContentPart())) {
                tv_subscriptionSecond_right.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_right.setText(SplitterBean.getRightContentPart());
            }

        }
    }


    /**
     * Returns silently unless the menu, its access block and its in-app purchase are all present;
     * it records the purchase price and then starts an "inapp" purchase of that identifier.
     */
    public void performIapAction(View button, Menu menu) {
        if (menu == null){
            return;
        }
        if (menu.getMenuAccess() == null){
            return;
        }
        if (menu.getMenuAccess().getIap() == null){
            return;
        }
        saveInAppPurchaseInfoToSendGA(button,menu.getMenuAccess().getIap().getPrice());
        mPurchaseHelper.startPurchaseProcess(BaseClass.this,
                menu.getMenuAccess().getIap().getIdentifier(), "inapp");
    }

    /**
     * Null-safe, so a null menu counts as not registration-walled.
     */
    private boolean isRegistrationLocked(Menu menu){
        return (menu != null && menu.isRegisterWall());
    }

    /**
     * Dispatches on the configured sub1 type. With the AppConstants app check passing, "print"
     * opens the existing-subscriber screen. Otherwise "print" and "register" need user sync and
     * open registration when the menu is registration-walled, or open login only when AppUtils
     * reports a print subscription; in any other case nothing happens.
     */
    public void performFirstSubscriptionAction(Context mContext, View button, Menu menu) {
        String sub1Type = getSub1Type();
        if ("print".equals(sub1Type)) {
            if (AppConstants.isBloomberg()) {
                launchActivity(mContext, BloombergExistingSubscriberActivity.class, null);
            } else {
                if(AppUtils.isUserSyncOn()) {
                    if(isRegistrationLocked(menu)) {
                        AppUtils.launchRegisterActivity(this, true, true);
                    }else if(AppUtils.hasPrintSubscription()) {
                        startActivity(new Intent(BaseClass.this, LoginActivity.class));
                    }
                }
            }
        } else if ("register".equals(sub1Type)) {
            if(AppUtils.isUserSyncOn()) {
                if(isRegistrationLocked(menu)) {
                    AppUtils.launchRegisterActivity(this, true, false);
                }else if(AppUtils.hasPrintSubscription()) {
                    startActivity(new Intent(BaseClass.this, LoginActivity.class));
                }
            }
        } else if ("default".equals(sub1Type)) {
            // Uses the same best-value subscription that the populate methods priced, so the
            // product bought matches the price shown.
            Subscriptions bestValueSubscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
            saveSubscriptionInfoToSendGA(button,bestValueSubscriptions.getIap().getPrice());
            mPurchaseHelper.startPurchaseProcess(BaseClass.this,
                    bestValueSubscriptions.getIap().getIdentifier(), "subs");
        } else if ("subscribe".equalsIgnoreCase(sub1Type)) {
            // "subscribe" opens the subscription screen under request code 60 instead of buying
            // directly.
            launchActivityForResult(BaseClass.this, SubscriptionActivity.class, null, 60);
        } else {
            // Any unrecognised type is passed to PurchaseHelper as a "subs" product identifier,
            // with its price taken from GoogleAnalyaticHandler for the stored record.
            saveSubscriptionInfoToSendGA(button, GoogleAnalyaticHandler.getSubscriptionPrice(sub1Type));
            mPurchaseHelper.startPurchaseProcess(BaseClass.this,
                    sub1Type, "subs");
        }
    }

    /**
     * Mirror of performFirstSubscriptionAction, driven by getSub2Type.
     */
    public void performSecondSubscriptionAction(Context mContext, View button, Menu menu) {
        String sub2Type = getSub2Type();
        if ("print".equals(sub2Type)) {
            if (AppConstants.isBloomberg()) {
                launchActivity(mContext, BloombergExistingSubscriberActivity.class, null);
            } else {
                if(AppUtils.isUserSyncOn()) {
                    if(isRegistrationLocked(menu)) {
                        AppUtils.launchRegisterActivity(this, true, true);
                    }
                    else if(AppUtils.hasPrintSubscription()) {
                        startActivity(new Intent(BaseClass.this, LoginActivity.class));
                    }
                }
            }
        } else if ("register".equals(sub2Type)) {
            if(AppUtils.isUserSyncOn()) {
                if(isRegistrationLocked(menu)) {
                    AppUtils.launchRegisterActivity(this,true, false);
                }
                else if(AppUtils.hasPrintSubscription()){
                    startActivity(new Intent(BaseClass.this, LoginActivity.class));
                }
            }
        } else if ("default".equals(sub2Type)) {
            Subscriptions bestValueSubscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
            saveSubscriptionInfoToSendGA(button,bestValueSubscriptions.getIap().getPrice());
            mPurchaseHelper.startPurchaseProcess(BaseClass.this,
                    bestValueSubscriptions.getIap().getIdentifier(), "subs");
        } else if ("subscribe".equalsIgnoreCase(sub2Type)) {
            launchActivityForResult(BaseClass.this, SubscriptionActivity.class, null, 60);
        } else {
            saveSubscriptionInfoToSendGA(button, GoogleAnalyaticHandler.getSubscriptionPrice(sub2Type));
            mPurchaseHelper.startPurchaseProcess(BaseClass.this,
                    sub2Type, "subs");
        }
    }

    /**
     * Does nothing when the AppConstants flag checked first is set, or when there is no cached
     * price list or no in-app purchase.
     */
    private void displayLocalPricesForSecondSubcriptionRow(Subscriptions subscriptions) {
        if (!AppConstants.isAmazon) {
            if (CachingManager.getPriceList() != null
                    && CachingManager.getPriceList() != null
                    && subscriptions != null && subscriptions.getIap() != null) {
                // A configured sub2 button title takes priority over any price.
                if (!TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())) {
                    tv_subscriptionSecond_price_text.setText(mFeed.getCtaModel().getSub2ButtonTitle());
                } else {
                    // Looks up the store-local price string by the in-app purchase identifier;
                    // with no entry, the currency symbol plus the feed price is shown.
                    String localPrice = (String) CachingManager.getPriceList().get(
                            subscriptions.getIap().getIdentifier());
                    if (localPrice != null && subscriptions != null) {
                        tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                        tv_subscriptionSecond_price_text.setText(localPrice);
                    } else {
                        tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    }
                }
            }
        }
    }

    /**
     * Same flow as the second-row populate, with one addition: when metering is off and the menu
     * has an in-app purchase not yet bought, the locked sub1 text replaces the usual sub1 text.
     */
    protected void populateSubscriptionFirstDetail(Menu menu) {
        if (MainActivity.isActiveSubscription || isActivePrintSubscription()
                || PersistentManager.getPrintSubAllAccessValue()) {
            subscriptionFirstLayout.setVisibility(View.GONE);
            if (checkIAPExistAndPruchasedBoth(menu)) {
                Log.d("BaseClass",
                        "populateSubscriptionSecondDetail: ");
                mRootCtaLayout.setVisibility(View.GONE);
            }
        } else {
            String aPlaySub1 = getSub1Type();
            if (TextUtils.isEmpty(aPlaySub1)) {
                subscriptionFirstLayout.setVisibility(View.GONE);
                if (checkIAPExistAndPruchasedBoth(menu)) {
                    mRootCtaLayout.setVisibility(View.GONE);
                }
                return;
            }

            if (menu != null) {
                tv_subscriptionFirst_price_text.setTag(menu);
            }
            subscriptionFirstLayout.setVisibility(View.VISIBLE);
            if ("default".equals(aPlaySub1)) {
                Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForFirstSubcriptionRow(subscriptions);
            } else if ("print".equals(aPlaySub1)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())
                                ? "Free" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("subscribe".equalsIgnoreCase(aPlaySub1)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())
                                ?  "Login" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("register".equalsIgnoreCase(aPlaySub1)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())
                                ? "Register" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else {
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(
                        mFeed.getSubscriptions(), aPlaySub1);
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForFirstSubcriptionRow(subscriptions);
            }

            boolean isIapAvailableForFeed = AppFeedManager.isIapAvail(menu);
            String getstatus = "";
            if (menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                getstatus = mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier());
            }
            boolean isShowLockedText = false;
            // For example, with metering off, an in-app purchase available and an empty database
            // status, the locked text is used; once the purchase is bought the status is non-empty
            // and the normal sub1 text returns.
            if (!MeteringManager.isMeteringExist() && isIapAvailableForFeed && TextUtils.isEmpty(getstatus)) {
                isShowLockedText = true;
            }
            SplitterBean SplitterBean = null;
            if (isShowLockedText) {
                SplitterBean = getLockedSub1Text();
            } else {
                SplitterBean = getSub1Text();
            }
            if (!TextUtils.isEmpty(SplitterBean.getLeftContentPart())) {
                tv_subscriptionFirst_left.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_left.setText(SplitterBean.getLeftContentPart());
            }

            if (!TextUtils.isEmpty(SplitterBean.getRightContentPart())) {
                tv_subscriptionFirst_right.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_right.setText(SplitterBean.getRightContentPart());
            }
        }
    }

    /**
     * Variant without a menu: the panel hides only when PurchaseHelper's shared instance reports a
     * subscriber, an empty sub1 type hides just the row, and no tag is set on the price view.
     */
    protected void populateSubscriptionDetail() {
        if (MainActivity.isActiveSubscription || isActivePrintSubscription()
                || PersistentManager.getPrintSubAllAccessValue()) {
            subscriptionFirstLayout.setVisibility(View.GONE);
            if (PurchaseHelper.getInstance().checkSubscriber()) {
                Log.d("BaseClass",
                        "populateSubscriptionSecondDetail: ");
                mRootCtaLayout.setVisibility(View.GONE);
            }
        } else {
            String aPlaySub1 = getSub1Type();
            if (TextUtils.isEmpty(aPlaySub1)) {
                subscriptionFirstLayout.setVisibility(View.GONE);
                return;
            }
            subscriptionFirstLayout.setVisibility(View.VISIBLE);
            if ("default".equals(aPlaySub1)) {
                Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForFirstSubcriptionRow(subscriptions);
            } else if ("print".equals(aPlaySub1)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())
                                ? "Free" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("subscribe".equalsIgnoreCase(aPlaySub1)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())
                                ?  "Login" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("register".equalsIgnoreCase(aPlaySub1)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text
                        .setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())
                                ? "Register" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else {
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(
                        mFeed.getSubscriptions(), aPlaySub1);
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForFirstSubcriptionRow(subscriptions);
            }

            // Only the right part of the sub1 text is written, although both side views are made
            // visible when that part exists.
            SplitterBean SplitterBean = getSub1Text();
            if (!TextUtils.isEmpty((SplitterBean.getRightContentPart()))) {
                tv_subscriptionFirst_left.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_right.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_right.setText(SplitterBean.getRightContentPart());
            }
        }
    }

    /**
     * Mirror of the second-row price logic for the first row; a configured sub1 button title wins,
     * then the cached local price, then the currency symbol plus the feed price.
     */
    private void displayLocalPricesForFirstSubcriptionRow(Subscriptions subscriptions) {
        if (!AppConstants.isAmazon) {
            if (CachingManager.getPriceList() != null
                    && CachingManager.getPriceList() != null
                    && subscriptions != null && subscriptions.getIap() != null) {
                if (!TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                    tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                } else {
                    String localPrice = (String) CachingManager.getPriceList().get(
                            subscriptions.getIap().getIdentifier());
                    if (localPrice != null && subscriptions != null) {
                        tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                        tv_subscriptionFirst_price_text.setText(localPrice);
                    } else {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL
                                + subscriptions.getIap().getPrice());
                    }
                }
            }
        }
    }

}
