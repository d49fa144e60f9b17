// Stand-in for ExoPlayer 2.9's DefaultLoadControl (not served by any registry here): nothing is buffered.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
