/*
 * Drives the ad paths of the app under Robolectric. Each test sets the server's config through
 * serveAdsOn or configWith, brings up the main screen with launch, then taps grid cells or opens
 * the category list. It checks the ids the listener recorded in heard and the ADCOUNT rows read
 * back by counts. JUnit makes a new instance per test, so heard starts empty each time, while
 * launch resets the abakadabra static fields because the process is shared. drainAdRequests runs
 * after every test so the ad SDKs can end their open requests before the next test asks again.
 */
package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;
import app.storage.SettingsDatabase;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends TestSupport {
    private final List<String> heard = new ArrayList<>();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The ADCOUNT rows in bluzur.db, oldest first. */
    private static List<String> counts() {
        // Rows come back in cursor order, and each call opens its own SettingsDatabase helper. The
        // cursor is closed by try-with-resources and the helper right after.
        List<String> out = new ArrayList<>();
        SettingsDatabase db = new SettingsDatabase(app());
        try (Cursor c = db.getReadableDatabase()
                .rawQuery("SELECT IDIkeh FROM kriesuz WHERE Tipe = ?", new String[]{"ADCOUNT"})) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        db.close();
        return out;
    }

    /** Advances the clock a second at a time (the SDKs post their failures late) until done. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds. Each round sleeps 20 ms of real time so SDK threads can run,
        // then moves the main looper one second, so about 300 looper seconds can pass before the
        // assertion gives up.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The condition is checked once more after the loop, so a condition never reached fails
        // the test instead of returning quietly.
        assertTrue("not reached", done.getAsBoolean());
    }

    /** Lets the ad SDKs end the requests still open (they serve one at a time across tests). */
    @After
    public void drainAdRequests() throws InterruptedException {
        // A one-element array is used because the lambda may only capture effectively final
        // locals. The counter makes the condition true on the 71st check, so exactly 70 rounds, 70
        // looper seconds, always run.
        int[] seconds = {0};
        idleUntil(() -> ++seconds[0] > 70);
    }

    /** Launcher against the server, then the main screen it starts, agreement already given. */
    private abakadabra launch() throws InterruptedException {
        // Uses commit rather than apply so the flag is written before the launcher runs. With
        // agreed set to true the main screen does not wait on the agreement dialog.
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        abakadabra.adShownCount = 0; // as in a fresh process
        // The banner fields are static and outlive an activity, so they are cleared here so that
        // no banner from an earlier test is carried into this one.
        abakadabra.fbBanner = null;
        abakadabra.admobBanner = null;
        // setup runs create, start and resume. The launcher then fetches the config and starts the
        // next activity, which Robolectric records instead of launching.
        acikiwir splash = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The recorded Intent is replayed into a new abakadabra so it gets the extras the launcher
        // sent.
        return Robolectric.buildActivity(abakadabra.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The first tab's movie grid, laid out, its listener recording the tapped ids. */
    private RecyclerView grid(abakadabra main) throws InterruptedException {
        // A one-element array lets the lambda store the view it finds for use after the wait.
        RecyclerView[] rv = new RecyclerView[1];
        // Waits until the grid exists, has an adapter and holds at least one item, because the
        // items arrive from the server after the screen is up.
        waitFor(() -> (rv[0] = main.findViewById(R.id.vertical_courses_list)) != null
                && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() > 0);
        ((ContentAdapter) rv[0].getAdapter()).setClickListener(new MovieClickListener() {
            @Override
            public void movieClicked(String id, String name, String image) {
                // Only the id is recorded, so heard shows how many taps reached the listener and
                // in what order.
                heard.add(id);
            }
        });
        // Measures and lays out the grid at a fixed 1080x1920, because getChildAt returns cells
        // only after a layout pass.
        rv[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv[0].layout(0, 0, 1080, 1920);
        return rv[0];
    }

    /** Serves the server's config with ads, banners and grid ads on, this preferred network and limit. */
    private void serveAdsOn(String status, String ids) throws Exception {
        // Arguments are group, key, value triples. Every switch in the yhemi group is on, and only
        // STATUS and the IDS limit vary per test.
        server.setConfigOverride(configWith("yhemi", "STATUSIKLAN", "true", "yhemi", "ADMOB", "true",
                "yhemi", "FB", "true", "yhemi", "STATUSBANNER", "true", "yhemi", "KONTENTHOME", "true",
                "yhemi", "STATUS", status, "yhemi", "IDS", ids));
    }

    @Test
    public void appStartsWithAllSdksInitialised() {
        // The application object is ibalstress, and by now AdMob reports at least one adapter
        // status.
        assertTrue(app() instanceof ibalstress);
        assertFalse(MobileAds.getInitializationStatus().getAdapterStatusMap().isEmpty());
    }

    @Test
    public void adsOffTapReachesListenerAtOnceAndStoresNoCount() throws InterruptedException {
        // With the default config ads are off. The first cell's tap reaches the listener
        // synchronously with id 1, and no ADCOUNT row is written.
        RecyclerView rv = grid(launch());
        rv.getChildAt(0).performClick();
        assertEquals(List.of("1"), heard);
        assertTrue(counts().isEmpty());
    }

    @Test
    public void adsOnCountRisesPerTapAndResetsAtLimitWhenOffline() throws Exception {
        serveAdsOn("0", "2");
        RecyclerView rv = grid(launch());
        rv.getChildAt(0).performClick();
        assertEquals(List.of("1"), counts());
        assertEquals(1, heard.size());
        // With limit 2, the first tap stored 1 and went straight through. This second tap stores
        // 2, reaches the limit and stores 0, and is forwarded only after the ad attempt ends. The
        // third tap below starts over at 1 and passes at once.
        rv.getChildAt(0).performClick();
        assertEquals(List.of("1", "2", "0"), counts());
        idleUntil(() -> heard.size() == 2); // Facebook then AdMob fail: skipped
        rv.getChildAt(1).performClick();
        assertEquals(List.of("1", "2", "0", "1"), counts());
        assertEquals(3, heard.size());
    }

    @Test
    public void admobFirstThenFacebookFailingStillAnswersCaller() throws Exception {
        // STATUS 1 with limit 1: the first tap already hits the limit, so the listener hears
        // nothing until AdMob and then Facebook have failed. The rows are 1 and then the reset 0.
        serveAdsOn("1", "1");
        RecyclerView rv = grid(launch());
        rv.getChildAt(0).performClick();
        assertTrue(heard.isEmpty());
        idleUntil(() -> heard.size() == 1);
        assertEquals(List.of("1", "0"), counts());
    }

    @Test
    public void bannersOfFailedNetworksAreHidden() throws Exception {
        serveAdsOn("0", "2");
        launch();
        ibalgila list = Robolectric.buildActivity(ibalgila.class,
                new Intent().putExtra("Id", "1").putExtra("name", "Action")).setup().get();
        // bannerss is the AdMob container and bannerss2 the Facebook one, as the order of hiding
        // below shows.
        View admob = list.findViewById(R.id.bannerss), fb = list.findViewById(R.id.bannerss2);
        // The Facebook container already holds its one banner view right after setup.
        assertEquals(1, ((android.view.ViewGroup) fb).getChildCount());
        idleUntil(() -> fb.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, admob.getVisibility()); // AdMob is asked only now
        // After the Facebook banner fails offline, AdMob is tried, and its failure hides its
        // container as well.
        idleUntil(() -> admob.getVisibility() == View.GONE);
    }

    @Test
    public void preferredBannerNetworkTurnedOffLoadsNoBanner() throws Exception {
        // Each row holds STATUS, the network switched off, and the network left on. STATUS 0
        // prefers Facebook and STATUS 1 prefers AdMob, matching the ad order in the tests above.
        for (String[] off : new String[][]{{"0", "FB", "ADMOB"}, {"1", "ADMOB", "FB"}}) {
            server.setConfigOverride(configWith("yhemi", "STATUSIKLAN", "true", "yhemi", "STATUSBANNER", "true",
                    "yhemi", "STATUS", off[0], "yhemi", off[1], "false", "yhemi", off[2], "true"));
            launch();
            ibalgila list = Robolectric.buildActivity(ibalgila.class,
                    new Intent().putExtra("Id", "1").putExtra("name", "Action")).setup().get();
            // For STATUS 0 the AdMob container bannerss is checked, for STATUS 1 the Facebook
            // container bannerss2. Either must hold exactly one child.
            View other = list.findViewById(off[0].equals("0") ? R.id.bannerss : R.id.bannerss2);
            assertEquals(1, ((android.view.ViewGroup) other).getChildCount());
        }
    }
}
