package app.core.extractor;

/** Resolves a RU hoster page through the shared LinkResolver. */
public class RuExtractor {

    public static void extract(String url, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
