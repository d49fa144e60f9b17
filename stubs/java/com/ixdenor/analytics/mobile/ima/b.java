// Stand-in for the Moat IMA plugin's obfuscated base video tracker b (not served by any registry here): checks the tracker's errors; tracks nothing.
package com.ixdenor.analytics.mobile.ima;

import android.view.View;

import java.util.HashMap;
import java.util.List;

abstract class b {
    final String partnerCode;

    b(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    // ad metrics (duration, width, height)
    abstract HashMap ʻ() throws m;

    // subclasses add their own errors, then call this: any error stops the tracker
    void ˊ(List errors) throws m {
        if (!errors.isEmpty()) {
            throw new m(errors.toString());
        }
    }

    // tracker name
    abstract String ˊ();

    // start tracking the ad shown in the view, with these level fields
    void ˏ(HashMap levels, View view) {
    }

    public void dispatchEvent(MoatAdEvent event) {
    }
}
