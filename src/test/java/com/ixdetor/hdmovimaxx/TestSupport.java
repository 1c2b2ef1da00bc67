package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import app.storage.SettingsDatabase;

import com.ixdetor.standin.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stand-in server on the port the string settings name, and waits for background work.
 */
public abstract class TestSupport {
    protected BackendServer server;

    @Before
    public void startServer() throws InterruptedException {
        // The port is the one the settings name; wait while another test run holds it.
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(18080);
            } catch (IllegalStateException busy) {
                if (i > 900) throw busy;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (AsyncTasks run on real threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** The server's config with the given (section, key, value) triples changed in its first entries. */
    public static String configWith(String... changes) throws Exception {
        org.json.JSONObject config = new org.json.JSONObject(
                com.greensandsmerah.thaiteaibal.AppUtils.fetch("http://localhost:18080/config?"));
        for (int i = 0; i < changes.length; i += 3) {
            config.getJSONObject("kalbe").getJSONArray(changes[i]).getJSONObject(0).put(changes[i + 1], changes[i + 2]);
        }
        return config.toString();
    }

    /** Stores one config row as the launch screen does. */
    public static void storeConfig(String type, String value) {
        ContentValues values = new ContentValues();
        values.put("Tipe", type);
        values.put("IDIkeh", value);
        new SettingsDatabase(RuntimeEnvironment.getApplication()).insertEntry("kriesuz", values, null);
    }
}
