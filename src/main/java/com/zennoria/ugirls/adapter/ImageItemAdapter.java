/*
 * Lists MvBean entries as rows with a title and a Fresco-loaded image, and requests more data as
 * the user scrolls near the end. The constructor's scroll listener skips paging while the layout
 * manager reports fewer than 10 items. Otherwise it calls onloadMore once and sets isLoading, and
 * only loadComplete clears that flag. Clicks reach the listener set before each holder is created.
 */
package com.zennoria.ugirls.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.MvBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class ImageItemAdapter extends RecyclerView.Adapter<ImageItemAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<MvBean> mvBeans;
    /**
     * Rows before the end at which more data is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItemPosition;
    private int totalItemCount;
    private boolean isLoading;
    OnLoadMoreListener onLoadMoreListener;
    MyRecyclerItemClickListener onItemClickListener;

    public ImageItemAdapter(Context context, List<MvBean> mvBeans, RecyclerView mRecyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mvBeans = mvBeans;
        // Needs a LinearLayoutManager, or a subclass, already set on the RecyclerView, or the cast
        // throws ClassCastException.
        final LinearLayoutManager layoutManager=(LinearLayoutManager)mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                // No load-more is requested while fewer than 10 items are shown. With 9 items this
                // returns early on every scroll; at 10 or more the threshold test below applies.
                if(totalItemCount<10){
                    return;
                }
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // With 12 items and threshold 3, last visible 9 gives 12 <= 12, so loading starts.
                if (!isLoading && totalItemCount <= lastVisibleItemPosition + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onloadMore();
                    }
                    // Latched whether or not a listener exists, so scrolling requests nothing more
                    // until loadComplete.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_list_image_item, parent, false);
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MvBean bean = mvBeans.get(position);
        holder.tv_title.setText(bean.mvTitle);
        Uri uri=Uri.parse(bean.mvIcon);
        holder.iv_image.setImageURI(uri);
    }

    @Override
    public int getItemCount() {
        return mvBeans.size();
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnMoreListener(OnLoadMoreListener onMoreDataLoadListener) {
        this.onLoadMoreListener = onMoreDataLoadListener;
    }

    /**
     * The owner calls this after new items are added, or paging stops for good.
     */
    public void loadComplete() {
        this.isLoading = false;
    }

    public static class ViewHolder extends MyBaseViewHolder {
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
