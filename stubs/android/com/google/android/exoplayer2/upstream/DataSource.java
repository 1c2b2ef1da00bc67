// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {
    long open(DataSpec dataSpec) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
