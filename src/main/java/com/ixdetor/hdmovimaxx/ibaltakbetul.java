/*
 * Shows a fullscreen WebView that loads the URL passed in the "url" extra, and asks the user to
 * confirm before leaving. onCreate configures the WebView, starts the load and records startTime.
 * The back key opens showExitDialog, whose Yes branch measures the elapsed time; after at least
 * five minutes it returns RESULT_OK with an "editTextValue" extra of "OK" to the caller, then
 * finishes. The inner FullscreenChromeClient lets page video go fullscreen by attaching the page's
 * custom view to the window's decor view, and it restores the saved UI flags and orientation when
 * that view is hidden.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class ibaltakbetul extends Activity {

    private WebView webView;
    /**
     * startTime is set at the end of onCreate and endTime only when the user confirms exit, so
     * their difference runs from the start of the page load to that confirmation.
     */
    private long startTime, endTime;
    private String url;
    @Override
    public void onBackPressed() {
        // The back key never finishes directly; the activity ends only through the dialog's Yes
        // button.
        showExitDialog();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kibotujuh);

        Intent intent = getIntent();
        // url is null when the extra is absent; it is passed unchanged to loadUrl below.
        url = intent.getStringExtra("url");

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        // The user agent has the "; wv" token removed, so pages receive the WebView's agent string
        // without that marker.
        String tempUA = webView.getSettings().getUserAgentString().replace("; wv", ""); WebSettings webSettings = webView.getSettings(); webSettings.setJavaScriptEnabled(true); webSettings.setDomStorageEnabled(true); webSettings.setJavaScriptCanOpenWindowsAutomatically(true); webView.getSettings().setUserAgentString(tempUA);
        WebSettings webSetting = webView.getSettings();
                webSetting.setJavaScriptEnabled(true);
                webSetting.setSupportMultipleWindows(true);
                // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale and uses the
                // network only when nothing is cached.
                webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webSetting.setSupportMultipleWindows(true);
                webSetting.setDomStorageEnabled(true);
                webSetting.setPluginState(WebSettings.PluginState.ON);
                webSetting.setAllowFileAccess(true);
                webSetting.setAppCacheEnabled(true);
                webSetting.setAllowContentAccess(true);
                webSetting.setAllowFileAccessFromFileURLs(false);
                webSetting.setAllowUniversalAccessFromFileURLs(false);
        // The Chrome client handles requests from the page to show video fullscreen; see
        // FullscreenChromeClient.
        webView.setWebChromeClient(new FullscreenChromeClient());
        
        // This client replaces the one set earlier. Because shouldOverrideUrlLoading returns
        // false, every navigation loads inside this WebView.
        webView.setWebViewClient(new WebViewClient() { 
                public void onPageStarted(WebView view, String url, Bitmap favicon) { super.onPageStarted(view, url, favicon);                 }
                public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
            });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        
        // Timing starts after loadUrl is issued, so the five-minute threshold in showExitDialog
        // counts from this point.
        startTime = System.currentTimeMillis();
    }
    private void showExitDialog() {
                // Builds a cancellable confirmation dialog. Choosing No or cancelling only closes
                // the dialog and leaves the activity running.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                        builder.setMessage(getString(R.string.exit))
                            .setTitle(getString(R.string.niokalua))
                            .setCancelable(true)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() 
                                    {
                                        public void onClick(DialogInterface dialog, int id) 
                                        {
                                            endTime = System.currentTimeMillis();
                        // Integer division drops the remainder. For example, 299999 ms gives 299
                        // s, which is short of 300, so no result is set.
                        long elapsedSeconds = (endTime - startTime) / 1000;
                        // Only report a result once the page was open for at least five minutes
                        if (elapsedSeconds >= 5 * 60) {
                            // When the threshold is not reached, setResult is never called, so the
                            // caller receives the default RESULT_CANCELED with no data.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("editTextValue", "OK");
                            setResult(RESULT_OK, resultIntent);
                        }

                        finish();

                                            dialog.dismiss();
                                        }
                                    })
                                    
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() 
                                    {
                                        public void onClick(DialogInterface dialog, int id) 
                                        {
                                            dialog.cancel();
                                        }
                                    });
                    
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
     /**
      * Holds the state of one fullscreen custom view at a time: the view itself, the callback to
      * notify when it is hidden, and the orientation and system UI flags to restore afterwards.
      */
     private class FullscreenChromeClient extends WebChromeClient {

            private View customView;
            private int originalOrientation;
            private int originalSystemUiVisibility;
            private CustomViewCallback customViewCallback;

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Returns a poster bitmap only while a custom view is shown; otherwise it returns
                // null.
                if (customView == null) {
                    return null;
                }
                return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
            }

            @Override
            public void onHideCustomView() {
                ((FrameLayout)getWindow().getDecorView()).removeView(this.customView);
                this.customView = null;
                getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
                setRequestedOrientation(this.originalOrientation);
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while a view is already shown hides the current view instead of
                // showing the new one.
                if (this.customView != null) {
                    onHideCustomView();
                    return;
                }
                this.customView = view;
                // The current flags and orientation are saved before anything changes, so
                // onHideCustomView can put them back.
                this.originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                this.originalOrientation = getRequestedOrientation();
                this.customViewCallback = callback;
                ((FrameLayout)getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Immersive fullscreen while the custom view is shown
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }
}
