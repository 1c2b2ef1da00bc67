/*
 * Starts each list screen directly with its Intent extras under Robolectric at 360x640 dp. It
 * checks what the screen asks the server for, what rows it shows and which activity it starts
 * next, and several tests save a PNG of the window. until moves the main looper in 100 ms steps
 * while waiting, so delayed posts such as later browse pages run, and settle uses it to let a
 * fixed time pass. acikiwir.settingsList and simbsalabim.relatedMovies are static and shared, so
 * clearSharedLists resets both after every test.
 */
package com.ixdetor.hdmovimaxx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.*;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.*;
import app.home.RelatedMoviesFragment;
import app.storage.MoviesDatabase;

import java.io.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** List screens started with their Intent extras against the stand-in server; PNGs in target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListScreensTest extends TestSupport {

    /**
     * extras are name and value pairs: index k is a name and k+1 its value, so the array must have
     * even length.
     */
    static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** waitFor that moves the looper clock too (browse shows later pages after 1 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 150 rounds of 20 ms real sleep plus 100 ms of looper time. That is about 3
        // s real and 15 s of looper time before the final assertion.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    static void settle() throws InterruptedException {
        int[] n = {0};
        // The condition is true on the 21st check, so 20 rounds, 2 s of looper time, always pass.
        // That is long enough for any extra page request to show up.
        until(() -> ++n[0] > 20);
    }

    static int count(RecyclerView rv) {
        // Returns -1 when there is no adapter yet, so a wait for a count of 0 only passes once an
        // empty adapter is actually set.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    static List<String> titles(RecyclerView rv) {
        // Idles first so pending layout runs. Only children on screen are read, so the result is
        // what is visible, not the whole adapter.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }

    static int notFound(Activity a) {
        return a.findViewById(R.id.lyt_not_found).getVisibility();
    }

    List<String> requests(String start) {
        return server.requests().stream().filter(r -> r.startsWith(start)).collect(Collectors.toList());
    }

    static void pressRetry() throws InterruptedException {
        // The retry dialog is an appcompat AlertDialog with the cingakdet message. Callers then
        // check that its positive button restarted the screen with the same extras.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cingakdet),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void endAnimations(View v) {
        v.clearAnimation();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            endAnimations(((ViewGroup) v).getChildAt(i));
        }
    }

    static void png(Activity a, String name) throws IOException {
        View v = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must have been set up
        // first.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b)); // starts the lists' entry animation, ended before the second draw
        endAnimations(v);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void clearSharedLists() {
        // settingsList goes back to null and relatedMovies to a new empty list, so a value set by
        // one test does not reach the next.
        acikiwir.settingsList = null;
        simbsalabim.relatedMovies = new ArrayList<>();
    }

    @Test
    public void searchShowsResultsAndItsSearchOpensANewOne() throws Exception {
        // ibalpunsamo carries the search text. The server returns four results for this query.
        ibaltua a = start(ibaltua.class, "ibalpunsamo", "oskar vale");
        until(() -> count(a.recyclerView) == 4);
        // The space in the query is sent as an asterisk, followed by the javac parameter.
        assertTrue(requests("/search").get(0).startsWith("/search?q=oskar*vale&javac="));
        assertTrue(titles(a.recyclerView).contains("Night Courier"));
        assertEquals(View.GONE, notFound(a));
        png(a, "search");
        ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ibalpunsamo)
                .getActionView()).setQuery("frost line", true);
        // Submitting a new query in the toolbar search starts a fresh ibaltua carrying that query.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ibaltua.class.getName(), next.getComponent().getClassName());
        assertEquals("frost line", next.getStringExtra("ibalpunsamo"));
    }

    @Test
    public void emptySearchShowsNotFound() throws Exception {
        ibaltua a = start(ibaltua.class, "ibalpunsamo", "");
        // A count of 0, not -1, means an empty adapter was set, and then the not-found view shows.
        until(() -> count(a.recyclerView) == 0);
        assertEquals(View.VISIBLE, notFound(a));
    }

    @Test
    public void searchWithoutNetworkShowsRetryDialog() throws Exception {
        // With no active network the screen shows the retry dialog without calling the server at
        // all.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        ibaltua a = start(ibaltua.class, "ibalpunsamo", "night");
        pressRetry();
        assertEquals("night", shadowOf(a).getNextStartedActivity().getStringExtra("ibalpunsamo"));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void categoryPagesUntilAnEmptyPage() throws Exception {
        ibalgila a = start(ibalgila.class, "Id", "1", "name", "Action");
        // The first page fits on the screen, so the scroll listener asks for the next ones.
        until(() -> count(a.coursesList) == 8);
        settle();
        List<String> r = requests("/category?id=1&");
        // Pages cd=1 to cd=3 are asked for. The third comes back empty, so no fourth request
        // appears even during settle.
        assertEquals(3, r.size());
        assertTrue(r.get(0).endsWith("&cd=1") && r.get(1).endsWith("&cd=2") && r.get(2).endsWith("&cd=3"));
        png(a, "category");
    }

    @Test
    public void unknownCategoryShowsNotFound() throws Exception {
        ibalgila a = start(ibalgila.class, "Id", "99", "name", "None");
        until(() -> count(a.coursesList) == 0);
        assertEquals(View.VISIBLE, notFound(a));
    }

    @Test
    public void browseShowsCardsAndAppendsTheNextPage() throws Exception {
        // which picks the list to browse. The value 09090909 makes it show
        // simbsalabim.relatedMovies instead.
        ibalgangguanjiwa a = start(ibalgangguanjiwa.class, "which", "1", "title", "Action");
        until(() -> count(a.recyclerView) == 8);
        settle();
        List<String> r = requests("/browse?which=1&p=");
        assertEquals(3, r.size());
        // Browse pages count from p=0, unlike the category pages, which start at cd=1.
        assertTrue(r.get(0).startsWith("/browse?which=1&p=0&") && r.get(1).startsWith("/browse?which=1&p=1&"));
        png(a, "browse");
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp-xhdpi") // one row on screen: the next page waits for a scroll
    public void sortStartsAgainAtPageZero() throws Exception {
        ibalgangguanjiwa a = start(ibalgangguanjiwa.class, "which", "1", "title", "Action");
        until(() -> count(a.recyclerView) == 6);
        // The lock keeps the p=1 request open while the progress view is checked and the sort is
        // chosen.
        synchronized (server) { // the next page stays loading until the sort is tapped
            a.recyclerView.scrollToPosition(5);
            until(() -> a.findViewById(R.id.progrez).getVisibility() == View.VISIBLE);
            // fab_add opens the sort choices and cr_rate picks sorting by rating.
            a.findViewById(R.id.fab_add).performClick();
            a.findViewById(R.id.cr_rate).performClick();
        }
        // Sorting restarts at p=0, so a second p=0 request ends with srt=rating, and its first row
        // is Brass Orchard.
        until(() -> requests("/browse?which=1&p=0").size() == 2);
        assertTrue(requests("/browse?which=1&p=0").get(1).endsWith("&srt=rating"));
        until(() -> titles(a.recyclerView).indexOf("Brass Orchard") == 0);
        // later pages keep the sort
        a.recyclerView.scrollToPosition(5);
        until(() -> requests("/browse?which=1&p=1").size() == 2);
        assertTrue(requests("/browse?which=1&p=1").get(1).endsWith("&srt=rating"));
    }

    @Test
    public void relatedListHasNoSortMenu() throws Exception {
        // The related list is read from the static list, not from the server, so three items show
        // right after setup.
        simbsalabim.relatedMovies = items("Kite Season", "Low Tide", "Quiet Ward");
        ibalgangguanjiwa a = start(ibalgangguanjiwa.class, "which", "09090909");
        assertEquals(3, count(a.recyclerView));
        // No sort fab is shown for this list, and settle confirms that no request is made either.
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        settle();
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void browseServerDownShowsRetryDialog() throws Exception {
        server.setDown(true);
        ibalgangguanjiwa a = start(ibalgangguanjiwa.class, "which", "2", "title", "Comedy");
        pressRetry();
        // Retry restarts with the same which value, while the not-found view stays visible behind
        // the dialog.
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("which"));
        assertEquals(View.VISIBLE, notFound(a));
    }

    @Test
    public void rankingsShowTheStoredRows() throws Exception {
        // Rows go straight into the crankzr table through the unmee, yago and ratun columns.
        // wadidaw lists them in insertion order.
        for (String t : List.of("Salt and Stone", "Frost Line")) {
            ContentValues v = new ContentValues();
            v.put("unmee", t);
            v.put("yago", "2018");
            v.put("ratun", "8.3");
            new MoviesDatabase(RuntimeEnvironment.getApplication()).insertRecord("crankzr", v, null);
        }
        wadidaw a = start(wadidaw.class);
        assertEquals(List.of("Salt and Stone", "Frost Line"), titles(a.recyclerView));
        assertEquals(View.GONE, notFound(a));
        png(a, "rankings");
    }

    @Test
    public void relatedStripShowsItsListAndIgnoresTaps() throws Exception {
        // A plain FragmentActivity hosts the strip, so only the fragment's own code runs.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelatedMoviesFragment f = RelatedMoviesFragment.newInstance(items("Open Window", "Sugar Mill", "Low Tide"), false);
        RelatedMoviesFragment.newInstance(items("Kite Season"), false); // another strip's list stays its own
        // commitNow attaches the fragment synchronously, so its recyclerView is filled before the
        // assertions.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals(List.of("Open Window", "Sugar Mill", "Low Tide"), titles(f.recyclerView));
        // Tapping a row in this strip starts no activity.
        f.recyclerView.getChildAt(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        png(a, "related");
    }

    static String page(ibalgilo a) {
        // Returns the HTML most recently handed to loadDataWithBaseURL, which is how ibalgilo
        // shows its text.
        return shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutShowsStoredTextAndLinksSwitchIt() throws Exception {
        SettingsItem s = new SettingsItem();
        s.setPrivacyText("<p>Privacy</p>");
        s.setTerms("<p>Terms</p>");
        // One stored SettingsItem supplies both texts, so the screen needs no fetch.
        acikiwir.settingsList = new ArrayList<>(List.of(s));
        ibalgilo a = start(ibalgilo.class);
        assertTrue(page(a).contains("<p>Privacy</p>"));
        // the link's own page is not loaded over the text
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "file:///x/term.html"));
        assertTrue(page(a).contains("<p>Terms</p>"));
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "file:///x/index.html"));
        assertTrue(page(a).contains("<p>Privacy</p>"));
        assertTrue(server.requests().isEmpty());
        png(a, "about");
    }

    @Test
    public void aboutWithoutStoredTextFetchesIt() throws Exception {
        // An empty list, unlike a filled one, makes the screen fetch /about exactly once.
        acikiwir.settingsList = new ArrayList<>();
        ibalgilo a = start(ibalgilo.class);
        until(() -> shadowOf(a.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(a).contains("We keep no personal data"));
        assertEquals(1, requests("/about?").size());
    }

    @Test
    public void aboutFetchFailureToasts() throws Exception {
        // A null list plus a down server ends in a toast with the kipehden string.
        acikiwir.settingsList = null;
        server.setDown(true);
        ibalgilo a = start(ibalgilo.class);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.kipehden), ShadowToast.getTextOfLatestToast());
    }

    static ArrayList<ContentItem> items(String... titles) {
        // Only title, year 2020 and rating 7.0 are set, which is all the list rows read.
        ArrayList<ContentItem> out = new ArrayList<>();
        for (String t : titles) {
            ContentItem m = new ContentItem();
            m.setTitle(t);
            m.setYear("2020");
            m.setRating("7.0");
            out.add(m);
        }
        return out;
    }
}
