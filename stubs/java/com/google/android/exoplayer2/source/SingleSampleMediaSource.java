// Stand-in for ExoPlayer 2.9's SingleSampleMediaSource (not served by any registry here): a single-sample file (subtitles) at a Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SingleSampleMediaSource implements MediaSource {
    private final Uri uri;

    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "SingleSampleMediaSource(" + uri + ")";
    }
}
