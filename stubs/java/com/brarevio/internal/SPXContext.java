// Stand-in for the SpotX SDK's SPXContext (not served by any registry here): gives the activity the SDK runs in.
package com.brarevio.internal;

import android.app.Activity;

public interface SPXContext {
    Activity getActivity();
}
