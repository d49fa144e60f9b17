// Stand-in for the Moat SDK's MoatAnalytics (not served by any registry here): start() is accepted; nothing is reported.
package com.ixdenor.analytics.mobile.spotx;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(MoatOptions options, Application application) {
    }
}
