/*
 * newInstance stores the list and flag in the arguments; onCreateView reads them back and hands
 * them to a ContentAdapter in "related" mode, laid out as one horizontal row with item spacing and
 * a fall-down animation.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.ContentAdapter;
import app.core.adapter.MovieClickListener;
import app.core.model.ContentItem;

import com.greensandsmerah.thaiteaibal.SpacingItemDecoration;
import com.ixdetor.hdmovimaxx.R;

import java.util.ArrayList;

/**
 * Horizontal strip of related movies whose list and flag are held in the fragment's arguments.
 */
public class RelatedMoviesFragment extends Fragment {

    public RecyclerView recyclerView;
    ContentAdapter adapter;
    /**
     * Read from the arguments, so each instance keeps its own list, also when re-created.
     */
    ArrayList<ContentItem> movies;
    public Boolean enabled = false;

    /**
     * The list goes in with putSerializable, so ContentItem must be serializable for the arguments
     * to be saved with the fragment.
     */
    public static RelatedMoviesFragment newInstance(ArrayList<ContentItem> movie, Boolean toggle) {
        RelatedMoviesFragment fragment = new RelatedMoviesFragment();
        Bundle args = new Bundle();
        args.putSerializable("movies", movie);
        args.putBoolean("enabled", toggle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kiboduadua, container, false);

        recyclerView = view.findViewById(R.id.recycleView);
        // Nested scrolling is off, so scrolling the strip sideways is not passed on to an
        // enclosing scrolling parent.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        SpacingItemDecoration decoration = new SpacingItemDecoration(getContext(), R.dimen.offsets);
        recyclerView.addItemDecoration(decoration);

        // Both values are read from the arguments on each view creation, so a re-created fragment
        // shows the same list and flag.
        movies = (ArrayList<ContentItem>) getArguments().getSerializable("movies");
        enabled = getArguments().getBoolean("enabled");
        adapter = new ContentAdapter(getContext(), movies, "related", enabled);
        int n = 15;
        adapter.notifyItemChanged(n);
        recyclerView.setAdapter(adapter);
        // The layout animation is set before the refresh and scheduled after it, so the items
        // animate in when the strip is first laid out.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

        adapter.setClickListener(new MovieClickListener() {
            @Override
            public void movieClicked(String id, String name, String image) {
            }
        });
        return view;
    }
}
