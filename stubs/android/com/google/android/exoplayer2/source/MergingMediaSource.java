// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.source;

/** Plays its first source; the others (e.g. a subtitle track) are not loaded. */
public final class MergingMediaSource extends BaseMediaSource {
    public MergingMediaSource(MediaSource... mediaSources) {
        super(((BaseMediaSource) mediaSources[0]).uri, ((BaseMediaSource) mediaSources[0]).dataSourceFactory);
    }
}
