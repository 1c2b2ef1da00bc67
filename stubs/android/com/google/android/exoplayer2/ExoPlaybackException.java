// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public final int type; // 0 source, 1 renderer

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) { return new ExoPlaybackException(0, cause); }

    public IOException getSourceException() { return (IOException) getCause(); }

    /**
     * ExoPlayer checks the type first; this stub only casts.
     */
    public Exception getRendererException() { return (Exception) getCause(); }
}
