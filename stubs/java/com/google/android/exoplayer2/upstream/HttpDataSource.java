// Stand-in for ExoPlayer 2.9's HttpDataSource (not served by any registry here): only its Factory type.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
