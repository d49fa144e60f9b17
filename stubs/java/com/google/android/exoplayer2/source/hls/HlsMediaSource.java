// Stand-in for ExoPlayer 2.9's HlsMediaSource (not served by any registry here): an HLS stream at a Uri.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {
    private final Uri manifestUri;

    private HlsMediaSource(Uri manifestUri) {
        this.manifestUri = manifestUri;
    }

    @Override
    public String toString() {
        return "HlsMediaSource(" + manifestUri + ")";
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri playlistUri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new HlsMediaSource(playlistUri);
        }
    }
}
