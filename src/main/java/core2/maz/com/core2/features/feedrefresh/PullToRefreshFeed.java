/*
 * Reloads the feed on a new background thread. Back on the main thread, it looks up the refreshed
 * copy of the given menu by its identifier, hands it to the RefreshFeed callback and then
 * broadcasts FEED_REFRESHED locally. The lookup must run after loadAppFeed returns, because the
 * item is read from the reloaded feed.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;

/** Pull-to-refresh of a theme: reloads the app feed off the main thread, then hands back the refreshed menu. */
public class PullToRefreshFeed {

    /**
     * May be null; then only the broadcast is sent.
     */
    private final RefreshFeed refreshFeed;

    public PullToRefreshFeed(RefreshFeed refreshFeed) {
        this.refreshFeed = refreshFeed;
    }

    public void startPullToRefresh(final Menu parent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppFeedManager.loadAppFeed();
                // Posting to the main looper means finishRefresh and the broadcast run on the main
                // thread, where views may be updated.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null parent gives the callback a null menu, and the broadcast is still
                        // sent.
                        Menu refreshed = parent == null ? null : AppFeedManager.getItem(parent.getIdentifier());
                        if (refreshFeed != null) {
                            refreshFeed.finishRefresh(refreshed);
                        }
                        // the home screen's tabs follow the reloaded feed's sections
                        LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                                .sendBroadcast(new Intent(RefreshFeedService.FEED_REFRESHED));
                    }
                });
            }
        }, "PullToRefreshFeed").start();
    }
}
