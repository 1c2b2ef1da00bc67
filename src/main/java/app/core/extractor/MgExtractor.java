package app.core.extractor;

import android.content.Context;

/** Resolves a MG hoster page through the shared LinkResolver. */
public class MgExtractor {

    public void extract(Context context, String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
