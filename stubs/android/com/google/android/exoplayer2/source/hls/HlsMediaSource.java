// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/** Loads the playlist URL only; segments are not followed. */
public final class HlsMediaSource extends BaseMediaSource {
    private HlsMediaSource(Uri uri, DataSource.Factory f) { super(uri, f); }

    public static final class Factory {
        private final DataSource.Factory f;

        public Factory(DataSource.Factory dataSourceFactory) { f = dataSourceFactory; }

        public HlsMediaSource createMediaSource(Uri uri) { return new HlsMediaSource(uri, f); }
    }
}
