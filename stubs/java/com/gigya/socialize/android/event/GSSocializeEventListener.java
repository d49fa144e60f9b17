// Stand-in for the Gigya SDK's GSSocializeEventListener (not served by any registry here).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSSocializeEventListener {
    void onLogout(Object context);

    void onLogin(String provider, GSObject user, Object context);

    void onConnectionRemoved(String provider, Object context);

    void onConnectionAdded(String provider, GSObject user, Object context);
}
