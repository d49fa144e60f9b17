package core2.maz.com.core2.features.audioplayer;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;

/** What AudioPlayerService tells the player UI bound to it. */
public interface AudioServiceCallbacks {

    void setAudioModel(CurrentAudio currentAudio);

    /** Playing (true) or paused (false). */
    void getPlayerState(boolean isPlaying);

    void removePlayerView(boolean isFromUser);

    void collapseFullPlayerView();

    /** The audio's free time or views are used up: show the player locked. */
    void lockPlayer(Menu menu);

    void updateViewMetering(Menu menu);
}
