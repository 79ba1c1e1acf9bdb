package com.zennoria.ugirls.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 5dp gap under every row, for the album and community lists.
 */
public class RecyclerItemDecorationSheQu extends RecyclerView.ItemDecoration {

    public RecyclerItemDecorationSheQu() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The value is truncated to int. At density 1.5 the gap is 7px, not 7.5.
        int space = (int) (5 * parent.getResources().getDisplayMetrics().density);
        // Only the bottom edge is set, so the first row has no gap above it.
        outRect.set(0, 0, 0, space);
    }
}
