/*
 * Runs the onboarding pager: buttons on its pages move forward one page or skip to the last one,
 * each page shown is reported as an "Onboarding N" screen view, and the activity closes either
 * plainly or with a result naming one of three subscription options. The isSkippedPressed flag
 * links skipAll to the page listener so pages passed during a skip are not logged one by one.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.ui.adapter.HelpPagerAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.ViewPagerCustomDuration;

public class HelpActivity extends Activity {

    /**
     * True while skipAll is stepping through pages; it suppresses per-page logging until the last
     * page is reached.
     */
    private boolean isSkippedPressed = false;

    ViewPagerCustomDuration viewFlipper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        AppUtils.setStatusBarColor(this);
        initializeView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    private void initializeView() {
        viewFlipper = (ViewPagerCustomDuration) findViewById(R.id.helpFlipper);
        viewFlipper.setScrollDurationFactor(2);
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(this);
        viewFlipper.setAdapter(helpPagerAdapter);
        viewFlipper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (!isSkippedPressed) {
                    // Page indexes are zero-based, so page 0 is logged as "Onboarding 1".
                    GoogleAnalyaticHandler.logScreenView("Onboarding " + (arg0 + 1), "");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The listener reports only page changes, so the first page is logged here.
        GoogleAnalyaticHandler.logScreenView("Onboarding 1", "");
    }

    public void takeTour(View view) {
        viewFlipper.setCurrentItem(1);
    }

    public void page2Next(View view) {
        viewFlipper.setCurrentItem(2);
    }

    public void page3Next(View view) {
        viewFlipper.setCurrentItem(3);
    }

    public void skipAll(View view) {
        Handler handler = new Handler();
        // Posts one step per remaining page, each delayed 100 ms times its index. From page 0:
        // page 1 at 0 ms, page 2 at 100 ms, page 3 at 200 ms. From page 3 the loop posts nothing.
        for (int i = viewFlipper.getCurrentItem(); i < 3; i++) {
            isSkippedPressed = true;
            final int page = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewFlipper.setCurrentItem(page + 1);
                    // Reaching page 3 during a skip logs a single "Onboarding 4" view and clears
                    // the flag so later swipes are logged again.
                    if (isSkippedPressed && viewFlipper.getCurrentItem() == 3) {
                        GoogleAnalyaticHandler.logScreenView("Onboarding " + (viewFlipper.getCurrentItem() + 1), "");
                        isSkippedPressed = false;
                    }
                }
            }, 100 * (i));
        }
    }

    public void startNow(View view) {
        finish();
    }

    public void subOption1(View view) {
        Intent mIntent = new Intent();
        // Each subOption method returns RESULT_OK with one boolean extra, sub1, sub2 or sub3, set
        // to true, so the caller can tell which option was chosen.
        mIntent.putExtra("sub1", true);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    public void subOption2(View view) {
        Intent mIntent = new Intent();
        mIntent.putExtra("sub2", true);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    public void subOption3(View view) {
        Intent mIntent = new Intent();
        mIntent.putExtra("sub3", true);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    /**
     * Back presses are ignored; the activity closes only through startNow or a subOption method.
     */
    @Override
    public void onBackPressed() {

    }
}
