// Stand-in for ExoPlayer 2.9's ConcatenatingMediaSource (not served by any registry here): a playlist, one window per added source.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();

    public ConcatenatingMediaSource() {
    }

    public final synchronized void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
    }

    public final synchronized int getSize() {
        return mediaSources.size();
    }

    public final synchronized MediaSource getMediaSource(int index) {
        return mediaSources.get(index);
    }

    @Override
    public void prepareSource(com.google.android.exoplayer2.Player player) {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.prepareSource(player);
        }
    }
}
