// Stand-in for ExoPlayer 2.9's TrackSelectionArray (not served by any registry here): a type only; the stand-in player reports no selections.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
