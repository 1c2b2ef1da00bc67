/*
 * Checks the launcher acikiwir on its own. It requests /config with the app's package name, writes
 * the returned values and tabs into SettingsDatabase and the static acikiwir.settingsList, and
 * then starts abakadabra. The other tests cover three branches: a down server gives a dialog whose
 * button finishes the launcher, a launcher destroyed before the reply opens nothing, and config
 * arrays that come back empty leave rows already stored in place.
 */
package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.core.model.ContentItem;
import app.storage.SettingsDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends TestSupport {

    /**
     * Returns a new helper on each call, reading the database the launcher wrote into.
     */
    static SettingsDatabase db() {
        return new SettingsDatabase(RuntimeEnvironment.getApplication());
    }


    @Test
    public void launchStoresConfigAndOpensMainScreen() throws InterruptedException {
        acikiwir activity = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(abakadabra.class.getName(), next.getComponent().getClassName());
        // The first request the server saw is the config request, and it carries the app's package
        // as paknam.
        assertTrue(server.requests().get(0).startsWith("/config?"));
        assertTrue(server.requests().get(0).contains("paknam=com.ixdetor.hdmovimaxx"));

        // Values from the default config: ads off, an IDS limit of 2, and an https link under
        // tele.
        assertEquals("false", db().getIdByType("STATUSIKLAN"));
        assertEquals("2", db().getIdByType("IDS"));
        assertTrue(db().getIdByType("tele").startsWith("https://"));
        List<ContentItem> tabs = db().getTabs();
        // Three tabs, the first named Action with id 1. The category tests elsewhere open the same
        // id 1.
        assertEquals(3, tabs.size());
        assertEquals("Action", tabs.get(0).getTabName());
        assertEquals(Integer.valueOf(1), tabs.get(0).getTabId());
        assertEquals(1, acikiwir.settingsList.size());
        assertEquals("*", acikiwir.settingsList.get(0).getRateMessage());
    }

    @Test
    public void serverDownShowsDialogWhoseOkFinishes() throws InterruptedException {
        server.setDown(true);
        acikiwir activity = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The message is the kipehang string, and no next activity was started.
        assertEquals(activity.getString(R.string.kipehang), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Pressing the positive button is what finishes the launcher.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingBeforeTheConfigArrivesOpensNothing() throws InterruptedException {
        acikiwir activity;
        synchronized (server) { // the server answers only once the screen is gone
            // setup and destroy both run inside the lock, so any config reply can only be handled
            // by an activity that is already destroyed.
            activity = Robolectric.buildActivity(acikiwir.class).setup().destroy().get();
        }
        waitFor(() -> !server.requests().isEmpty());
        // Gives the reply real time to arrive, then runs whatever it posted on the main looper.
        // Neither a started activity nor a dialog may follow.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyConfigArraysKeepStoredRows() throws InterruptedException {
        // IDS 5 is stored before launch. The override returns all four groups as empty arrays, so
        // the stored row survives, and settingsList ends up empty rather than null.
        storeConfig("IDS", "5");
        server.setConfigOverride("{\"kalbe\":{\"yhemi\":[],\"beatpop\":[],\"community\":[],\"nmtithme\":[]}}");
        acikiwir activity = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("5", db().getIdByType("IDS"));
        assertTrue(acikiwir.settingsList.isEmpty());
    }
}
