// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;

    /**
     * Only four of ExoPlayer's listener callbacks exist here, so no others are ever called.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onPositionDiscontinuity(int reason) {}
        default void onPlayerError(ExoPlaybackException error) {}
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
    }

    abstract class DefaultEventListener implements EventListener {}
}
