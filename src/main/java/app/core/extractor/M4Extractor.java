package app.core.extractor;

/** Resolves a M4 hoster page through the shared LinkResolver. */
public class M4Extractor {

    public static void extract(String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
