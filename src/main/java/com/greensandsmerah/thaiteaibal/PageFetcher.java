package com.greensandsmerah.thaiteaibal;

import android.util.Log;

import app.core.extractor.LinkResolver;

import java.io.IOException;

/** Fetches pages for the player: a page's text, or the video links a hoster page holds. */
public class PageFetcher {

    /** The body of url, or null when the fetch fails; name tags the log line. */
    public String fetch(String url, String name) {
        try {
            return AppUtils.fetch(url);
        } catch (IOException e) {
            Log.w(name, "fetch failed: " + url, e);
            return null;
        }
    }

    public static void fetchLinks(String url, String name, LinkResolver.Callback callback) {
        LinkResolver.resolve(url, callback);
    }
}
