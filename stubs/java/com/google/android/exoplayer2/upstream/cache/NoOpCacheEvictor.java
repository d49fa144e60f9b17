// Stand-in for ExoPlayer 2.9's NoOpCacheEvictor (not served by any registry here): evicts nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
}
