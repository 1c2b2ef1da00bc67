// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends BaseMediaSource {
    private ExtractorMediaSource(Uri uri, DataSource.Factory f) { super(uri, f); }

    public static final class Factory {
        private final DataSource.Factory f;

        public Factory(DataSource.Factory dataSourceFactory) { f = dataSourceFactory; }

        /**
         * This only records the URI and factory; unlike ExoPlayer, nothing is extracted.
         */
        public ExtractorMediaSource createMediaSource(Uri uri) { return new ExtractorMediaSource(uri, f); }
    }
}
