package app.core.extractor;

import android.content.Context;

/** Resolves a DB hoster page through the shared LinkResolver. */
public class DbExtractor {

    public static void extract(Context context, String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
