/*
 * Shows the watched list from MoviesDatabase as an animated grid, with a not found view when the
 * list is empty. onCreateView reads the KONTENTHOME setting from SettingsDatabase, sets up the
 * grid with spacing, loads getWatched into items and calls displayData, which builds a
 * ContentAdapter over items. When the fragment later becomes visible while resumed,
 * setUserVisibleHint compares the stored row count with the shown one and repeats the load and
 * display. onAttach runs before onCreateView, so activity is already set when the spacing
 * decoration is built.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import app.core.model.ContentItem;
import app.storage.SettingsDatabase;
import app.storage.MoviesDatabase;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.ixdetor.hdmovimaxx.R;

import java.util.ArrayList;
import java.util.Objects;

public class HomeFragment extends Fragment {

    /**
     * Log tag for the warnings written in setUserVisibleHint and displayData.
     */
    private static final String TAG = "ContentValues";

    public RecyclerView recyclerView;
    ContentAdapter adapter;
    ArrayList<ContentItem> items;
    LinearLayoutManager layoutManager;
    SpacingItemDecoration itemDecoration;
    /**
     * displayData builds a fresh adapter with animation for 0 and refreshes the adapter in place
     * for any other value; starts at 0.
     */
    int displayMode = 0;
    LinearLayout progressLayout, pagingProgressLayout, notFoundLayout;
    private LinearLayout fabLayout;
    /**
     * setUserVisibleHint reloads only while this is false.
     */
    private boolean userVisibleLoaded = false;
    private DialogInterface progressDialog;

    MoviesDatabase database;
    SettingsDatabase tabDatabase;
    Activity activity;
    /**
     * Passed to each ContentAdapter that displayData builds; set from the KONTENTHOME setting in
     * onCreateView.
     */
    private Boolean isContentHome = false;


    /**
     * index goes under "section_number" in the arguments bundle, which Android keeps when it
     * recreates the fragment.
     */
    public static HomeFragment newInstance(int index) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section_number", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring isResumed means a hint that arrives before onCreateView has filled items and
        // database is ignored.
        if (isResumed() && isVisibleToUser) {
            if (!userVisibleLoaded) {
                // Reload only when the stored watched list differs from the shown one
                if (items.size() != database.getWatched().size()) {
                    // Only row counts are compared, so a change that keeps the count, such as a
                    // new resume position, leaves the shown list as it is; for example, 3 shown
                    // and 4 stored reloads, while 3 and 3 does not.
                    Log.w(TAG, "setUserVisibleHint: recent update" );
                    items = new ArrayList<>();
                    // A new helper replaces the one from onCreateView before the list is read
                    // again.
                    database = new MoviesDatabase(requireContext());
                    items = database.getWatched();
                    displayData();
                }else{
                    Log.w(TAG, "setUserVisibleHint: recent no update / kosong " + items );
                }
            }
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.kibodelapan, container, false);

        isContentHome  = false;
        tabDatabase = new SettingsDatabase(getContext());
        // Boolean.valueOf gives true only for a case-insensitive "true"; any other stored value,
        // or no KONTENTHOME row at all, gives false.
        isContentHome = Boolean.valueOf(tabDatabase.getIdByType("KONTENTHOME"));

        new ProgressDialog(getContext(), R.style.Dialog_Theme);
        notFoundLayout = root.findViewById(R.id.lyt_not_found);
        root.findViewById(R.id.back_drop);
        recyclerView = root.findViewById(R.id.vertical_courses_list);

        progressLayout = root.findViewById(R.id.progrez);
        pagingProgressLayout = root.findViewById(R.id.progrezz);

        FloatingActionButton rateFab = root.findViewById(R.id.fab_rate);
        FloatingActionButton viewFab = root.findViewById(R.id.fab_view);
        FloatingActionButton yearFab = root.findViewById(R.id.fab_year);
        FloatingActionButton addFab = root.findViewById(R.id.fab_add);
        root.findViewById(R.id.lyt_rate);
        root.findViewById(R.id.lyt_view);
        root.findViewById(R.id.lyt_year);
        CardView ratingCard = root.findViewById(R.id.cr_rate);
        CardView viewCard = root.findViewById(R.id.cr_view);
        CardView yearCard = root.findViewById(R.id.cr_year);
        fabLayout = root.findViewById(R.id.fab);
        // The floating action menu starts hidden, and nothing in this class shows it again.
        fabLayout.setVisibility(View.GONE);
        if (isAdded() && getContext() != null) {
            getString(R.string.getPackageName);
            // activity comes from onAttach, which runs before onCreateView.
            itemDecoration = new SpacingItemDecoration(activity, R.dimen.offsets);

        }
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setHasFixedSize(true);


        // requireNonNull throws if the fragment has no context; AppUtils works out the column
        // count from the context and 120.0F.
        int numColumns = AppUtils.calculateColumns(Objects.requireNonNull(getContext()), 120.0F);
        layoutManager = new GridLayoutManager(Objects.requireNonNull(getContext()), numColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        items = new ArrayList<>();
        database = new MoviesDatabase(requireContext());
        // items becomes the list that getWatched returns, with one entry per watchedzz row.
        items = database.getWatched();

        displayData();
        return root;
    }

    /**
     * Only progressLayout is toggled here; displayData hides pagingProgressLayout itself.
     */
    private void setProgressVisible(boolean showProgress) {
        if (showProgress) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }


    /**
     * With an empty list the shown items are dropped and the not found view is shown. displayMode 0
     * builds and binds a new adapter with the fall down animation; any other mode pushes the list
     * into the adapter and refreshes it.
     */
    private void displayData() {
        if (!items.isEmpty()) {
            adapter = new ContentAdapter((getContext()), items, "home", isContentHome);
            if (displayMode == 0) {
                recyclerView.setAdapter(adapter);

                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                pagingProgressLayout.setVisibility(View.GONE);
                setProgressVisible(false);
                // The fall down animation is set and scheduled after the adapter, so it plays on
                // the next layout of the new items.
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                recyclerView.scheduleLayoutAnimation();
            } else {
                Log.w(TAG, "displayData: " + items.size());
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }
        } else {
            // Removing the adapter clears any cards left from an earlier load before the not found
            // view is shown.
            recyclerView.setAdapter(null);
            notFoundLayout.setVisibility(View.VISIBLE);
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

    @Override
    public void onDestroyView() {
        // The dialog is dismissed and the field cleared, so a later call does nothing more.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onCreateView can build SpacingItemDecoration with it.
        this.activity = activity;


    }


}
