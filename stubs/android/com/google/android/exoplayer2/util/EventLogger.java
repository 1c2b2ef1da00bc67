// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/** Logs nothing until added as a listener; the caller never adds it. */
public class EventLogger {
    public EventLogger(MappingTrackSelector trackSelector) {}
}
