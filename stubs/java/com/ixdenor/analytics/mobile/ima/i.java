// Stand-in for the Moat IMA plugin's obfuscated JavaScript bridge i (not served by any registry here): keeps the polling state that i$5 reads and updates; runs no JavaScript.
package com.ixdenor.analytics.mobile.ima;

final class i {
    boolean ᐝ;      // the page script has found the ad
    int ॱ;          // unsuccessful polls so far
    boolean ˎ;      // the bridge connection is established
    boolean polling = true;

    // ad found
    void ॱ() {
        c.ˎ(3, "JavaScriptBridge", this, "Ad found");
    }

    // give up finding the ad
    void ˋ() {
        polling = false;
    }

    static void access$5300(i bridge) {
        bridge.ᐝ = true;
    }

    static void access$4900(i bridge) {
        bridge.polling = false;
    }

    static void access$5700(i bridge) {
        bridge.ˎ = true;
    }
}
