/*
 * Builds the membership screen from the cached app feed and the purchase helper's subscriber
 * state: one buy row per subscription, or only an "active" status once the user is subscribed. A
 * buy tap starts a store purchase, and a print-subscriber tap opens a log-in screen for a result.
 * Results come back through onActivityResult or purchaseUpdate, which rebuild the list and, once
 * the user has access, end the host activity through onAccessGranted. The values passed to
 * setOnBoardingProperties decide whether that ending returns a result or opens MainActivity, so
 * they should be set before the user acts.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Membership options inside SubscriptionActivity: the feed's subscriptions with their (store) prices and
 * a buy button each, plus the print-subscriber log-in. Closes the screen once the user has access.
 */
public class MembershipFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code of the print-subscriber log-in, so onActivityResult can tell its result apart
     * from store purchase results.
     */
    private static final int REQUEST_PRINT_SUB = 6101;

    /**
     * Set only through setOnBoardingProperties; they stay false and null until then, which sends
     * analytics and onAccessGranted down the non-onboarding path.
     */
    private boolean isIntentFromReact;
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;
    private LinearLayout subscriptionList;
    private TextView statusText;

    /**
     * The three values are read only later, in onClick and onAccessGranted, so this can be called
     * after the view exists as long as it comes before the user subscribes.
     */
    public void setOnBoardingProperties(boolean isIntentFromReact, boolean hasDeeplinkAction, String deeplinkUrl) {
        this.isIntentFromReact = isIntentFromReact;
        this.hasDeeplinkAction = hasDeeplinkAction;
        this.deeplinkUrl = deeplinkUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership, container, false);
        subscriptionList = view.findViewById(R.id.membershipList);
        statusText = view.findViewById(R.id.membershipStatus);
        View printSub = view.findViewById(R.id.membershipPrintSub);
        // android:onClick="printSubLoginCall" reaches SubscriptionActivity, which hands it back here
        printSub.setVisibility(AppUtils.hasPrintSubscription() && !AppConstants.isBloomberg() ? View.VISIBLE : View.GONE);
        populate();
        return view;
    }

    private void populate() {
        // purchaseUpdate can run before onCreateView has set the views; in that case nothing is
        // drawn.
        if (subscriptionList == null) return;
        // Clearing first lets this run again after a purchase without duplicating rows.
        subscriptionList.removeAllViews();
        boolean subscribed = PurchaseHelper.getInstance().checkSubscriber();
        statusText.setText(subscribed ? R.string.screens_membership_active : R.string.screens_membership_choose);
        Feed feed = CachingManager.getAppFeed();
        ArrayList<Subscriptions> subscriptions = feed != null ? feed.getSubscriptions() : null;
        // A subscriber gets only the active status text and no buy rows. A missing feed or
        // subscription list leaves the list empty under the "choose" text.
        if (subscribed || subscriptions == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Subscriptions subscription : subscriptions) {
            // Entries without an in-app product are skipped, because both the price and the
            // purchase need its identifier.
            if (subscription == null || subscription.getIap() == null) continue;
            View row = inflater.inflate(R.layout.membership_item, subscriptionList, false);
            TextView title = row.findViewById(R.id.membershipItemTitle);
            TextView buy = row.findViewById(R.id.membershipItemBuy);
            title.setText(subscription.isDefault() ? getString(R.string.screens_membership_best_value) : getString(R.string.screens_membership_subscription));
            buy.setText(getPrice(subscription));
            // The tag carries the subscription to onClick, which is how the shared listener knows
            // which row was tapped.
            buy.setTag(subscription);
            buy.setOnClickListener(this);
            subscriptionList.addView(row);
        }
    }

    /** Store price of the subscription when known, else the feed's price. */
    private static String getPrice(Subscriptions subscription) {
        // Prefers the store's price, looked up in the cached price list by the product identifier.
        // If the list is missing or has no entry, it falls back to AppConstants.CURRENCY_SYMBOL
        // followed by the price from the feed.
        HashMap<String, String> prices = CachingManager.getPriceList();
        String local = prices != null ? prices.get(subscription.getIap().getIdentifier()) : null;
        return local != null ? local : AppConstants.CURRENCY_SYMBOL + subscription.getIap().getPrice();
    }

    @Override
    public void onClick(View v) {
        // Only buy buttons carry a Subscriptions tag, so any other click does nothing.
        if (v.getTag() instanceof Subscriptions) {
            Subscriptions subscription = (Subscriptions) v.getTag();
            String identifier = subscription.getIap().getIdentifier();
            // The onboarding and normal flows log the same event through different analytics
            // methods.
            if (isIntentFromReact) {
                GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Subscribe", identifier);
            } else {
                GoogleAnalyaticHandler.logEventToGA("Subscriptions", "Subscribe", identifier);
            }
            // "subs" asks the purchase helper for a subscription purchase of this product; the
            // outcome comes back via onActivityResult or purchaseUpdate.
            PurchaseHelper.getInstance().startPurchaseProcess(getActivity(), identifier, "subs");
        }
    }

    /** Print subscribers log in (and link the subscription to their account when accounts are on). */
    public void printSubLoginCall(View view) {
        Activity activity = getActivity();
        if (activity == null) return;
        // With user sync on, the login screen opens instead of the print-sub screen. Both use the
        // same request code, so a RESULT_OK from either grants access.
        Class<?> target = AppUtils.isUserSyncOn() ? LoginActivity.class : PrintSubActivity.class;
        // Started on the activity rather than the fragment, so the result is delivered to the
        // activity's onActivityResult.
        activity.startActivityForResult(new Intent(activity, target), REQUEST_PRINT_SUB);
    }

    /** "purchase-success" broadcast: refresh, and leave once subscribed. */
    public void purchaseUpdate() {
        // Rebuilds first so the status text shows the new state even when the screen is about to
        // close.
        populate();
        if (PurchaseHelper.getInstance().checkSubscriber()) {
            onAccessGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null) return;
        // A cancelled print-sub log-in does nothing and keeps the screen open.
        if (requestCode == REQUEST_PRINT_SUB) {
            if (resultCode == Activity.RESULT_OK) {
                onAccessGranted();
            }
        } else if (PurchaseHelper.getInstance().handleActivityResultForGoogle(requestCode, resultCode, data, activity, false)) {
            // Reached only for other request codes that the purchase helper reports as handled;
            // the list is refreshed and access is checked again.
            purchaseUpdate();
        }
    }

    private void onAccessGranted() {
        Activity activity = getActivity();
        // purchaseUpdate and onActivityResult can both lead here, so an activity that is already
        // finishing is left alone rather than started from or finished twice.
        if (activity == null || activity.isFinishing()) return;
        // In the onboarding flow, marks onboarding as seen and opens MainActivity with the pending
        // deep link and the from_react flag.
        if (isIntentFromReact) {
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
            Intent mainIntent = new Intent(activity, MainActivity.class);
            mainIntent.putExtra("actionUrl", deeplinkUrl);
            mainIntent.putExtra("deeplinkAction", hasDeeplinkAction);
            mainIntent.putExtra("from_react", true);
            startActivity(mainIntent);
        } else {
            // Otherwise the caller gets RESULT_OK along with a copy of the extras this activity
            // was launched with.
            Intent result = new Intent();
            if (activity.getIntent().getExtras() != null) {
                result.putExtras(activity.getIntent().getExtras());
            }
            activity.setResult(Activity.RESULT_OK, result);
        }
        // Both paths close the host activity.
        activity.finish();
    }
}
