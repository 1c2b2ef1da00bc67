package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ContentAdapter;
import app.data.SettingsDatabase;
import app.util.ContentItem;
import app.util.ViewUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.greensandsmerah.thaiteaibal.StringUtils;
import com.ixdetor.hdmovimaxx.R;
import com.ixdetor.hdmovimaxx.SearchTokenA;
import com.ixdetor.hdmovimaxx.SearchTokenB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of movies for one section, fetched page by page and re-sorted by rating, views or year from
 * the option buttons.
 */
public class MovieGridFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Kept across view re-creation. A non-empty list is shown again without fetching, and each
     * fetched page is appended to it.
     */
    ArrayList<ContentItem> movies;
    /**
     * Set when a later page is requested. Only the later-page branch of displayMovies clears it,
     * so a failed or empty fetch leaves further paging stopped.
     */
    boolean loadingMore = false;
    ContentAdapter adapter;
    /**
     * Starts at 0 for the first page. Later-page URLs carry this number, and displayMovies uses 0
     * to choose between a fresh adapter and appending.
     */
    int pageIndex = 0;
    LinearLayout loadingLayout;
    private Boolean contentHome = false;
    SettingsDatabase preferences;

    int sectionNumber;
    /**
     * Compared against string resources in the scroll listener to pick which sort the next page
     * request carries.
     */
    String sortType;
    /**
     * Request URL for the first page of this section, without a page number or sort suffix. Built
     * once per created view.
     */
    String baseQuery;
    LinearLayout loadingLayout2;

    /**
     * optionsExpanded tracks the option menu so toggleOptions knows whether to open or close it.
     */
    private boolean hasLoaded = false, optionsExpanded = false;

    /**
     * Shows or hides the smaller loading indicator used while any request runs.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            loadingLayout2.setVisibility(View.VISIBLE);
        } else {
            loadingLayout2.setVisibility(View.GONE);
        }
    }

    Activity activity;
    LinearLayoutManager layoutManager;
    FloatingActionButton addFab, rateFab, viewFab, yearFab;
    ProgressDialog progressDialog;
    LinearLayout notFoundLayout;
    private DialogInterface dialog;
    CardView rateCard, viewCard, yearCard;
    private View rateLayout, viewLayout, yearLayout, backdrop;
    SpacingItemDecoration spacingDecoration;

    @Override
    public void P() {
        super.P();
    }

    @Override
    public void R() {
        super.R();
    }

    /**
     * Drops the dialog reference after dismissing so a later call does not dismiss it twice.
     */
    @Override
    public void T() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.T();
    }

    @Override
    public void U() {
        super.U();
    }

    @Override
    public void i(boolean isVisibleToUser) {
        super.i(true);

        if (N() && isVisibleToUser) {
            if (!hasLoaded) {
                hasLoaded = true;
            }
        }
    }

    /**
     * Flips the option menu between open and closed. Calling it twice restores the original state,
     * so callers must know the current state.
     */
    private void toggleOptions(View view) {
        boolean show = !optionsExpanded;
        ViewUtils.rotateFab(view, show);
        if (show) {
            ViewUtils.showIn(rateLayout);
            ViewUtils.showIn(viewLayout);
            ViewUtils.showIn(yearLayout);
            backdrop.setVisibility(View.VISIBLE);
            this.optionsExpanded = true;
        } else {
            ViewUtils.showOut(rateLayout);
            ViewUtils.showOut(viewLayout);
            ViewUtils.showOut(yearLayout);
            backdrop.setVisibility(View.GONE);
            this.optionsExpanded = false;
        }
    }

    /**
     * The section number goes into the argument bundle, so it survives re-creation, unlike plain
     * fields.
     */
    public static MovieGridFragment newInstance(int sectionNumber) {
        MovieGridFragment fragment = new MovieGridFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.m(args);
        return fragment;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = activity;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The progress dialog, views and listeners are rebuilt on every view creation. Only the
        // movies list and the paging fields persist.
        View view = inflater.inflate(R.layout.kibodelapan, container, false);
        contentHome = false;
        preferences = new SettingsDatabase(f());
        contentHome = preferences.getIdByType("KONTENTHOME");

        progressDialog = new ProgressDialog(f(), R.style.Dialog_Theme);

        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        backdrop = view.findViewById(R.id.back_drop);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        loadingLayout2 = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);
        rateFab = view.findViewById(R.id.fab_rate);
        viewFab = view.findViewById(R.id.fab_view);
        yearFab = view.findViewById(R.id.fab_year);
        addFab = view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        rateCard = view.findViewById(R.id.cr_rate);
        viewCard = view.findViewById(R.id.cr_view);
        yearCard = view.findViewById(R.id.cr_year);

        // Each new view starts unsorted, even if the list kept from before was fetched with a
        // sort.
        sortType = "default";

        if (movies == null) {
            movies = new ArrayList<>();
        }

        // spacingDecoration is created only inside this check, yet it is added to the list further
        // down either way.
        if (H() && f() != null) {
            a(R.string.getPackageName);

            spacingDecoration = new SpacingItemDecoration(activity, R.dimen.offsets);
        }

        // Requires the bundle set by newInstance. A fragment built without it reads section 0.
        sectionNumber = k().getInt("section_number");
        baseQuery = StringUtils.decode(a(R.string.surf), "shark") + StringUtils.decode(a(R.string.kiss), "shark") + StringUtils.decode(a(R.string.javac), "shark") + SearchTokenA.value() + StringUtils.decode(a(R.string.emu), "shark") + SearchTokenB.value() + StringUtils.decode(a(R.string.paknam), "shark") + StringUtils.decode(a(R.string.getPackageName), "shark") + StringUtils.decode(a(R.string.cd), "shark") + "1" + StringUtils.decode(a(R.string.didi), "shark") + sectionNumber;

        ViewUtils.init(viewLayout);
        ViewUtils.init(yearLayout);
        ViewUtils.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptions(view);
            }
        });

        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOptions(addFab);
            }
        });

        // Sort buttons discard the current list, close the menu and request page 0 with the chosen
        // sort. resetList must run first so pageIndex is 0 when the result arrives.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.years);
                resetList();
                loadByYear();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = a(R.string.years);
                resetList();
                loadByYear();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = a(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        // The card sets sortType from R.string.rate, not R.string.rating, so later pages take the
        // unsorted branch unless both strings are equal.
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = a(R.string.rate);
                resetList();
                loadByRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        // Column count is derived from the screen with 120 as the width argument, so wider screens
        // get more columns.
        int smallestWidthDp = AppUtils.calculateColumns(Objects.requireNonNull(f()), 120);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(f()), smallestWidthDp);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(spacingDecoration);

        // The blocking dialog appears only for a first fetch. A reused list is shown straight
        // away.
        if (movies.isEmpty()) {
            showProgress();
            new MovieLoadTask().execute(baseQuery);
            Log.w("ContentValues", "setUserVisibleHint: empty ");
        } else {
            Log.w("ContentValues", "setUserVisibleHint: not empty ");

            displayMovies();
        }

        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);

                // The next page is requested when the first visible position plus the number of
                // attached children reaches the item count. For example, 20 items with 8 visible
                // starting at 12 gives 12 + 8 = 20, which triggers a load.
                int firstVisibleItemPosition = layoutManager.e();
                int itemCount = layoutManager.j();
                int childCount = layoutManager.G();
                layoutManager.H();

                if (!loadingMore) {
                    if (firstVisibleItemPosition + childCount >= itemCount) {
                        loadingMore = true;
                        // Incremented before the URL is built, so the first scroll-triggered
                        // request asks for page 1.
                        pageIndex++;

                        // Later-page URLs repeat the base segments with the page number inserted
                        // and an extra cd segment, then add the sort suffix matching sortType.
                        if (sortType.equals(MovieGridFragment.this.a(R.string.viewed))) {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.a(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.a(R.string.javac), "shark") + SearchTokenA.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.emu), "shark") + SearchTokenB.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.didi), "shark") + sectionNumber + MovieGridFragment.this.a(R.string.srt) + MovieGridFragment.this.a(R.string.viewed));
                        } else if (sortType.equals(MovieGridFragment.this.a(R.string.rating))) {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.a(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.a(R.string.javac), "shark") + SearchTokenA.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.emu), "shark") + SearchTokenB.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.didi), "shark") + sectionNumber + MovieGridFragment.this.a(R.string.srt) + MovieGridFragment.this.a(R.string.rating));
                        } else if (sortType.equals(MovieGridFragment.this.a(R.string.year))) {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.a(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.a(R.string.javac), "shark") + SearchTokenA.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.emu), "shark") + SearchTokenB.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.didi), "shark") + sectionNumber + MovieGridFragment.this.a(R.string.srt) + MovieGridFragment.this.a(R.string.years));
                        } else {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.a(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.a(R.string.javac), "shark") + SearchTokenA.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.emu), "shark") + SearchTokenB.value() + StringUtils.decode(MovieGridFragment.this.a(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.a(R.string.didi), "shark") + sectionNumber);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Does nothing for an empty list, so a response with no items leaves the progress views as
     * they were.
     */
    private void displayMovies() {
        if (!movies.isEmpty()) {
            // A new adapter is built on every call but attached only for page 0. The later-page
            // branch calls setItems on this new instance.
            adapter = new ContentAdapter(f(), movies, "home", contentHome);
            if (pageIndex == 0) {
                recyclerView.setAdapter(adapter);
                // The list is non-empty by the guard above, so the not-found layout is hidden
                // unless the adapter reports zero.
                if (adapter.a() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);

                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(f(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animation);

                recyclerView.scheduleLayoutAnimation();
            } else {
                // Re-enables scroll paging once a later page has been merged.
                loadingMore = false;
                Log.w("ContentValues", "displayData: " + movies.size());
                adapter.setItems(movies);
                adapter.d();
                setProgressVisible(false);
            }
        }
    }

    /**
     * The inner class holds the fragment. A task finishing after the view is gone still touches
     * its views.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // An IOException yields null, which onPostExecute treats as a failed load.
                response = AppUtils.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.w("ContentValues", "onPreExecute: ");
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed on every result, including failures.
            dismissProgress();

            // On null or empty text only a log line is written. No items are added and
            // displayMovies is not called.
            if (s != null && s.length() != 0) {
                try {
                    // Items parsed before a JSONException stay in the list and are still
                    // displayed. Every listed key is required per item.
                    JSONObject response = new JSONObject(s);

                    JSONArray jsonArray = response.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ContentItem mv = new ContentItem();

                        mv.setId(jsonObject.getString("unid"));
                        mv.setName(jsonObject.getString("unmee"));

                        mv.setRating(jsonObject.getString("ratun"));

                        mv.setContent(jsonObject.getString("contun"));

                        mv.setThumbnail(jsonObject.getString("unthum"));
                        mv.setDescription(jsonObject.getString("descun"));
                        mv.setDetail(jsonObject.getString("detum"));
                        mv.setYear(jsonObject.getString("yago"));

                        // Appends rather than replaces. A fresh list for a new sort comes only
                        // from resetList.
                        movies.add(mv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: " + sectionNumber + " " + movies);

                displayMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
            }
        }
    }

    /**
     * Sort buttons call this only while the menu is open, so toggleOptions closes it here.
     */
    private void resetList() {
        // Swapped for a new list instead of cleared, so an adapter built earlier keeps the old
        // items.
        movies = new ArrayList<>();

        toggleOptions(addFab);

        pageIndex = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Guarded so repeated calls do not stack dialogs. The dialog is cancelable, so the user can
     * dismiss it before the load ends.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * First page for a sort: the base query plus the srt suffix and sort string, with no page
     * number.
     */
    private void loadByViewed() {
        new MovieLoadTask().execute(baseQuery + a(R.string.srt) + a(R.string.viewed));
    }

    private void loadByRating() {
        new MovieLoadTask().execute(baseQuery + a(R.string.srt) + a(R.string.rating));
    }

    private void loadByYear() {
        new MovieLoadTask().execute(baseQuery + a(R.string.srt) + a(R.string.years));
    }
}
