// Stand-in for the Moat SDK's ReactiveVideoTracker (not served by any registry here): accepts the ad and its events; tracks nothing.
package com.ixdenor.analytics.mobile.spotx;

import android.view.View;

import java.util.Map;

public interface ReactiveVideoTracker {
    boolean trackVideoAd(Map<String, String> adIds, Integer duration, View view);

    void dispatchEvent(MoatAdEvent event);

    void stopTracking();
}
