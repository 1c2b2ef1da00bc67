/*
 * Category screen: it loads pages of items for the category id passed in the intent, appends them
 * to contentItems and shows them in a grid. Each page comes from a ContentLoadTask whose URL ends
 * with a page number. The first request uses pageNumber; each time the scroll listener sees the
 * end of the list, it raises scrollCount and requests pageNumber plus scrollCount. The isLoading
 * flag is set by the listener and cleared when a reply yields at least one item, so the listener
 * starts only one page request at a time. Submitting a search opens ibaltua with the query as an
 * extra.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;
import app.core.model.ContentItem;
import app.storage.SettingsDatabase;

import androidx.core.view.MenuItemCompat;

import com.github.ybq.android.spinkit.SpinKitView;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.greensandsmerah.thaiteaibal.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ibalgila extends AppCompatActivity {
    public RecyclerView coursesList;
    ContentAdapter contentAdapter;
    /**
     * Shared with the adapter, so pages appended here show up after a notify.
     */
    ArrayList<ContentItem> contentItems;
    /**
     * Number of extra pages requested by scrolling. For example, the third scroll load asks for
     * pageNumber + 3 = page 4.
     */
    int scrollCount = 0;
    /**
     * True from the moment the scroll listener requests a page until a reply adds at least one
     * item.
     */
    boolean isLoading = false;
    /**
     * First page number; it is never changed, and later pages are offsets from it.
     */
    int pageNumber = 1;
    String categoryId;
    String categoryName;
    SettingsDatabase database;
    /**
     * Declared as LinearLayoutManager but assigned a GridLayoutManager (a subclass), which gives
     * the scroll listener its position methods.
     */
    LinearLayoutManager layoutManager;
    private LinearLayout emptyView;
    private LinearLayout bannerLayout1;
    private LinearLayout bannerLayout2;
    ProgressDialog progressDialog;

    /**
     * Builds the adapter over the whole list once; later pages only refresh it, so the list keeps
     * its place. The empty view is shown exactly when the list has no items.
     */
    private void setupAdapter() {
        if (contentAdapter == null) {
            contentAdapter = new ContentAdapter(this, contentItems, "home", acikiwir.adsEnabled);
            coursesList.setAdapter(contentAdapter);
        } else {
            contentAdapter.notifyDataSetChanged();
        }

        if (contentAdapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        contentAdapter.setClickListener(new MovieClickListener() {
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Checks isShowing first, so it can be called even when the dialog was never shown.
     */
    private void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Skips the dialog while the screen is finishing, and does not show it again when it is
     * already visible because page loads overlap.
     */
    private void showLoading() {
        if (!isFinishing()) {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close the app when the package name does not have the expected character
        if (getApplicationContext().getPackageName().substring(9, 10).compareTo("o") != 0) {
            finishAffinity();
        }

        setContentView(R.layout.kiboduaempat);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; string concatenation then puts
        // "null" into the URL.
        categoryId = intent.getStringExtra("Id");
        categoryName = intent.getStringExtra("name");

        database = new SettingsDatabase(getBaseContext());

        database.getIdByType("BANNER");
        database.getIdByType("BANNERFB");
        database.getIdByType("ID");
        database.getIdByType("STATUS");

        getString(R.string.getPackageName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.putiah));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.kibovskilima);
            // Sets the title to the category name from the intent.
            setTitle(categoryName);
        }

        contentItems = new ArrayList<>();
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);

        emptyView = findViewById(R.id.lyt_not_found);

        SpinKitView spinKitView = findViewById(R.id.spin_kit);

        coursesList = findViewById(R.id.vertical_courses_list);

        bannerLayout1 = findViewById(R.id.bannerss);
        bannerLayout2 = findViewById(R.id.bannerss2);
        int col = getResources().getInteger(R.integer.number_col);

        coursesList.setHasFixedSize(true);

        // Column count comes from AppUtils.calculateColumns with the value 120.0F.
        int gridWidth = AppUtils.calculateColumns(getApplicationContext(), 120.0F);
        layoutManager = new GridLayoutManager(this, gridWidth);
        coursesList.setLayoutManager(layoutManager);

        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.offsets);
        coursesList.addItemDecoration(itemDecoration);

        // Fills the two banner containers through the static helper in abakadabra.
        abakadabra.loadBannerAds(this, bannerLayout1, bannerLayout2);


        // The first page is requested directly, without setting isLoading.
        new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark")
                + StringUtils.decode(getString(R.string.getcate), "shark") + categoryId
                + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get()
                + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get()
                + StringUtils.decode(getString(R.string.paknam), "shark")
                + StringUtils.decode(getString(R.string.getPackageName), "shark")
                + StringUtils.decode(getString(R.string.cd), "shark") + pageNumber);

        coursesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem, visibleItemCount, totalItemCount;
                // The request fires when the last visible position reaches the end. For example,
                // first visible 12 with 9 children and 21 items gives 12 + 9 >= 21. With an empty
                // list the first position is -1, so -1 + 0 >= 0 is false and nothing is requested.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                if (!isLoading && (firstVisibleItem + visibleItemCount >= totalItemCount)
                        && visibleItemCount >= 0
                        ) {
                    isLoading = true;
                    // Raised before the reply arrives, so every trigger moves on to the next page
                    // number.
                    scrollCount += 1;
                    new ContentLoadTask().execute(StringUtils.decode(getString(R.string.surf), "shark")
                            + StringUtils.decode(getString(R.string.getcate), "shark") + categoryId
                            + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get()
                            + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get()
                            + StringUtils.decode(getString(R.string.paknam), "shark")
                            + StringUtils.decode(getString(R.string.getPackageName), "shark")
                            + StringUtils.decode(getString(R.string.cd), "shark") + (pageNumber + scrollCount));

                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);

        MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);

        // The action view declared for the search item is cast to the AndroidX SearchView.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search field and clears its text without submitting
                // it.
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                    searchView.setQuery("", false);
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is passed to ibaltua under the extra key "ibalpunsamo".
                Intent intent = new Intent(ibalgila.this, ibaltua.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                searchView.clearFocus();
                // Returning false leaves the default submit handling to SearchView after ibaltua
                // has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                // Typing does nothing; only a submitted query is acted on.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The toolbar's up arrow acts like Back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("StaticFieldLeak")
    private class ContentLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try {
                // An IOException is printed and leaves the result null.
                response = AppUtils.fetch(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown on the main thread before the fetch starts.
            showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, whether or not the reply is usable.
            hideLoading();
            if (result != null && result.length() != 0) {
                try {
                    // Expects "kalbe" to be an array of item objects. A missing key in any item
                    // throws and ends the loop there, keeping the items already added.
                    JSONArray moviesArray = new JSONObject(result).getJSONArray("kalbe");

                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject movieObj = moviesArray.getJSONObject(i);

                        ContentItem movieItem = new ContentItem();

                        movieItem.setId(movieObj.getString("unid"));
                        movieItem.setTitle(movieObj.getString("unmee"));
                        movieItem.setRating(movieObj.getString("ratun"));
                        movieItem.setContent(movieObj.getString("contun"));
                        movieItem.setThumbnail(movieObj.getString("unthum"));
                        movieItem.setDescription(movieObj.getString("descun"));
                        movieItem.setDetail(movieObj.getString("detum"));
                        movieItem.setYear(movieObj.getString("yago"));

                        contentItems.add(movieItem);
                        // Cleared only once an item is parsed. A reply with an empty array
                        // therefore leaves isLoading true, and the scroll listener requests no
                        // further pages.
                        isLoading = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also runs after a parse error, so any items added before the error are shown.
                setupAdapter();
            } else {
                // A null or empty reply only shows the empty view; the list and isLoading are left
                // as they were.
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }
}
