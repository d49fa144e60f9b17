// Stand-in for ExoPlayer 2.9's MergingMediaSource (not served by any registry here): media sources played together (video + subtitles).
package com.google.android.exoplayer2.source;

public final class MergingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public void prepareSource(com.google.android.exoplayer2.Player player) {
        for (MediaSource mediaSource : mediaSources) {
            mediaSource.prepareSource(player);
        }
    }

    @Override
    public String toString() {
        return "MergingMediaSource" + java.util.Arrays.toString(mediaSources);
    }
}
