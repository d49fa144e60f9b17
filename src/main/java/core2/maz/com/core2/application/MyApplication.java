package core2.maz.com.core2.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static boolean isAudioPlaying;   // player is currently playing
    private static boolean audioPlay;        // the player service has audio loaded (player view shown)
    private static boolean isLocked;         // audio being played belongs to a locked feed
    private static boolean isToBeResumed;    // playback should resume after a pause by another screen

    private final AppLogger appLogger = new AppLogger();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // what facebook-core's FacebookInitProvider does at a start on a device (its manifest is not merged here)
        FacebookSdk.sdkInitialize(getApplicationContext());
        // the feed cached by the last run, so that the launcher can show its sponsor and onboarding
        AppFeedManager.loadOfflineFeed();
        // the reading history and progress kept by the last run, which the MazID sections list
        MazIdUtils.preCacheProgressHistory();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    public static float getScale() {
        return instance == null ? 1f : instance.getResources().getDisplayMetrics().density;
    }

    public AppLogger getAppLoggerInstance() {
        return appLogger;
    }

    public static boolean isAudioPlaying() {
        return audioPlay;
    }

    public static void setAudioPlay(boolean play) {
        audioPlay = play;
    }

    public static boolean isIsAudioPlaying() {
        return isAudioPlaying;
    }

    public static void setIsAudioPlaying(boolean playing) {
        isAudioPlaying = playing;
    }

    public static boolean isIsLocked() {
        return isLocked;
    }

    public static void setIsLockedAudioPlaying(boolean locked) {
        isLocked = locked;
    }

    public static boolean isIsToBeResumed() {
        return isToBeResumed;
    }

    public static void setIsToBeResumed(boolean toBeResumed) {
        isToBeResumed = toBeResumed;
    }

    /** App event logger (Facebook app events in the original app); here events go to logcat. */
    public static class AppLogger {
        public void logEvent(String eventName, Bundle params) {
            Log.d("AppEvents", eventName + " " + (params == null ? "" : params.toString()));
        }
    }
}
