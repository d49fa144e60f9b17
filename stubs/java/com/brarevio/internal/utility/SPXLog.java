// Stand-in for the SpotX SDK's SPXLog (not served by any registry here): logs errors to logcat.
package com.brarevio.internal.utility;

import android.util.Log;

public final class SPXLog {
    private SPXLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
