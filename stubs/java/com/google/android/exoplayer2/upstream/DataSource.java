// Stand-in for ExoPlayer 2.9's DataSource (not served by any registry here): only its Factory type; nothing is read.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
