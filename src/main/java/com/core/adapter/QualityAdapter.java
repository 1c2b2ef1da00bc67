package com.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.core.model.Quality;
import com.ixdetor.hdmovimaxx.R;

import java.util.List;

/**
 * One row per quality name.
 */
public class QualityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Quality> qualities;
    private final Context context;

    public QualityAdapter(List<Quality> qualities, Context context) {
        this.qualities = qualities;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.kibotigabelas, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(qualities.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return qualities.size();
    }
}
