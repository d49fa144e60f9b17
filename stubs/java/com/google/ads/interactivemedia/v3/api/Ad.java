// Stand-in for the IMA SDK's Ad (not served by any registry here): the ad fields the Moat IMA tracker reads.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getAdId();

    AdPodInfo getAdPodInfo();

    String getTitle();

    String[] getAdWrapperIds();

    String[] getAdWrapperSystems();

    double getDuration();

    int getWidth();

    int getHeight();
}
