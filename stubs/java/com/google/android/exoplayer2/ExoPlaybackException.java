// Stand-in for ExoPlayer 2.9's ExoPlaybackException (not served by any registry here): the error type of Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
