// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {
    private MediaCodecUtil() {}

    public static class DecoderQueryException extends Exception {}
}
