package core2.maz.com.core2.features.audioplayer.model;

/** State of the audio player views: locked content, unlocked, full player or mini player. */
public enum PlayerState {
    LOCKED, UNLOCKED, FULL, SMALL
}
