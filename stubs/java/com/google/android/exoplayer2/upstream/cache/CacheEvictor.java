// Stand-in for ExoPlayer 2.9's CacheEvictor (not served by any registry here): a type only.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
