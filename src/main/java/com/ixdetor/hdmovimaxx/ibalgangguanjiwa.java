/*
 * Shows a paged grid of content items for one category passed in the starting intent. The items
 * are fetched as JSON from a URL built from decoded string resources, and a floating menu
 * re-fetches the list sorted by rating, views or year. onCreate wires the views, builds the first
 * URL and calls loadContent, which either reads a static related list or starts a ContentLoadTask;
 * the task parses the "kalbe" array into the shared items list and passes control to showItems.
 * Scrolling near the end raises page and starts another task with the current sort, and the
 * loadingMore flag keeps scroll-triggered requests from overlapping. A sort change calls resetList
 * first, so page is back to 0 and showItems builds a fresh adapter.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;
import app.core.model.ContentItem;
import app.util.ViewUtils;

import app.storage.SettingsDatabase;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.HashUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.greensandsmerah.thaiteaibal.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ibalgangguanjiwa extends AppCompatActivity {

    /**
     * Static, so each onCreate overwrites it for every instance; the loaders, the scroll listener
     * and the fab setup all branch on it.
     */
    public static String category;
    /**
     * True from the moment a scroll request starts until its result is shown or dropped; while it
     * is true, scroll events start nothing.
     */
    private boolean loadingMore = false;
    /**
     * Page number placed after "&p=" in each request. At 0 the next result replaces the grid
     * through a new adapter; any higher value appends to it.
     */
    private int page = 0;
    /**
     * Built once in onCreate with page 0 and no sort suffix; only loadContent uses it.
     */
    String url;
    /**
     * Shared by every request: results are appended to it, and resetList swaps in a new list so
     * that a pending task can tell its list is stale.
     */
    ArrayList<ContentItem> items;
    ContentAdapter adapter;
    SettingsDatabase prefs;
    private LinearLayout emptyLayout;
    LinearLayoutManager layoutManager;
    CardView ratingCard, viewCard, yearCard;
    private LinearLayout bannerContainer;
    private LinearLayout secondBannerContainer;
    /**
     * Starts as "default", which matches none of the three sort resources, so scroll requests use
     * the unsorted URL until a sort is picked.
     */
    String sortOrder;
    FloatingActionButton fabRate, fabView, fabYear, fabAdd;
    LinearLayout fabLayout;
    private View viewBak, rateLayout, lytViewlayout, lytyear;
    /**
     * Page that resetList returns to.
     */
    private final int page_start = 0;
    /**
     * Whether the sort menu is showing; each toggleFabMenu call flips it.
     */
    private boolean fabMenuOpen = false;
    public RecyclerView recyclerView;
    String title;
    private LinearLayout progressLayout;
    /**
     * Never changed here, so every URL carries 1 wherever it appears.
     */
    int pagen = 1;
    /**
     * Read from settings in onCreate and passed to each new adapter.
     */
    boolean kontentHome = false;

    /**
     * For the special category value the list comes from the static simbsalabim.relatedMovies with
     * no request, and showItems runs at once; any other category fetches url in the background.
     * page is still 0 here, so either way showItems takes its new-adapter branch.
     */
    private void loadContent() {
        if (Objects.equals(category, "09090909")) {
            items = simbsalabim.relatedMovies;
            showItems();
        } else {

            new ContentLoadTask().execute(url);
        }
    }

    /**
     * Takes one of two paths depending on page. Page 0 gets a fresh adapter over items, the empty
     * view follows the adapter's count, and the fall-down animation runs. For example, a sort
     * click sets page to 0, so its result replaces the grid instead of adding to it. A later page
     * clears loadingMore at once but waits one second before giving the adapter the grown list and
     * hiding the progress view.
     */
    private void showItems() {
        if (page == 0) {

            adapter = new ContentAdapter(this, items, "search", kontentHome);
            recyclerView.setAdapter(adapter);
            if (adapter.getItemCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            showProgress(false);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(ibalgangguanjiwa.this,
                    R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
            adapter.setClickListener(new MovieClickListener() {
            });

        } else {
            // Cleared before the delayed update, so a scroll during the one-second wait can
            // already start the next page.
            loadingMore = false;
            // A Handler made with no looper binds to the current thread's looper; showItems runs
            // on the main thread (from onPostExecute or onCreate), so the update is posted there.
            new Handler().postDelayed(() -> {

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                showProgress(false);
            }, 1000);
        }
    }

    /**
     * Starts a sort from scratch. A new empty items list makes ContentLoadTask drop the result of
     * any request still in flight, and page returns to page_start so showItems builds a new
     * adapter. It must run before the fetch call, because the task captures items when it is
     * created and the URL reads page. toggleFabMenu flips the menu, which closes it when the sort
     * was picked from the open menu.
     */
    private void resetList() {
        items = new ArrayList<>();
        toggleFabMenu(fabAdd);
        page = page_start;
    }

    /**
     * Shown when a request returns nothing. setCancelable(false) keeps back presses and outside
     * taps from dismissing it, so OK is the only way out.
     */
    private void showErrorDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.nioikoperob))
                .setMessage(getString(R.string.cingakdet))
                .setCancelable(false)
                .setPositiveButton("OK",
                        (dialog, id) -> {
                            dialog.dismiss();
                            // Starts this activity again with the same intent, keeping the "which"
                            // and "title" extras, which amounts to a retry. The failed instance
                            // is finished.
                            startActivity(ibalgangguanjiwa.this.getIntent());
                            finish();

                        });
        builder.create().show();
    }

    @SuppressLint("ObsoleteSdkInt")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hashes the package name with MD5 through HashUtils and compares the result with a fixed
        // hex string; on any difference, finishAffinity closes this task's activities.
        // requireNonNull throws if getHash returns null.
        if (Objects.requireNonNull(HashUtils.getHash(getApplicationContext().getPackageName(),
                "MD5")).compareTo("1D17581D55DD279D27E532889E945482") != 0) {
            finishAffinity();
        }
        setContentView(R.layout.kiboduaempat);
        Intent extra = getIntent();
        // These two extras drive everything below: category goes into every URL, and the length of
        // title decides whether the year sort is offered.
        category = extra.getStringExtra("which");
        title = extra.getStringExtra("title");
        String image = extra.getStringExtra("image");
        prefs = new SettingsDatabase(getBaseContext());
        String RELLID = prefs.getIdByType("IDS");
        String ADMOBBANNER = prefs.getIdByType("BANNER");
        String ADMOBINTER = prefs.getIdByType("ID");
        String FBBANNER = prefs.getIdByType("BANNERFB");
        String STATUS = prefs.getIdByType("STATUS");
        String MOVIEHOMES = getString(R.string.getPackageName);
        // parseBoolean returns true only for "true", ignoring case, so a missing or any other
        // value gives false.
        kontentHome = Boolean.parseBoolean(prefs.getIdByType("KONTENTHOME"));

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(this.getResources().getColor(R.color.putiah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.kibovskilima);
            setTitle(title);
        }

        items = new ArrayList<>();
        recyclerView = findViewById(R.id.vertical_courses_list);
        emptyLayout = findViewById(R.id.lyt_not_found);
        SpinKitView spinKitView = findViewById(R.id.spin_kit);
        progressLayout = findViewById(R.id.progrez);
        viewBak = findViewById(R.id.back_drop);
        fabLayout = findViewById(R.id.fab);
        fabRate = findViewById(R.id.fab_rate);
        fabView = findViewById(R.id.fab_view);
        fabYear = findViewById(R.id.fab_year);
        fabAdd = findViewById(R.id.fab_add);
        rateLayout = findViewById(R.id.lyt_rate);
        lytViewlayout = findViewById(R.id.lyt_view);
        lytyear = findViewById(R.id.lyt_year);
        ratingCard = findViewById(R.id.cr_rate);
        viewCard = findViewById(R.id.cr_view);
        yearCard = findViewById(R.id.cr_year);
        bannerContainer = findViewById(R.id.bannerss);
        secondBannerContainer = findViewById(R.id.bannerss2);
        sortOrder = "default";
        abakadabra.loadBannerAds(this,
                bannerContainer,
                secondBannerContainer);
        // URL for the first page, joining the decoded resource pieces with category, page (0
        // here), the values from JavacInfo and EmuInfo, and pagen twice. No sort suffix is added.
        url = StringUtils.decode(getString(R.string.surf), "shark") +
                StringUtils.decode(getString(R.string.getsear), "shark") +
                category + "&p=" + page + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                StringUtils.decode(getString(R.string.paknam), "shark") +
                StringUtils.decode(getString(R.string.getPackageName), "shark") +
                StringUtils.decode(getString(R.string.cd), "shark") +
                pagen + StringUtils.decode(getString(R.string.cd), "shark") +
                pagen;


        // The sort menu exists only for ordinary categories. For the special value the fab layout
        // is hidden, and the scroll listener also skips paging.
        if (!Objects.equals(category, "09090909")) {

            // Titles of four characters or fewer get no year sort. toggleFabMenu applies the same
            // test, so the hidden row never animates back in.
            if (title.length() <= 4) {
                lytyear.setVisibility(View.GONE);
            }


            // Each option row goes through ViewUtils.init before toggleFabMenu first animates it.
            ViewUtils.init(lytViewlayout);
            ViewUtils.init(lytyear);
            ViewUtils.init(rateLayout);



            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFabMenu(v);
                }
            });

            // Tapping the backdrop toggles the menu; toggleFabMenu makes the backdrop visible only
            // while the menu is open, so this tap closes it.
            viewBak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFabMenu(fabAdd);
                }
            });

            // Each sort option, fab or card, runs the same three steps: set sortOrder so that
            // later pages keep the sort, reset the list, then request page 0 with that sort.
            fabRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.w("movuarea", "clickrate: ");
                    sortOrder = getString(R.string.rating);
                    resetList();
                    fetchByRating();

                }
            });

            fabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = getString(R.string.viewed);
                    resetList();
                    fetchByViewed();
                }
            });

            fabYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = getString(R.string.years);
                    resetList();
                    fetchByYear();
                }
            });

            yearCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = getString(R.string.years);
                    resetList();
                    fetchByYear();
                }
            });

            viewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = getString(R.string.viewed);
                    resetList();
                    fetchByViewed();
                }
            });

            ratingCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sortOrder = getString(R.string.rating);
                    resetList();
                    fetchByRating();
                }
            });

        } else {
            fabLayout.setVisibility(View.GONE);

        }

        int numberCol = getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        // The grid's column count comes from AppUtils.calculateColumns rather than from the
        // number_col resource read just above.
        int mNoOfColumns = AppUtils.calculateColumns(getApplicationContext(), 120);
        // The layout manager is set before loadContent, because the related-list path calls
        // showItems synchronously and the scroll listener reads layoutManager.
        layoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration decoration = new SpacingItemDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(decoration);
        final Handler handler = new Handler();

        // The progress view stays up until showItems hides it; a failed request leaves it showing
        // under the error dialog.
        showProgress(true);
        Log.w("movuarea", "onCreate: " + category);

        loadContent();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount, totalItemCount, pastVisibleItems;

                // visibleItemCount holds the first visible position and pastVisibleItems the
                // number of laid-out children. Paging starts once the two add up to the total:
                // with first visible 12, 8 children and 20 items, 20 >= 20, so page goes up.
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.getChildCount();

                if (!Objects.equals(category, "09090909") && !loadingMore && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    if (pastVisibleItems >= 0) {
                        // Set before the request starts so further scroll events ignore the
                        // threshold. It is cleared again in showItems(), or when a sort has replaced
                        // the list; a failed request (null or empty body) leaves paging stopped.
                        loadingMore = true;
                        page++;
                        // Next page keeps the current sort order
                        if (sortOrder.equals(getString(R.string.viewed))) {
                            // Sorted pages end with the srt resource followed by the same sort
                            // resource that sortOrder was compared against.
                            new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                                    StringUtils.decode(getString(R.string.getsear), "shark") +
                                    category + "&p=" + page +
                                    StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                                    StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                                    StringUtils.decode(getString(R.string.paknam), "shark") +
                                    StringUtils.decode(getString(R.string.getPackageName), "shark") +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                                    getString(R.string.srt) +
                                    getString(R.string.viewed));
                        } else if (sortOrder.equals(getString(R.string.rating))) {
                            new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                                    StringUtils.decode(getString(R.string.getsear), "shark") +
                                    category + "&p=" + page +
                                    StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                                    StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                                    StringUtils.decode(getString(R.string.paknam), "shark") +
                                    StringUtils.decode(getString(R.string.getPackageName), "shark") +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                                    getString(R.string.srt) +
                                    getString(R.string.rating));
                        } else if (sortOrder.equals(getString(R.string.years))) {
                            new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                                    StringUtils.decode(getString(R.string.getsear), "shark") +
                                    category + "&p=" + page +
                                    StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                                    StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                                    StringUtils.decode(getString(R.string.paknam), "shark") +
                                    StringUtils.decode(getString(R.string.getPackageName), "shark") +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                                    getString(R.string.srt) +
                                    getString(R.string.years));
                        } else {
                            // With sortOrder still at its default, the next page is fetched with
                            // no sort suffix.
                            new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                                    StringUtils.decode(getString(R.string.getsear), "shark") +
                                    category + "&p=" + page +
                                    StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                                    StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                                    StringUtils.decode(getString(R.string.paknam), "shark") +
                                    StringUtils.decode(getString(R.string.getPackageName), "shark") +
                                    StringUtils.decode(getString(R.string.cd), "shark") + pagen);

                        }

                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Submitting a query opens ibaltua with the text under the "ibalpunsamo" extra and clears
        // focus. Losing focus collapses the search item and empties the query, so the field resets
        // after each submit. Returning false from onQueryTextSubmit also lets SearchView run its
        // default handling.
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(ibalgangguanjiwa.this, ibaltua.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled here, and it acts like back; every other item goes
        // to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same pieces as the first URL, adds the srt resource and the rating resource, and
     * requests it. It is called right after resetList, so page is 0 and the result replaces the
     * grid.
     */
    private void fetchByRating() {

        new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                StringUtils.decode(getString(R.string.getsear), "shark") +
                category + "&p=" + page +
                StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                StringUtils.decode(getString(R.string.paknam), "shark") +
                StringUtils.decode(getString(R.string.getPackageName), "shark") +
                StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                getString(R.string.srt) +
                getString(R.string.rating));

    }

    /**
     * fetch by views
     */

    private void fetchByViewed() {

        // Works like fetchByRating but ends with the viewed resource; sortOrder holds that same
        // string, so scroll pages keep this sort.
        new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                StringUtils.decode(getString(R.string.getsear), "shark") +
                category + "&p=" + page +
                StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                StringUtils.decode(getString(R.string.paknam), "shark") +
                StringUtils.decode(getString(R.string.getPackageName), "shark") +
                StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                getString(R.string.srt) +
                getString(R.string.viewed));

    }

    /**
     * fetch by year
     */
    private void fetchByYear() {

        // Works like fetchByRating but ends with the years resource, matching sortOrder for later
        // pages.
        new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark") +
                StringUtils.decode(getString(R.string.getsear), "shark") +
                category + "&p=" + page +
                StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() +
                StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() +
                StringUtils.decode(getString(R.string.paknam), "shark") +
                StringUtils.decode(getString(R.string.getPackageName), "shark") +
                StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                StringUtils.decode(getString(R.string.cd), "shark") + pagen +
                getString(R.string.srt) +
                getString(R.string.years));

    }

    /**
     * Runs one request. doInBackground fetches the URL off the main thread, while onPreExecute and
     * onPostExecute run on the main thread and so can touch views. A new instance is created for
     * every request, since an AsyncTask runs only once.
     */
    @SuppressLint("StaticFieldLeak")
    private class ContentLoadTask extends AsyncTask<String, Void, String> {
        // The list this request was made for; resetList() replaces it when the sort changes.
        private final ArrayList<ContentItem> requestedFor = items;

        @Override
        protected String doInBackground(String... urls) {
            try {
                // An IOException ends in a null result, which onPostExecute treats like an empty
                // body.
                return AppUtils.fetch(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("movuarea", "onPreExecute: " + category);
            showProgress(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A page asked for before the sort changed is dropped, and paging goes on for the new sort.
            if (requestedFor != items) {
                loadingMore = false;
                return;
            }
            // Error path: nothing is parsed, showItems is not called, the progress view stays
            // visible and the retry dialog appears.
            if (result == null || result.length() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                Log.w("movuarea", "onPostExecute: gagal");

                showErrorDialog();
            } else {
                try {
                    // Each element of the "kalbe" array becomes one ContentItem built from eight
                    // string fields. getString throws if a key is missing, which ends the loop
                    // there; items added before that point stay, and showItems still runs with
                    // them.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray moviesArray = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject movieObject = moviesArray.getJSONObject(i);
                        ContentItem movieItem = new ContentItem();
                        movieItem.setId(movieObject.getString("unid"));
                        movieItem.setTitle(movieObject.getString("unmee"));
                        movieItem.setRating(movieObject.getString("ratun"));
                        movieItem.setContent(movieObject.getString("contun"));
                        movieItem.setThumbnail(movieObject.getString("unthum"));
                        movieItem.setDescription(movieObject.getString("descun"));
                        movieItem.setDetail(movieObject.getString("detum"));
                        movieItem.setYear(movieObject.getString("yago"));

                        // Appends to items, so page 2 results land after page 1's; only resetList
                        // starts a new list.
                        items.add(movieItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("movuarea", "onPostExecute: " + items);
                showItems();
            }
        }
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
     * Flips fabMenuOpen, rotates the given view, and shows or hides the option rows and the
     * backdrop to match. The year row follows the same title-length rule as onCreate, so it stays
     * hidden for short titles.
     */
    private void toggleFabMenu(View v) {
        fabMenuOpen = !fabMenuOpen;
        ViewUtils.rotateFab(v, fabMenuOpen);
        if (fabMenuOpen) {
            ViewUtils.showIn(rateLayout);
            ViewUtils.showIn(lytViewlayout);
            if (title.length() > 4) {
                ViewUtils.showIn(lytyear);
            }
            viewBak.setVisibility(View.VISIBLE);

        } else {
            ViewUtils.showOut(rateLayout);
            ViewUtils.showOut(lytViewlayout);
            if (title.length() > 4) {
                ViewUtils.showOut(lytyear);
            }
            viewBak.setVisibility(View.GONE);
        }
    }

    /**
     * Called with true when each request starts and with false once showItems has rendered the
     * result.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

}
