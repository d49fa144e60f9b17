// Stand-in for ExoPlayer 2.9's RenderersFactory (not served by any registry here): a type only; the stand-in player renders nothing.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
