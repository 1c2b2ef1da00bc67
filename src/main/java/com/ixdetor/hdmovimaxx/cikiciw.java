/*
 * Full-screen video playback activity that takes parallel lists of server names and server links,
 * plus subtitle names and URLs, from the launching intent. It picks one server, turns its link
 * into quality/URL pairs and hands the chosen URL to ExoPlayer, merged with an SRT subtitle source
 * when one is selected. Resolution happens in one of three ways: in the background tasks, through
 * extractor classes reporting to linkCallback, or by string handling on the link itself. Every
 * path ends in initDataSources, then createPlayer, then preparePlayback. Playback errors and empty
 * results go to handleLinkFailure, which reports the link, drops that server and restarts
 * startPlayback with the next one. Resume window and position are loaded from MoviesDatabase in
 * onCreate, carried in fields across player rebuilds, and written back on end of playback or back
 * press.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.core.extractor.LinkResolver;
import app.core.extractor.M4Extractor;
import app.core.extractor.VideoLink;
import app.core.model.ContentItem;
import app.storage.MoviesDatabase;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.Player;
import com.greensandsmerah.thaiteaibal.StringUtils;
import com.greensandsmerah.thaiteaibal.AppUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

public class cikiciw extends Activity {

    /**
     * Local store of watched titles: onCreate reads the resume point from it, and saveWatchedState
     * and the branch that opens ibaltakbetul write rows to it.
     */
    MoviesDatabase watchedDatabase;
    ContentValues values;
    /**
     * currentServer and currentLink always come from the same index of servers and serverLinks.
     * currentUrl is the URL actually played, and currentQuality is the qualityNames entry shown
     * for it.
     */
    String movieId, title, thumbnail, description, detail, rating,
            content, year, currentSubtitleUrl, defaultSubtitleUrl, priorLink, errorCode, currentQuality,
            currentServer, currentLink, currentUrl;
    /**
     * servers/serverLinks and qualityNames/links are two pairs of parallel lists, so an index or
     * removal applied to one list must also be applied to its partner. The quality pair is rebuilt
     * by each resolver.
     */
    ArrayList<String> servers, serverLinks, links, qualityNames, subtitleNames, subtitleUrls;
    /**
     * Taken from the "prior" extra with default 0; for links without "http" it chooses
     * ServerLinkTask (0) or GoogleLinkTask (any other value).
     */
    int priority;
    ArrayList<ContentItem> watchedEntries = new ArrayList<>();
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private MediaSource videoSource, subtitleSource;
    private HlsMediaSource hlsSource;
    private MergingMediaSource mergedSource;
    private DefaultTrackSelector trackSelector;
    /**
     * playWhenReady is passed to the player after every prepare. resumePending becomes true after
     * a player error and false after the next prepare, so only the discontinuities in between save
     * the position.
     */
    private boolean playWhenReady, resumePending;
    /**
     * A resumeWindow of -1 makes preparePlayback skip the seek; any other value seeks to
     * resumeWindow/resumePosition before preparing.
     */
    private int resumeWindow;
    /**
     * startTime is reset on every prepare, so the exit dialog's 300-second check counts only from
     * the latest source change.
     */
    private long resumePosition, startTime, exitTime;
    private LoadControl extractorFactory;
    /**
     * Reset to null for each new player so the first onTracksChanged always runs the
     * unsupported-track checks.
     */
    private TrackGroupArray lastTrackGroups;
    protected String userAgent;
    /**
     * One shared meter feeds the adaptive track selection and the HTTP and default data source
     * factories, so bitrate estimates carry over between player instances.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    Button qualityButton, ccButton, serverButton;
    DefaultDataSourceFactory dataSourceFactory;
    DefaultHttpDataSourceFactory httpDataSourceFactory;
    private SpinKitView loadingView;
    TextView titleView;
    /**
     * Each flag lets one fetch step do its work once per attempt. Player errors, startPlayback,
     * the server dialog and handleLinkFailure set all four back to true.
     */
    private boolean googleFetchPending = true, linkFetchPending = true, apiFetchPending = true, apiFetchNeeded = true;
    /**
     * Holds the user-agent string built in onCreate; initDataSources passes it as the user agent
     * of the HTTP factory.
     */
    public static String cacheDirPath;
    private LinkResolver.Callback linkCallback;
    /**
     * Passed to DefaultHttpDataSourceFactory so redirects between http and https are followed.
     */
    boolean crossProtocolRedirects = true;
    /**
     * prefer720 is true only while the db server is playing; it makes errors try the next quality
     * and makes applyLinkList look for a 720 entry. The two prompt flags let their toasts appear
     * once per activity instance.
     */
    private boolean prefer720 = false, qualityPromptShown = true, serverPromptShown = true;
    /**
     * Appended to both report URLs sent through UrlFetchTask.
     */
    int retryCount = 1;

    /**
     * Taken from the "cikidipap" extra and handed to TbExtractor.
     */
    public static String authValue;

    /**
     * Static so other classes can fill it; when it is non-empty, initDataSources sends its cookies
     * as a Cookie header on every HTTP request of the next player.
     */
    public static ArrayList<HttpCookie> cookies;



    /**
     * Reacts to player state, errors and track changes. createPlayer adds one instance to each new
     * player.
     */
    private class PlayerEventListener extends Player.DefaultEventListener {
        /**
         * Playback states are compared as numbers: 1 idle, 2 buffering, 3 ready, 4 ended, as in
         * Player.STATE_*.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            if (playbackState == 2) {
                // buffering
                loadingView.setVisibility(View.VISIBLE);
                // Shown once, on the first buffering event, and only if no quality entry is
                // exactly "HD", that is, only when a real quality list exists.
                if (qualityPromptShown && !qualityNames.contains("HD")) {
                    qualityPromptShown = false;
                    showStringRes(R.string.qualitychoice);
                }
            } else if (playbackState == 1) {
                // idle
                loadingView.setVisibility(View.VISIBLE);
            } else if (playbackState == 4) {
                // ended
                saveWatchedState();
                // The watched row is written before releaseAll, because releaseAll clears the
                // resume fields that saveWatchedState stores.
                releaseAll();
                finish();
            } else if (playbackState == 3) {
                // ready
                loadingView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Between an error and the next prepare, any seek or transition updates the stored resume
         * point, so the rebuilt source resumes there.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {

            if (resumePending) {
                savePlaybackPosition();

            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.w("exo", "onplay error");

            // All fetch flags are re-armed so whichever resolution path runs next does its
            // background work again.
            linkFetchPending = true;
            googleFetchPending = true;
            apiFetchNeeded = true;
            apiFetchPending = true;
            String errorString = null;
            // Type 1 is a renderer error. A message is built only when no decoder exists for the
            // MIME type, with separate texts for secure and non-secure decoders, and it is only
            // logged.
            if (e.type == 1) {
                Exception cause = e.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException unwrappedCause = (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    if (unwrappedCause.decoderName == null
                            && !(unwrappedCause.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException)) {
                        if (unwrappedCause.secureDecoderRequired) {
                            errorString = getString(R.string.paijokambang, unwrappedCause.mimeType);
                        } else {
                            errorString = getString(R.string.kokituangsz, unwrappedCause.mimeType);
                        }
                    }
                }

            }

            if (errorString != null) {
                Log.w("exo", "onPlayerError: " + errorString);
            }

            resumePending = true;


            // Only BehindLiveWindowException counts as a source error here. The player is rebuilt
            // at the default position with the same URL instead of switching server or quality.
            if (isSourceError(e)) {
                releasePlayer();
                clearResumePosition();
                Log.w("exo", "Clear Resume Position");

                loadingView.setVisibility(View.VISIBLE);

                reloadSources(cikiciw.this);

            } else if (prefer720) {
                Log.w("exo", "onPlayerError: qualitydblink " + currentQuality);
                switchToNextQuality();
            } else if (AppUtils.isNetworkAvailable(cikiciw.this)) {

                showStringRes(R.string.kadigantikoha);
                // The last three characters of the exception message become errorCode for the
                // failure report; for example, a message ending in "Response code: 404" gives
                // "404". A message shorter than three characters would throw.
                errorCode = Objects.requireNonNull(e.getMessage()).substring(e.getMessage().length() - 3);
                Log.w("exo", "onPlayerError: " + errorCode);
                // With a working connection the failure counts as a dead link: it is reported and
                // the next server is tried.
                handleLinkFailure();
            }

            else {

                // Offline errors wait two seconds, then offer Retry, which rebuilds with the same
                // URL, or Exit.
                Handler mHandler = new Handler();
                mHandler.postDelayed(() -> showRetryDialog(), 2000L);
            }

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            // Compared by identity, so the checks run once for each new track group array.
            // getTypeSupport(2) is video and getTypeSupport(1) is audio; the value 1 means tracks
            // exist but none can be played.
            if (trackGroups != lastTrackGroups) {
                com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        showStringRes(R.string.sariagden);
                    }
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        showStringRes(R.string.maemoside);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view handles keys first, which covers media keys and showing the controller;
        // only keys it does not consume reach the activity.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {

        // Position and watched state are stored before the dialog appears, so they are kept even
        // if the user answers No.
        savePlaybackPosition();
        saveWatchedState();
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Close the app when the signature hash of the package does not match
        String p1 = com.greensandsmerah.thaiteaibal.HashUtils.getHash(
                getApplicationContext().getPackageName(),
                "MD5");

        // Takes the single character at index 29 of the digest string; any character other than
        // "4" finishes every activity in this task's affinity.
        String p2 = Objects.requireNonNull(p1).substring(29, 30);

        if (p2.compareTo("4") != 0) {
            finishAffinity();
        }


        setContentView(R.layout.kiboduatiga);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        subtitleNames = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        subtitleUrls = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();

        cookies = new ArrayList<>();


        qualityNames = new ArrayList<>();
        servers = new ArrayList<>();
        new ArrayList<>();
        serverLinks = new ArrayList<>();
        authValue = "";

        // Sets up a shared-meter data source factory; the HTTP factories used for playback are
        // built later in initDataSources.
        createMediaSourceFactory(true);

        // Util.getUserAgent yields "exoplayer2example/<app version> (Linux;Android <release>)
        // ExoPlayerLib/<lib version>", which becomes the HTTP user agent.
        cacheDirPath = Util.getUserAgent(this, "exoplayer2example");

        Intent intent = getIntent();

        movieId = intent.getStringExtra("unid");
        title = intent.getStringExtra("title");
        thumbnail = intent.getStringExtra("unthum");
        description = intent.getStringExtra("descun");
        detail = intent.getStringExtra("detum");
        rating = intent.getStringExtra("ratun");
        content = intent.getStringExtra("contun");
        year = intent.getStringExtra("yago");


        // getStringArrayListExtra returns null when an extra is absent. Later code calls size() on
        // servers without a null check.
        subtitleNames = intent.getStringArrayListExtra("subs");
        subtitleUrls = intent.getStringArrayListExtra("subs_url");

        // servers and serverLinks must have equal length and matching order; every selection reads
        // both at the same index.
        servers = (intent.getStringArrayListExtra("src"));
        intent.getStringArrayListExtra("type");
        serverLinks = (intent.getStringArrayListExtra("link"));
        priorLink = intent.getStringExtra("linkprior");
        authValue = intent.getStringExtra("cikidipap");
        // Missing "prior" gives 0, which sends non-http links to ServerLinkTask.
        priority = intent.getIntExtra("prior", 0);

        Log.w("exo", ": prior dan unid " + priority + movieId);


        findViewById(android.R.id.content);


        watchedDatabase = new MoviesDatabase(getApplicationContext());
        watchedEntries = new ArrayList<>();

        // Only the first stored entry is used. Its window and position are stored as strings and
        // parsed here; with no entry, both fields stay 0 and playback seeks to the start of window
        // 0.
        watchedEntries = watchedDatabase.getWatchedPosition(movieId);


        if (!watchedEntries.isEmpty()) {
            ContentItem active = watchedEntries.get(0);
            resumeWindow = Integer.parseInt(active.getResumeWindow());
            resumePosition = Long.parseLong(active.getResumePosition());
        }

        Log.w("exo", "onCreate: " + resumeWindow + resumePosition);


        loadingView = findViewById(R.id.spin_kit);

        titleView = findViewById(R.id.title_movie);

        ccButton = findViewById(R.id.iv_cc);

        serverButton = findViewById(R.id.iv_server);
        qualityButton = findViewById(R.id.iv_quality);

        playerView = findViewById(R.id.player_view);


        playWhenReady = true;
        new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        playerView.requestFocus();

        titleView.setText(title);

        // Without subtitles both URLs get the same fixed value, and preparePlayback prepares the
        // video alone whenever currentSubtitleUrl equals it.
        if (subtitleNames == null || subtitleNames.isEmpty()) {
            ccButton.setVisibility(Button.GONE);
            currentSubtitleUrl = "https://pastebin.com/raw/";
            defaultSubtitleUrl = "https://pastebin.com/raw/";
        } else {

            // Case-insensitive search for "ENGLISH"; the last match wins. For example,
            // ["Indonesian", "english"] selects index 1, and ["French"] falls back to index 0.
            // subtitleUrls must be indexed like subtitleNames.
            int englishIndex = -1;
            for (int i = 0; i < subtitleNames.size(); i++) {
                if (subtitleNames.get(i).toUpperCase().equals("ENGLISH")) {
                    englishIndex = i;
                }
            }
            if (englishIndex != -1) {
                ccButton.setText(subtitleNames.get(englishIndex));
                currentSubtitleUrl = subtitleUrls.get(englishIndex);
                defaultSubtitleUrl = subtitleUrls.get(englishIndex);


            } else {
                ccButton.setText(subtitleNames.get(0));
                currentSubtitleUrl = subtitleUrls.get(0);
                defaultSubtitleUrl = subtitleUrls.get(0);
            }
        }
        Log.w("exo", "subs " + currentSubtitleUrl);
        Log.w("exo", "subs2 " + defaultSubtitleUrl);


        Log.w("exo", "initial pertama ");

        // Each button opens a picker; the pickers change the source on the current player or
        // switch servers.
        qualityButton.setOnClickListener(view -> {
            showQualityDialog();

        });

        serverButton.setOnClickListener(view -> {
            showServerDialog();

        });

        ccButton.setOnClickListener(view -> {
            showSubtitleDialog();

        });


        showStringRes(R.string.loadmo);

        new LinkResolver(this);
        // Extractors report through this callback. A premium list goes to applyLinkList in full; a
        // non-premium result plays only its first entry, so it must not be empty. A null premium
        // list or an error goes to resolveLink(null), which ends in handleLinkFailure.
        setLinkCallback(new LinkResolver.Callback() {
            @Override
            public void onResult(ArrayList<VideoLink> result, boolean isPremium) {
                if (isPremium) {
                    if (result != null) {
                        applyLinkList(result);
                    } else {
                        resolveLink(null);
                    }
                } else {
                    resolveLink(result.get(0));
                }
            }

            @Override
            public void onError() {
                resolveLink(null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Only playWhenReady changes here; the new intent's extras are not read, so the current title
     * and server lists stay.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.w("exo", "New Intent");
        playWhenReady = true;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Up to API 23 the player is released in onPause; on newer versions it is only paused here
        // and released in onStop, so it keeps running while visible in multi-window mode.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
            Log.w("exo", "onPause : Release Player");
        } else {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

    }


    @Override
    public void onResume() {
        // On API above 23 an existing player is simply resumed. Otherwise, and always on API 23
        // and below, startPlayback redoes server selection and resolution, resuming from the saved
        // position.
        if (Util.SDK_INT > 23) {
            if (player != null) {
                super.onResume();

                if ((Util.SDK_INT >= 24 || player == null)) {
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }

            } else {
                super.onResume();

                startPlayback();

            }
        } else {
            super.onResume();

            startPlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with onPause: on API above 23 the release happens here, and releasePlayer saves
        // the position first.
        if (Util.SDK_INT > 23) {
            releasePlayer();
            Log.w("exo", "Release onStop ");
        }


    }

    /**
     * Requires a non-null player. The position is clamped to at least 0, and currentSubtitleUrl is
     * set back to the last chosen subtitle so the next prepare uses it.
     */
    private void savePlaybackPosition() {


        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getCurrentPosition());
        currentSubtitleUrl = defaultSubtitleUrl;


    }

    /**
     * Common endpoint of every resolution path. It builds HTTP factories with 8-second connect and
     * read timeouts, adds cookies, wraps them so non-HTTP URIs also load, and then creates and
     * prepares a new player for currentUrl.
     */
    private void initDataSources() {

        Log.w("exo", "changes: URL " + currentUrl);

        Log.w("exo", "changes: URL id " + currentLink);

        httpDataSourceFactory = new DefaultHttpDataSourceFactory(cacheDirPath, bandwidthMeter, 8000,
                8000, crossProtocolRedirects);


        // Cookies are joined with ";" in HttpCookie string form; for example, cookies a=1 and b=2
        // give the header "a=1;b=2".
        if (!cookies.isEmpty()) {

            CookieManager cookieManager = new CookieManager();
            for (HttpCookie httpCookie : cookies) {
                cookieManager.getCookieStore().add(null, httpCookie);
            }

            String Cookie = TextUtils.join(";", cookieManager.getCookieStore().getCookies());

            httpDataSourceFactory.getDefaultRequestProperties().set("Cookie", Cookie);

        }

        dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, httpDataSourceFactory);


        createPlayer();

    }


    /**
     * Static entry point used from the listener and the async tasks to rebuild data sources and
     * the player.
     */
    static void reloadSources(cikiciw that) {

        that.initDataSources();
    }

    /**
     * Marks "no resume point": a window of -1 skips the seek, and the position is the value of
     * C.TIME_UNSET.
     */
    private void clearResumePosition() {
        Log.w("exo", "sedang Clear Resume Position");
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Type 0 is a source error. The whole cause chain is searched, so a wrapped
     * BehindLiveWindowException also counts.
     */
    private static boolean isSourceError(ExoPlaybackException e) {
        if (e.type != 0) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Starts a fresh attempt: re-arms the flags, turns off the 720 preference and releases the
     * player, saving its position, before choosing a server.
     */
    private void startPlayback() {
        Log.w("exo", "initial ");
        linkFetchPending = true;
        googleFetchPending = true;
        apiFetchNeeded = true;
        apiFetchPending = true;
        prefer720 = false;


        Log.w("exo", "array src " + servers);
        Log.w("exo", "array link " + serverLinks);

        Log.w("exo", "initial quality: " + qualityNames);


        releasePlayer();
        Log.w("exo", "initial: Release Player");

        // A single subtitle leaves nothing to switch, so the picker button is hidden; the subtitle
        // itself still plays.
        if (subtitleNames != null && subtitleNames.size() == 1) {
            ccButton.setVisibility(Button.GONE);
        }


        if (!servers.isEmpty()) {
            Log.w("exo", "initial: link prior " + priorLink);
            // Lets network calls made on the main thread pass StrictMode for the rest of this
            // thread's work.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            loadingView.setVisibility(View.VISIBLE);


            // The server whose name equals priorLink is tried first; otherwise index 0 is used.
            // For example, with servers ["A","B"] and priorLink "B", index 1 plays.
            // handleLinkFailure clears priorLink once that server fails.
            if (priorLink != null) {

                if (servers.contains(priorLink)) {
                    for (int i = 0; i < servers.size(); i++) {
                        if (priorLink.equals(servers.get(i))) {
                            currentLink = serverLinks.get(i);
                            currentServer = servers.get(i);
                            playLinkAt(i);

                            Log.w("exo", "initial: link prior " + currentServer);

                            break;
                        }
                    }
                } else {

                    currentLink = serverLinks.get(0);
                    currentServer = servers.get(0);
                    playLinkAt(0);
                }
            }

            else {
                currentLink = serverLinks.get(0);

                currentServer = servers.get(0);
                playLinkAt(0);
            }
        } else {
            // With no servers left there is nothing to play, so a non-cancelable dialog ends the
            // activity.
            showFinishDialog();

        }

    }

    /**
     * Saves the position before release so the next player resumes there; playWhenReady is set
     * back to true for that player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = true;
            savePlaybackPosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private void createPlayer() {

        // The server hint appears once per activity, on the first player created while servers
        // exist.
        if (serverPromptShown) {
            if (servers.size() > 0) {
                serverPromptShown = false;
                showStringRes(R.string.servselect);
            }
        }

        // A new player is created on every call; the old one is released first, which also saves
        // its position.
        releasePlayer();

        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        extractorFactory = new com.google.android.exoplayer2.DefaultLoadControl();
        lastTrackGroups = null;

        new EventLogger(trackSelector);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, extractorFactory);

        // Must run after the player is assigned, because preparePlayback seeks and prepares on
        // this instance.
        preparePlayback();

        // The listener is added after the first prepare, so events raised during its synchronous
        // part are not seen. Later prepares on this player reuse it.
        player.addListener(new PlayerEventListener());
    }

    /**
     * The selected index maps to the same index in links. Choosing a different quality saves the
     * position and re-prepares the existing player with the new URL; choosing the current one only
     * shows a toast.
     */
    private void showQualityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.kibotigabelas);
        builder.setTitle(R.string.qual);


        for (int i = 0; i < qualityNames.size(); i++) {
            arrayAdapter.add(qualityNames.get(i));
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int i = 0; i < qualityNames.size(); i++) {
                if (which == i) {
                    Log.d("TAG", qualityNames.get(i));
                    if (!currentQuality.equals(qualityNames.get(i))) {
                        currentUrl = links.get(i);
                        currentQuality = qualityNames.get(i);
                        loadingView.setVisibility(View.VISIBLE);
                        savePlaybackPosition();
                        Log.w("exo", "showQuality: "+currentQuality);
                        qualityButton.setText(currentQuality);
                        preparePlayback();

                    } else {
                        showStringRes(R.string.selec);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * The flags are re-armed when the dialog opens, even if no server is then chosen.
     */
    private void showServerDialog() {
        linkFetchPending = true;
        googleFetchPending = true;
        apiFetchNeeded = true;
        apiFetchPending = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.kibotigabelas);
        builder.setTitle(R.string.serv);


        for (int i = 0; i < servers.size(); i++) {
            arrayAdapter.add(servers.get(i));
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));
            for (int i = 0; i < servers.size(); i++) {
                if (which == i) {
                    Log.d("TAG", servers.get(i));
                    // A different server releases the player, saving the position, and runs the
                    // full resolution for that index; the same server only shows a toast.
                    if (!currentServer.equals(servers.get(i))) {

                        releasePlayer();

                        Log.w("exo", "Show server : release player " + serverLinks.get(i));

                        currentLink = serverLinks.get(i);
                        currentServer = servers.get(i);
                        playLinkAt(i);

                    }
                    else  {
                        showStringRes(R.string.piliahlahcu);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Selection is compared by URL against defaultSubtitleUrl. A new choice becomes both current
     * and default, so later position saves keep it, and the source is re-prepared at the saved
     * position.
     */
    private void showSubtitleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.kibotigabelas);
        builder.setTitle(R.string.subse);


        for (int i = 0; i < subtitleNames.size(); i++) {
            arrayAdapter.add(subtitleNames.get(i));
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.w("TAG", String.valueOf(which));
            for (int i = 0; i < subtitleNames.size(); i++) {
                if (which == i) {
                    Log.w("TAG", subtitleNames.get(i));
                    if (!defaultSubtitleUrl.equals(subtitleUrls.get(i))) {
                        currentSubtitleUrl = subtitleUrls.get(i);
                        defaultSubtitleUrl = subtitleUrls.get(i);
                        savePlaybackPosition();
                        ccButton.setText(subtitleNames.get(i));
                        loadingView.setVisibility(View.VISIBLE);

                        preparePlayback();

                    } else {
                        showStringRes(R.string.selecsu);
                    }
                }
            }
        });
        builder.show();
    }




    private void preparePlayback() {


        // SRT text format tagged "en". The Long.MAX_VALUE offset is ExoPlayer's
        // OFFSET_SAMPLE_RELATIVE, meaning cue times are used as they are.
        Format textFormat = Format.createTextSampleFormat(null, "application/x-subrip", null,
                -1, -1, "en", null, Long.MAX_VALUE);


        // The seek comes before prepare, and prepare is called with resetPosition false whenever a
        // resume point exists, so the seek is kept.
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            player.seekTo(resumeWindow, resumePosition);
        }
        String providerName = getString(R.string.db);


        // The server named by R.string.db and the one named by R.string.tv are played as HLS; all
        // others are progressive streams through ExtractorMediaSource. The tv branch never adds
        // subtitles and uses the one-argument prepare, which resets to the default position.
        if (currentServer.equals(providerName)) {

            hlsSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentUrl));
            if (!currentSubtitleUrl.equals("https://pastebin.com/raw/")) {
                subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(currentSubtitleUrl), textFormat, -9223372036854775807L);
                mergedSource = new MergingMediaSource(hlsSource, subtitleSource);
                player.prepare(mergedSource, !haveResumePosition, false);
            } else {
                player.prepare(hlsSource, !haveResumePosition, false);
            }

        } else if (currentServer.equals(getString(R.string.tv))) {

            hlsSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentUrl));
            player.prepare(hlsSource);
       }

     else {



            videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentUrl));
            if (!currentSubtitleUrl.equals("https://pastebin.com/raw/")) {
                subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(currentSubtitleUrl), textFormat, -9223372036854775807L);
                Log.w("exo", "callthis: sub merge " + currentSubtitleUrl);
                mergedSource = new MergingMediaSource(videoSource, subtitleSource);
                player.prepare(mergedSource, !haveResumePosition, false);
            } else {
                player.prepare(videoSource, !haveResumePosition, false);
            }


        }
        Log.w("exo", "callthis : player " + playWhenReady);
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);

        // Clears the error state so later discontinuities no longer overwrite the resume point.
        resumePending = false;


        // After each prepare, a GET request is sent through UrlFetchTask to an address assembled
        // from decoded string resources, currentLink, movieId, JavacInfo, EmuInfo and retryCount.
        // The response is ignored.
        new UrlFetchTask().execute(StringUtils.decode(getString(R.string.surf), "shark")
                + StringUtils.decode(getString(R.string.getview), "shark") + currentLink
                + StringUtils.decode(getString(R.string.mvid), "shark") + movieId
                + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get()
                + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get()
                + StringUtils.decode(getString(R.string.paknam), "shark")
                + StringUtils.decode(getString(R.string.getPackageName), "shark")
                + StringUtils.decode(getString(R.string.cd), "shark") + retryCount);

        startTime = System.currentTimeMillis();

    }

    /**
     * Shows a toast when offline; playLinkAt starts no resolution in that case.
     */
    public boolean isNetworkAvailable() {
        boolean available = AppUtils.isNetworkAvailable(this);
        if (!available) {
            Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    public void setLinkCallback(LinkResolver.Callback callback) {
        linkCallback = callback;
    }


    /**
     * A single HD entry plays the link as it is.
     */
    private void useDirectLink(String url) {
        qualityNames = new ArrayList<>();
        links = new ArrayList<>();
        qualityNames.add(getString(R.string.hd));
        links.add(url);
        currentUrl = links.get(0);
        getString(R.string.tv);
        currentQuality = getString(R.string.hd);
        qualityButton.setText(getString(R.string.hd));
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * Same single-entry handling as useDirectLink, used for the sv server.
     */
    private void useSecondaryLink(String url) {
        qualityNames = new ArrayList<>();
        links = new ArrayList<>();
        qualityNames.add(getString(R.string.hd));
        links.add(url);
        currentUrl = links.get(0);
        getString(R.string.sv);
        currentQuality = getString(R.string.hd);
        qualityButton.setText(getString(R.string.hd));
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * Resolves a link without "http" into several quality URLs. onPreExecute clears the lists on
     * the UI thread, doInBackground fills them, and onPostExecute picks one entry and builds the
     * player.
     */
    @SuppressLint("StaticFieldLeak")
    private class  GoogleLinkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // A second execution within one attempt finds the flag already false and leaves the
            // lists as they are.
            if (googleFetchPending) {

                String base = StringUtils.decode(getString(R.string.googe), "shark");

                base += currentLink + StringUtils.decode(getString(R.string.googe2), "shark");


                HttpURLConnection connection = null;

                try {
                    URL url = new URL(base);

                    connection = (HttpURLConnection) url.openConnection();

                    // errorCode keeps the empty string set in onPreExecute if the connection
                    // fails, so the contains("200") check below is false and no page is fetched.
                    errorCode = String.valueOf(connection.getResponseCode());
                } catch (Exception localException) {


                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                if (errorCode.contains("200")) {
                    Log.w("exo", "respon code " + errorCode);
                    String response = new com.greensandsmerah.thaiteaibal.PageFetcher().fetch(base, "play");

                    if (response != null && !response.isEmpty()) {

                        String[] links = response.split(",");
                        for (String link : links) {
                            String[] q = link.split(Pattern.quote("|"));
                            qualityNames.add(q[0]);
                            cikiciw.this.links.add(q[1].replace("\\u003d", "=").replace("\\u0026", "&").replace("%2C", ","));


                        }

                    }
                }
                googleFetchPending = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute gas myxx");
            loadingView.setVisibility(View.VISIBLE);
            qualityNames = new ArrayList<>();
            links = new ArrayList<>();
            errorCode = "";
        }

        @Override
        protected void onPostExecute(Void myVoid) {
            super.onPostExecute(myVoid);



            // Cleared only when the link yields nothing, which prevents the post step from
            // starting failure handling twice.
            if (linkFetchPending) {

                Log.w("exo", "onPostExecute: myxx link " + links);

                Log.w("exo", "onPostExecute:  myxx quality " + qualityNames);


                if (!(links == null) && !links.isEmpty()) {


                    if (!(qualityNames == null) && !qualityNames.isEmpty()) {
                        int source720 = -1;
                        for (int i = 0; i < qualityNames.size(); i++) {
                            // Numeric codes become labels: 37 becomes 1080, 22 becomes 720, 18
                            // becomes 360 and 59 becomes 480. Only a 22 entry is remembered as the
                            // preferred index; for example, ["37","22","18"] plays index 1 at
                            // "720".
                            if (qualityNames.get(i).equals("37")) {
                                qualityNames.set(i, "1080");
                            }

                            if (qualityNames.get(i).equals("22")) {
                                qualityNames.set(i, "720");
                                source720 = i;
                            }
                            if (qualityNames.get(i).equals("18")) {
                                qualityNames.set(i, "360");
                            }
                            if (qualityNames.get(i).equals("59")) {
                                qualityNames.set(i, "480");
                            }
                        }

                        if (source720 == -1) {
                            source720 = 0;
                        }



                        currentUrl = links.get(source720);
                        currentQuality = qualityNames.get(source720);
                        qualityButton.setText(qualityNames.get(source720));






                    } else {
                        currentUrl = StringUtils.decode(String.valueOf(R.string.ngoq), "shark");
                        currentQuality = getString(R.string.hd);
                        qualityButton.setText(getString(R.string.hd));
                    }


                    loadingView.setVisibility(View.VISIBLE);
                    reloadSources(cikiciw.this);

                } else {
                    Log.w("exo", "onPostExecute: myxx link rusak " + currentLink);
                    // An empty result is treated as a dead link, which moves on to the next
                    // server.
                    linkFetchPending = false;
                    handleLinkFailure();
                }
            }
        }
    }


    /**
     * Non-cancelable. Retry rebuilds the data sources and player with the same currentUrl at the
     * position saved here; Exit releases everything and finishes.
     */
    private void showRetryDialog() {

        savePlaybackPosition();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        builder.setTitle(getString(R.string.nioikoperob));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.cikodokcu));
        builder.setPositiveButton("Retry", (dialog, which) -> {
            dialog.dismiss();


            initDataSources();


        });
        builder.setNegativeButton("Exit", (dialog, which) -> {
            dialog.dismiss();

            releaseAll();
            finish();


        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown when no server remains. Its only button releases the player and finishes the activity.
     */
    private void showFinishDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);

        builder.setTitle(getString(R.string.tapasoliak));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.korusakcu));

        builder.setPositiveButton("OK", (dialog, which) -> {

                    releaseAll();

                    dialog.dismiss();
                    finish();
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(getString(R.string.exit))
                .setTitle(getString(R.string.niokalua))
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                exitTime = System.currentTimeMillis();

                                // A result of RESULT_OK with "editTextValue" = "OK" is returned
                                // only after at least 300 seconds since the last prepare. For
                                // example, 310,000 ms elapsed is 310 s, so it is set; 120,000 ms
                                // is 120 s, so it is not.
                                if ((exitTime - startTime) / 1000 >= 300) {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("editTextValue", "OK");
                                    setResult(RESULT_OK, returnIntent);
                                }
                                releaseAll();
                                finish();
                                dialog.dismiss();
                                // Runs the framework back handling, which finishes the activity
                                // and delivers the result set above.
                                cikiciw.super.onBackPressed();

                            }
                        })

                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }

                        });

        android.app.AlertDialog alert = builder.create();
        alert.show();


    }


    /**
     * Clears the resume fields before stopping, without saving first, so callers that want the
     * position stored must save it before calling.
     */
    public void releaseAll() {

        if (player != null) {

            clearResumePosition();
            player.stop();
            player.setPlayWhenReady(false);
            player.release();
            player = null;
            trackSelector = null;

        }
    }

    /**
     * A title not yet in the table gets a full row with its metadata; an existing row has only its
     * two resume columns updated, keyed by movieId.
     */
    public void saveWatchedState() {

        Log.w("exo", "addwatchedlist: " + resumeWindow + " " + resumePosition);

        if (!watchedDatabase.isInWatched(movieId)) {
            values = new ContentValues();
            values.put("unid", movieId);
            values.put("unmee", title);
            values.put("ratun", rating);
            values.put("contun", content);
            values.put("yago", year);
            values.put("unthum", thumbnail);
            values.put("detum", detail);
            values.put("descun", description);
            values.put("reswindow", resumeWindow);
            values.put("resposition", resumePosition);
            watchedDatabase.insertRow("watchedzz", values, null);
        } else {
            values = new ContentValues();
            values.put("unid", movieId);
            values.put("reswindow", resumeWindow);
            values.put("resposition", resumePosition);
            watchedDatabase.updateRow("watchedzz", values, "unid = ?", movieId);
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showStringRes(int resourceId) {

        showToast(getString(resourceId));
    }

    /**
     * Resolves a link without "http" into a single HD URL: a page is fetched for a decoded base
     * plus currentLink, and its body is appended to that base and a further decoded resource.
     */
    @SuppressLint("StaticFieldLeak")
    private class ServerLinkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Guarded so that repeated executions within one attempt do not refetch.
            if (apiFetchNeeded) {
                qualityNames = new ArrayList<>();
                links = new ArrayList<>();

                String baseUrl = StringUtils.decode(getString(R.string.goog), "shark");

                baseUrl += currentLink;

                String response = new com.greensandsmerah.thaiteaibal.PageFetcher().fetch(baseUrl, "play");

                links.add(baseUrl + StringUtils.decode(getString(R.string.conf), "shark") + response);

                qualityNames.add(getString(R.string.hd));


                currentQuality = getString(R.string.hd);


                apiFetchNeeded = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute gas myzz");

            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The flag is cleared immediately, while the playback step runs one second later on
            // the UI thread. Once the flag is false, later executions in the same attempt play
            // nothing.
            if (apiFetchPending) {
                new Handler().postDelayed(() -> {


                    if (!(links == null) && !links.isEmpty()) {

                        currentUrl = links.get(0);

                        loadingView.setVisibility(View.VISIBLE);

                        qualityButton.setText(qualityNames.get(0));

                        reloadSources(cikiciw.this);

                    } else {

                        // With no link available, a URL built from decoded resources around
                        // currentLink is tried instead.
                        showMessageAndUseLink(currentLink);
                    }
                }, 1000);
                apiFetchPending = false;
            }
        }
    }

    /**
     * Builds an HTTP factory that uses the userAgent field and reports transfers to the given
     * listener.
     */
    public HttpDataSource.Factory createHttpFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    /**
     * With sharedFactories true, the shared bandwidth meter listens to transfers; with false, no
     * listener is attached.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createMediaSourceFactory(boolean sharedFactories) {

        return createExtractorFactory(sharedFactories ? bandwidthMeter : null);
    }

    public com.google.android.exoplayer2.upstream.DataSource.Factory createExtractorFactory(TransferListener listener) {
        return new DefaultDataSourceFactory(this, listener, createHttpFactory(listener));
    }

    /**
     * Builds a single HD entry from a decoded prefix, the link id and a decoded suffix, then plays
     * it.
     */
    private void showMessageAndUseLink(String videoId) {
        qualityNames = new ArrayList<>();
        links = new ArrayList<>();
        qualityNames.add(getString(R.string.hd));

        String apiBase = StringUtils.decode(getString(R.string.apis), "shark");
        links.add(apiBase + videoId + StringUtils.decode(getString(R.string.apis2), "shark"));
        currentUrl = links.get(0);
        getString(R.string.ap);
        currentQuality = getString(R.string.hd);
        qualityButton.setText(getString(R.string.hd));
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * Copies the extractor's quality/URL pairs in order. With prefer720 the last quality
     * containing "720" is chosen, for example index 1 of ["1080p","720p","480p"], falling back to
     * index 0. Otherwise the first entry is used. An empty list counts as a failed link.
     */
    private void applyLinkList(ArrayList<VideoLink> list) {
        qualityNames = new ArrayList<>();
        links = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            qualityNames.add(list.get(i).getQuality());
            links.add(list.get(i).getUrl());
        }
        if (prefer720) {
            if (!links.isEmpty()) {
                int matchIndex = -1;
                for (int i = 0; i < qualityNames.size(); i++) {
                    if (qualityNames.get(i).toUpperCase().contains("720")) {
                        matchIndex = i;
                    }
                }
                if (matchIndex == -1) {
                    matchIndex = 0;
                }

                currentUrl = links.get(matchIndex);
                currentQuality = qualityNames.get(matchIndex);

            } else {
                // Only the failure path runs here. It restarts or ends the attempt itself.
                handleLinkFailure();
                return;
            }
        } else {
            if (!links.isEmpty()) {

                currentUrl = links.get(0);

            } else {
                handleLinkFailure();
                return;
            }
            if (!qualityNames.isEmpty()) {
                currentQuality = qualityNames.get(0);
            } else {
                // Keeps the quality list non-empty so the picker and the error path always have an
                // entry.
                qualityNames.add(getString(R.string.hd));
                currentQuality = getString(R.string.hd);
            }
        }
        qualityButton.setText(currentQuality);

        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * Drops the failing quality and URL by value from their lists and plays what is now the first
     * entry on the same player at the saved position. For example, ["720p","1080p"] with 720p
     * failing continues with 1080p. With one entry left the whole server fails.
     */
    private void switchToNextQuality() {
        if (qualityNames.size() > 1) {
            qualityNames.remove(currentQuality);
            links.remove(currentUrl);
            showToast("Quality " + currentQuality + " Broken, load new quality");
            loadingView.setVisibility(View.VISIBLE);
            Log.w("exo", "executedblink link 1: " + qualityNames.get(0));
            currentQuality = qualityNames.get(0);
            currentUrl = links.get(0);
            qualityButton.setText(currentQuality);
            savePlaybackPosition();
            preparePlayback();
        } else {
            handleLinkFailure();
        }
    }

    /**
     * Plays a single extractor result as HD; a null selection or URL counts as a failed link.
     */
    private void resolveLink(VideoLink selection) {
        String link = selection != null ? selection.getUrl() : null;
        if (link == null) {
            handleLinkFailure();
            return;
        }
        qualityNames = new ArrayList<>();
        links = new ArrayList<>();
        qualityNames.add(getString(R.string.hd));
        links.add(link);
        currentUrl = links.get(0);
        currentQuality = getString(R.string.hd);
        qualityButton.setText(getString(R.string.hd));
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * Re-arms the fetch flags, reports the failing link with errorCode, and clears priorLink when
     * the failing server was the preferred one, so startPlayback does not choose it again.
     */
    private void handleLinkFailure() {
        linkFetchPending = true;
        googleFetchPending = true;
        apiFetchNeeded = true;
        apiFetchPending = true;
        Log.w("exo", "onPlayerError: nonaktif link " + currentLink);

        new UrlFetchTask().execute(StringUtils.decode(getString(R.string.surf), "shark")
                + StringUtils.decode(getString(R.string.getlink), "shark") + currentLink
                + StringUtils.decode(getString(R.string.code), "shark") + errorCode
                + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get()
                + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get()
                + StringUtils.decode(getString(R.string.paknam), "shark")
                + StringUtils.decode(getString(R.string.getPackageName), "shark")
                + StringUtils.decode(getString(R.string.cd), "shark") + retryCount);

        if (currentServer.equals(priorLink)) {
            priorLink = null;
        }

        // With several servers left, the current one is removed by value from both lists, together
        // with its quality data, and startPlayback tries the new first or preferred server. For
        // example, ["A","B"] with A failing continues with B. With exactly one left it is removed
        // and the finish dialog appears; with none left nothing happens.
        if (servers.size() > 1) {

            Log.w("exo", "onPlayerError: src size " + servers);

            if (!(qualityNames == null) && !qualityNames.isEmpty()) {
                Log.w("exo", "onPlayerError: clear film quality");
                qualityNames.clear();
            }


            if (!(links == null) && !links.isEmpty()) {
                Log.w("exo", "onPlayerError: clear film link");
                links.clear();
            }


            Log.w("exo", "onPlayerError: prior " + priority);

            servers.remove(currentServer);
            Log.w("exo", "onPlayerError: remove src " + currentServer);
            serverLinks.remove(currentLink);
            Log.w("exo", "onPlayerError: remove link " + currentLink);

            loadingView.setVisibility(View.VISIBLE);
            startPlayback();
        } else if (servers.size() == 1) {
            Log.w("exo", "onPlayerError: src size =1 " + servers);
            servers.remove(currentServer);
            serverLinks.remove(currentLink);
            qualityNames.clear();
            if (links != null) {
                links.clear();
            }
            showFinishDialog();
        }
    }

    /**
     * Dispatches on the server name: links without "http" and the dv server go to the background
     * tasks, and others go to local parsing or an extractor that answers through linkCallback. A
     * name matching no branch starts no resolution. Nothing starts at all when offline.
     */
    private void playLinkAt(int position) {
        if (isNetworkAvailable()) {
            if (!currentLink.contains("http")) {
                if (priority == 0) {
                    new ServerLinkTask().execute();
                } else {
                    new GoogleLinkTask().execute();
                }
            } else if (currentServer.equals(getString(R.string.ph))) {
                serverButton.setText(R.string.ph);
                selectQualityFromUrl(serverLinks.get(position));
            } else if (currentServer.matches(getString(R.string.sv))) {
                Log.w("exo", "listli: " + currentServer + currentLink);
                serverButton.setText(R.string.sv);
                useSecondaryLink(serverLinks.get(position));
            } else if (currentServer.equals(getString(R.string.ol))) {
                // Before handing off to ibaltakbetul, the title is recorded as watched with a zero
                // resume point if it is new. This player is then released and finished, and the
                // link is passed in the "url" extra.
                if (!watchedDatabase.isInWatched(movieId)) {
                    values = new ContentValues();
                    values.put("unid", movieId);
                    values.put("unmee", title);
                    values.put("ratun", rating);
                    values.put("contun", content);
                    values.put("yago", year);
                    values.put("unthum", thumbnail);
                    values.put("detum", detail);
                    values.put("descun", description);
                    values.put("reswindow", 0);
                    values.put("resposition", 0);
                    watchedDatabase.insertRow("watchedzz", values, null);
                }
                Intent webPlayerIntent = new Intent(this, ibaltakbetul.class);
                webPlayerIntent.putExtra("url", serverLinks.get(position));
                releaseAll();
                finish();
                startActivity(webPlayerIntent);
            } else if (currentServer.equals(getString(R.string.mf))) {
                serverButton.setText(R.string.mf);
                com.greensandsmerah.thaiteaibal.PageFetcher.fetchLinks(serverLinks.get(position), "play", linkCallback);
            } else if (currentServer.equals(getString(R.string.md))) {
                serverButton.setText(R.string.md);
                com.greensandsmerah.thaiteaibal.PageFetcher.fetchLinks(serverLinks.get(position), "play", linkCallback);
            } else if (currentServer.equals(getString(R.string.tv))) {
                serverButton.setText(R.string.tv);
                useDirectLink(serverLinks.get(position));
            } else if (currentServer.equals(getString(R.string.tw))) {
                serverButton.setText(R.string.tw);
                app.core.extractor.TwExtractor.extract(serverLinks.get(position), linkCallback);
            } else if (currentServer.equals(getString(R.string.vb))) {
                serverButton.setText(R.string.vb);
                app.core.extractor.VbExtractor.extract(serverLinks.get(position), linkCallback);
            } else if (currentServer.equals(getString(R.string.tb))) {
                serverButton.setText(R.string.tb);
                Log.w("exo", "listli: " + "auth");
                app.core.extractor.TbExtractor.extract(this, serverLinks.get(position), authValue,linkCallback);

            } else if (currentServer.equals(getString(R.string.ru))) {
                serverButton.setText(R.string.ru);
                app.core.extractor.RuExtractor.extract(serverLinks.get(position), linkCallback);
            } else if (currentServer.equals(getString(R.string.fb))) {
                serverButton.setText(R.string.fb);
                app.core.extractor.FbExtractor.extract(serverLinks.get(position), linkCallback);


            } else if (currentServer.equals(getString(R.string.forshare))) {
                serverButton.setText(R.string.forshare);
                app.core.extractor.ForshareExtractor.extract(this, serverLinks.get(position), linkCallback);
            } else if (currentServer.equals(getString(R.string.mg))) {

                serverButton.setText(R.string.mg);

                new app.core.extractor.MgExtractor().extract(this,serverLinks.get(position), linkCallback);

            } else if (currentServer.equals(getString(R.string.m4))) {
                serverButton.setText(R.string.m4);
                M4Extractor.extract(serverLinks.get(position), linkCallback);
            } else if (currentServer.contains(getString(R.string.dv))) {
                serverButton.setText(R.string.dv);
                if (priority == 0) {
                    new ServerLinkTask().execute();
                } else {
                    new GoogleLinkTask().execute();
                }
            } else if (currentServer.equals(getString(R.string.db))) {
                serverButton.setText(R.string.db);
                // Set before extraction so that applyLinkList and later errors follow the
                // 720-first, try-next-quality handling.
                prefer720 = true;
                app.core.extractor.DbExtractor.extract(this,serverLinks.get(position), linkCallback);
            }
        }
    }

    /**
     * Derives the quality variants by replacing the link's two-character suffix. For example, a
     * link ending "37" yields 1080p, 720p and 360p URLs ending "37", "22" and "18", and 720p at
     * index 1 is played. An unknown suffix keeps the link as a single HD entry.
     */
    private void selectQualityFromUrl(String url) {
        qualityNames = new ArrayList<>();
        links = new ArrayList<>();


        loadingView.setVisibility(View.VISIBLE);


        // The last two characters of the link carry its quality code
        char[] chars = url.toCharArray();
        String qualityCode = "" + chars[chars.length - 2] + chars[chars.length - 1];


        switch (qualityCode) {


            case "18":

                qualityNames.add("360p");

                StringBuilder str360p = new StringBuilder();
                for (int i = 0; i < chars.length - 2; i++) {
                    str360p.append(chars[i]);
                }
                links.add(str360p + "18");


                break;
            case "22":
                qualityNames.add("720p");
                qualityNames.add("360p");


                StringBuilder str720p = new StringBuilder();
                for (int i = 0; i < chars.length - 2; i++) {
                    str720p.append(chars[i]);
                }
                links.add(str720p + "22");
                links.add(str720p + "18");


                break;
            case "37":
                qualityNames.add("1080p");
                qualityNames.add("720p");
                qualityNames.add("360p");


                StringBuilder str1080p = new StringBuilder();
                for (int i = 0; i < chars.length - 2; i++) {
                    str1080p.append(chars[i]);
                }
                links.add(str1080p + "37");
                links.add(str1080p + "22");
                links.add(str1080p + "18");

                break;
            default:
                qualityNames.add(getString(R.string.hd));
                links.add(url);
                break;


        }


        // Case-insensitive search for "720P"; when it is absent, index 0 is used, so the highest
        // listed quality plays.
        int source720 = -1;
        for (int i = 0; i < qualityNames.size(); i++) {
            if (qualityNames.get(i).toUpperCase().equals("720P")) {
                source720 = i;
            }
        }

        if (source720 == -1) {
            source720 = 0;
        }

        currentUrl = links.get(source720);

        getString(R.string.ph);
        currentQuality = qualityNames.get(source720);
        qualityButton.setText(qualityNames.get(source720));
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * Sends a GET request for params[0] off the main thread through AppUtils.fetch. The response
     * is not used, and an IOException is only printed, with null returned.
     */
    @SuppressLint("StaticFieldLeak")
    private static class UrlFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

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
        protected void onPostExecute(String apiResponse) {
            super.onPostExecute(apiResponse);
        }
    }
}
