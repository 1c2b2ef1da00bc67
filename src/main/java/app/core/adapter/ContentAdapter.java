package app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.model.ContentItem;
import app.util.AdManager;

import com.ixdetor.hdmovimaxx.R;
import com.ixdetor.hdmovimaxx.abakadabra;

import java.util.ArrayList;

/**
 * Grid or strip of movies: poster placeholder, title, year and rating. A tap goes through the
 * interstitial gate first and then reaches the click listener. A null list shows no items.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ItemHolder> {
    private final Context context;
    private ArrayList<ContentItem> items;
    private final String type;
    private final Boolean adsFlag;
    private MovieClickListener clickListener;

    public ContentAdapter(Context context, ArrayList<ContentItem> items, String type, Boolean adsFlag) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.adsFlag = adsFlag;
    }

    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
    }

    public void setClickListener(MovieClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kibosatu, parent, false);
        if ("related".equals(type)) {
            view.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.related_width);
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ContentItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getYear() + "  ★ " + item.getRating());
        holder.itemView.setOnClickListener(v -> abakadabra.checkInterstitial(context, Boolean.TRUE.equals(adsFlag),
                new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        openItem(item);
                    }

                    @Override
                    public void onAdSkipped() {
                        openItem(item);
                    }
                }));
    }

    private void openItem(ContentItem item) {
        if (clickListener != null) {
            clickListener.movieClicked(item.getId(), item.getTitle(), item.getThumbnail());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title, info;

        ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            info = view.findViewById(R.id.info);
        }
    }
}
