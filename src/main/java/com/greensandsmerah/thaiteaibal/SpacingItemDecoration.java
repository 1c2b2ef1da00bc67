package com.greensandsmerah.thaiteaibal;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around every item, taken from a dimension resource.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public SpacingItemDecoration(Context context, int dimenId) {
        offset = context.getResources().getDimensionPixelSize(dimenId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
