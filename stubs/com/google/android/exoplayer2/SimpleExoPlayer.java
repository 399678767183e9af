package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's player. Nothing is fetched, decoded or rendered: a prepared medium
 * buffers for BUFFERING_MS, is then READY, and while it is set to play its position runs with the
 * main looper's clock until it ENDS at DURATION_MS. A seek buffers again. Listeners hear every
 * state change on the main looper, as from the real player.
 */
public class SimpleExoPlayer implements Player {
    public static final long BUFFERING_MS = 500;
    public static final long DURATION_MS = 30_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long runningSince = -1;
    private final Runnable ready = () -> setState(STATE_READY);
    private final Runnable ended = () -> {
        freeze();
        positionMs = DURATION_MS;
        setState(STATE_ENDED);
    };

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The source is never read: every medium lasts DURATION_MS, whereas ExoPlayer 2 takes the
     * duration from the loaded media.
     */
    public void prepare(MediaSource mediaSource) {
        positionMs = 0;
        buffer();
    }

    public void seekTo(long positionMs) {
        freeze();
        this.positionMs = Math.max(0, Math.min(positionMs, DURATION_MS));
        buffer();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        freeze();
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return DURATION_MS;
    }

    public long getCurrentPosition() {
        if (runningSince < 0) {
            return positionMs;
        }
        return Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - runningSince);
    }

    public void stop() {
        freeze();
        handler.removeCallbacks(ready);
        setState(STATE_IDLE);
    }

    public void release() {
        freeze();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void buffer() {
        handler.removeCallbacks(ready);
        setState(STATE_BUFFERING);
        handler.postDelayed(ready, BUFFERING_MS);
    }

    /** Keeps the position reached so far and stops the clock. */
    private void freeze() {
        positionMs = getCurrentPosition();
        runningSince = -1;
        handler.removeCallbacks(ended);
    }

    private void setState(int newState) {
        state = newState;
        if (state == STATE_READY && playWhenReady) {
            runningSince = SystemClock.uptimeMillis();
            handler.postDelayed(ended, DURATION_MS - positionMs);
        }
        final boolean play = playWhenReady;
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(play, newState);
            }
        });
    }
}
