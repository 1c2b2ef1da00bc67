// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
    public static class DecoderInitializationException extends Exception {
        public final String mimeType, decoderName;
        public final boolean secureDecoderRequired;

        /**
         * Unlike ExoPlayer's constructors, this takes a MIME type where those take a Format and a
         * cause.
         */
        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName) {
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
