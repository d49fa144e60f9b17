package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import core2.maz.com.core2.data.api.AppFeedManager;

/** Reloads the app feed in the background (e.g. after the reader's country changed, for the geo-fenced feed). */
public class RefreshFeedService extends JobIntentService {

    private static final int JOB_ID = 1101;
    public static volatile boolean isIntentServiceRunning;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RefreshFeedService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        isIntentServiceRunning = true;
        try {
            AppFeedManager.loadAppFeed();
        } finally {
            isIntentServiceRunning = false;
        }
    }
}
