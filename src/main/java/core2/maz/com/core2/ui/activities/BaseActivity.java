/*
 * Abstract base for screens with a CTA bar. onCreate sets the subclass's layout, and the subclass
 * then calls initialiseCtaVariable to bind the bar's views. Only after that can
 * populateInAppPurchaseDetail or handleViewCount run, since both write through those fields. The
 * price text views send their clicks to onClick, which passes the shared mCtaMenu from BaseClass
 * to the matching purchase action. The class also sends the rate-us local broadcast and starts the
 * login screen for a result when a save needs sign-in.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Base of the screens with a CTA (paywall) bar: it inflates getLayoutResource(), finds the CTA views that BaseClass
 * fills, and adds the in-app purchase row, the metering counter row and the CTA button clicks.
 */
public abstract class BaseActivity extends BaseClass implements View.OnClickListener {

    /**
     * Action string of the broadcast sent by callRateUsBroadCastIntent. A receiver must register
     * with this exact value.
     */
    public static final String ACTION_RATE_US = "rate_us_event";

    /**
     * Layout id each subclass returns. initialiseCtaVariable looks the CTA views up in this
     * layout.
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set here, so the findViewById calls in initialiseCtaVariable only work
        // after super.onCreate of this class has run.
        setContentView(getLayoutResource());
    }

    /** Finds the views of the CTA bar (root R.id.cta) of the layout and listens to its three buttons. */
    protected void initialiseCtaVariable() {
        mRootCtaLayout = (RelativeLayout) findViewById(R.id.cta);
        iap_layout = (RelativeLayout) findViewById(R.id.iap_layout);
        tv_iap_left = (TextView) findViewById(R.id.tv_iap_left);
        tv_iap_price_text = (TextView) findViewById(R.id.tv_iap_price_text);
        tv_iap_right = (TextView) findViewById(R.id.tv_iap_right);
        subscriptionFirstLayout = (RelativeLayout) findViewById(R.id.subscriptionFirstLayout);
        tv_subscriptionFirst_left = (TextView) findViewById(R.id.tv_subscriptionFirst_left);
        tv_subscriptionFirst_price_text = (TextView) findViewById(R.id.tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_right = (TextView) findViewById(R.id.tv_subscriptionFirst_right);
        subscriptionSecondLayout = (RelativeLayout) findViewById(R.id.subscriptionSecondLayout);
        tv_subscriptionSecond_left = (TextView) findViewById(R.id.tv_subscriptionSecond_left);
        tv_subscriptionSecond_price_text = (TextView) findViewById(R.id.tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_right = (TextView) findViewById(R.id.tv_subscriptionSecond_right);
        time_view_layout = (RelativeLayout) findViewById(R.id.time_view_layout);
        tv_time_view_left = (TextView) findViewById(R.id.tv_time_view_left);
        tv_time_view_price_text = (TextView) findViewById(R.id.tv_time_view_price_text);
        tv_time_view_right = (TextView) findViewById(R.id.tv_time_view_right);
        // Listeners are attached only when the IAP price view exists. A layout that has it must
        // also contain both subscription price views.
        if (tv_iap_price_text != null) {
            tv_iap_price_text.setOnClickListener(this);
            tv_subscriptionFirst_price_text.setOnClickListener(this);
            tv_subscriptionSecond_price_text.setOnClickListener(this);
        }
    }

    /** Fills the CTA row that sells the menu's own in-app purchase (hidden once it is bought). */
    protected void populateInAppPurchaseDetail(Menu menu) {
        // Hides the row when there is nothing to sell, or when checkDatabase returns a non-empty
        // string for the IAP identifier (the item is already bought).
        if (menu == null || menu.getMenuAccess() == null || menu.getMenuAccess().getIap() == null
                || !TextUtils.isEmpty(mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier()))) {
            iap_layout.setVisibility(View.GONE);
            return;
        }
        iap_layout.setVisibility(View.VISIBLE);
        tv_iap_price_text.setVisibility(View.VISIBLE);
        tv_iap_price_text.setTag(menu);
        // Price from the cached store price list, keyed by IAP identifier. It is null when there
        // is no list or no entry for that identifier.
        String localPrice = CachingManager.getPriceList() == null ? null
                : CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
        // The store's local price is shown unless isAmazon is set or no local price exists.
        // Otherwise CURRENCY_SYMBOL is prefixed to the feed price, e.g. "$" and 1.99 give "$1.99".
        tv_iap_price_text.setText(!AppConstants.isAmazon && localPrice != null ? localPrice
                : AppConstants.CURRENCY_SYMBOL + menu.getMenuAccess().getIap().getPrice());
        setSplitText(getLockedText(), tv_iap_left, tv_iap_right);
    }

    /** Shows the metering counter row: free views, views left, or when the views reset. */
    protected void handleViewCount(ViewModel metering) {
        // Does nothing without metering data or when the layout has no counter row.
        if (metering == null || time_view_layout == null) {
            return;
        }
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_price_text.setVisibility(View.VISIBLE);
        SplitterBean splitterBean;
        int viewed = MeteringManager.getViewedCount();
        // Three cases, with freeViews 5: viewed 0 shows the full text with 5, and viewed 2 shows
        // the remaining text with 3. Viewed 5 or more, or freeViews 0, shows the complete text,
        // with the reset date added when resetAfter is non-zero.
        if (viewed == 0 && metering.getFreeViews() > 0) {
            splitterBean = getFullTextData();
            tv_time_view_price_text.setText(String.valueOf(metering.getFreeViews()));
        } else if (viewed > 0 && viewed < metering.getFreeViews()) {
            splitterBean = getRemainingTextData();
            tv_time_view_price_text.setText(String.valueOf(metering.getFreeViews() - viewed));
        } else {
            splitterBean = getCompleteTextData();
            tv_time_view_price_text.setText(metering.getResetAfter() == 0 ? splitterBean.getValue()
                    : splitterBean.getValue() + " " + getResetAfterDate(this, metering.getResetAfter()));
        }
        setSplitText(splitterBean, tv_time_view_left, tv_time_view_right);
    }

    /**
     * Each half is made visible only when it is non-empty. An empty half keeps whatever visibility
     * it already had, including VISIBLE from an earlier call.
     */
    private void setSplitText(SplitterBean splitterBean, TextView left, TextView right) {
        if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
            left.setVisibility(View.VISIBLE);
            left.setText(splitterBean.getLeftContentPart());
        }
        if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
            right.setVisibility(View.VISIBLE);
            right.setText(splitterBean.getRightContentPart());
        }
    }

    /** Tells the home screen that a content screen was closed (it may then ask the user to rate the app). */
    protected void callRateUsBroadCastIntent() {
        // Goes through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_RATE_US));
    }

    /** A reader's save asks for a log-in first: the reader saves the item on the result of request 10003. */
    public void launchLoginActivity(String eventType, String identifier, String deeplinkUrl) {
        // With user sync off this does nothing, so there is no login screen and no result for
        // request 10003.
        if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFirstSave", true);
            intent.putExtra("identifier", identifier);
            intent.putExtra("event_type", eventType);
            intent.putExtra("deep_link_content_url", deeplinkUrl);
            startActivityForResult(intent, 10003);
            // The slide-up animation applies because it is called right after
            // startActivityForResult.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    public void launchLoginActivity(int position, String eventType, String identifier, String deeplinkUrl) {
        // Passes false for both trailing flags of the six-argument overload in BaseClass.
        launchLoginActivity(position, eventType, identifier, deeplinkUrl, false, false);
    }

    @Override
    public void onClick(View v) {
        // Every button acts on mCtaMenu, the menu BaseClass set for the bar, and not on the
        // clicked view's tag.
        int id = v.getId();
        if (id == R.id.tv_iap_price_text) {
            performIapAction(v, mCtaMenu);
        } else if (id == R.id.tv_subscriptionFirst_price_text) {
            performFirstSubscriptionAction(v.getContext(), v, mCtaMenu);
        } else if (id == R.id.tv_subscriptionSecond_price_text) {
            performSecondSubscriptionAction(v.getContext(), v, mCtaMenu);
        }
    }
}
