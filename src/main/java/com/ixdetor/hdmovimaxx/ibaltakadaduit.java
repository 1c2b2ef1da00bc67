package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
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
        HashSet<String> seen = new HashSet<>();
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kibotujuh);
        this.url = getIntent().getStringExtra("url");
        this.webView = findViewById(R.id.webView);
        WebView.setWebContentsDebuggingEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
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
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.webView != null) {
            this.webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
    }

    private class HtmlBridge {
        // Collects the server buttons, clicks through them and finally opens the player
        @JavascriptInterface
        public void showHTML(String html) {
            ibaltakadaduit.this.handler.post(() -> {
                Log.w("webview", "hasilnya " + html);
                if (!ibaltakadaduit.this.switchStarted) {
                    String[] serverBlocks = html.split("<div class=\"server-wrapper\">");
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
                    String[] extendBlocks = html.split("<div class=\"server-extend-wrapper\"");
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
                if (!ibaltakadaduit.this.scanDone) {
                    if (ibaltakadaduit.this.switchLinks != null && !ibaltakadaduit.this.switchLinks.isEmpty()) {
                        ibaltakadaduit.this.switchStarted = true;
                        ibaltakadaduit.this.extendMode = true;
                        Log.w("webview", "run: switchMVs" + ibaltakadaduit.this.switchLinks);
                        ibaltakadaduit.this.switchCall = ibaltakadaduit.this.switchLinks.get(0);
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
                        ibaltakadaduit.this.directMode = true;
                        ibaltakadaduit.this.scanDone = true;
                    }
                }
                if (ibaltakadaduit.this.directMode) {
                    ibaltakadaduit.this.extendMode = false;
                    ibaltakadaduit.this.switchStarted = true;
                    ibaltakadaduit.this.scanDone = true;
                    if (ibaltakadaduit.this.mvLinks == null || ibaltakadaduit.this.mvLinks.isEmpty()) {
                        if (ibaltakadaduit.this.canLaunch) {
                            if (ibaltakadaduit.this.gdriveLinks != null && !(ibaltakadaduit.this.gdriveLinks.isEmpty() && ibaltakadaduit.this.svLinks.isEmpty() && ibaltakadaduit.this.dcLinks.isEmpty())) {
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
                        ibaltakadaduit.this.webView.loadUrl("javascript:" + ibaltakadaduit.this.mvLinks.get(0));
                        Log.w("webview", "run: click " + ibaltakadaduit.this.mvLinks.get(0));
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
        @Override
        public void onPageFinished(WebView webView, String url) {
            Log.w("webview", "onPageFinished: JS");
            new Handler().postDelayed(() -> {
                Log.w("webview", "run: loadMVSrcs ");
                ibaltakadaduit.this.reloadPageSource();
            }, 3000);
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            ibaltakadaduit.this.setTitle("Loading...");
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        // Picks video addresses out of the requests the page makes
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            webView.post(() -> {
                String[] pbcParts;
                String[] muParts;
                Log.w("webview", "run intercept : " + url);
                if (url.contains("googlevideo.com/videoplayback") && url.contains("driveid=")) {
                    String[] driveIdParts = url.split("driveid=");
                    String[] driveIdTail = driveIdParts[1].split("&mime");
                    ibaltakadaduit.this.gdriveIds.add(driveIdTail[0]);
                }
                if (url.contains("docs.googleusercontent.com/") && url.contains("/*/")) {
                    String[] docParts = url.split("/\\*/");
                    String[] docTail = docParts[1].split("\\?");
                    ibaltakadaduit.this.driveDocIds.add(docTail[0]);
                }
                if (url.contains("bioskopkeren") && (muParts = url.split("mp4&mu=")) != null && muParts.length > 1 && muParts[1] != null && (pbcParts = muParts[1].split("&pbc=")) != null && pbcParts[0] != null) {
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
                ibaltakadaduit.this.gdriveLinks = removeDuplicates(ibaltakadaduit.this.gdriveIds);
                ibaltakadaduit.this.dcLinks = removeDuplicates(ibaltakadaduit.this.driveDocIds);
                ibaltakadaduit.this.svLinks = removeDuplicates(ibaltakadaduit.this.svIds);
                Log.w("webview", "url hasil gd: " + ibaltakadaduit.this.gdriveLinks);
                Log.w("webview", "url hasil dc: " + ibaltakadaduit.this.dcLinks);
                Log.w("webview", "url hasil sv: " + ibaltakadaduit.this.svLinks);
            });
            return super.shouldInterceptRequest(webView, url);
        }
    }

    private class SilentChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            jsResult.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            jsResult.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            jsPromptResult.cancel();
            return true;
        }
    }
}
