package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.model.SettingsItem;
import com.github.ybq.android.spinkit.SpinKitView;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ibalgilo extends AppCompatActivity {
    private SpinKitView loadingView;
    WebView webView;
    public ArrayList<SettingsItem> items;
    String description;
    String terms;
    int index = 1;

    private void loadContent() {
        String content = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #5e5e5e} a{color:#999999; text-decoration:none; font-weight:bold;}</style></head><body>" + this.description + "</body></html>";
        if (this.terms == null || this.terms.isEmpty()) {
            this.webView.loadDataWithBaseURL(null, content, "text/html;charset=UTF-8", "utf-8", null);
        } else {
            // Switches between the description and the terms page; other links open outside
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                @SuppressLint({"NewApi"})
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (url.contains("/term.html")) {
                        webView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #5e5e5e} a{color:#999999; text-decoration:none; font-weight:bold;}</style></head><body>" + terms + "</body></html>", null, null, null);
                        return true;
                    } else if (url.contains("/index.html")) {
                        webView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #5e5e5e} a{color:#999999; text-decoration:none; font-weight:bold;}</style></head><body>" + description + "</body></html>", null, null, null);
                        return true;
                    } else if (!url.contains("youtube.com")) {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } else {
                        webView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #ffffff;text-align:justify;background: #5e5e5e} a{color:#999999; text-decoration:none; font-weight:bold;}</style></head><body>" + description + "</body></html>", null, null, null);
                        return true;
                    }
                }
            });
            this.webView.loadDataWithBaseURL(null, content, null, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, abakadabra.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kibosepuluh);
        getString(R.string.getPackageName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.sibuabua));
        toolbar.setTitleTextColor(getResources().getColor(R.color.putiah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.kibovskilima);
        }
        this.webView = findViewById(R.id.webView);
        this.loadingView = findViewById(R.id.spin_kit);
        if (!(acikiwir.settingsList == null || acikiwir.settingsList.isEmpty())) {
            this.items = acikiwir.settingsList;
        }
        if (this.items != null) {
            SettingsItem item = this.items.get(0);
            this.terms = item.getTerms();
            this.description = item.getPrivacyText();
            loadContent();
        } else if (AppUtils.isNetworkAvailable(this)) {
            new DetailFetchTask().execute(StringUtils.decode(getString(R.string.surf), "shark") + StringUtils.decode(getString(R.string.about), "shark") + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(getString(R.string.paknam), "shark") + StringUtils.decode(getString(R.string.getPackageName), "shark") + StringUtils.decode(getString(R.string.cd), "shark") + this.index);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @SuppressLint({"StaticFieldLeak"})
    private class DetailFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return AppUtils.fetch(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.kipehden));
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("kalbe");
                for (int i = 0; i < jsonArray.length(); i++) {
                    description = jsonArray.getJSONObject(i).getString("mayaprive");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getString(R.string.kipehden));
                return;
            }
            loadContent();
        }
    }
}
