// Stand-in for ExoPlayer 2.9's PlayerNotificationManager (not served by any registry here): posts a plain notification built from the adapter while the player is not idle and tells the NotificationListener.
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

// No media actions: the navigation/play-pause/stop/increment settings are accepted and have no effect here.
public class PlayerNotificationManager {
    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    /**
     * Only playback state changes refresh the notification here; ExoPlayer's manager also rebuilds
     * it on timeline, position discontinuity, repeat mode and shuffle mode events, so moving to
     * another item with no state change keeps the old title and text in this stub.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_IDLE) {
                stopNotification();
            } else {
                startOrUpdateNotification();
            }
        }
    };
    private NotificationListener notificationListener;
    private Player player;
    private boolean ongoing = true;
    private boolean started;
    private Bitmap largeIcon;

    public PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.mediaDescriptionAdapter = mediaDescriptionAdapter;
    }

    public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId, int channelName,
                                                                          int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
        }
        return new PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    public final void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public final void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
            if (player == null) {
                stopNotification();
            }
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            if (player.getPlaybackState() != Player.STATE_IDLE) {
                startOrUpdateNotification();
            }
        }
    }

    /**
     * The token is ignored, so no media style ties the notification to a session, as ExoPlayer's
     * manager does when it is given one.
     */
    public final void setMediaSessionToken(MediaSessionCompat.Token token) {
    }

    public final void setUseNavigationActions(boolean useNavigationActions) {
    }

    public final void setFastForwardIncrementMs(long fastForwardMs) {
    }

    public final void setRewindIncrementMs(long rewindMs) {
    }

    public final void setStopAction(String stopAction) {
    }

    public final void setUsePlayPauseActions(boolean usePlayPauseActions) {
    }

    public final void setOngoing(boolean ongoing) {
        if (this.ongoing != ongoing) {
            this.ongoing = ongoing;
            invalidate();
        }
    }

    public void invalidate() {
        if (started && player != null) {
            startOrUpdateNotification();
        }
    }

    private void startOrUpdateNotification() {
        Bitmap icon = largeIcon != null ? largeIcon : mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback());
        largeIcon = null;
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(mediaDescriptionAdapter.getCurrentContentTitle(player))
                .setContentText(mediaDescriptionAdapter.getCurrentContentText(player))
                .setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
                .setLargeIcon(icon)
                .setOngoing(ongoing)
                .build();
        NotificationManagerCompat.from(context).notify(notificationId, notification);
        if (!started) {
            started = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    private void stopNotification() {
        if (started) {
            started = false;
            NotificationManagerCompat.from(context).cancel(notificationId);
            if (notificationListener != null) {
                notificationListener.onNotificationCancelled(notificationId);
            }
        }
    }

    public interface MediaDescriptionAdapter {
        String getCurrentContentTitle(Player player);

        PendingIntent createCurrentContentIntent(Player player);

        String getCurrentContentText(Player player);

        Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
    }

    public interface NotificationListener {
        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    // Hands a large icon loaded later to the notification (one update).
    public final class BitmapCallback {
        private BitmapCallback() {
        }

        /**
         * Updates at once on the calling thread, with no check that this callback came from the
         * notification now shown; ExoPlayer's callback posts to the main thread and drops a bitmap
         * meant for an earlier notification.
         */
        public void onBitmap(Bitmap bitmap) {
            if (bitmap != null && started && player != null) {
                largeIcon = bitmap;
                startOrUpdateNotification();
            }
        }
    }
}
