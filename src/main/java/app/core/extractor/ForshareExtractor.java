package app.core.extractor;

import android.content.Context;

/** Resolves a 4S hoster page through the shared LinkResolver. */
public class ForshareExtractor {

    public static void extract(Context context, String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
