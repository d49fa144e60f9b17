/*
 * Sends in-app player commands as LocalBroadcastManager intents, with one action string for each
 * command, so receivers in the same process can respond without holding a player reference. Play,
 * progress and remove put the item under keyIdentifier; pause, resume, state and volume send no
 * extras.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class GlobalPlayerManager {

    public static void sendPlayPlayer(Context context, String identifier) {
        Intent intent_play_player = new Intent("player_play");
        intent_play_player.putExtra("keyIdentifier", identifier);
        // LocalBroadcastManager delivers the intent later, on the main thread, and only inside
        // this app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_play_player);
    }

    public static void sendPausePlayer(Context context) {
        Intent intent_pause_player = new Intent("player_pause");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_pause_player);
    }

    public static void sendPlayerProgress(Context context, String identifier, int progress, int totalDuration) {
        Intent intent_pause_progress = new Intent("player_progress");
        intent_pause_progress.putExtra("keyIdentifier", identifier);
        intent_pause_progress.putExtra("keyProgress", progress);
        // keyRemaining carries the totalDuration argument unchanged.
        intent_pause_progress.putExtra("keyRemaining", totalDuration);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_pause_progress);
    }

    public static void sendRemovePlayer(Context context, String identifier) {
        // The remove command uses the action "player_kill".
        Intent intent_kill_player = new Intent("player_kill");
        intent_kill_player.putExtra("keyIdentifier", identifier);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_kill_player);
    }

    public static void sendResumePlayer(Context context) {
        Intent intent_resume_player = new Intent("player_resume");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_resume_player);

    }

    public static void sendSetPlayerState(Context context) {
        Intent intent_set_player_state = new Intent("player_state");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_set_player_state);
    }

    public static void volumeStateChanged(Context context) {
        Intent intent_update_volume_state = new Intent("player_volume");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_update_volume_state);
    }
}
