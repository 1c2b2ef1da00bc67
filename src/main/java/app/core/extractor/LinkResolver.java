package app.core.extractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.greensandsmerah.thaiteaibal.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a hoster page into its video links: the page is fetched on a background thread, every
 * {@code <source src=".." label="..">} becomes a VideoLink, and the callback runs on the main
 * looper (onResult with the full list, or onError when the fetch fails or finds none).
 */
public class LinkResolver {

    private static final Pattern SOURCE_TAG = Pattern.compile("<source\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public LinkResolver(Context context) {
    }

    public interface Callback {
        void onResult(ArrayList<VideoLink> list, boolean isPremium);

        void onError();
    }

    public static void resolve(String url, Callback callback) {
        new Thread(() -> {
            ArrayList<VideoLink> list = new ArrayList<>();
            try {
                Matcher tag = SOURCE_TAG.matcher(AppUtils.fetch(url));
                while (tag.find()) {
                    String src = attribute(tag.group(), "src");
                    if (src != null) {
                        String label = attribute(tag.group(), "label");
                        list.add(new VideoLink(label != null ? label : "HD", src.replace("&amp;", "&")));
                    }
                }
            } catch (IOException ignored) {
                // no page: reported as an error below
            }
            MAIN.post(() -> {
                if (list.isEmpty()) {
                    callback.onError();
                } else {
                    callback.onResult(list, true);
                }
            });
        }).start();
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? m.group(1) : null;
    }
}
