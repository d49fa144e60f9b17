// Stand-in for ExoPlayer 2.9's CacheDataSource (not served by any registry here): the flag the app uses.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 1 << 1;

    private CacheDataSource() {
    }
}
