// Stand-in for ExoPlayer 2.9's DrmSessionManager (not served by any registry here): a type only (the app passes null).
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
}
