package core2.maz.com.core2.features.feedrefresh;

/** Called when a MazID feed (saved / progress / history) refresh has finished, successfully or not. */
public interface RefreshMazIdFeed {
    void finishMazIdFeedRefresh();
}
