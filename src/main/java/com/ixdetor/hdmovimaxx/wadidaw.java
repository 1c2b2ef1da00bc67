/*
 * Lists the items returned by MoviesDatabase.getRankings in a grid, using ContentAdapter in "home"
 * mode with the acikiwir.adsEnabled flag. onCreate loads the data from the database on the main
 * thread, sets up the grid and then calls setupList. setupList binds the adapter, plays a
 * fall-down layout animation and shows or hides the not-found layout. The back key and the toolbar
 * up arrow both bring abakadabra to the front instead of finishing this screen directly.
 */
package com.ixdetor.hdmovimaxx;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;
import app.core.model.ContentItem;

import com.greensandsmerah.thaiteaibal.AppUtils;
import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;

import app.storage.MoviesDatabase;

import java.util.ArrayList;

public class wadidaw extends AppCompatActivity {

    public RecyclerView recyclerView;
    ArrayList<ContentItem> items;
    ContentAdapter adapter;
    LinearLayoutManager layoutManager;
    MoviesDatabase dataLoader;
    private LinearLayout notFoundLayout;

    private void setupList() {

        adapter = new ContentAdapter(this, items, "home", acikiwir.adsEnabled);
        recyclerView.setAdapter(adapter);

        // The layout animation is attached and then scheduled, so items animate in on the first
        // layout after the adapter is set.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

        // An empty rankings result shows the not-found layout in place of the grid.
        if (adapter.getItemCount() == 0) {
            notFoundLayout.setVisibility(View.VISIBLE);
        } else {
            notFoundLayout.setVisibility(View.GONE);
        }

        adapter.setClickListener(new MovieClickListener() {
        });
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, abakadabra.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing abakadabra to the front and reuses it
        // rather than creating another. Any activities above it in the task, such as this one, are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kibosembilan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ijalz));
        toolbar.setTitleTextColor(getResources().getColor(R.color.putiah));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.kibovskilima);
        }
        items = new ArrayList<>();
        dataLoader = new MoviesDatabase(this);
        // The empty list created above is replaced by the result of getRankings, which is read
        // synchronously on the main thread.
        items = dataLoader.getRankings();

        notFoundLayout = findViewById(R.id.lyt_not_found);
        recyclerView = findViewById(R.id.vertical_courses_list);

        int numberColumns = getResources().getInteger(R.integer.number_col);
        recyclerView.setHasFixedSize(true);
        // The column count comes from calculateColumns with a 120.0F size argument, matching the
        // search screen.
        int mNoOfColumns = AppUtils.calculateColumns(this, 120.0F);
        layoutManager = new GridLayoutManager(this, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);

        setupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow shares the back behaviour; after the break, the method returns true
                // to mark the item as handled.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
