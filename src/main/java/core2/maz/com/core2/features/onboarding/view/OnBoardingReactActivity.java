package core2.maz.com.core2.features.onboarding.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Welcome screen shown once after the splash when the feed has "onboardingMetadata"; "Continue" routes
 * to sign-in, subscription or home as the metadata says (OnBoardingManager).
 */
public class OnBoardingReactActivity extends AppCompatActivity implements View.OnClickListener {

    private boolean hasDeeplinkAction;
    private String deeplinkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
        deeplinkUrl = intent.getStringExtra("actionUrl");

        if (!OnBoardingUtils.INSTANCE.shouldShowOnBoarding()) {
            launchHome();
            return;
        }
        setContentView(R.layout.activity_onboarding);
        Feed feed = CachingManager.getAppFeed();
        View root = findViewById(R.id.onboardingRoot);
        MazImageView logo = findViewById(R.id.onboardingLogo);
        TextView title = findViewById(R.id.onboardingTitle);
        TextView next = findViewById(R.id.onboardingContinue);
        title.setText(getString(R.string.screens_onboarding_welcome, getString(R.string.app_name)));
        if (feed != null) {
            if (!AppUtils.isEmpty(feed.getPrimaryColor())) {
                root.setBackgroundColor(CachingManager.getColor(feed.getPrimaryColor()));
            }
            if (!AppUtils.isEmpty(feed.getLogo())) {
                logo.loadImage(feed.getLogo());
            }
        }
        next.setOnClickListener(this);
        GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Shown", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.onboardingContinue) {
            GoogleAnalyaticHandler.logEventOnBoarding("Onboarding", "Continue", "");
            new OnBoardingManager().launchBasedOnMetadata(this, hasDeeplinkAction, deeplinkUrl);
        }
    }

    private void launchHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deeplinkAction", hasDeeplinkAction);
        intent.putExtra("actionUrl", deeplinkUrl);
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("notification")) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
