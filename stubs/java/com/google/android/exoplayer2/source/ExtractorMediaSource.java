// Stand-in for ExoPlayer 2.9's ExtractorMediaSource (not served by any registry here): a progressive media file at a Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private long durationMs = C.TIME_UNSET;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /** Reads the media's header to learn its duration, as the extractors do (PCM WAV only; others stay unknown). */
    @Override
    public void prepareSource(Player player) {
        byte[] header = new byte[44];
        try {
            URLConnection connection = "file".equals(uri.getScheme()) ? null : new java.net.URL(uri.toString()).openConnection();
            if (connection != null) {
                connection.setRequestProperty("Range", "bytes=0-43");
            }
            try (InputStream in = connection == null ? new FileInputStream(uri.getPath()) : connection.getInputStream()) {
                new DataInputStream(in).readFully(header);
            }
        } catch (IOException e) {
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        if (b.getInt(0) == 0x46464952 && b.getInt(8) == 0x45564157 && b.getInt(36) == 0x61746164 && b.getInt(28) > 0) {
            durationMs = (b.getInt(40) & 0xFFFFFFFFL) * 1000 / b.getInt(28); // "RIFF", "WAVE", "data": data size / byte rate
        }
    }

    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public String toString() {
        return "ExtractorMediaSource(" + uri + ")";
    }

    public interface EventListener {
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, null, null, null);
        }
    }
}
