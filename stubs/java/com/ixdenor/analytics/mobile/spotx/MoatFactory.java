// Stand-in for the Moat SDK's MoatFactory (spotx build; not served by any registry here): hands out video trackers that track nothing.
package com.ixdenor.analytics.mobile.spotx;

import android.view.View;

import java.util.Map;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker() {
            @Override
            public boolean trackVideoAd(Map<String, String> adIds, Integer duration, View view) {
                return false;
            }

            @Override
            public void dispatchEvent(MoatAdEvent event) {
            }

            @Override
            public void stopTracking() {
            }
        };
    }
}
