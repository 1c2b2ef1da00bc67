package app.core.extractor;

import android.content.Context;

/** Resolves a TB hoster page through the shared LinkResolver (its pages need no auth value). */
public class TbExtractor {

    public static void extract(Context context, String url, String auth, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
