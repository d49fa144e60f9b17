// Stand-in for the IMA SDK's VideoAdPlayer (not served by any registry here): only its callback interface.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percentage);

        void onPause();

        void onResume();

        void onEnded();

        void onError();

        void onLoaded();
    }
}
