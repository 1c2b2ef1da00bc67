/*
 * Robolectric tests of three screens that need no server. The ibaltakadaduit scraper is fed
 * WebView requests and HTML through scrape, and is expected to click a server link or start
 * cikiciw with the "src", "link" and "subs" lists it collected. ibaltakbetul sets its back-press
 * result by watch time, and ibalsedeng lists qualities.
 */
package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerWebTest {

    /**
     * Both web screens read the start URL from the "url" extra, so one builder serves either
     * class.
     */
    static Intent page(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.surf));
    }

    /** Hands the scraper the page's requests, then the page's HTML, as the WebView would. */
    static ShadowWebView scrape(ibaltakadaduit a, String html, String... requests) throws Exception {
        // Each URL goes through the String overload of shouldInterceptRequest, which is the same
        // path as a page load. The HTML then goes to the object registered as "HtmlViewer", and
        // the main looper is idled so that work posted by the screen runs before the return.
        WebView web = a.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        for (String request : requests) {
            shadow.getWebViewClient().shouldInterceptRequest(web, request);
        }
        Object bridge = shadow.getJavascriptInterface("HtmlViewer");
        Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
        // getMethod finds the public method, but invoking it still needs setAccessible when the
        // bridge class itself is not public.
        showHtml.setAccessible(true);
        showHtml.invoke(bridge, html);
        shadowOf(Looper.getMainLooper()).idle();
        return shadow;
    }

    @Test
    public void scrapedPageAndRequestsOpenPlayer() throws Exception {
        ibaltakadaduit a = Robolectric.buildActivity(ibaltakadaduit.class, page(ibaltakadaduit.class)).setup().get();
        // Expected outcome: the first wrapper's anchor has no onclick, so the second one's onclick
        // is loaded as a javascript: URL. The driveid=ABC request becomes VP with ABC, the
        // download URL becomes DC with DEF, and the request without driveid and the .css request
        // add nothing.
        ShadowWebView shadow = scrape(a, "<html><div class=\"server-wrapper\"><a>A</a></div>"
                        + "<div class=\"server-wrapper\"><a onclick=\"loadMVSrc('b')\">B</a></div></html>",
                "https://r1.googlevideo.com/videoplayback?driveid=ABC&mime=video/mp4",
                "https://r2.googlevideo.com/videoplayback?id=7&mime=video/mp4",
                "https://doc-0.docs.googleusercontent.com/docs/x/*/DEF?e=download",
                "https://doc-1.docs.googleusercontent.com/style.css");
        assertEquals("javascript:loadMVSrc('b')", shadow.getLastLoadedUrl());
        // A page without server blocks ends the scrape and starts the player with what was
        // collected, with a subtitle list holding only "Off".
        scrape(a, "<html></html>");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(cikiciw.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("VP", "DC"), started.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("ABC", "DEF"), started.getStringArrayListExtra("link"));
        assertEquals(Arrays.asList("Off"), started.getStringArrayListExtra("subs"));
    }

    @Test
    public void extendBlocksWithoutOnclickArePassedOver() throws Exception {
        ibaltakadaduit a = Robolectric.buildActivity(ibaltakadaduit.class, page(ibaltakadaduit.class)).setup().get();
        // The first page sets up a server-wrapper. The second holds only extend blocks, and the
        // one without onclick must be skipped.
        scrape(a, "<html><div class=\"server-wrapper\"><a onclick=\"switchMVSrc('s')\">S</a></div></html>");
        ShadowWebView shadow = scrape(a, "<html><div class=\"server-extend-wrapper\"><a>X</a></div>"
                + "<div class=\"server-extend-wrapper\"><a onclick=\"loadMVSrc('e')\">E</a></div></html>");
        assertEquals("javascript:loadMVSrc('e')", shadow.getLastLoadedUrl());
    }

    @Test
    public void svAndDcLinksAloneOpenPlayer() throws Exception {
        ibaltakadaduit a = Robolectric.buildActivity(ibaltakadaduit.class, page(ibaltakadaduit.class)).setup().get();
        scrape(a, "<html></html>", "https://bioskopkeren.example/v?f=a.mp4&mu=http%3A%2F%2Fcdn%2Fa.mp4&pbc=1",
                "https://doc-0.docs.googleusercontent.com/docs/x/*/DEF?e=download");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("SV", "DC"), started.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("http://cdn/a.mp4", "DEF"), started.getStringArrayListExtra("link"));
    }

    @Test
    public void pageDialogsAreAnswered() {
        ibaltakadaduit a = Robolectric.buildActivity(ibaltakadaduit.class, page(ibaltakadaduit.class)).setup().get();
        WebView web = a.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // JsResult objects with no receiver only let the shadow record whether cancel was called.
        // All three page dialogs are expected to be cancelled, not shown.
        JsResult alert = new JsResult(null), confirm = new JsResult(null);
        JsPromptResult prompt = new JsPromptResult(null);
        chrome.onJsAlert(web, "", "Hello", alert);
        chrome.onJsConfirm(web, "", "Leave?", confirm);
        chrome.onJsPrompt(web, "", "Name?", "", prompt);
        assertTrue(shadowOf(alert).wasCancelled() && shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
    }

    /** The screen times itself with System.currentTimeMillis, which Robolectric's clock does not move. */
    static int exitResult(long watchedSeconds) throws Exception {
        ibaltakbetul a = Robolectric.buildActivity(ibaltakbetul.class, page(ibaltakbetul.class)).setup().get();
        a.onBackPressed();
        Field start = ibaltakbetul.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // startTime is rewritten just before the click, so the elapsed time at exit is
        // watchedSeconds times 1000 plus a few milliseconds. For example, 300 gives 300000 ms.
        start.setLong(a, System.currentTimeMillis() - watchedSeconds * 1000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultCode();
    }

    @Test
    public void webPlayerExitIsOkOnlyAfterFiveMinutes() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, exitResult(290));
        // 290 s gives CANCELED and exactly 300 s gives OK, which places the cut-off between them.
        assertEquals(Activity.RESULT_OK, exitResult(300));
    }

    /**
     * Collects TextView texts depth-first, each followed by a space. Any other view that is not a
     * ViewGroup adds nothing, and the loop's instanceof check also stops it for such views.
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void qualityScreenListsThreeQualities() {
        ibalsedeng a = Robolectric.buildActivity(ibalsedeng.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv2);
        // texts sees only rows already bound, so the text check relies on setup() having laid out
        // all three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        String shown = texts(list);
        assertTrue(shown, shown.contains("360") && shown.contains("720") && shown.contains("1080"));
    }
}
