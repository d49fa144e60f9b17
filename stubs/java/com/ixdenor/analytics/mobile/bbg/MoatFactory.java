// Stand-in for the Moat SDK's MoatFactory (not served by any registry here): hands out web ad trackers that track nothing.
package com.ixdenor.analytics.mobile.bbg;

import android.view.ViewGroup;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    // Called with the article WebView and with the DFP PublisherAdView (both ViewGroups).
    public WebAdTracker createWebAdTracker(ViewGroup adView) {
        return new WebAdTracker() {
            @Override
            public void startTracking() {
            }

            @Override
            public void stopTracking() {
            }
        };
    }
}
