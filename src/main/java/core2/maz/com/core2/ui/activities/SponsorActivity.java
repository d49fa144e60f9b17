/*
 * Shows a sponsor splash screen built from the cached app feed, then routes the user on to the
 * main screen or to onboarding, optionally with a deep link. The feed's sponsor supplies the
 * header, logo, background and optional action text, and its duration arms a one-shot timer in
 * onResume that onPause cancels. Timer expiry (request code 614) and an action tap (615) both pass
 * through checkDataPrivacyConditions. For authenticated users that method may first open the
 * privacy screen and resume routing in onActivityResult. Notification extras received at launch
 * are copied forward to whichever screen comes next.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.SectionGradient;
import core2.maz.com.core2.data.model.Sponsor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SponsorActivity extends AppCompatActivity {

    /**
     * Assigned in initializeView only when the cached feed has a sponsor; the action path later
     * reads its action URL.
     */
    Sponsor sponsor;

    private LinearLayout sponsorContainer;
    private MazImageView sponsorImage;
    private TextView sponsorHeader;
    private TextView textViewSponsorAction;
    private ImageView backgroundImage;
    private Timer timer;
    /**
     * Sponsor display duration in seconds; -1 means onResume schedules no timer.
     */
    private int time = -1;
    /**
     * Read from the launch intent's "notification" extra; when true, getBundle's article and URL
     * extras are forwarded to the next screen.
     */
    boolean isComeFromNotification = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sponsor);
        if (getIntent() != null && getIntent().getExtras() != null) {
            isComeFromNotification = getIntent().getExtras().getBoolean("notification");
        }
        initializeView();
        AppUtils.setStatusBarColor(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass fills it means no view or fragment state is
        // carried into a recreated instance.
        outState.clear();
    }

    private void initializeView() {
        // Initialize Views
        sponsorImage = findViewById(R.id.sponsorLogo);
        sponsorHeader = findViewById(R.id.sponsorHeader);
        sponsorContainer = findViewById(R.id.sponsorContainer);
        textViewSponsorAction = findViewById(R.id.textViewSponsorAction);
        backgroundImage = findViewById(R.id.backgroundImage);
        // Apply light theme colors to the header and action text
        ColorUtils.setLightThemeColors(sponsorHeader, null, null, textViewSponsorAction);

        // Get Sponsor Model Data
        Feed appFeed = CachingManager.getAppFeed();
        // With no sponsor to show, the screen is skipped at once through the plain 614 routing
        // path.
        if (appFeed == null || appFeed.getSponsor() == null) {
            checkDataPrivacyConditions(614);
            return;
        }
        sponsor = appFeed.getSponsor();
        if (sponsor != null) {
            // Set Sponsor Data
            sponsorHeader.setText(sponsor.getHeader());
            setSponsorImage(sponsor.getImage());
            time = sponsor.getDuration();
            setSponsorBackground();
            String actionText = sponsor.getActionText();
            // The action button is shown only when both the action text and the action URL are
            // non-empty.
            if (!AppUtils.isEmpty(actionText) && sponsor.getActionUrl() != null && !sponsor.getActionUrl().isEmpty()) {
                setSponsorActionButton(actionText);
            }
        }
        GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen View", sponsor.getName());
    }

    /**
     * Routes after a consent check, which only authenticated users can get. Missing general
     * consent with partner data present asks for type 0; otherwise, missing third-party consent
     * with third-party data present asks for type 2. In either case routing is deferred to
     * onActivityResult under the same requestCode. In every other case handleStatusBasedCall
     * routes right away.
     */
    private void checkDataPrivacyConditions(int requestCode) {
        Intent toPrivacyPolicy = null;
        boolean type_gdpr = false;
        boolean third_party = false;
        if (PersistentManager.isUserAuthenticationDone()) {
            toPrivacyPolicy = new Intent(this, DataPrivacyActivity.class);
            GdprData gdprData = CachingManager.getGdprData();
            if (!PersistentManager.isGdprConsent() && !AppUtils.isEmpty(gdprData) && !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getPartner())) {
                type_gdpr = false;
                third_party = true;
            } else if (!PersistentManager.isThirdPartyGdprConsent() && !AppUtils.isEmpty(gdprData) && !AppUtils.isEmpty(gdprData.getPrivacy()) && !AppUtils.isEmpty(gdprData.getPrivacy().getThird_party())) {
                type_gdpr = true;
                third_party = true;
            }
            if (!third_party) {
                handleStatusBasedCall(requestCode);
            }
        } else {
            handleStatusBasedCall(requestCode);
        }
        if (third_party) {
            toPrivacyPolicy.putExtra("type", type_gdpr ? 2 : 0); // 0 for partner consent, 2 for third party consent
            toPrivacyPolicy.putExtra("skip", true); // This shows the skip option on the privacy screen
            startActivityForResult(toPrivacyPolicy, requestCode);
        }
    }

    /**
     * 614 continues to the main screen or onboarding, 615 follows the sponsor's action URL; any
     * other code does nothing.
     */
    private void handleStatusBasedCall(int requestCode) {
        if (requestCode == 614) {
            handleSponsorNullCase();

        } else if (requestCode == 615) {
            handleSponsorActionCase();
        }

    }

    /**
     * Helper Function to handle the case when the sponsor is null
     */
    private void handleSponsorNullCase() {
        if (!shouldShowOnBoarding()) {
            Intent intent = new Intent(SponsorActivity.this, MainActivity.class);
            // Clearing the task makes the main screen the new root, so back does not return to the
            // sponsor.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (isComeFromNotification) {
                intent.putExtras(getBundle());
            }
            startActivity(intent);
            finish();
        } else {
            launchOnboardingActivity();
        }
    }

    /**
     * Onboarding is due only when it has not been shown and the cached feed carries onboarding
     * metadata; with no cached feed this is false.
     */
    private boolean shouldShowOnBoarding() {
        return !PersistentManager.IsOnBoardingFlowShown() &&
                CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getOnboardingMetadata() != null;
    }

    /**
     * Helper Function to handle the case when the action action is involved with sponsor
     */
    private void handleSponsorActionCase() {
        if (!shouldShowOnBoarding()) {
            // Unlike the plain path, this intent sets no task flags; the action URL goes along as
            // an extra with deeplinkAction set.
            Intent deepLinkIntent = new Intent(SponsorActivity.this, MainActivity.class);
            if (isComeFromNotification) {
                deepLinkIntent.putExtras(getBundle());
            }
            deepLinkIntent.putExtra("deeplinkAction", true);
            deepLinkIntent.putExtra("actionUrl", sponsor.getActionUrl());

            startActivity(deepLinkIntent);
            finish();
        } else {
            launchOnboardingActivityWithDeepLink();
        }
    }
    /**
     * Helper Function to Redirect to Onboarding Activity
     */
    private void launchOnboardingActivity() {
        Intent onBoardingIntent = new Intent(this, OnBoardingReactActivity.class);
        startActivity(onBoardingIntent);
        finish();
    }

    /**
     * Same as launchOnboardingActivity, but it also carries the notification extras and the
     * sponsor's deep link into onboarding.
     */
    void launchOnboardingActivityWithDeepLink(){
        Intent onBoardingIntent = new Intent(this, OnBoardingReactActivity.class);
        if (isComeFromNotification) {
            onBoardingIntent.putExtras(getBundle());
        }
        onBoardingIntent.putExtra("deeplinkAction", true);
        onBoardingIntent.putExtra("actionUrl", sponsor.getActionUrl());
        startActivity(onBoardingIntent);
        finish();
    }


    /**
     * Precedence is gradient, then colour, then image: a sponsor with both a gradient and a
     * bgColor yields 1, and one with an empty bgColor and no gradient yields 2.
     */
    private int getSponsorBackground() {
        //Scenarios
        // 1. Gradient
        // 0. BgColor String color
        // 2. BgImage.png

        SectionGradient gradient = sponsor.getSponsorBGGradient();
        String bgColor = sponsor.getBgColor();
        return gradient != null ? 1 :
                !AppUtils.isEmpty(bgColor) ? 0 : 2;
    }

    private void setSponsorActionButton(String actionText) {
        //Sponsor action
        textViewSponsorAction.setVisibility(View.VISIBLE);
        textViewSponsorAction.setText(actionText);
        textViewSponsorAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If starting the next screen throws ActivityNotFoundException, a long toast is
                // shown instead.
                try {
                    GoogleAnalyaticHandler.logEventToGA("Ads", "Sponsor Screen Action", sponsor.getName() + " | " + sponsor.getActionText());
                    checkDataPrivacyConditions(615);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SponsorActivity.this,"No application can handle this request." + "\n Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
    }


    private void setSponsorBackground() {
        //Sponsor background
        int backgroundResult = getSponsorBackground();
        if (backgroundResult == 1) {
            sponsorContainer.setBackground(getGradientShape(sponsor.getSponsorBGGradient()));
        } else if (backgroundResult == 0) {
            sponsorContainer.setBackgroundColor(CachingManager.getColor(sponsor.getBgColor()));
        } else {
            // Falls back to a locally stored image; when none is found, the layout's own
            // background is kept.
            Drawable background = FileManager.getDrawableFromImageName("sponsorbgimage.png");
            if (background != null)
                backgroundImage.setImageDrawable(background);
        }
    }


    /**
     * Builds a top-to-bottom two-stop gradient from the top and bottom colour strings;
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    private GradientDrawable getGradientShape(SectionGradient sponsorBGGradient) {
        int[] gradientColorArray = new int[2];
        gradientColorArray[0] = Color.parseColor(sponsorBGGradient.getTop());
        gradientColorArray[1] = Color.parseColor(sponsorBGGradient.getBottom());
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColorArray);
    }

    /**
     * Check bitmap in cache if not download from server
     *
     * @param logo - logo URL
     */

    private void setSponsorImage(String logo) {
        // A locally stored logo file is preferred; the URL is loaded only when that file yields no
        // bitmap.
        Bitmap bitmap = FileManager.getBitmapFromImageName("sponsorimage.png");
        if (bitmap != null) {
            sponsorImage.setImageBitmap(bitmap);
            return;
        }

        // loading image from server
        sponsorImage.loadImage(logo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh timer is made on every resume and cancelled on pause, so coming back restarts
        // the full duration.
        if (time != -1) {
            timer = new Timer();
            TimerTask hourlyTask = new TimerTask() {
                @Override
                public void run() {
                    // Call checkDataPrivacyConditions
                    checkDataPrivacyConditions(614);

                }
            };
            // The delay is in milliseconds: a duration of 5 fires once after 5000 ms, on the
            // Timer's own background thread.
            timer.schedule(hourlyTask, time * 1000);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling drops the pending task, so leaving before the duration elapses does not
        // trigger routing.
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    /**
     * Rebuilds the notification extras by copying articleId, content_url and notification_lurl
     * from the launch intent and marking notification true. It is called only when
     * isComeFromNotification is set, which requires launch extras.
     */
    private Bundle getBundle() {
        String id = getIntent().getExtras().getString("articleId");
        String contentUrl = getIntent().getExtras().getString("content_url");
        String notification_lurl = getIntent().getExtras().getString("notification_lurl");
        Bundle bundle = new Bundle();
        bundle.putBoolean("notification", true);
        bundle.putString("articleId", id);
        bundle.putString("content_url", contentUrl);
        bundle.putString("notification_lurl", notification_lurl);

        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result resumes the flow for its request code. A cancelled privacy screen always
        // takes the plain path, even after an action tap, so the deep link is dropped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 614) {
                handleSponsorNullCase();
            } else if (requestCode == 615) {
                handleSponsorActionCase();
            }
        } else if (resultCode == RESULT_CANCELED) {
            handleSponsorNullCase();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
