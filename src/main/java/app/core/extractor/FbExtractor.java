package app.core.extractor;

/** Resolves a FB hoster page through the shared LinkResolver. */
public class FbExtractor {

    public static void extract(String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
