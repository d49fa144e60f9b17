package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;

import core2.maz.com.core2.data.api.AppFeedManager;

/**
 * Reloads the app feed in the background (at a start from the cached feed, and after the reader's country changed, for
 * the geo-fenced feed), then tells the home screen.
 */
public class RefreshFeedService extends JobIntentService {

    private static final int JOB_ID = 1101;
    /** Local broadcast sent once the feed is reloaded. */
    public static final String FEED_REFRESHED = "feed-refreshed";
    public static volatile boolean isIntentServiceRunning;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RefreshFeedService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        isIntentServiceRunning = true;
        try {
            if (AppFeedManager.loadAppFeed() != null) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(FEED_REFRESHED));
            }
        } finally {
            isIntentServiceRunning = false;
        }
    }
}
