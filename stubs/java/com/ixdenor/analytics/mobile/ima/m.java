// Stand-in for the Moat IMA plugin's obfuscated exception m (not served by any registry here): a tracker error; reporting it only logs it.
package com.ixdenor.analytics.mobile.ima;

import android.util.Log;

final class m extends Exception {
    m(String message) {
        super(message);
    }

    static void ˊ(Exception e) {
        Log.w("Moat", "tracker error", e);
    }
}
