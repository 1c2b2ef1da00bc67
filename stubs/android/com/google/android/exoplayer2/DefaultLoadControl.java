// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {}
