// Stand-in for the IMA SDK's AdPodInfo (not served by any registry here): the ad's position in its pod.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    int getAdPosition();
}
