// Stand-in for ExoPlayer 2.9's MediaSource (not served by any registry here): a media description; the stand-in player calls prepareSource when it prepares one.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Player;

public interface MediaSource {
    default void prepareSource(Player player) {
    }
}
