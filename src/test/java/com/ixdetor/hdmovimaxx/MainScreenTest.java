/*
 * Tests the main screen abakadabra as reached from the launcher. It covers the tabs built from
 * stored categories, paging and sorting of the first tab's grid through /section requests, a
 * recent-watched tab, the drawer entries and their dialogs, the agreement dialog, a redirect alert
 * and the toolbar search. startMain sets the agreed preference before the launcher runs and
 * replays the Intent the launcher records. Grids are found by their fragment's type. Some tests
 * hold the server's lock to keep a request open while they act on the screen.
 */
package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeFragment;
import app.home.MovieGridFragment;
import app.storage.MoviesDatabase;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    /** The launcher loads the config, then the main screen it opens is started. */
    abakadabra startMain(boolean agreed) throws InterruptedException {
        // Uses commit so the flag is written before the screens read it. With false, the agreement
        // dialog is shown.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("agreed", agreed).commit();
        acikiwir launcher = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(abakadabra.class, shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
    }

    static RecyclerView grid(abakadabra main, Class<? extends Fragment> type) {
        // Returns the grid of the first attached fragment of that type, or null if none is
        // attached. The fragment's view must already exist.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.vertical_courses_list);
        }
        return null;
    }

    static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for rows that are not laid out, so only rows on
        // screen can be read.
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    static void drawer(abakadabra main, int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // performIdentifierAction runs the item's handler, and idling then runs what it posted,
        // such as starting an activity.
        ShadowLooper.idleMainLooper();
    }

    static Dialog agreement() {
        // Picks the last shown dialog that has a bt_accept button, so the second screen's
        // agreement is found after the first one.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.bt_accept) != null)
                .reduce((first, last) -> last).get();
    }

    List<String> sectionRequests() {
        return server.requests().stream().filter(r -> r.startsWith("/section")).collect(Collectors.toList());
    }

    @Test
    public void tabsFollowCategoriesAndGridPagesAndSorts() throws InterruptedException {
        abakadabra main = startMain(true);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Action", tabs.getTabAt(0).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
        // the first page, then the next one once the list's end is on screen
        waitFor(() -> grid(main, MovieGridFragment.class).getAdapter() != null
                && grid(main, MovieGridFragment.class).getAdapter().getItemCount() == 8);
        // Section pages for tab id didi=1 start at p=1. The sort below restarts at p=1 too.
        assertTrue(sectionRequests().stream().anyMatch(r -> r.contains("p=1") && r.contains("didi=1")));

        RecyclerView list = grid(main, MovieGridFragment.class);
        View root = (View) list.getParent();
        synchronized (server) { // the page asked for at the list's end stays loading until the sort is tapped
            list.scrollToPosition(7);
            waitFor(() -> root.findViewById(R.id.progrez).getVisibility() == View.VISIBLE);
            root.findViewById(R.id.fab_add).performClick();
            // fab_add reveals the lyt_rate choices before cr_rate is tapped.
            assertEquals(View.VISIBLE, root.findViewById(R.id.lyt_rate).getVisibility());
            root.findViewById(R.id.cr_rate).performClick();
        }
        // The resorted first page is fetched with srt=rating. The list fills back to 8 with the
        // highest-rated title first.
        waitFor(() -> sectionRequests().stream().anyMatch(r -> r.contains("p=1") && r.contains("srt=rating")));
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("Brass Orchard", title(list, 0));

        root.findViewById(R.id.fab_add).performClick();
        // fab_year sorts by years, so the first page is fetched again with srt=years and Frost
        // Line comes first.
        root.findViewById(R.id.fab_year).performClick();
        waitFor(() -> sectionRequests().stream().anyMatch(r -> r.contains("p=1") && r.contains("srt=years")));
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("Frost Line", title(list, 0));
    }

    @Test
    public void recentWatchedTabComesFirstWhenRowsExist() throws InterruptedException {
        ContentValues row = new ContentValues();
        row.put("unid", 5);
        row.put("unmee", "Salt and Stone");
        row.put("reswindow", "0");
        row.put("resposition", "1000");
        // A watchedzz row with id 5 and a resume position adds a Recent Watched tab in front of
        // the three categories. The selection stays on the first category, at index 1.
        new MoviesDatabase(RuntimeEnvironment.getApplication()).insertRow("watchedzz", row, null);
        abakadabra main = startMain(true);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Recent Watched", tabs.getTabAt(0).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView recent = grid(main, HomeFragment.class);
        assertEquals(1, recent.getAdapter().getItemCount());
    }

    @Test
    public void drawerEntriesOpenWhatTheyName() throws InterruptedException {
        abakadabra main = startMain(true);
        drawer(main, R.id.kamusocanti);
        assertEquals(ibalgilo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer(main, R.id.urangjot);
        assertEquals(wadidaw.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer(main, R.id.kitapenga);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.ixdetor.hdmovimaxx"));

        drawer(main, R.id.menu_go_group);
        // currentDialog holds whichever dialog the last drawer entry opened.
        Dialog community = main.currentDialog;
        // fblay opens an https link and closes the community dialog.
        community.findViewById(R.id.fblay).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("https://"));
        assertFalse(community.isShowing());

        // five stars open the store; fewer switch to the feedback form, whose text reaches the server
        drawer(main, R.id.menu_go_rate);
        RatingBar stars = main.currentDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // The listener is called directly with fromUser true. Five stars open the store page.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        drawer(main, R.id.menu_go_rate);
        stars = main.currentDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // Two stars instead reveal the feedback form in the same dialog.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        assertEquals(View.VISIBLE, main.currentDialog.findViewById(R.id.linear_layout_feedback).getVisibility());
        ((EditText) main.currentDialog.findViewById(R.id.edit_text_feed_back)).setText("more westerns");
        main.currentDialog.findViewById(R.id.buttun_send_feedback).performClick();
        // server.messages records each text the app sent, with the prefix shown here.
        waitFor(() -> server.messages().contains("Feedback rating navigasi: more westerns"));

        drawer(main, R.id.menu_go_req);
        assertEquals(View.VISIBLE, main.currentDialog.findViewById(R.id.linear_layout_request).getVisibility());
        ((EditText) main.currentDialog.findViewById(R.id.edit_text_request)).setText("Blue Sky");
        main.currentDialog.findViewById(R.id.buttun_send_request).performClick();
        waitFor(() -> server.messages().contains("Request movie: Blue Sky"));

        // a link that no app can open only closes the dialog
        drawer(main, R.id.menu_go_group);
        // With checkActivities on, starting an Intent that no activity can handle throws, and the
        // screen answers by only closing the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.currentDialog.findViewById(R.id.iglay).performClick();
        assertFalse(main.currentDialog.isShowing());
    }

    @Test
    public void failedGridPageIsAskedForAgainOnTheNextScroll() throws Exception {
        abakadabra main = startMain(true);
        waitFor(() -> grid(main, MovieGridFragment.class).getAdapter() != null
                && grid(main, MovieGridFragment.class).getAdapter().getItemCount() == 8);
        RecyclerView list = grid(main, MovieGridFragment.class);
        View progress = ((View) list.getParent()).findViewById(R.id.progrez);
        // With the server down, the p=2 request fails and the progress view hides again.
        server.setDown(true);
        list.scrollToPosition(7);
        waitFor(() -> sectionRequests().stream().anyMatch(r -> r.contains("p=2") && r.contains("didi=1")));
        waitFor(() -> progress.getVisibility() == View.GONE);
        server.setDown(false);
        // Scrolls to the top and back to the end so the scroll listener sees the end a second time
        // and asks for p=2 once more.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        list.scrollToPosition(7);
        waitFor(() -> sectionRequests().stream().filter(r -> r.contains("p=2") && r.contains("didi=1")).count() == 2);
    }

    @Test
    public void gridLoadEndingAfterTheScreenClosedIsDropped() throws Exception {
        acikiwir launcher = Robolectric.buildActivity(acikiwir.class).setup().get();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        synchronized (server) { // the server answers only once the screen is gone
            org.robolectric.android.controller.ActivityController<abakadabra> main =
                    Robolectric.buildActivity(abakadabra.class, shadowOf(launcher).getNextStartedActivity()).setup();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // The screen is destroyed while the lock is still held, so the section reply only
            // reaches a destroyed screen.
            main.destroy();
        }
        waitFor(() -> !sectionRequests().isEmpty());
        Thread.sleep(300);
        // Runs the late reply's posted work. The test passes as long as nothing throws.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void groupEntryHiddenWithoutTelegramLink() throws Exception {
        // An empty tele value in the community group hides the group entry in the drawer.
        server.setConfigOverride(configWith("community", "tele", ""));
        abakadabra main = startMain(true);
        NavigationView navigation = main.findViewById(R.id.navigation_view);
        assertFalse(navigation.getMenu().findItem(R.id.menu_go_group).isVisible());
    }

    @Test
    public void agreementAcceptStoresAndDeclineFinishes() throws InterruptedException {
        abakadabra main = startMain(false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Accepting stores agreed as true, and the three category tabs are built.
        agreement().findViewById(R.id.bt_accept).performClick();
        assertTrue(main.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("agreed", false));
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());

        main.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("agreed", false).commit();
        // A second main screen is built without the launcher's Intent while agreed is false, and
        // declining there finishes it.
        abakadabra second = Robolectric.buildActivity(abakadabra.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        agreement().findViewById(R.id.bt_decline).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void redirectAlertReplacesTheMainScreen() throws Exception {
        // titledrect and drect in the beatpop group make the screen show an alert instead of
        // building tabs. Its positive button starts an Intent whose data is the drect URL.
        server.setConfigOverride(configWith("beatpop", "titledrect", "We moved", "beatpop", "drect", "https://example.org/new"));
        abakadabra main = startMain(true);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.org/new", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void searchActionOpensSearchWithQuery() throws InterruptedException {
        abakadabra main = startMain(true);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.ibalpunsamo).getActionView();
        // setQuery with submit set to true fires the submit handler, which starts ibaltua with the
        // text.
        search.setQuery("iron harbor", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ibaltua.class.getName(), intent.getComponent().getClassName());
        assertEquals("iron harbor", intent.getStringExtra("ibalpunsamo"));
    }
}
