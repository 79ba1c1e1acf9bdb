package com.zennoria.ugirls.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around every item: 2dp on each side, so neighbours are 4dp apart in both
 * 2-column grids and linear lists.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    public RecyclerItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The value is truncated to int. At density 2.75 it is 5px, not 5.5; at 1.5 it is 3px.
        int space = (int) (2 * parent.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
