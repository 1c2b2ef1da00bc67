// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2;

public final class Format {
    public final String id, sampleMimeType, language;

    private Format(String id, String sampleMimeType, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
            int selectionFlags, String language, Object drmInitData, long subsampleOffsetUs) {
        // Drops all but id, MIME type and language, unlike ExoPlayer.
        return new Format(id, sampleMimeType, language);
    }
}
