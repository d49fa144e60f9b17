// Stand-in for the Moat SDK's WebAdTracker (not served by any registry here): start/stop tracking an ad view.
package com.ixdenor.analytics.mobile.bbg;

public interface WebAdTracker {
    void startTracking();

    void stopTracking();
}
