/*
 * Hosts a MembershipFragment for subscribing, under a toolbar coloured and branded from the cached
 * feed. It serves two kinds of caller: screens that expect a result, and the onboarding flow,
 * which passes "from_react". For onboarding, cancel and back return to onboarding, while skip
 * opens the main screen with the deep link. Each resume listens for "purchase-success" local
 * broadcasts and forwards them to the fragment. Once a subscription is active it either returns
 * RESULT_OK with the caller's data or, for onboarding, opens the main screen.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.fragments.MembershipFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {

    private Feed mFeed;
    /**
     * eventType, identifier, deepLinkContentUrl and position are echoed back to the caller in the
     * RESULT_OK intent.
     */
    private String eventType = "";
    private String identifier = "";
    private String deepLinkContentUrl = "";
    /**
     * -1 leaves the result intent null; if extras exist but lack "position", Bundle.getInt yields
     * 0 instead.
     */
    private int position = -1;
    private String deeplinkUrl;
    boolean isIntentFromReact = false;
    private boolean hasDeeplinkAction;
    boolean isOnBoardingSkipAllowed = false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;
    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.subscription_layout);
        ButterKnife.bind(this);
        GoogleAnalyaticHandler.logScreenView("Subscribe Window", "");
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Skip permission and the deep link are read only for launches from onboarding.
            isIntentFromReact = getIntent().getBooleanExtra("from_react", false);
            if (isIntentFromReact) {
                isOnBoardingSkipAllowed = getIntent().getBooleanExtra("allow_skip", false);
                hasDeeplinkAction = getIntent().getBooleanExtra("deeplinkAction", false);
                deeplinkUrl = getIntent().getStringExtra("actionUrl");
            }
            position = extras.getInt("position");
            eventType = extras.getString("event_type");
            identifier = extras.getString("identifier");
            deepLinkContentUrl = extras.getString("deep_link_content_url");
        }
        mFeed = CachingManager.getAppFeed();
        AppUtils.setStatusBarColor(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(mFeed)) {
            toolbar.setBackgroundColor(CachingManager.getColor(mFeed.getPrimaryColor()));
        }
        if (!AppUtils.isEmpty(mFeed) && !AppUtils.isEmpty(mFeed.getLogo())) {
            toolBarHeader.loadImage(mFeed.getLogo());
        }
        ColorUtils.setLightThemeColors(null, null, null, tv_cancel);
        init();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved state is discarded so no fragment is restored on recreation; init always adds a
        // fresh one.
        outState.clear();
    }

    private void init() {
        loadMembershipFragment();
        // Skip is offered only when onboarding launched this screen and allowed skipping.
        if(isIntentFromReact && isOnBoardingSkipAllowed){
            tvSkip.setVisibility(View.VISIBLE);
        }
    }

    private void loadMembershipFragment() {
        MembershipFragment membershipFragment = new MembershipFragment();
        // Replaces any fragment in the container; the onboarding flags and deep link are handed to
        // the new instance right after the transaction is queued.
        getSupportFragmentManager().beginTransaction().replace(R.id.f_container, membershipFragment).commitAllowingStateLoss();
        membershipFragment.setOnBoardingProperties(isIntentFromReact, hasDeeplinkAction, deeplinkUrl);
    }

    @Override
    @OnClick({R.id.tv_cancel, R.id.tv_skip})
    public void onClick(View view) {
        Intent mainIntent;
        switch (view.getId()) {
            case R.id.tv_cancel:
                // From onboarding, cancel logs an event and goes back to onboarding; otherwise it
                // just closes.
                if(isIntentFromReact){
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Cancel","");
                    launchOnboardingActivity();
                    break;
                }
                finish();
                break;
            // Skip opens the main screen and marks onboarding as seen, forwarding the deep link
            // when launched from onboarding; this activity is not finished here.
            case R.id.tv_skip:
                mainIntent = new Intent(SubscriptionActivity.this, MainActivity.class);
                if (isIntentFromReact) {
                    GoogleAnalyaticHandler.logEventOnBoarding("Subscriptions", "Skip","");
                    mainIntent.putExtra("actionUrl", deeplinkUrl);
                    mainIntent.putExtra("deeplinkAction", hasDeeplinkAction);
                    mainIntent.putExtra("from_react", true);
                }
                startActivity(mainIntent);
                OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                break;
        }
    }


    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so purchase broadcasts are handled only
        // while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));
        GlobalPlayerManager.sendPausePlayer(this);
        Intent intent = getIntent();
        boolean isSettings = false;
        if (intent.hasExtra("isSettings")) {
            isSettings = intent.getBooleanExtra("isSettings", false);
        }

        // An onboarding user who is already a subscriber is sent straight on to the main screen
        // with the deep link.
        if (isIntentFromReact && PurchaseHelper.getInstance().checkSubscriber()){
            Intent mainIntent = new Intent(SubscriptionActivity.this, MainActivity.class);
            if (isIntentFromReact) {
                mainIntent.putExtra("actionUrl", deeplinkUrl);
                mainIntent.putExtra("deeplinkAction", hasDeeplinkAction);
                mainIntent.putExtra("from_react", true);
            }
            startActivity(mainIntent);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
        }

        BConnectPreference data = BConnectPreference.get();
        // Instances opened from settings stay open for subscribers; any other instance closes with
        // RESULT_OK, carrying position and event data only when position is not -1.
        if (!isSettings && data.getIsActiveSub()) {
            Intent intent1 = null;
            if (position != -1) {
                intent1 = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("event_type", eventType);
                bundle.putString("identifier", identifier);
                bundle.putString("deep_link_content_url", deepLinkContentUrl);
                intent1.putExtras(bundle);
            }
            setResult(RESULT_OK, intent1);
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mPurchaseUpdateReceiver);
        super.onPause();
    }

    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards a purchase update to the fragment currently in the container, if there is
            // one.
            MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
            if (!AppUtils.isEmpty(fragment)) {
                fragment.purchaseUpdate();
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("SubscriptionActivity", "onActivityResult: ");
        // Results are relayed to the hosted fragment, which handles purchase and login flows
        // itself.
        MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back mirrors cancel: onboarding launches return to onboarding, all others simply close.
        if (isIntentFromReact) {
            launchOnboardingActivity();
        } else {
            finish();
        }
    }

    private void launchOnboardingActivity() {
        Intent onBoardingIntent = new Intent(this, OnBoardingReactActivity.class);
        startActivity(onBoardingIntent);
        finish();
    }

    /**
     * Forwards the view to the hosted fragment's printSubLoginCall; nothing happens when the
     * container holds no fragment.
     */
    public void printSubLoginCall(View view) {
        MembershipFragment fragment = (MembershipFragment) getSupportFragmentManager().findFragmentById(R.id.f_container);
        if (fragment != null)
            fragment.printSubLoginCall(view);
    }
}
