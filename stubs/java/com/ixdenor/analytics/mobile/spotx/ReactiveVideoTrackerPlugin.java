// Stand-in for the Moat SDK's ReactiveVideoTrackerPlugin (not served by any registry here): the partner code a video tracker is made for.
package com.ixdenor.analytics.mobile.spotx;

public class ReactiveVideoTrackerPlugin {
    final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
