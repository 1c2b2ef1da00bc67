/*
 * Robolectric tests of the cikiciw playback screen. Each test starts it through play, or through
 * its own Intent, with parallel "src" server labels and "link" URLs. It then polls with
 * TestSupport.waitFor until the spinner hides, and checks the button labels, the view and
 * broken-link counts on the server that TestSupport starts afresh for each test, and the watched
 * row that MoviesDatabase holds after a back press. SimpleExoPlayer reports ready only once a link
 * answers, and its position moves with the Robolectric clock, so idleFor sets how far playback has
 * run.
 */
package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import app.core.extractor.LinkResolver;
import app.core.model.ContentItem;
import app.storage.MoviesDatabase;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends TestSupport {
    /**
     * Base URL from R.string.surf. Links are built on it so that server.views and server.broken
     * can be queried with the same full string.
     */
    String host;

    @Before
    public void host() {
        host = RuntimeEnvironment.getApplication().getString(R.string.surf);
    }

    /**
     * src.get(i) labels link.get(i). Both are copied into new lists, and subtitles are left empty.
     * Robolectric's setup() drives the activity through create, start and resume before it is
     * returned.
     */
    static cikiciw play(String id, List<String> src, List<String> link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cikiciw.class)
                .putExtra("unid", id).putExtra("title", "Movie " + id)
                .putStringArrayListExtra("subs", new ArrayList<>()).putStringArrayListExtra("subs_url", new ArrayList<>())
                .putStringArrayListExtra("src", new ArrayList<>(src)).putStringArrayListExtra("link", new ArrayList<>(link));
        return Robolectric.buildActivity(cikiciw.class, intent).setup().get();
    }

    /**
     * A hidden spinner is the only sign the tests use that a link finished loading, so waitFor(()
     * -> ready(a)) is the usual gate before any assertion.
     */
    static boolean ready(cikiciw a) {
        return a.findViewById(R.id.spin_kit).getVisibility() == View.INVISIBLE;
    }

    /**
     * Reads every watched row again on each call and returns the first with a matching id, or
     * null. Callers dereference the result directly, so a missing row surfaces as a
     * NullPointerException.
     */
    static ContentItem watched(String id) {
        for (ContentItem item : new MoviesDatabase(RuntimeEnvironment.getApplication()).getWatched()) {
            if (item.getId().equals(id)) return item;
        }
        return null;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The waits move the clock in 25 ms steps, so a position may run a few steps past the mark. */
    static void assertPlayedFrom(long mark, String position) {
        assertTrue(position, Long.parseLong(position) >= mark && Long.parseLong(position) < mark + 1000);
    }

    @Test
    public void playsResolvedServerAndStoresWatchedRow() throws Exception {
        cikiciw a = play("1", Arrays.asList("TW", "TV"), Arrays.asList(host + "hoster/tw/1", host + "media/1_720.mp4"));
        waitFor(() -> ready(a));
        assertEquals("720p", a.qualityButton.getText().toString());
        waitFor(() -> server.views(host + "hoster/tw/1") == 1);
        // Advancing the main looper clock 30 s moves elapsedRealtime, so the playing position
        // grows by about 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The back press is what writes the watched row that the next lines read.
        a.onBackPressed();
        assertEquals("Movie 1", watched("1").getTitle());
        assertPlayedFrom(30000, watched("1").getResumePosition());
    }

    @Test
    public void secondStartResumesAndUpdatesOnlyItsRow() throws Exception {
        MoviesDatabase db = new MoviesDatabase(RuntimeEnvironment.getApplication());
        // Seeds two rows straight into "watchedzz", both in window 0. Only id 1 is played
        // afterwards.
        for (String[] row : new String[][] {{"1", "30000"}, {"2", "5000"}}) {
            ContentValues values = new ContentValues();
            values.put("unid", row[0]);
            values.put("reswindow", "0");
            values.put("resposition", row[1]);
            db.insertRow("watchedzz", values, null);
        }
        cikiciw a = play("1", Arrays.asList("TW"), Arrays.asList(host + "hoster/tw/1"));
        waitFor(() -> ready(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        a.onBackPressed();
        // A seeded 30000 plus 10 s of play gives 40000 to 40999, while row 2 must keep exactly
        // "5000".
        assertPlayedFrom(40000, watched("1").getResumePosition());
        assertEquals("5000", watched("2").getResumePosition());
    }

    @Test
    public void failingLinkIsReportedAndNextServerPlays() throws Exception {
        String missing = host + "media/7_720.mp4";
        // The first server points at a media file the server answers with 404. The screen is
        // expected to report it once and fall through to TW.
        cikiciw a = play("7", Arrays.asList("TV", "TW"), Arrays.asList(missing, host + "hoster/tw/1"));
        waitFor(() -> ready(a) && server.broken(missing) == 1 && server.views(host + "hoster/tw/1") == 1);
        // requests() records path plus query, so a prefix match tolerates any extra parameters
        // after the code.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/broken?link=" + missing + "&code=404")));
        assertEquals("TW", a.serverButton.getText().toString());
    }

    @Test
    public void lastFailingServerShowsFinishDialog() throws Exception {
        // With a single server whose hoster page fails, no server is left, so the korusakcu finish
        // dialog is expected.
        cikiciw a = play("3", Arrays.asList("TW"), Arrays.asList(host + "hoster/tw/98"));
        waitFor(() -> dialog() != null);
        assertEquals(a.getString(R.string.korusakcu), shadowOf(dialog()).getMessage().toString());
        waitFor(() -> server.broken(host + "hoster/tw/98") == 1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Flushes the dismissal posted by the click before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void qualityAndServerDialogsSwitch() throws Exception {
        cikiciw a = play("1", Arrays.asList("TW", "TV"), Arrays.asList(host + "hoster/tw/1", host + "media/1_720.mp4"));
        waitFor(() -> ready(a));
        a.qualityButton.performClick();
        // Item 1 is expected to be 360p, so the next request must be the 1_360.mp4 path.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("360p", a.qualityButton.getText().toString());
        waitFor(() -> ready(a) && server.requests().contains("/media/1_360.mp4"));
        a.serverButton.performClick();
        // Item 1 of the server dialog is TV, the direct media link, whose quality label reads "HD"
        // instead of a resolution.
        shadowOf(dialog()).clickOnItem(1);
        waitFor(() -> ready(a) && server.views(host + "media/1_720.mp4") == 1);
        assertEquals("TV", a.serverButton.getText().toString());
        assertEquals("HD", a.qualityButton.getText().toString());
    }

    @Test
    public void playsWithoutSubtitleExtras() throws Exception {
        // No title, subs or subs_url extras are given, so the screen must play with those extras
        // absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cikiciw.class).putExtra("unid", "4")
                .putStringArrayListExtra("src", new ArrayList<>(Arrays.asList("TV")))
                .putStringArrayListExtra("link", new ArrayList<>(Arrays.asList(host + "media/4_720.mp4")));
        cikiciw a = Robolectric.buildActivity(cikiciw.class, intent).setup().get();
        waitFor(() -> ready(a) && server.views(host + "media/4_720.mp4") == 1);
    }

    @Test
    public void emptyPremiumListEndsAtFinishDialog() throws Exception {
        cikiciw a = play("1", Arrays.asList("TW"), Arrays.asList(host + "hoster/tw/1"));
        waitFor(() -> ready(a) && server.views(host + "hoster/tw/1") == 1);
        // The private linkCallback field is read by reflection. Calling onResult with an empty
        // list and true acts as a resolver that found no links.
        Field callback = cikiciw.class.getDeclaredField("linkCallback");
        callback.setAccessible(true);
        ((LinkResolver.Callback) callback.get(a)).onResult(new ArrayList<>(), true);
        assertEquals(a.getString(R.string.korusakcu), shadowOf(dialog()).getMessage().toString());
        CountDownLatch reports = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order. This countDown therefore runs only
        // after AsyncTask work queued earlier, such as the expected broken-link report, so the
        // count is settled once await returns.
        AsyncTask.SERIAL_EXECUTOR.execute(reports::countDown);
        reports.await();
        assertEquals(1, server.broken(host + "hoster/tw/1"));
        // A views count still at 1 shows that the empty result did not reload the hoster page.
        assertEquals(1, server.views(host + "hoster/tw/1"));
    }

    @Test
    public void errorAfterQualitySwitchIsHandledOnce() throws Exception {
        cikiciw a = play("1", Arrays.asList("TW", "TV"), Arrays.asList(host + "hoster/tw/1", host + "media/1_720.mp4"));
        waitFor(() -> ready(a));
        a.qualityButton.performClick();
        shadowOf(dialog()).clickOnItem(1);
        waitFor(() -> ready(a) && server.requests().contains("/media/1_360.mp4"));
        // With the server down, switching back to 720p fails. The loop below waits for the second
        // 1_720.mp4 request, counting the one from the first start.
        server.setDown(true);
        a.qualityButton.performClick();
        shadowOf(dialog()).clickOnItem(0);
        // The player's error waits on the main looper until the server is back.
        for (int i = 0; i < 200 && Collections.frequency(server.requests(), "/media/1_720.mp4") < 2; i++) Thread.sleep(25);
        // Extra real time lets the failing request finish before the server comes back up.
        Thread.sleep(500);
        server.setDown(false);
        waitFor(() -> ready(a) && server.broken(host + "hoster/tw/1") == 1);
        // The failed TW entry must be removed from servers once and reported once, leaving only
        // TV.
        assertEquals(Arrays.asList("TV"), a.servers);
    }

    @Test
    public void behindLiveWindowRestartsFromStart() throws Exception {
        cikiciw a = play("1", Arrays.asList("TW"), Arrays.asList(host + "hoster/tw/1"));
        waitFor(() -> ready(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // PlayerEventListener is a private inner class, so its constructor takes the outer
        // cikiciw. It is built by reflection to deliver a BehindLiveWindowException as a source
        // error.
        Constructor<?> listener = Class.forName(cikiciw.class.getName() + "$PlayerEventListener").getDeclaredConstructor(cikiciw.class);
        listener.setAccessible(true);
        ((Player.EventListener) listener.newInstance(a)).onPlayerError(ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        waitFor(() -> ready(a));
        a.onBackPressed();
        // After 30 s of play, a restart from the start is expected to leave the resume position
        // between 0 and 999.
        assertPlayedFrom(0, watched("1").getResumePosition());
    }
}
