// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.trackselection;

/** The stand-in player has no renderers, so no tracks are ever mapped. */
public abstract class MappingTrackSelector extends TrackSelector {
    public final MappedTrackInfo getCurrentMappedTrackInfo() { return null; }

    public static final class MappedTrackInfo {
        private MappedTrackInfo() {}

        public int getTypeSupport(int trackType) { return 0; } // RENDERER_SUPPORT_NO_TRACKS
    }
}
