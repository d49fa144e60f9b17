// Stand-in for ExoPlayer 2.9's Cache (not served by any registry here): a type only; nothing is cached.
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
