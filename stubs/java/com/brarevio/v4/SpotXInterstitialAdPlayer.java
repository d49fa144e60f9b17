// Stand-in for the SpotX SDK's SpotXInterstitialAdPlayer (not served by any registry here): a full-screen SpotXAdPlayer; nothing to close.
package com.brarevio.v4;

public class SpotXInterstitialAdPlayer extends SpotXAdPlayer {
    public void close() {
    }
}
