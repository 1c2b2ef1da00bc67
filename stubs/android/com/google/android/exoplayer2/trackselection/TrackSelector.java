// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {}
