// Stand-in for the Moat IMA plugin's obfuscated on/off switch v (not served by any registry here): the real one is set from Moat's servers; here it stays off.
package com.ixdenor.analytics.mobile.ima;

final class v {
    private static final v INSTANCE = new v();

    b ॱ = b.ˋ;

    private v() {
    }

    static v ˏ() {
        return INSTANCE;
    }

    enum b {
        ˋ, // off
        ˎ  // on
    }
}
