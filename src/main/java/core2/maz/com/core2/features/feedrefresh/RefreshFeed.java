package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.Menu;

/** Told by PullToRefreshFeed when the feed has been reloaded. */
public interface RefreshFeed {
    /** @param menu the refreshed menu that was pulled (null when it is gone or none was given) */
    void finishRefresh(Menu menu);
}
