// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Network URLs only: sources come from the base factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory base;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        base = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() { return base.createDataSource(); }
}
