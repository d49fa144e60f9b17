// Stand-in for ExoPlayer 2.9's TrackSelector (not served by any registry here): a type only; the stand-in player has no tracks to select.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
