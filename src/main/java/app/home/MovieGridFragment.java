/*
 * Shows one numbered section of movies as a grid and adds more pages as the user scrolls.
 * onCreateView builds the page-0 query from decoded resource strings and the section number, wires
 * the sort buttons and starts the first MovieLoadTask; the scroll listener starts the later ones.
 * Each task fetches text off the main thread, appends the parsed items to the shared movies list
 * and calls displayMovies, which either attaches a new adapter or refreshes the one already
 * attached. pageIndex, loadingMore and movies are shared by the listener, the sort handlers and
 * the tasks, and resetList must run before a sort load so stale replies can be told apart.
 */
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

import app.core.adapter.ContentAdapter;
import app.storage.SettingsDatabase;
import app.core.model.ContentItem;
import app.util.ViewUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.greensandsmerah.thaiteaibal.StringUtils;
import com.ixdetor.hdmovimaxx.R;
import com.ixdetor.hdmovimaxx.JavacInfo;
import com.ixdetor.hdmovimaxx.EmuInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieGridFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * The list the adapter shows and every task appends to. resetList replaces it instead of
     * clearing it, so a running task can tell by identity whether its reply still belongs to the
     * shown list.
     */
    ArrayList<ContentItem> movies;
    /**
     * Set when a later page is requested. Cleared when that page is merged, fails, or arrives after
     * a sort has replaced the list.
     */
    boolean loadingMore = false;
    ContentAdapter adapter;
    /**
     * Page of the current query, 0 for the first. The scroll listener raises it before asking for
     * a page, and a reply with no text lowers it again.
     */
    int pageIndex = 0;
    LinearLayout loadingLayout;
    /**
     * Read from settings in onCreateView and handed to each ContentAdapter built in displayMovies.
     */
    private Boolean contentHome = false;
    SettingsDatabase preferences;

    int sectionNumber;
    /**
     * "default" until a sort is chosen, then the rating, viewed or years string; the scroll
     * listener compares against it to pick the query for the next page.
     */
    String sortType;
    /**
     * Page-0 query for this section without a sort; the sort loads append the srt string and the
     * sort name to it.
     */
    String baseQuery;
    LinearLayout progressLayout;

    /**
     * optionsExpanded records whether the three sort rows are showing, and toggleOptions decides
     * from it alone which way to switch.
     */
    private boolean hasLoaded = false, optionsExpanded = false;

    /**
     * Drives the inline progress layout, which is separate from progressDialog, the dialog shown
     * only for the first load of an empty list.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Both dialogs are dismissed before the view goes away, so neither stays on screen tied to
        // a view that no longer exists.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // hasLoaded is set only once, the first time the fragment is both resumed and visible to
        // the user.
        if (isResumed() && isVisibleToUser) {
            if (!hasLoaded) {
                hasLoaded = true;
            }
        }
    }

    /**
     * The direction comes from optionsExpanded, not from the view; the view passed in is only the
     * button that gets rotated, which is why the backdrop passes addFab. resetList calls this too,
     * so choosing a sort flips the panel again, closing it when it was open.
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
     * The section number goes into the arguments so it survives re-creation; onCreateView reads it
     * back and puts it at the end of every query.
     */
    public static MovieGridFragment newInstance(int sectionNumber) {
        MovieGridFragment fragment = new MovieGridFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the spacing decoration in onCreateView.
        this.activity = activity;
    }

    /**
     * Runs in a fixed order: read settings, find views, build the query, wire the buttons, set up
     * the grid, then either load page 0 or show what movies already holds, and last add the paging
     * listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kibodelapan, container, false);
        contentHome = false;
        preferences = new SettingsDatabase(getContext());
        // Boolean.valueOf gives true only for the text "true" in any case, so a missing or other
        // stored value leaves contentHome false.
        contentHome = Boolean.valueOf(preferences.getIdByType("KONTENTHOME"));

        progressDialog = new ProgressDialog(getContext(), R.style.Dialog_Theme);

        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        backdrop = view.findViewById(R.id.back_drop);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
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

        // Each new view starts unsorted, so the scroll listener pages the default query until a
        // sort button is pressed.
        sortType = "default";

        // When only the view is rebuilt the fragment keeps its list, and the branch below then
        // shows it without a new request.
        if (movies == null) {
            movies = new ArrayList<>();
        }

        if (isAdded() && getContext() != null) {
            getString(R.string.getPackageName);

            spacingDecoration = new SpacingItemDecoration(activity, R.dimen.offsets);
        }

        sectionNumber = getArguments().getInt("section_number");
        // Pieces are decoded with StringUtils.decode and one shared key, joined with the JavacInfo
        // and EmuInfo values, a literal 1 and the section number last. The paged queries in the
        // scroll listener reuse these pieces, put pageIndex after the second one and repeat the cd
        // piece with its 1.
        baseQuery = StringUtils.decode(getString(R.string.surf), "shark") + StringUtils.decode(getString(R.string.kiss), "shark") + StringUtils.decode(getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(getString(R.string.paknam), "shark") + StringUtils.decode(getString(R.string.getPackageName), "shark") + StringUtils.decode(getString(R.string.cd), "shark") + "1" + StringUtils.decode(getString(R.string.didi), "shark") + sectionNumber;

        // The three option rows are prepared by ViewUtils.init before the first toggle shows or
        // hides them.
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

        // Every sort handler keeps the same order: sortType first so later pages use the new sort,
        // then resetList so the new task captures the fresh list as its own, then the page-0 load
        // for that sort.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = getString(R.string.years);
                resetList();
                loadByYear();
            }
        });

        // The cards repeat the three buttons' actions, so either control starts the same sort.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = getString(R.string.years);
                resetList();
                loadByYear();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = getString(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = getString(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);

        // The column count comes from the screen through AppUtils.calculateColumns with 120;
        // requireNonNull throws NullPointerException if the fragment has no context.
        int smallestWidthDp = AppUtils.calculateColumns(Objects.requireNonNull(getContext()), 120);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getContext()), smallestWidthDp);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(spacingDecoration);

        // An empty list gets the blocking dialog and a page-0 request; a kept list is shown at
        // once.
        if (movies.isEmpty()) {
            showProgress();
            new MovieLoadTask().execute(baseQuery);
            Log.w("ContentValues", "setUserVisibleHint: empty ");
        } else {
            Log.w("ContentValues", "setUserVisibleHint: not empty ");

            displayMovies();
        }

        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end counts as reached when the first visible position plus the visible child
                // count reaches the item count, for example 12 + 8 with 20 items. loadingMore is
                // set first so further scroll events start no second request until a task clears
                // it.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                int childCount = layoutManager.getChildCount();

                if (!loadingMore) {
                    if (firstVisibleItemPosition + childCount >= itemCount) {
                        loadingMore = true;
                        pageIndex++;

                        // The sort names are compared as strings on each trigger; a sorted query
                        // gets the srt string and the sort name appended.
                        if (sortType.equals(MovieGridFragment.this.getString(R.string.viewed))) {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.getString(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.didi), "shark") + sectionNumber + MovieGridFragment.this.getString(R.string.srt) + MovieGridFragment.this.getString(R.string.viewed));
                        } else if (sortType.equals(MovieGridFragment.this.getString(R.string.rating))) {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.getString(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.didi), "shark") + sectionNumber + MovieGridFragment.this.getString(R.string.srt) + MovieGridFragment.this.getString(R.string.rating));
                        } else if (sortType.equals(MovieGridFragment.this.getString(R.string.years))) {
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.getString(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.didi), "shark") + sectionNumber + MovieGridFragment.this.getString(R.string.srt) + MovieGridFragment.this.getString(R.string.years));
                        } else {
                            // Default sort: the same paged query with no sort suffix.
                            new MovieLoadTask().execute(StringUtils.decode(MovieGridFragment.this.getString(R.string.surf), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.kiss), "shark") + pageIndex + StringUtils.decode(MovieGridFragment.this.getString(R.string.javac), "shark") + JavacInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.emu), "shark") + EmuInfo.get() + StringUtils.decode(MovieGridFragment.this.getString(R.string.paknam), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.getPackageName), "shark") + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.cd), "shark") + 1 + StringUtils.decode(MovieGridFragment.this.getString(R.string.didi), "shark") + sectionNumber);
                        }
                    }
                }
            }
        });
        return view;
    }

    private void displayMovies() {
        // An empty list changes nothing here, so progress views are left as they are.
        if (!movies.isEmpty()) {
            // A new adapter is built and attached for page 0 (or a new view); later pages go to
            // the attached adapter through setItems.
            if (pageIndex == 0 || recyclerView.getAdapter() != adapter) {
                adapter = new ContentAdapter(getContext(), movies, "home", contentHome);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                loadingLayout.setVisibility(View.GONE);
                setProgressVisible(false);

                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animation);

                recyclerView.scheduleLayoutAnimation();
            } else {
                // Clearing loadingMore here is what lets the next scroll ask for the following
                // page.
                loadingMore = false;
                Log.w("ContentValues", "displayData: " + movies.size());
                // The attached adapter gets the same, now longer, list and redraws all rows.
                adapter.setItems(movies);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }
        }
    }

    /**
     * The inner class holds the fragment. A task finishing after the fragment is detached leaves
     * its views alone.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {
        // The list this request was made for; resetList replaces it when the sort changes.
        private final ArrayList<ContentItem> requestedFor = movies;

        /**
         * An IOException is printed and null returned, which onPostExecute handles as a failed
         * load.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                response = AppUtils.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the fetch, so the inline progress shows for every
            // request.
            Log.w("ContentValues", "onPreExecute: ");
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!isAdded()) {
                return;
            }
            // A page asked for before the sort changed is dropped, and paging goes on for the new sort.
            if (requestedFor != movies) {
                loadingMore = false;
                return;
            }
            // The dialog is closed only for replies that belong to the list now shown.
            dismissProgress();

            // On null or empty text no items are added and displayMovies is not called; a failed
            // later page is asked for again on the next scroll.
            if (s != null && s.length() != 0) {
                try {
                    // The reply must be an object holding the array "kalbe", and each element
                    // needs all eight keys as strings. A JSONException ends the loop but keeps
                    // items already added, so with a bad third element the first two still show
                    // and displayMovies still runs.
                    JSONObject response = new JSONObject(s);

                    JSONArray jsonArray = response.getJSONArray("kalbe");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ContentItem mv = new ContentItem();

                        mv.setId(jsonObject.getString("unid"));
                        mv.setTitle(jsonObject.getString("unmee"));

                        mv.setRating(jsonObject.getString("ratun"));

                        mv.setContent(jsonObject.getString("contun"));

                        mv.setThumbnail(jsonObject.getString("unthum"));
                        mv.setDescription(jsonObject.getString("descun"));
                        mv.setDetail(jsonObject.getString("detum"));
                        mv.setYear(jsonObject.getString("yago"));

                        // Here movies is still the list this request was made for, so pages append
                        // in request order.
                        movies.add(mv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: " + sectionNumber + " " + movies);

                displayMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                // With pageIndex at 3 and that page failing, it drops back to 2 and the next
                // trigger raises it to 3 again. Page-0 and sort loads leave pageIndex unchanged.
                if (loadingMore) {
                    pageIndex--;
                    loadingMore = false;
                }
                setProgressVisible(false);
            }
        }
    }

    /**
     * A new list instead of clear(), so tasks still running see their list replaced and drop their
     * replies. loadingLayout stays visible until displayMovies attaches a new adapter; loadingMore
     * is not touched here, since a dropped stale reply clears it.
     */
    private void resetList() {
        movies = new ArrayList<>();

        toggleOptions(addFab);

        pageIndex = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        // The guard keeps a second show from running while the dialog is open; being cancelable
        // lets the user close it before the reply arrives.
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
     * Page-0 loads for each sort: baseQuery plus the srt string and the sort name; later pages of
     * that sort come from the scroll listener.
     */
    private void loadByViewed() {
        new MovieLoadTask().execute(baseQuery + getString(R.string.srt) + getString(R.string.viewed));
    }

    private void loadByRating() {
        new MovieLoadTask().execute(baseQuery + getString(R.string.srt) + getString(R.string.rating));
    }

    private void loadByYear() {
        new MovieLoadTask().execute(baseQuery + getString(R.string.srt) + getString(R.string.years));
    }
}
