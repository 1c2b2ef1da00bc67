/*
 * Runs a search for the term in the "ibalpunsamo" extra and shows the results in a grid. onCreate
 * checks one character of a package-name hash and builds the toolbar and list. If a network is
 * available, it then starts SearchTask with a request URL assembled from decoded string resources,
 * the encoded query, JavacInfo.get(), EmuInfo.get() and the page number. SearchTask fetches the
 * response in the background; in onPostExecute it reads an ads flag and the result items from the
 * JSON and calls setupList to bind them through ContentAdapter. Submitting a new query from the
 * toolbar search view starts a fresh instance of this activity.
 */
package com.ixdetor.hdmovimaxx;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;

import com.github.ybq.android.spinkit.SpinKitView;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.HashUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.greensandsmerah.thaiteaibal.StringUtils;

import app.core.model.ContentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ibaltua extends AppCompatActivity {

    public RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Filled only by SearchTask.onPostExecute, so it stays empty until the response arrives.
     */
    ArrayList<ContentItem> items;
    ContentAdapter adapter;
    String query;
    private LinearLayout notFoundLayout, fabLayout, banner1, banner2;
    ProgressDialog progressDialog;

    /**
     * The page number is appended at the end of the request URL and stays 1 here.
     */
    int page = 1;
    /**
     * Set from the response's SEARCHIKLAN values before setupList reads it; when there are several
     * entries, the last one wins.
     */
    private Boolean searchAds = false;


    /**
     * Creates a new adapter over items each time it runs and passes the current searchAds flag, so
     * it must run after the response has been parsed. The not-found layout is shown when the
     * adapter reports zero items.
     */
    private void setupList() {

        adapter = new ContentAdapter(this, items, "search", searchAds);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }

        // The click listener is an anonymous MovieClickListener that overrides no methods.
        adapter.setClickListener(new MovieClickListener() {
        });

    }

    /**
     * Dismisses only when the dialog is showing, so it can be called from both onPostExecute and
     * onDestroy.
     */
    private void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLoading() {
        // Does not show the dialog while the activity is finishing, and does not show it again if
        // it is already visible.
        if (!isFinishing()) {
            if (!progressDialog.isShowing()) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Close the app when the package hash check does not match
        String value = Objects.requireNonNull(HashUtils.getHash(getApplicationContext().getPackageName(), "MD5")).substring(27, 28);
        if (("4").compareTo(value) != 0) {
            // finishAffinity closes this task's activities, but onCreate still runs the rest of
            // its lines.
            finishAffinity();
        }
        setContentView(R.layout.kiboduaempat);

        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);

        // Spaces become "*" before URL encoding; for example, "star wars" becomes "star*wars". A
        // missing extra throws NullPointerException through requireNonNull.
        query = Objects.requireNonNull(getIntent().getStringExtra("ibalpunsamo")).replace(" ", "*");
        items = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.putiah));
        toolbar.setTitle(getString(R.string.sikunyua));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.kibovskilima);
        }

        getString(R.string.getPackageName);

        fabLayout = findViewById(R.id.fab);
        banner1 = findViewById(R.id.bannerss);
        banner2 = findViewById(R.id.bannerss2);
        notFoundLayout = findViewById(R.id.lyt_not_found);
        SpinKitView spinKitView = findViewById(R.id.spin_kit);
        recyclerView = findViewById(R.id.vertical_courses_list);

        fabLayout.setVisibility(View.GONE);

        int numberColumns = getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        // The column count comes from calculateColumns with a 120.0F size argument.
        int mNoOfColumns = AppUtils.calculateColumns(getApplicationContext(), 120.0F);
        layoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);

        // Without a network the request is never sent. The dialog's OK button restarts this
        // activity with the same intent and finishes the current one, so the whole check is
        // retried.
        if (AppUtils.isNetworkAvailable(this)) {
            // The URL is built in a fixed order: decoded resource fragments interleaved with the
            // encoded query, JavacInfo.get(), EmuInfo.get() and the decoded package-name resource,
            // with the page number last.
            new SearchTask().execute(StringUtils.decode(getString(R.string.surf), "shark") + StringUtils.decode(getString(R.string.search), "shark") + Uri.encode(query) + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(getString(R.string.paknam), "shark") + StringUtils.decode(getString(R.string.getPackageName), "shark") + StringUtils.decode(getString(R.string.cd), "shark") + page);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.nioikoperob));
            builder.setMessage(getString(R.string.cingakdet));
            builder.setCancelable(false);
            builder.setPositiveButton("OK", (dialog, which) -> {
                dialog.dismiss();
                startActivity(getIntent());
                finish();
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.manuutamo, menu);
        MenuItem search = menu.findItem(R.id.ibalpunsamo);
        // The search item's action view is a SearchView. When it loses focus, it collapses and its
        // text is cleared.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(search);
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submission opens a new ibaltua with the typed query, stacking another
                // search screen on top instead of reloading this one.
                Intent intent = new Intent(ibaltua.this, ibaltua.class);
                intent.putExtra("ibalpunsamo", query);
                startActivity(intent);
                searchView.clearFocus();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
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
     * A non-static inner task that holds a reference to the activity, hence the lint suppression.
     * The fetch runs off the main thread, and parsing runs on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class SearchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... voids) {
            String response;
            try {
                // Only the first argument is used as the URL. An IOException is logged and turns
                // into a null result.
                response = AppUtils.fetch(voids[0]);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Banner ads load after every response, including an empty or failed one.
            hideLoading();
            abakadabra.loadBannerAds(ibaltua.this, banner1, banner2);
            JSONObject object;
            // A null or empty response skips parsing and shows the not-found layout directly.
            if (response != null && response.length() != 0) {
                JSONObject json;

                // The two arrays are parsed in separate try blocks, so a missing or malformed
                // "yhemi" section does not stop the "finesdata" items from being read, and the
                // reverse also holds.
                try {
                    json = new JSONObject(response);
                    JSONArray arr = json.getJSONObject("kalbe").getJSONArray("yhemi");

                    for (int i = 0; i < arr.length(); i++) {
                        object = arr.getJSONObject(i);

                        searchAds = Boolean.parseBoolean(object.getString("SEARCHIKLAN"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    json = new JSONObject(response);
                    JSONArray arr = json.getJSONObject("kalbe").getJSONArray("finesdata");

                    // A missing key throws JSONException and stops the loop, but items added
                    // before the failing entry are kept.
                    for (int i = 0; i < arr.length(); i++) {
                        object = arr.getJSONObject(i);
                        ContentItem data = new ContentItem();
                        data.setId(object.getString("unid"));
                        data.setTitle(object.getString("unmee"));
                        data.setRating(object.getString("ratun"));
                        data.setContent(object.getString("contun"));
                        data.setThumbnail(object.getString("unthum"));
                        data.setDescription(object.getString("descun"));
                        data.setDetail(object.getString("detum"));
                        data.setYear(object.getString("yago"));

                        items.add(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // setupList runs after both parses, so the adapter sees the final searchAds value
                // and every item that was parsed.
                setupList();

            } else {
                notFoundLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
