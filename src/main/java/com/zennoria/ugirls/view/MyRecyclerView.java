package com.zennoria.ugirls.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks for the next page when the user scrolls down to the last item or two.
 * Only one request runs at a time: loadComplete() must be called before the next one.
 */
public class MyRecyclerView extends RecyclerView {
    MyRecyclerLoadMoreListener loadMoreListener;
    /**
     * This is set before loadMore() and cleared only by loadComplete(). If a caller never calls
     * loadComplete(), no further page is ever asked for, even after a failed load.
     */
    boolean isLoading = false;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll counts; the (0, 0) call after a layout pass does not.
                if (dy <= 0 || isLoading || loadMoreListener == null) {
                    return;
                }
                LayoutManager layoutManager = getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids are covered too.
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // The last two positions trigger a load. With 10 items, position 8 or 9 does.
                if (lastVisible >= layoutManager.getItemCount() - 2) {
                    // This is set before the call, so a loadMore() that calls loadComplete() at
                    // once is not undone.
                    isLoading = true;
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(MyRecyclerLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void loadComplete() {
        isLoading = false;
    }
}
