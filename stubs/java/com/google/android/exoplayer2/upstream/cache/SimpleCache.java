// Stand-in for ExoPlayer 2.9's SimpleCache (not served by any registry here): a cache in a directory; the stand-in player stores nothing in it.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
    }
}
