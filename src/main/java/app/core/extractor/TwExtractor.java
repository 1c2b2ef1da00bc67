package app.core.extractor;

/** Resolves a TW hoster page through the shared LinkResolver. */
public class TwExtractor {

    public static void extract(String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
