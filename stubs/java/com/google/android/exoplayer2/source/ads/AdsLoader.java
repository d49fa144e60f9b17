// Stand-in for ExoPlayer 2.9's AdsLoader (not served by any registry here): started by AdsMediaSource when the player prepares it.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

public interface AdsLoader {
    void start(ViewGroup adUiViewGroup);
}
