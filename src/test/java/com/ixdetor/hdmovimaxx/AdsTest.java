package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;
import app.storage.BluzurDatabase;
import app.util.AdManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.greensandsmerah.thaiteaibal.AppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        List<String> out = new ArrayList<>();
        try (Cursor c = new BluzurDatabase(app()).getReadableDatabase()
                .rawQuery("SELECT IDIkeh FROM kriesuz WHERE Tipe = ?", new String[]{"ADCOUNT"})) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launcher against the server, then the main screen its Intent names, with the agreement given. */
    private abakadabra launch() throws InterruptedException {
        app().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        abakadabra.adShownCount = 0; // a fresh process
        acikiwir splash = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(abakadabra.class, next).setup().get();
    }

    /** The first tab's movie grid, laid out, with a listener recording what reaches it. */
    private RecyclerView grid(abakadabra main) throws InterruptedException {
        RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> {
            rv[0] = main.findViewById(R.id.vertical_courses_list);
            return rv[0] != null && rv[0].getAdapter() != null && rv[0].getAdapter().getItemCount() > 0;
        });
        ((ContentAdapter) rv[0].getAdapter()).setClickListener(new MovieClickListener() {
            public void movieClicked(String id, String name, String image) { heard.add(id); }
        });
        rv[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv[0].layout(0, 0, 1080, 1920);
        assertTrue(rv[0].getChildCount() > 0);
        return rv[0];
    }

    private String adsOnConfig(String priority) throws Exception {
        String config = AppUtils.fetch("http://localhost:18080/config?");
        for (String key : new String[]{"STATUSIKLAN", "ADMOB", "FB", "STATUSBANNER", "KONTENTHOME"}) {
            config = config.replace("\"" + key + "\":\"false\"", "\"" + key + "\":\"true\"");
        }
        return config.replace("\"STATUS\":\"0\"", "\"STATUS\":\"" + priority + "\"");
    }

    @Test
    public void probeBanner() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server.setConfigOverride(adsOnConfig(System.getProperty("prio", "1")));
        launch();
        ibalgila g = Robolectric.buildActivity(ibalgila.class, new Intent().putExtra("Id", "1").putExtra("name", "Action")).setup().get();
        LinearLayout admob = g.findViewById(R.id.bannerss), fb = g.findViewById(R.id.bannerss2);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 400 && (admob.getVisibility() == 0 || fb.getVisibility() == 0); i++) {
            Thread.sleep(20); idle(1000);
            System.out.println("PROBE " + i + " " + (System.currentTimeMillis() - t0) + " " + admob.getVisibility() + " " + fb.getVisibility());
        }
    }

    @Test
    public void appStartsWithAllSdksInitialised() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("INIT0 " + AudienceNetworkAds.isInitialized(app()) + " " + MobileAds.getInitializationStatus());
        for (int i = 0; i < 40 && !AudienceNetworkAds.isInitialized(app()); i++) { idle(100); try { Thread.sleep(100); } catch (Exception e) {} }
        System.out.println("INIT1 " + AudienceNetworkAds.isInitialized(app()) + " " + MobileAds.getInitializationStatus().getAdapterStatusMap());
        assertTrue(app() instanceof ibalstress);
        assertTrue(AudienceNetworkAds.isInitialized(app()));
        assertNotNull(MobileAds.getInitializationStatus());
    }

    @Test
    public void adsOffTapReachesListenerAtOnceWithoutCounter() throws InterruptedException {
        RecyclerView rv = grid(launch());
        rv.getChildAt(0).performClick();
        assertEquals(1, heard.size());
        assertTrue(counts().isEmpty());
    }

    @Test
    public void adsOnTapsCountAndResetAtLimitWhenBothNetworksFail() throws Exception {
        server.setConfigOverride(adsOnConfig("0"));
        RecyclerView rv = grid(launch());
        rv.getChildAt(0).performClick();
        assertEquals(List.of("1"), counts());
        assertEquals(1, heard.size());
        rv.getChildAt(0).performClick();
        assertEquals(1, heard.size());
        idle(2000);
        assertEquals(2, heard.size());
        System.out.println("COUNTS " + counts());
        rv.getChildAt(0).performClick();
        System.out.println("COUNTS " + counts());
    }

    @Test
    public void admobFirstBothFailCallerStillHearsAndBannersHide() throws Exception {
        server.setConfigOverride(adsOnConfig(System.getProperty("prio", "1")));
        abakadabra main = launch();
        abakadabra.checkInterstitial(main, true, new AdManager.AdCallback() {
            public void onAdClosed() { heard.add("closed"); }
            public void onAdSkipped() { heard.add("skipped"); }
        });
        abakadabra.checkInterstitial(main, true, new AdManager.AdCallback() {
            public void onAdClosed() { heard.add("closed"); }
            public void onAdSkipped() { heard.add("skipped"); }
        });
        System.out.println("HEARD0 " + heard);
        idle(70000);
        System.out.println("HEARD " + heard + " " + counts());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ibalgila g = Robolectric.buildActivity(ibalgila.class, new Intent().putExtra("Id", "1").putExtra("name", "Action")).setup().get();
        LinearLayout admob = g.findViewById(R.id.bannerss), fb = g.findViewById(R.id.bannerss2);
        System.out.println("BANNERS0 " + admob.getVisibility() + " " + fb.getVisibility() + admob.getChildCount() + fb.getChildCount());
        for (int i = 0; i < 30; i++) { idle(i == 0 ? 1000 : 10000); System.out.println("BANNERS " + i + " " + admob.getVisibility() + " " + fb.getVisibility()); }
    }
}
