package app.core.extractor;

/** Resolves a VB hoster page through the shared LinkResolver. */
public class VbExtractor {

    public static void extract(String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
