/*
 * Defines the operations the player views call: play and pause with fromUser false, forward with a
 * signed step, seek with seek-bar progress, setVolume, speed and playNext.
 */
package core2.maz.com.core2.features.audioplayer.model;

import android.support.annotation.Nullable;

public interface PlayBack {
    void forward(int seekValue);

    boolean play(boolean fromUser);

    boolean setDataSource(String path);

    boolean setAudioSessionId(int sessionId);

    boolean isInitialized();

    boolean pause(boolean fromUser);

    boolean isPlaying();

    int getAudioSessionId();

    void stop();

    boolean setVolume(int value);

    void release();

    int position();

    int duration();

    void seek(int whereto);

    void speed(float speedValue);

    void playNext(@Nullable String status);

}
