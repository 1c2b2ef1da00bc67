package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ibaltakadaduit extends Activity {
    boolean canLaunch = true;
    ArrayList<String> dcLinks = new ArrayList<>();
    ArrayList<String> driveDocIds = new ArrayList<>();
    boolean extendMode = false;
    ArrayList<String> gdriveIds = new ArrayList<>();
    ArrayList<String> gdriveLinks = new ArrayList<>();
    Handler handler = new Handler();
    boolean directMode = false;
    ArrayList<String> linkTypes = new ArrayList<>();
    ArrayList<String> linkUrls = new ArrayList<>();
    ArrayList<String> mvLinks = new ArrayList<>();
    boolean scanDone = false;
    ArrayList<String> sourceTypes = new ArrayList<>();
    String switchCall;
    ArrayList<String> switchLinks = new ArrayList<>();
    boolean switchStarted = false;
    ArrayList<String> subtitleUrls = new ArrayList<>();
    ArrayList<String> subtitles = new ArrayList<>();
    ArrayList<String> svIds = new ArrayList<>();
    ArrayList<String> svLinks = new ArrayList<>();
    String url;
    WebView webView;

    static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        HashSet seen = new HashSet();
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if (!seen.contains(item)) {
                result.add(item);
                seen.add(item);
            }
        }
        return result;
    }

    // Hands the page's current HTML to the HtmlViewer bridge
    public void reloadPageSource() {
        this.webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.webView.destroy();
        finish();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.kibotujuh);
        this.url = getIntent().getStringExtra("url");
        this.webView = (WebView) findViewById(R.id.webView);
        WebView.setWebContentsDebuggingEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(1);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new ScraperWebViewClient());
        this.webView.setWebChromeClient(new SilentChromeClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.addJavascriptInterface(new HtmlBridge(), "HtmlViewer");
        this.webView.loadUrl(this.url);
    }

    @Override
    public void onDestroy() {
        WebView view = this.webView;
        if (view != null) {
            view.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        WebView view = this.webView;
        if (view != null) {
            view.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView view = this.webView;
        if (view != null) {
            view.resumeTimers();
        }
    }

    private class HtmlBridge {
        private HtmlBridge() {
        }

        // Collects the server buttons, clicks through them and finally opens the player
        @JavascriptInterface
        public void showHTML(String str) {
            ibaltakadaduit.this.handler.post(() -> {
                Log.w("webview", "hasilnya " + str);
                if (!ibaltakadaduit.this.switchStarted) {
                    String[] serverBlocks = str.split("<div class=\"server-wrapper\">");
                    for (int i = 1; i < serverBlocks.length; i++) {
                        if (!serverBlocks[i].contains("https://img.akubebas.com/images/icon-server/oload.png") && serverBlocks[i].contains("onclick")) {
                            String[] onclickParts = serverBlocks[i].split("onclick");
                            String[] attrParts = onclickParts[1].split("\"");
                            Log.w("webview", "result2 " + attrParts[1]);
                            if (attrParts[1].contains("switchMVSrc")) {
                                ibaltakadaduit.this.switchLinks.add(attrParts[1]);
                                Log.w("webview", "pisah " + ibaltakadaduit.this.switchLinks);
                            } else if (attrParts[1].contains("loadMVSrc")) {
                                ibaltakadaduit.this.mvLinks.add(attrParts[1]);
                                Log.w("webview", "split " + ibaltakadaduit.this.mvLinks);
                            }
                        }
                    }
                }
                if (ibaltakadaduit.this.extendMode) {
                    String[] extendBlocks = str.split("<div class=\"server-extend-wrapper\"");
                    Log.w("webview", "server extend ");
                    for (int i = 1; i < extendBlocks.length && !extendBlocks[i].contains("https://img.akubebas.com/images/icon-server/hardsub.png"); i++) {
                        if (!extendBlocks[i].contains("onclick")) {
                            continue;
                        }
                        String[] onclickParts = extendBlocks[i].split("onclick");
                        String[] attrParts = onclickParts[1].split("\"");
                        ibaltakadaduit.this.mvLinks.add(attrParts[1]);
                        Log.w("webview", "split 2 " + ibaltakadaduit.this.mvLinks);
                    }
                }
                ibaltakadaduit activity = ibaltakadaduit.this;
                if (!activity.scanDone) {
                    if (activity.switchLinks != null && !ibaltakadaduit.this.switchLinks.isEmpty()) {
                        ibaltakadaduit.this.switchStarted = true;
                        ibaltakadaduit.this.extendMode = true;
                        Log.w("webview", "run: switchMVs" + ibaltakadaduit.this.switchLinks);
                        ibaltakadaduit.this.switchCall = (String) ibaltakadaduit.this.switchLinks.get(0);
                        ibaltakadaduit.this.webView.loadUrl("javascript:" + ibaltakadaduit.this.switchCall);
                        Log.w("webview", "run: click " + ibaltakadaduit.this.switchCall);
                        ibaltakadaduit.this.switchLinks.remove(0);
                        Log.w("webview", "run: loadswitchMVs");
                        new Handler().postDelayed(() -> {
                            Log.w("webview", "run: calljav switchMVs ");
                            ibaltakadaduit.this.reloadPageSource();
                        }, 2000);
                    } else {
                        Log.w("webview", "run: anu3 true");
                        ibaltakadaduit activity2 = ibaltakadaduit.this;
                        activity2.directMode = true;
                        activity2.scanDone = true;
                    }
                }
                ibaltakadaduit activity3 = ibaltakadaduit.this;
                if (activity3.directMode) {
                    activity3.extendMode = false;
                    activity3.switchStarted = true;
                    activity3.scanDone = true;
                    ArrayList<String> mvLinkList = activity3.mvLinks;
                    if (mvLinkList == null || ibaltakadaduit.this.mvLinks.isEmpty()) {
                        ibaltakadaduit activity4 = ibaltakadaduit.this;
                        if (activity4.canLaunch) {
                            ArrayList<String> driveList = activity4.gdriveLinks;
                            if (driveList != null && !(ibaltakadaduit.this.gdriveLinks.isEmpty() && ibaltakadaduit.this.svLinks.isEmpty() && ibaltakadaduit.this.dcLinks.isEmpty())) {
                                for (int i = 0; i < ibaltakadaduit.this.svLinks.size(); i++) {
                                    ibaltakadaduit.this.sourceTypes.add("SV");
                                    ibaltakadaduit.this.linkTypes.add("one");
                                    ibaltakadaduit.this.linkUrls.add(ibaltakadaduit.this.svLinks.get(i));
                                }
                            } else {
                                return;
                            }
                            for (int i = 0; i < ibaltakadaduit.this.gdriveLinks.size(); i++) {
                                ibaltakadaduit.this.sourceTypes.add("VP");
                                ibaltakadaduit.this.linkTypes.add("one");
                                ibaltakadaduit.this.linkUrls.add(ibaltakadaduit.this.gdriveLinks.get(i));
                            }
                            for (int i = 0; i < ibaltakadaduit.this.dcLinks.size(); i++) {
                                ibaltakadaduit.this.sourceTypes.add("DC");
                                ibaltakadaduit.this.linkTypes.add("one");
                                ibaltakadaduit.this.linkUrls.add(ibaltakadaduit.this.dcLinks.get(i));
                            }
                            ibaltakadaduit.this.subtitles.add("Off");
                            ibaltakadaduit.this.subtitleUrls.add("https://pastebin.com/raw/");
                            Intent intent = new Intent(ibaltakadaduit.this, cikiciw.class);
                            intent.putExtra("title", "testing");
                            intent.putExtra("subs", ibaltakadaduit.this.subtitles);
                            intent.putExtra("subs_url", ibaltakadaduit.this.subtitleUrls);
                            intent.putExtra("src", ibaltakadaduit.this.sourceTypes);
                            intent.putExtra("type", ibaltakadaduit.this.linkTypes);
                            intent.putExtra("link", ibaltakadaduit.this.linkUrls);
                            ibaltakadaduit.this.startActivity(intent);
                            ibaltakadaduit.this.canLaunch = false;
                            ibaltakadaduit.this.webView.destroy();
                        }
                    } else {
                        ibaltakadaduit.this.webView.loadUrl("javascript:" + ((String) ibaltakadaduit.this.mvLinks.get(0)));
                        Log.w("webview", "run: click " + ((String) ibaltakadaduit.this.mvLinks.get(0)));
                        ibaltakadaduit.this.mvLinks.remove(0);
                        new Handler().postDelayed(() -> {
                            Log.w("webview", "run: calljav loadmvsrc ");
                            ibaltakadaduit.this.reloadPageSource();
                        }, 1000);
                    }
                }
            });
        }
    }

    private class ScraperWebViewClient extends WebViewClient {
        private ScraperWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            Log.w("webview", "onPageFinished: JS");
            new Handler().postDelayed(() -> {
                Log.w("webview", "run: loadMVSrcs ");
                ibaltakadaduit.this.reloadPageSource();
            }, 3000);
            super.onPageFinished(webView, str);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            ibaltakadaduit.this.setTitle("Loading...");
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            return super.shouldOverrideUrlLoading(webView, str);
        }

        // Picks video addresses out of the requests the page makes
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
            webView.post(() -> {
                String[] pbcParts;
                String[] muParts;
                Log.w("webview", "run intercept : " + str);
                if (str.contains("googlevideo.com/videoplayback") && str.contains("driveid=")) {
                    String[] driveIdParts = str.split("driveid=");
                    String[] driveIdTail = driveIdParts[1].split("&mime");
                    ibaltakadaduit.this.gdriveIds.add(driveIdTail[0]);
                }
                if (str.contains("docs.googleusercontent.com/") && str.contains("/*/")) {
                    String[] docParts = str.split("/\\*/");
                    String[] docTail = docParts[1].split("\\?");
                    ibaltakadaduit.this.driveDocIds.add(docTail[0]);
                }
                if (str.contains("bioskopkeren") && (muParts = str.split("mp4&mu=")) != null && muParts.length > 1 && muParts[1] != null && (pbcParts = muParts[1].split("&pbc=")) != null && pbcParts[0] != null) {
                    Log.w("webview", "url bioskop : " + pbcParts[0]);
                    String videoUrl = pbcParts[0].replace("%3A", ":").replace("%2F", "/");
                    ibaltakadaduit.this.svIds.add(videoUrl);
                    if (videoUrl.endsWith("360.MP4")) {
                        ibaltakadaduit.this.svIds.add(videoUrl.replace("360.MP4", "480.MP4"));
                    }
                    if (videoUrl.endsWith("360.MP4")) {
                        ibaltakadaduit.this.svIds.add(videoUrl.replace("360.MP4", "720.MP4"));
                    }
                }
                ibaltakadaduit activity = ibaltakadaduit.this;
                activity.gdriveLinks = ibaltakadaduit.removeDuplicates(activity.gdriveIds);
                ibaltakadaduit activity2 = ibaltakadaduit.this;
                activity2.dcLinks = ibaltakadaduit.removeDuplicates(activity2.driveDocIds);
                ibaltakadaduit activity3 = ibaltakadaduit.this;
                activity3.svLinks = ibaltakadaduit.removeDuplicates(activity3.svIds);
                Log.w("webview", "url hasil gd: " + ibaltakadaduit.this.gdriveLinks);
                Log.w("webview", "url hasil dc: " + ibaltakadaduit.this.dcLinks);
                Log.w("webview", "url hasil sv: " + ibaltakadaduit.this.svLinks);
            });
            return super.shouldInterceptRequest(webView, str);
        }
    }

    private class SilentChromeClient extends WebChromeClient {
        private SilentChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
            jsResult.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
            jsResult.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
            jsPromptResult.cancel();
            return true;
        }
    }
}
