/*
 * Runs the app's main screen and the interstitial and banner ad logic that other screens call
 * through static methods. onCreate reads settings rows from SettingsDatabase, then builds a
 * navigation drawer, a search box, several dialogs and a tabbed pager of movie grids, with a
 * recently watched tab first when there is watch history. The ad state sits in static fields
 * shared by all callers: network flags, unit IDs, the two interstitial objects, the spinner
 * dialog, the caller's callback and a counter that is mirrored to the ADCOUNT row.
 * checkInterstitial counts each attempt, and once the count reaches adShowLimit it runs
 * showInterstitialAd, which tries the preferred network and falls back to the other. onCreate must
 * run before these static methods, because they read the flags, IDs and loadingDialog that it
 * sets.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;

import app.core.model.ContentItem;
import app.core.model.SettingsItem;
import app.home.HomeFragment;
import app.home.MovieGridFragment;
import app.storage.SettingsDatabase;
import app.storage.MoviesDatabase;
import app.util.AdManager.AdCallback;
import app.util.PrefsHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.StringUtils;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class abakadabra extends AppCompatActivity {

    /**
     * Ad unit IDs and the network choice, all read from settings rows in onCreate. adPriority "0"
     * puts Facebook first and any other value puts AdMob first, both for interstitials and
     * banners; it must be non-null before either path runs.
     */
    public static String adPriority, admobInterstitialId, admobBannerId, fbBannerId, fbInterstitialId, admobAppId;

    /**
     * Shared settings store, assigned in onCreate and assigned again on each checkInterstitial
     * call; onDestroy closes whichever instance the field holds at that moment.
     */
    static SettingsDatabase dbHelper;

    /**
     * adShowLimit is the number of counted attempts needed before an interstitial is tried, 2 when
     * the IDS row is empty; adShownCount is the attempts since the last reset. Example with limit
     * 2: the first checkInterstitial call makes the count 1 and skips, and the second makes it 2
     * and tries an ad.
     */
    public static int adShowLimit = 0, adShownCount = 0;
    /**
     * adsEnabled gates checkInterstitial and bannerEnabled gates loadBannerAds; both stay false
     * unless the settings rows hold "true".
     */
    static Boolean adsEnabled = false, bannerEnabled = false;

    /**
     * Per-network switches that every load, show and fallback path checks before touching that
     * network. They start true and are overwritten from the ADMOB and FB rows in onCreate.
     */
    public static Boolean admobEnabled = true, fbEnabled = true;

    /**
     * Scratch row that is rebuilt before each write of the counter to the "kriesuz" table under
     * type ADCOUNT.
     */
    static ContentValues adCountValues;
    /**
     * Context of the most recent checkInterstitial caller, used by the show paths and by ad
     * listeners when they reload an ad.
     */
    private static Context appContext;

    /**
     * Raw IDS row text; onCreate parses it into adShowLimit.
     */
    public String adShowLimitText;

    /**
     * Watch history store; hasWatched decides whether the recent tab exists and whether setupTabs
     * moves the selection.
     */
    MoviesDatabase recentDb;
    SharedPreferences prefs;

    @SuppressLint("StaticFieldLeak")
    private static com.facebook.ads.InterstitialAd fbInterstitial;

    /**
     * The single AdMob interstitial, replaced by each new request in the load and show paths.
     */
    private static InterstitialAd admobInterstitial;

    /**
     * Requests built by loadBannerAds and loadAdmobInterstitial; the banner request is reused when
     * a fallback loads the AdMob banner later.
     */
    public static AdRequest admobBannerRequest, admobInterstitialRequest;

    /**
     * Banner views created by loadBannerAds when their network is enabled; onDestroy destroys the
     * Facebook one.
     */
    public static AdView admobBanner;

    public static com.facebook.ads.AdView fbBanner;

    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Parallel lists filled from categories in onCreate: index i of each describes the same tab,
     * and setupViewPager reads them together.
     */
    List<String> tabTitles = new ArrayList<>();
    List<Integer> tabIds = new ArrayList<>();
    /**
     * Spinner created in onCreate and shown by showInterstitialAd while an ad is fetched; the ad
     * paths dismiss it only when it is showing, so repeated dismiss calls do nothing.
     */
    private static ProgressDialog loadingDialog;

    /**
     * Receiver of onAdClosed or onAdSkipped for the current ad attempt, replaced on each
     * checkInterstitial call.
     */
    private static AdCallback adCallback;
    /**
     * Copy of the "agreed" preference taken in onCreate; saveAgreement writes the preference but
     * does not change this field.
     */
    boolean termsAgreed;

    /**
     * The contact or rate dialog being built; its listeners dismiss through this field, so a newer
     * dialog replaces the reference.
     */
    Dialog currentDialog;

    /**
     * Set in onCreate only when no alert title is present; used for the share text and the
     * feedback request.
     */
    private String packageName;
    View rootView;

    /**
     * Listener of the latest Facebook request made by loadFbInterstitial or loadFbAfterAdmobFail.
     */
    public static InterstitialAdListener fbInterstitialListener;

    /**
     * True when setupViewPager put the recent tab at page 0, which shifts the category pages by
     * one.
     */
    public static boolean recentWatchShown;

    /**
     * Settings list taken from acikiwir.settingsList; onCreate reads only its first entry.
     */
    public ArrayList<SettingsItem> promoItems;

    /**
     * Page texts for the agreement dialog and the recent tab title, set in onCreate from the
     * settings entry or from string resources.
     */
    private String recentTitle, privacyText, termText, policyText;

    /**
     * rateMessage is the target that LinkOpenListener opens, or "*" to only close; alertTitle and
     * alertMessage feed the startup alert and the rate dialog text.
     */
    String rateMessage, alertTitle, alertMessage;

    /**
     * Contact dialog texts and links read from the titlecomm, contentcomm, fb, ig and tele rows;
     * an empty teleUrl hides the group item in the drawer.
     */
    String commTitle, commContent, fbUrl, igUrl, teleUrl;

    /**
     * Tab rows from SettingsDatabase.getTabs, copied into tabTitles and tabIds.
     */
    ArrayList<ContentItem> categories;
    TextView contentView;

    /**
     * Value appended as the last part of the feedback and request URLs.
     */
    int sourceId = 1;

    /**
     * Fallback for the Facebook-first path. With a ready AdMob ad it shows it and resets the
     * count; otherwise it starts a new request and takes the skip branch below, because a request
     * that has just started is normally not loaded yet. That new ad then waits for a later
     * attempt.
     */
    private static void showAdmobInterstitial(){
        Log.w("act", "checkandload: fb not load");
        // AdMob turned off leaves no fallback, so the attempt ends in the skip branch at the
        // bottom with the count reset.
        if (admobEnabled){
            Log.w("act", "checkandload: admobads true");
            // Builds a fresh request only when no loaded ad is held; a loaded ad is kept and shown
            // by the check below.
            if (admobInterstitial == null || !admobInterstitial.isLoaded()) {
                // Admob not load
                MobileAds.initialize(appContext, admobAppId);
                MobileAds.initialize(appContext, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                admobInterstitial = new InterstitialAd(appContext);
                admobInterstitial.setAdUnitId(admobInterstitialId);
                AdRequest adRequest = new
                        AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
                admobInterstitial.setAdListener(new AdListener() {
                    // After the ad closes, a replacement is requested so the next eligible attempt
                    // can show at once, and then the caller continues.
                    @Override
                    public void onAdClosed() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadAdmobInterstitial(appContext);
                        adCallback.onAdClosed();
                    }

                    // Load results here only clear the spinner, because the caller of this attempt
                    // has already had onAdSkipped from the branch below.
                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onAdLoaded() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onAdOpened() {
                    }
                    @Override
                    public void onAdLeftApplication() {
                    }
                    @Override
                    public void onAdClicked() {
                    }
                });
            }

            // Shown ad: the count goes back to 0 in memory and in the ADCOUNT row, so the next ad
            // needs adShowLimit new attempts; the listener attached to this ad reports the close.
            if ((admobInterstitial != null) && admobInterstitial.isLoaded()) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                admobInterstitial.show();
                adShownCount = 0;
                adCountValues = new ContentValues();
                adCountValues.put("Tipe", "ADCOUNT");
                adCountValues.put("IDIkeh", adShownCount);
                dbHelper.insertEntry("kriesuz", adCountValues, null);
            }else{
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Log.w("act", "callmebabe: admob not load");
                adShownCount = 0;
                adCallback.onAdSkipped();
            }
        }else{
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            adShownCount = 0;
            adCallback.onAdSkipped();
        }

    }

    /**
     * Builds the pager pages before linking the TabLayout, so the tabs take their titles from the
     * adapter. With history present the recent tab is page 0 and tab 1, the first category, is
     * selected; for example, history plus three categories gives four tabs with the second one
     * selected.
     */
    private void setupTabs() {
        recentWatchShown = false;
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        if(recentDb.hasWatched()) {
            recentWatchShown = true;
            tabLayout.getTabAt(1).select();
        }else{
            Log.w("act","initComponent: recentwatch empty");
        }
        // The listener only turns a tab tap into a page change; swipes are mirrored back by the
        // page change listener added in setupViewPager.
        tabLayout.addOnTabSelectedListener(createTabListener(viewPager));
    }

    /**
     * Wires the drawer to the toolbar and maps each menu item to an activity or a dialog. The
     * drawer is closed first, and each item returns true, so any selection counts as handled.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        MenuItem goGroup = navigationView.getMenu().findItem(R.id.menu_go_group);
        // teleUrl must be non-null here; an empty value hides the group item, so showContactDialog
        // is reachable only when a telegram link exists.
        if(teleUrl.isEmpty())
            goGroup.setVisible(false);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawkaniak, R.string.drawkama) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        toggle.setDrawerIndicatorEnabled(true);
        toggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.kibovskisebelas, getTheme()));
        drawerLayout.addDrawerListener(toggle);
        // syncState runs after the toggle is registered, so the toolbar icon matches the drawer's
        // current open or closed state.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            drawerLayout.closeDrawers();
            switch (menuItem.getItemId()) {
                case R.id.kamusocanti: {
                    startActivity(new Intent(this, ibalgilo.class));
                    return true;
                }
                case R.id.urangjot: {
                    startActivity(new Intent(this, wadidaw.class));
                    return true;
                }
                // The rate and request items use the same dialog with finishOnClose false, so
                // cancelling keeps this activity open; the last flag chooses the section shown.
                case R.id.menu_go_rate: {
                    showRateDialog(false, false);
                    return true;
                }
                case R.id.menu_go_req: {
                    showRateDialog(false, true);
                    return true;
                }
                case R.id.menu_go_group: {
                    showContactDialog();
                    return true;
                }
                case R.id.kitapenga: {
                    shareApp();
                    return true;
                }
                default: return true;
            }
        });
    }

    /**
     * Shows the agreement text only when it has not been accepted. The dialog cannot be cancelled,
     * so the user must pick a button: accept stores the agreement, and decline finishes this
     * activity.
     */
    private void showAgreementDialog() {
        if (!termsAgreed) {
            final Dialog agreementDialog = new Dialog(this);
            agreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            agreementDialog.setContentView(R.layout.kibosebelas);
            agreementDialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the window's current attributes, so only the width, height and animation set
            // here differ from the default.
            lp.copyFrom(Objects.requireNonNull(agreementDialog.getWindow()).getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.w("act", "showCustomDialog: " + privacyText);

            WebView web = agreementDialog.findViewById(R.id.zwebView);
            String mimeType = "text/html;charset=UTF-8";
            String encoding = "utf-8";
            // privacyText goes into the page body as is, with the font taken from the app assets.
            String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body {font-family: MyFont;color: #000000;text-align:left;background: #ffffff} a{color:#999999; text-decoration:none; font-weight:bold;}</style></head><body>" + privacyText + "</body></html>";
            web.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links are matched by substring, and the first match wins: a term.html link
                    // shows termText, index.html shows policyText and a youtube.com link shows
                    // privacyText again, each in this same WebView.
                    if (url.contains("/term.html")) {
                        view.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #000000;text-align:justify;background: #ffffff} a{color:#999999; text-decoration:none; font-weight:bold;</style></head><body>" + termText + "</body></html>", null, null, null);
                    } else if (url.contains("/index.html")) {
                        view.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #000000;text-align:justify;background: #ffffff} a{color:#999999; text-decoration:none; font-weight:bold;</style></head><body>" + policyText + "</body></html>", null, null, null);
                    } else if (url.contains("youtube.com")) {
                        view.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}body{font-family: MyFont;color: #000000;text-align:justify;background: #ffffff} a{color:#999999; text-decoration:none; font-weight:bold;</style></head><body>" + privacyText + "</body></html>", null, null, null);
                    } else {
                        // Any other link leaves the dialog for an external viewer, and returning
                        // true stops the WebView from loading it itself.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // The page is loaded above, so the WebView does not load the link over it.
                    return true;
                }
            });
            // The first page gets an explicit mime type and encoding, while the swapped pages pass
            // null for both.
            web.loadDataWithBaseURL(null, html, mimeType, encoding, null);

            agreementDialog.findViewById(R.id.bt_accept).setOnClickListener(v -> {
                saveAgreement();
                agreementDialog.dismiss();
            });

            // Declining only closes this activity; the preference stays unset, so the dialog
            // appears again on the next start.
            agreementDialog.findViewById(R.id.bt_decline).setOnClickListener(v -> {
                agreementDialog.dismiss();
                finish();
            });

            lp.windowAnimations = R.style.dialogstyle;
            // Attributes are applied before show so the dialog opens full width with its
            // animation.
            agreementDialog.getWindow().setAttributes(lp);
            agreementDialog.show();
        }
    }

    /**
     * Writes "agreed" to the same "prefs" file and key that onCreate reads; apply saves in the
     * background, and the termsAgreed field of this instance stays unchanged.
     */
    private void saveAgreement() {
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("agreed", true);
        editor.apply();
    }

    /**
     * The shared text is a string resource followed by packageName, which onCreate sets in the
     * same branch that builds the drawer calling this method.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.inyodentapuak) + packageName);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Shows the startup alert with alertTitle and alertMessage, one second after being called,
     * through a Handler on the calling thread's looper. It cannot be cancelled, and OK goes to
     * LinkOpenListener, which opens rateMessage or just closes.
     */
    private void showAlertDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(alertTitle);
        builder.setMessage(alertMessage);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new LinkOpenListener());

        final Handler handler = new Handler();
        handler.postDelayed(builder::show, 1000);
    }

    /**
     * Decides the attempt once checkInterstitial has counted it. Below the limit it returns
     * onAdSkipped at once; at or above the limit it stores 0 and shows the spinner. It then tries
     * the network named by adPriority, and a failure moves on to the other network's fallback
     * method.
     */
    private static void showInterstitialAd() {
        if (adShownCount >= adShowLimit) {
            // This attempt ends with the ad shown or skipped, so the reset count is stored now.
            adCountValues = new ContentValues();
            adCountValues.put("Tipe", "ADCOUNT");
            adCountValues.put("IDIkeh", 0);
            dbHelper.insertEntry("kriesuz", adCountValues, null);
            // The spinner is set up only when it is not already showing, so a second attempt does
            // not restart it; the user can cancel it without cancelling the ad request.
            if(!loadingDialog.isShowing()) {
                loadingDialog.setMessage("Loading...");
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            }
            // The "0" branch tries Facebook first; any other adPriority value goes to the AdMob
            // branch below.
            if (adPriority.equals("0")) {
                if (fbEnabled) {
                    Log.w("act", "checkandload: fbads true");
                    // An invalidated ad counts as not ready, so a new request is made instead of
                    // showing a stale one.
                    if (fbInterstitial == null || !fbInterstitial.isAdLoaded() || fbInterstitial.isAdInvalidated()) {
                        // FB Not loaded
                        InterstitialAdListener listener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                if (loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }
                                loadFbInterstitial(appContext);
                                adCallback.onAdClosed();
                            }

                            // A Facebook error hands the same attempt to AdMob; the spinner stays
                            // up for that path to dismiss.
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.w("act", "onError: fbads");
                                showAdmobInterstitial(); // Show admob
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                fbInterstitial.show();
                                adShownCount = 0;
                                adCountValues = new ContentValues();
                                adCountValues.put("Tipe", "ADCOUNT");
                                adCountValues.put("IDIkeh", adShownCount);
                                dbHelper.insertEntry("kriesuz", adCountValues, null);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        };
                        Log.w("act", "adsforload: req ulang fb ads");

                        // The SDK is initialized before the ad object is built; the request result
                        // comes back only through the listener above.
                        AudienceNetworkAds.initialize(appContext);
                        fbInterstitial = new com.facebook.ads.InterstitialAd(appContext, fbInterstitialId);
                        fbInterstitial.loadAd(
                                fbInterstitial.buildLoadAdConfig()
                                        .withAdListener(listener)
                                        .build()
                        );
                    } else {
                        // A preloaded ad is shown directly; the close callback then comes from the
                        // listener that loadFbInterstitial attached when the ad was requested.
                        if (fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                            Log.w("act", "callmebabe: show fbads");
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            fbInterstitial.show();
                            adShownCount = 0;
                            adCountValues = new ContentValues();
                            adCountValues.put("Tipe", "ADCOUNT");
                            adCountValues.put("IDIkeh", adShownCount);
                            dbHelper.insertEntry("kriesuz", adCountValues, null);
                        } else {
                            showAdmobInterstitial();
                        }
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adShownCount = 0;
                    adCallback.onAdSkipped();
                }
            } else {
                Log.w("act", "callmebabe: admob prio");
                if (admobEnabled){
                    // Builds a new AdMob request only when none is loaded, in the same way as the
                    // Facebook branch.
                    if (admobInterstitial == null || !admobInterstitial.isLoaded()) {
                        Log.w("act", "callmebabe: req admo again");
                        // Admob not load
                        MobileAds.initialize(appContext, admobAppId);
                        MobileAds.initialize(appContext, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });

                        admobInterstitial = new InterstitialAd(appContext);
                        admobInterstitial.setAdUnitId(admobInterstitialId);
                        AdRequest adRequest = new
                                AdRequest.Builder().build();
                        admobInterstitial.loadAd(adRequest);
                        admobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                loadAdmobInterstitial(appContext);
                                adCallback.onAdClosed();
                            }

                            // An AdMob load failure passes the attempt to Facebook, whose error
                            // path ends it as skipped.
                            @Override
                            public void onAdFailedToLoad(int i) {
                                loadFbAfterAdmobFail();
                            }

                            // Shows the ad as soon as it loads and stores the reset count, just as
                            // the Facebook branch does.
                            @Override
                            public void onAdLoaded() {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                admobInterstitial.show();
                                adShownCount = 0;
                                adCountValues = new ContentValues();
                                adCountValues.put("Tipe", "ADCOUNT");
                                adCountValues.put("IDIkeh", adShownCount);
                                dbHelper.insertEntry("kriesuz", adCountValues, null);
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
                    } else{
                        // A preloaded AdMob ad is shown at once; its close is reported by the
                        // listener from loadAdmobInterstitial.
                        if (admobInterstitial.isLoaded()) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            admobInterstitial.show();
                            adShownCount = 0;
                            adCountValues = new ContentValues();
                            adCountValues.put("Tipe", "ADCOUNT");
                            adCountValues.put("IDIkeh", adShownCount);
                            dbHelper.insertEntry("kriesuz", adCountValues, null);
                        } else {
                            loadFbAfterAdmobFail();
                        }
                    }
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adShownCount = 0;
                    adCallback.onAdSkipped();
                }
            }
        } else {
            adCallback.onAdSkipped();
        }
    }

    /**
     * Facebook fallback used when AdMob is preferred but has no ad. If this request also errors,
     * the spinner is dismissed and adCallback hears onAdSkipped.
     */
    private static void loadFbAfterAdmobFail() {
        if (fbEnabled) {
            Log.w("act", "onAdFailedToLoad: admob fail, req fb");
            // Unlike the other readiness checks, this one ignores invalidation, so a loaded but
            // invalidated ad goes to the else branch and ends as skipped.
            if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
                Log.w("act", "onAdFailedToLoad: req ulang fb");
                AudienceNetworkAds.initialize(appContext);
                fbInterstitial = new com.facebook.ads.InterstitialAd(appContext, fbInterstitialId);
                // This listener replaces the one from loadFbInterstitial in the shared field and
                // is attached only to the request made here.
                fbInterstitialListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        loadFbInterstitial(appContext);
                        adCallback.onAdClosed();
                    }

                    // The last step of the chain: no network is left, so the spinner closes and
                    // the caller continues as skipped.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.w("act", "onError: fbads");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        adShownCount = 0;
                        adCallback.onAdSkipped();
                    }
                    // The ad is shown as soon as it loads and the reset count is stored, so the
                    // next ad again needs adShowLimit attempts.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        fbInterstitial.show();
                        adShownCount = 0;
                        adCountValues = new ContentValues();
                        adCountValues.put("Tipe", "ADCOUNT");
                        adCountValues.put("IDIkeh", adShownCount);
                        dbHelper.insertEntry("kriesuz", adCountValues, null);
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                fbInterstitial.loadAd(
                        fbInterstitial.buildLoadAdConfig()
                                .withAdListener(fbInterstitialListener)
                                .build()
                );
            } else {
                // A loaded ad that is still valid is shown now; its close goes to the listener
                // attached when it was requested.
                if (fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    fbInterstitial.show();
                    adShownCount = 0;
                    adCountValues = new ContentValues();
                    adCountValues.put("Tipe", "ADCOUNT");
                    adCountValues.put("IDIkeh", adShownCount);
                    dbHelper.insertEntry("kriesuz", adCountValues, null);
                } else {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adShownCount = 0;
                    adCallback.onAdSkipped();
                }
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            adShownCount = 0;
            adCallback.onAdSkipped();
        }
    }

    /**
     * The social links are opened as given. A link that no app can open only closes the dialog.
     */
    public void showContactDialog() {
        // Each call builds a new dialog and stores it in currentDialog, which the button listeners
        // below dismiss.
        currentDialog = new Dialog(abakadabra.this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.kiboenam);
        TextView title = currentDialog.findViewById(R.id.title);
        TextView content = currentDialog.findViewById(R.id.content);
        // The title and body come from the titlecomm and contentcomm rows read in onCreate.
        title.setText(commTitle);
        content.setText(commContent);
        LinearLayout fb = currentDialog.findViewById(R.id.fblay);
        LinearLayout ig = currentDialog.findViewById(R.id.iglay);
        LinearLayout tele = currentDialog.findViewById(R.id.telelay);
        // A transparent window background lets the layout's own shape show; the width and height
        // wrap the content.
        Objects.requireNonNull(currentDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(currentDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        currentDialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });
        fb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl)));
                } catch (ActivityNotFoundException ex) {
                    // No app can open the link: the dialog just closes.
                }
                currentDialog.dismiss();
            }
        });
        ig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(igUrl)));
                } catch (ActivityNotFoundException ex) {
                    // No app can open the link: the dialog just closes.
                }
                currentDialog.dismiss();
            }
        });
        tele.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(teleUrl)));
                } catch (ActivityNotFoundException ex) {
                    // No app can open the link: the dialog just closes.
                }
                currentDialog.dismiss();
            }
        });
        // Back dismisses the dialog, and returning false leaves the key event to the dialog's
        // default handling as well.
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    currentDialog.dismiss();
                }
                return false;
            }
        });
        lp.windowAnimations = R.style.dialogstyle;
        currentDialog.getWindow().setAttributes(lp);
        currentDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The package name must have at least 20 characters, or substring throws. finishAffinity
        // only schedules the close, so the rest of onCreate still runs when the letter differs.
        super.onCreate(savedInstanceState);
        // Close the app when the package name does not have the expected letter at this position
        String s = this.getApplicationContext().getPackageName().substring(19,20);
        if(s.compareTo("m")!=0) {
            finishAffinity();
        }
        setContentView(R.layout.kiboduabelas);

        // OneSignal is started so messages that arrive while the app is in front appear as system
        // notifications.
        OneSignal.Builder oneSignalBuilder = OneSignal.startInit(this);
        oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        oneSignalBuilder.init();

        recentTitle = "Recent Watched";

        recentDb = new MoviesDatabase(getApplicationContext());
        categories = new ArrayList<>();

        // Init database
        dbHelper = new SettingsDatabase(getBaseContext()); // Context for this activity
        // The tab rows from the database replace the empty list created just above.
        categories = dbHelper.getTabs();
        Log.w("act", "movudrop, cek : " + categories);
        // All configuration comes from SettingsDatabase rows keyed by type. Boolean.valueOf yields
        // false for any value other than a case-insensitive "true", including null.
        boolean homeStatus = Boolean.parseBoolean(dbHelper.getIdByType("HOME"));
        // Every flag, ID and priority below is a string row keyed by its type; the IDs go to the
        // ad SDKs unchanged.
        adsEnabled =  Boolean.valueOf(dbHelper.getIdByType("STATUSIKLAN"));
        bannerEnabled =  Boolean.valueOf(dbHelper.getIdByType("STATUSBANNER"));
        admobEnabled =  Boolean.valueOf(dbHelper.getIdByType("ADMOB"));
        fbEnabled =  Boolean.valueOf(dbHelper.getIdByType("FB"));
        adShowLimitText =  dbHelper.getIdByType("IDS");

        admobBannerId =  dbHelper.getIdByType("BANNER");
        fbBannerId =  dbHelper.getIdByType("BANNERFB");
        admobAppId = dbHelper.getIdByType("ID");

        admobInterstitialId = dbHelper.getIdByType("INTERSTITIAL");
        fbInterstitialId = dbHelper.getIdByType("INTERSTITIALFB");
        adPriority =  dbHelper.getIdByType("STATUS");

        commTitle = dbHelper.getIdByType("titlecomm");
        commContent = dbHelper.getIdByType("contentcomm");
        fbUrl = dbHelper.getIdByType("fb");
        igUrl = dbHelper.getIdByType("ig");
        teleUrl = dbHelper.getIdByType("tele");

        // An empty or missing IDS row gives a limit of 2; any other text must be a whole number,
        // because parseInt throws on anything else. For example, "3" gives 3.
        if (adShowLimitText != null && !adShowLimitText.equals("")) {
            adShowLimit = Integer.parseInt(adShowLimitText);
        } else {
            adShowLimit = 2;
        }

        // The spinner is tied to this activity but kept in a static field, so later ad attempts
        // from any caller reuse it.
        loadingDialog = new ProgressDialog(this, R.style.Dialog_Theme);

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        termsAgreed = prefs.getBoolean("agreed", false);
        // With a settings list, its first entry supplies all the texts, including alertTitle;
        // without one, resources supply them and alertTitle stays null, so no startup alert
        // appears.
        if(acikiwir.settingsList!=null && !acikiwir.settingsList.isEmpty()) {
            promoItems = acikiwir.settingsList;
            SettingsItem promoItem = promoItems.get(0);
            alertTitle = promoItem.getAlertTitle();
            rateMessage = promoItem.getRateMessage();
            alertMessage = promoItem.getAlertMessage();
            privacyText = promoItem.getPrivacyText();
            termText = promoItem.getTerms();
            policyText = promoItem.getPolicyText();
        }else{
            // The fallback rate target is a resource prefix followed by the package name, which
            // LinkOpenListener opens as a URI.
            rateMessage = getResources().getString(R.string.rate) + getPackageName();
            termText = getResources().getString(R.string.term);
            policyText = getResources().getString(R.string.gdpr_privacy_policy);
            privacyText = getResources().getString(R.string.gdpr_privacy_policy);
        }
        Log.w("act", "title alert: " + alertTitle);
        // A non-empty alert title shows the alert and skips the rest of the setup: no tabs,
        // toolbar, drawer or ad preload are built in this call.
        if (alertTitle != null && !alertTitle.isEmpty()) {
            showAlertDialog();
        } else {
            // Copies each tab row into the parallel title and ID lists in the same order, so the
            // pager pages follow the database order.
            if(!categories.isEmpty()){
                for (int i = 0; i < categories.size(); i++) {
                    ContentItem item = categories.get(i);
                    tabTitles.add(item.getTabName());
                    tabIds.add(item.getTabId());
                }
            }else{
                Log.w("act", "movudrop: " + categories);
                // With no tab rows a warning cannot be cancelled, and its OK finishes the
                // activity; the setup below still runs behind it.
                AlertDialog.Builder builder = new AlertDialog.Builder(abakadabra.this, R.style.MyAlertDialogStyle);
                builder.setTitle(getString(R.string.warn));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.kipehang));
                builder.setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                            finish();
                        }
                );
                AlertDialog alert = builder.create();
                alert.show();
            }

            // The LOGOUT extra finishes the activity, but this call still completes the setup
            // below.
            if (getIntent().getBooleanExtra("LOGOUT", false)) {
                finish();
            }

            packageName = this.getApplicationContext().getPackageName();

            tabLayout = findViewById(R.id.tab_layout);
            viewPager = findViewById(R.id.view_pager);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(this.getColor(R.color.merah));
            // The toolbar must become the action bar before setupDrawer, which binds the drawer
            // toggle to it.
            setSupportActionBar(toolbar);
            rootView = findViewById(android.R.id.content);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.kibovskisebelas);
            }

            setupDrawer();
            // Both interstitials are preloaded here so the first eligible attempt can show without
            // waiting; each call does nothing when its network is off or an ad is already held.
            abakadabra.loadFbInterstitial(abakadabra.this);
            abakadabra.loadAdmobInterstitial(abakadabra.this);

            // Without agreement, the dialog is posted after 100 ms and the tabs after 500 ms. The
            // tabs are therefore built whatever the user answers, and decline closes the activity
            // instead.
            if(termsAgreed){
                setupTabs();
            }else{
                new Handler().postDelayed(() -> showAgreementDialog(),100);
                new Handler().postDelayed(() -> setupTabs(),500);
            }
        }
    }

    /**
     * Inflates the menu and wires its search item. The menu must declare a SearchView as the
     * action view of that item, since the cast below depends on it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        final MenuItem goSearch = menu.findItem(R.id.ibalpunsamo);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(goSearch);
        // When the field loses focus, the search collapses and the query is cleared, so the box
        // reopens empty.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                MenuItemCompat.collapseActionView(goSearch);
                searchView.setQuery("", false);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }

            // Opens the search screen with the query under the "ibalpunsamo" extra; clearFocus
            // then fires the focus listener above, which collapses the box.
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent searchIntent = new Intent(abakadabra.this, ibaltua.class);
                searchIntent.putExtra("ibalpunsamo", query);
                startActivity(searchIntent);
                searchView.clearFocus();
                return false;

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroys the Facebook banner and interstitial and clears their static fields, so the next
     * load builds new objects; it then closes the shared settings store before the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }

        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds the recent tab as page 0 when there is history, then one grid page per tab ID in list
     * order. For example, history plus tabs A(5) and B(7) gives pages Recent, A and B, with grids
     * for IDs 5 and 7.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        if(recentDb.hasWatched()) {
            adapter.addFragment(HomeFragment.newInstance(-3), recentTitle);
            recentWatchShown = true;
        }
        for (int i = 0; i < tabTitles.size(); i++) {
            adapter.addFragment(MovieGridFragment.newInstance(tabIds.get(i)), tabTitles.get(i));
        }
        viewPager.setAdapter(adapter);
        // Swipes are passed back to the TabLayout so the highlighted tab follows the visible page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Preloads a Facebook interstitial without showing it, and only when none is held or the held
     * one is unusable. Its listener reports the close of an ad shown later from
     * showInterstitialAd's ready branch; load errors and loads only clear the spinner.
     */
    public static void loadFbInterstitial(Context context) {
        if (fbEnabled) {
            if (fbInterstitial == null || !fbInterstitial.isAdLoaded() || fbInterstitial.isAdInvalidated()) {
                Log.w("act", "adsforload: req fb ads");
                AudienceNetworkAds.initialize(context);
                fbInterstitial = new com.facebook.ads.InterstitialAd(context, fbInterstitialId);
                fbInterstitialListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        loadFbInterstitial(appContext);
                        adCallback.onAdClosed();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.w("act", "onError: fbads");
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                fbInterstitial.loadAd(
                        fbInterstitial.buildLoadAdConfig()
                                .withAdListener(fbInterstitialListener)
                                .build()
                );
            }
        }
    }

    /**
     * Holds the page fragments and titles in two parallel lists, so position i of each belongs to
     * the same page. Only the visible fragment is resumed, and pages must be added before the
     * adapter is set on the pager.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return titles.get(index);
        }
    }

    /**
     * Turns each tab selection into the matching pager page; reselection and unselection do
     * nothing.
     */
    private TabLayout.OnTabSelectedListener createTabListener(final ViewPager viewPager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        };
    }

    /**
     * Adds banner views for each enabled network, then loads only the preferred one. The other
     * network is loaded only if the preferred banner fails, and each layout is hidden on failure.
     * A preferred network that is not enabled loads no banner.
     * Must run after onCreate has set the flags and IDs, and adPriority must be non-null.
     */
    public static void loadBannerAds(Context context, LinearLayout admobLayout, LinearLayout fbLayout) {
        if (bannerEnabled) {
            if (fbEnabled) {
                // Each enabled network gets its view added to its layout before any load, so a
                // fallback can load into a view that is already attached.
                fbBanner = new com.facebook.ads.AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_50);
                fbLayout.addView(fbBanner);
            }
            if (admobEnabled) {
                admobBanner = new AdView(context);
                admobBanner.setAdUnitId(admobBannerId);
                admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                admobBannerRequest = new AdRequest.Builder().build();
                admobLayout.addView(admobBanner);
            }
            // Facebook first: its listener shows the Facebook layout on success, and on error
            // hides it and loads the AdMob banner if AdMob is enabled.
            if (adPriority.equals("0")) {
                com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        fbLayout.setVisibility(View.GONE);

                        // admobBanner exists here because it was created above under the same
                        // flag.
                        if(admobEnabled) {
                            admobBanner.loadAd(admobBannerRequest);
                            admobBanner.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int error) {
                                    admobLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    admobLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        fbLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                // The Facebook banner loads only when it was created; with Facebook off in this
                // branch, no banner is loaded at all.
                if (fbEnabled) {
                    fbBanner.loadAd(
                            fbBanner.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build()
                    );
                }
            } else if (admobEnabled) {
                admobBanner.loadAd(admobBannerRequest);
                admobBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        admobLayout.setVisibility(View.GONE);
                        if (fbEnabled) {
                            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    fbLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    fbLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            };
                            fbBanner.loadAd(
                                    fbBanner.buildLoadAdConfig()
                                            .withAdListener(adListener)
                                            .build()
                            );
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        admobLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Preloads an AdMob interstitial without showing it, and only when none is loaded. Its
     * listener reports the close of an ad shown later from a ready branch and requests a
     * replacement; a failed load is ignored, so the next attempt makes a new request.
     */
    public static void loadAdmobInterstitial(Context context) {
        if (admobEnabled) {
            if (admobInterstitial == null || !admobInterstitial.isLoaded()) {
                Log.w("act", "adsforload: req admob ads");
                MobileAds.initialize(context, admobAppId);
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                admobInterstitial = new InterstitialAd(context);
                admobInterstitial.setAdUnitId(admobInterstitialId);
                admobInterstitialRequest = new AdRequest.Builder().build();
                admobInterstitial.loadAd(admobInterstitialRequest);
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadAdmobInterstitial(appContext);
                        adCallback.onAdClosed();
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                    @Override
                    public void onAdLoaded() {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    @Override
                    public void onAdOpened() {
                    }
                    @Override
                    public void onAdLeftApplication() {
                    }
                    @Override
                    public void onAdClicked() {
                    }
                });
            }
        }
    }

    /**
     * Entry point for screens that want an interstitial. It stores the callback and context, reads
     * the stored count, adds one and saves it before deciding anything. Example with limit 2 and a
     * stored 1: the count becomes 2 and is saved, showInterstitialAd sees 2 ≥ 2, stores 0 and
     * tries an ad.
     */
    public static void checkInterstitial(Context context, Boolean showProgressDialog, AdCallback callback) {
        adCallback = callback;
        appContext = context;

        dbHelper = new SettingsDatabase(context);

        // The ADCOUNT row must be non-null; an empty value keeps the in-memory count, and other
        // text must parse as a whole number.
        String storedCount = dbHelper.getIdByType("ADCOUNT");
        if(!storedCount.isEmpty()){
            adShownCount = Integer.parseInt(storedCount);
        }

        Log.w("act", "adsforload: id interstitial " + admobInterstitialId);
        Log.w("act", "adsforload: jumlah show " + adShowLimit);
        if (adsEnabled) {
            adShownCount = adShownCount + 1;
            adCountValues = new ContentValues();
            adCountValues.put("Tipe","ADCOUNT");
            adCountValues.put("IDIkeh",adShownCount);
            dbHelper.insertEntry("kriesuz",adCountValues,null);
            Log.w("act", "adsforload: jumlah count " + adShownCount);
            // With the flag false, the attempt is still counted and stored, but the caller gets
            // onAdSkipped and no ad is tried, so the count keeps growing.
            if(showProgressDialog) {
                // The preload calls do nothing when a usable ad is already held, so
                // showInterstitialAd finds either a ready ad or a request in flight.
                loadFbInterstitial(appContext);
                loadAdmobInterstitial(appContext);
                showInterstitialAd();
            } else {
                callback.onAdSkipped();
            }
        } else {
            callback.onAdSkipped();
        }
    }

    /**
     * Handles OK on the startup alert. A rateMessage of "*" only closes the dialog; any other
     * value is parsed as a URI and opened with ACTION_VIEW, and the AlertDialog button closes the
     * dialog itself.
     */
    class LinkOpenListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(rateMessage!=null && rateMessage.equals("*")) {
                dialog.dismiss();
            } else {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(rateMessage));
                startActivity(myIntent);
            }
        }
    }

    /**
     * One layout serves both rating and movie requests; isFileRequest picks which section is
     * visible. finishOnClose controls whether cancelling also closes the activity.
     */
    public void showRateDialog(boolean finishOnClose, boolean isFileRequest) {
        currentDialog = new Dialog(abakadabra.this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.kibolima);
        final PrefsHelper prefsHelper = new PrefsHelper(getApplicationContext());
        // The message area shows alertMessage, the same text as the startup alert.
        contentView = currentDialog.findViewById(R.id.content);
        contentView.setText(alertMessage);
        Button buttonCancel = currentDialog.findViewById(R.id.button_cancel);
        Button buttonSendFeedback = currentDialog.findViewById(R.id.buttun_send_feedback);
        Button buttonCancelRequest = currentDialog.findViewById(R.id.button_cancel_request);
        Button buttonSendRequest = currentDialog.findViewById(R.id.buttun_send_request);
        final RatingBar ratingBar = currentDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        final LinearLayout linearLayoutFeedback = currentDialog.findViewById(R.id.linear_layout_feedback);
        final LinearLayout linearLayoutRate = currentDialog.findViewById(R.id.linear_layout_rate);
        // Only one section is made visible at the start: the request form for movie requests or
        // the star rating otherwise.
        if (isFileRequest)
            currentDialog.findViewById(R.id.linear_layout_request).setVisibility(View.VISIBLE);
        else
            linearLayoutRate.setVisibility(View.VISIBLE);

        Objects.requireNonNull(currentDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        currentDialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(currentDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Cancelling the rating also closes the activity when finishOnClose is set; cancelling a
        // request only closes the dialog.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (finishOnClose) finish();
            }
        });
        buttonCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        final EditText editTextFeedBack = currentDialog.findViewById(R.id.edit_text_feed_back);
        buttonSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending feedback sets NOT_RATE_APP to TRUE in PrefsHelper, just as a high rating
                // does.
                prefsHelper.putString("NOT_RATE_APP", "TRUE");
                // The request URL is joined from resource strings passed through
                // StringUtils.decode, the typed text as entered, packageName, the JavacInfo and
                // EmuInfo values and sourceId; SendFeedbackTask fetches it off the main thread.
                new SendFeedbackTask().execute(StringUtils.decode(getString(R.string.surf), "shark") + StringUtils.decode(getString(R.string.repo), "shark") + "Feedback rating navigasi: " + editTextFeedBack.getText().toString() + StringUtils.decode(getString(R.string.dudul), "shark") + packageName + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(getString(R.string.paknam), "shark") + StringUtils.decode(getString(R.string.getPackageName), "shark") + StringUtils.decode(getString(R.string.cd), "shark") + sourceId);
                // The confirmation appears at once and does not wait for the fetch result.
                Snackbar.make(rootView, R.string.mokadih, Snackbar.LENGTH_SHORT).show();
                currentDialog.dismiss();
                if (finishOnClose) finish();
            }
        });

        final EditText editTextRequest = currentDialog.findViewById(R.id.edit_text_request);

        buttonSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same URL layout as feedback but with the request text; NOT_RATE_APP is left
                // unchanged here.
                new SendFeedbackTask().execute(StringUtils.decode(getString(R.string.surf), "shark") + StringUtils.decode(getString(R.string.repo), "shark") + "Request movie: " + editTextRequest.getText().toString() + StringUtils.decode(getString(R.string.dudul), "shark") + packageName + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(getString(R.string.paknam), "shark") + StringUtils.decode(getString(R.string.getPackageName), "shark") + StringUtils.decode(getString(R.string.cd), "shark") + sourceId);
                Snackbar.make(rootView, R.string.basaba, Snackbar.LENGTH_SHORT).show();
                currentDialog.dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only ratings set by the user count. Above 4 stars the store page opens and the
                // dialog closes; for example, 5 stars opens the store, while 4 stars swaps the
                // rating section for the feedback form.
                if (fromUser) {
                    if (rating > 4) {
                        String packageName = getApplication().getPackageName();
                        Intent storeIntent;
                        // The market scheme is tried first; if no app handles it, the same details
                        // page opens as a web link.
                        try {
                            storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                            startActivity(storeIntent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        prefsHelper.putString("NOT_RATE_APP", "TRUE");
                        currentDialog.dismiss();
                    } else {
                        linearLayoutFeedback.setVisibility(View.VISIBLE);
                        linearLayoutRate.setVisibility(View.GONE);
                    }
                } else {
                    Log.w("act", "onRatingChanged: other");
                }
            }
        });
        // Back closes the dialog and, when finishOnClose is set, the activity too; returning false
        // leaves default handling in place.
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    currentDialog.dismiss();
                    if (finishOnClose)
                        finish();
                }
                return false;
            }
        });
        lp.windowAnimations = R.style.dialogstyle;
        currentDialog.getWindow().setAttributes(lp);
        currentDialog.show();
    }

    /**
     * Fetches the single URL passed in on a background thread. An IOException is printed and gives
     * a null result, and onPostExecute does nothing with the result either way.
     */
    @SuppressLint("StaticFieldLeak")
    private class SendFeedbackTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                return AppUtils.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("act", "onPreExecute: sending");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
