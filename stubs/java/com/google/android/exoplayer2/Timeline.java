// Stand-in for ExoPlayer 2.9's Timeline (not served by any registry here): the windows (playlist items) of the prepared media source, each a seekable, non-live file.
package com.google.android.exoplayer2;

public class Timeline {
    private final int windowCount;

    Timeline(int windowCount) {
        this.windowCount = windowCount;
    }

    public final int getWindowCount() {
        return windowCount;
    }

    public final Window getWindow(int windowIndex, Window window) {
        if (windowIndex < 0 || windowIndex >= windowCount) {
            throw new IndexOutOfBoundsException("window " + windowIndex + " of " + windowCount);
        }
        window.isSeekable = true;
        window.isDynamic = false;
        return window;
    }

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }
}
