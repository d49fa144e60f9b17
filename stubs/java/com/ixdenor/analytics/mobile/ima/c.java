// Stand-in for the Moat IMA plugin's obfuscated logger c (not served by any registry here): writes to logcat.
package com.ixdenor.analytics.mobile.ima;

import android.util.Log;

final class c {
    private c() {
    }

    // level is an android.util.Log priority (3 = DEBUG, 6 = ERROR)
    static void ˎ(int level, String tag, Object caller, String message) {
        Log.println(level, "Moat" + tag, message);
    }

    static void ˏ(String prefix, String message) {
        Log.d("Moat", prefix + message);
    }
}
