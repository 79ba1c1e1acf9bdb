/*
 * Shows GirlsImageBean items as grid cells with an image and title, and asks for more data as the
 * user scrolls near the end. The scroll listener added in the constructor calls onloadMore once
 * and latches isLoading until loadComplete is called. getItemCount adds footViewSize to the list
 * size. getItemViewType marks the last position as VIEW_PROG only when footViewSize is 1; here
 * footViewSize stays 0, so every position is VIEW_ITEM. onCreateViewHolder stores the type it was
 * asked for in viewType, which onBindViewHolder and isFooterView read back.
 */
package com.zennoria.ugirls.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class Gird2ItemAdapter extends RecyclerView.Adapter<Gird2ItemAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<GirlsImageBean> lists;
    /**
     * With 30 items, this threshold of 5 starts loading once the last visible position reaches 25.
     */
    private int visibleThreshold = 5;
    private int footViewSize = 0;
    private int lastVisibleItemPosition;
    private int totalItemCount;
    /**
     * Set by each onCreateViewHolder call and read by onBindViewHolder and isFooterView, so it
     * holds the type of the most recently created holder.
     */
    private int viewType;
    private boolean isLoading;
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROG = 1;
    OnLoadMoreListener onLoadMoreListener;
    MyRecyclerItemClickListener onItemClickListener;

    public Gird2ItemAdapter(Context context, List<GirlsImageBean> lists, RecyclerView mRecyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
        footViewSize = 0;
        // The RecyclerView must already use a GridLayoutManager, or this cast throws
        // ClassCastException.
        final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Same test as a list: 30 items, last visible 25, threshold 5 gives 30 <= 30 and
                // triggers one request.
                if (!isLoading && totalItemCount <= lastVisibleItemPosition + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onloadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        this.viewType = viewType;
        // Only VIEW_ITEM inflates the grid cell layout.
        if (viewType == VIEW_ITEM) {
            View view = inflater.inflate(R.layout.layout_grid_image_item, parent, false);
            vh = new ViewHolder(view, onItemClickListener);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (viewType) {
            case VIEW_ITEM:
                // Skips position lists.size(). That slot exists only when getItemCount counts a
                // footer.
                if (position != lists.size()) {
                    GirlsImageBean bean = lists.get(position);
                    // Null entries in the list are skipped instead of bound.
                    if (bean != null) {
                        Uri uri=Uri.parse(bean.girlIcon);
                        holder.iv_image.setImageURI(uri);
                        // The title is also stored as the image view's tag, so it can be read back
                        // from the view with getTag.
                        holder.iv_image.setTag(bean.girlTitle);
                        holder.tv_title.setText(bean.girlTitle);
                    }
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return lists.size() + footViewSize;
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_ITEM;
        // With footViewSize 1 and 10 beans, getItemCount is 11, and only position 10 gets
        // VIEW_PROG.
        if (footViewSize == 1 && position == getItemCount() - 1) {
            type = VIEW_PROG;
        }
        return type;
    }

    public boolean isFooterView() {
        return viewType == VIEW_PROG;
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnMoreListener(OnLoadMoreListener onMoreDataLoadListener) {
        this.onLoadMoreListener = onMoreDataLoadListener;
    }

    public void loadComplete() {
        this.isLoading = false;
    }

    /**
     * Declared as an inner (non-static) class, so each holder keeps a reference to its adapter
     * instance.
     */
    public class ViewHolder extends MyBaseViewHolder {
        public TextView tv_title;
        public SimpleDraweeView iv_image;

        public ViewHolder(View view, MyRecyclerItemClickListener myRecyclerItemClickListener) {
            super(view, myRecyclerItemClickListener);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_image = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            setItemView(view.findViewById(R.id.rl_item_layout));
        }
    }
}
