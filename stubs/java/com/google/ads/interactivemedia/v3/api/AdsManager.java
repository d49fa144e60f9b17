// Stand-in for the IMA SDK's AdsManager (not served by any registry here): only adding an event listener.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdEventListener(AdEvent.AdEventListener listener);
}
