// Stand-in for the Moat IMA plugin's IMATrackerManager (not served by any registry here): the interface the tracker manager j implements.
package com.ixdenor.analytics.mobile.ima;

import android.app.Activity;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public interface IMATrackerManager {
    void setActivity(Activity activity);

    void onNewAdsManager(AdsManager manager, View view);
}
