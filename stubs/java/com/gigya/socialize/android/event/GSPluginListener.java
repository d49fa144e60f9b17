// Stand-in for the Gigya SDK's GSPluginListener (not served by any registry here).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;

public interface GSPluginListener {
    void onLoad(GSPluginFragment sender, GSObject event);

    void onError(GSPluginFragment sender, GSObject event);

    void onEvent(GSPluginFragment sender, GSObject event);
}
