// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders nothing: prepare opens the media URL on a background thread and reports, on the main
 * looper, ready when it answers or a source error when not. The position runs while ready and playing.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE, windowIndex, generation;
    private long positionMs, anchorMs;

    SimpleExoPlayer() {}

    public void addListener(EventListener listener) { listeners.add(listener); }

    public void prepare(MediaSource mediaSource) { prepare(mediaSource, true, true); }

    /**
     * resetState is ignored here, unlike in ExoPlayer.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) seekTo(0, 0);
        int gen = ++generation;
        setState(STATE_BUFFERING);
        BaseMediaSource source = (BaseMediaSource) mediaSource;
        new Thread(() -> {
            DataSource dataSource = source.dataSourceFactory.createDataSource();
            IOException error = null;
            try {
                dataSource.open(new DataSpec(source.uri));
            } catch (IOException e) {
                error = e;
            }
            dataSource.close();
            ExoPlaybackException failure = error == null ? null : ExoPlaybackException.createForSource(error);
            handler.post(() -> {
                if (gen != generation) return;
                setState(failure == null ? STATE_READY : STATE_IDLE);
                for (EventListener l : new ArrayList<>(listeners)) if (failure != null) l.onPlayerError(failure);
            });
        }).start();
    }

    /**
     * Unlike ExoPlayer, this tells no listener of the change. It only restarts the position clock.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        seekTo(windowIndex, getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        anchorMs = SystemClock.elapsedRealtime();
    }

    public int getCurrentWindowIndex() { return windowIndex; }

    public long getCurrentPosition() {
        boolean running = state == STATE_READY && playWhenReady;
        return positionMs + (running ? SystemClock.elapsedRealtime() - anchorMs : 0);
    }

    public void stop() {
        generation++;
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        stop();
    }

    /**
     * Listeners hear every call, even when the state is unchanged, whereas ExoPlayer reports only
     * real changes.
     */
    private void setState(int newState) {
        seekTo(windowIndex, getCurrentPosition());
        state = newState;
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, newState);
    }
}
