package app.core.extractor;

/** One playable URL of a hoster page and its quality label (e.g. "720p"). */
public class VideoLink {

    private final String quality;
    private final String url;

    public VideoLink(String quality, String url) {
        this.quality = quality;
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }
}
