// Stand-in for ExoPlayer 2.9's TrackGroupArray (not served by any registry here): a type only; the stand-in player reports no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
