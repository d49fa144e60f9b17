// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (not served by any registry here): renders nothing; keeps what callers set and read back and tells its listeners of state changes on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.concurrent.CopyOnWriteArrayList;

// prepare/seek: STATE_BUFFERING, then STATE_READY (with onTimelineChanged/onTracksChanged first when the source or window changed);
// stop: STATE_IDLE; a seek past the last window: STATE_ENDED. Positions only move by seeking; the duration is the one the
// window's source read from its media (C.TIME_UNSET when unknown).
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private Timeline timeline = new Timeline(0);
    private MediaSource mediaSource;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private boolean released;
    private int generation;
    private boolean pendingTimeline;
    private boolean pendingTracks;
    private boolean reportedPlayWhenReady;
    private int reportedState = STATE_IDLE;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        timeline = new Timeline(mediaSource instanceof ConcatenatingMediaSource ? ((ConcatenatingMediaSource) mediaSource).getSize() : 1);
        this.mediaSource = mediaSource;
        mediaSource.prepareSource(this);
        bufferThenReady(true, true);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        // no audio output to configure
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (timeline.getWindowCount() > 0 && windowIndex >= timeline.getWindowCount()) {
            generation++;
            setState(STATE_ENDED);
            return;
        }
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        post(() -> {
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                listener.onSeekProcessed();
            }
        });
        if (state != STATE_IDLE) {
            bufferThenReady(false, windowChanged);
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        });
    }

    @Override
    public void stop() {
        generation++;
        pendingTimeline = pendingTracks = false;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public int getNextWindowIndex() {
        return windowIndex + 1 < timeline.getWindowCount() ? windowIndex + 1 : C.INDEX_UNSET;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public long getDuration() {
        MediaSource window = mediaSource instanceof ConcatenatingMediaSource && windowIndex < timeline.getWindowCount()
                ? ((ConcatenatingMediaSource) mediaSource).getMediaSource(windowIndex) : mediaSource;
        return window instanceof ExtractorMediaSource ? ((ExtractorMediaSource) window).getDurationMs() : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    private void bufferThenReady(boolean timelineChanged, boolean tracksChanged) {
        pendingTimeline |= timelineChanged;
        pendingTracks |= tracksChanged;
        setState(STATE_BUFFERING);
        final int current = ++generation;
        post(() -> {
            if (current != generation) {
                return;
            }
            boolean timelineNow = pendingTimeline;
            boolean tracksNow = pendingTracks;
            pendingTimeline = pendingTracks = false;
            state = STATE_READY;
            for (EventListener listener : listeners) {
                if (timelineNow) {
                    listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
                }
                if (tracksNow) {
                    listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
                }
            }
            reportState();
        });
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        post(this::reportState);
    }

    // Tells the listeners the current (playWhenReady, state) unless they already have it.
    private void reportState() {
        if (reportedPlayWhenReady == playWhenReady && reportedState == state) {
            return;
        }
        reportedPlayWhenReady = playWhenReady;
        reportedState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void post(Runnable event) {
        if (!released) {
            handler.post(event);
        }
    }
}
