// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SingleSampleMediaSource extends BaseMediaSource {
    private SingleSampleMediaSource(Uri uri, DataSource.Factory f) { super(uri, f); }

    public static final class Factory {
        private final DataSource.Factory f;

        public Factory(DataSource.Factory dataSourceFactory) { f = dataSourceFactory; }

        /**
         * This ignores format and durationUs, which ExoPlayer's source uses to describe the
         * sample.
         */
        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            return new SingleSampleMediaSource(uri, f);
        }
    }
}
