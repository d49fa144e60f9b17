// Stand-in for the SpotX SDK's SpotXAd (not served by any registry here): an ad's id and duration in seconds.
package com.brarevio.v4.datamodel;

public class SpotXAd {
    public String id;
    public double duration;
}
