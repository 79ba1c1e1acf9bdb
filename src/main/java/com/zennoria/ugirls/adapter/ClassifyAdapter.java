/*
 * Lists tags as rows with a title and an image that Fresco's SimpleDraweeView loads from the tag's
 * icon string. The constructor attaches a scroll listener to the given RecyclerView. When the last
 * visible row comes near the end, that listener calls the OnLoadMoreListener once and sets
 * isLoading, which blocks further calls until the owner calls loadComplete after adding data. Each
 * holder receives the click listener set at the time it is created.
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
import com.zennoria.ugirls.bean.TagBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<TagBean> lists;
    /**
     * Number of rows before the end at which more data is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItemPosition;
    private int totalItemCount;
    private boolean isLoading;
    OnLoadMoreListener onLoadMoreListener;
    private int grey;
    MyRecyclerItemClickListener onItemClickListener;

    public ClassifyAdapter(Context context, List<TagBean> lists, RecyclerView mRecyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
        grey=context.getResources().getColor(R.color.colorBg);
        // The RecyclerView needs a LinearLayoutManager, or a subclass, set before this adapter is
        // built; any other manager type makes this cast throw ClassCastException.
        final LinearLayoutManager layoutManager=(LinearLayoutManager)mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loading starts when total <= last visible + threshold. With 20 items and
                // threshold 3, last visible 17 gives 20 <= 20 and triggers, while 16 gives 20 <=
                // 19 and does not.
                if (!isLoading && totalItemCount <= lastVisibleItemPosition + visibleThreshold) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onloadMore();
                    }
                    // isLoading is latched even when no listener is set, so the check stays silent
                    // until loadComplete resets it.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_classify_item, parent, false);
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TagBean bean = lists.get(position);
        holder.tv_title.setText(bean.tagName);
        // The icon string is parsed as is, and the drawee view fetches and shows the image
        // asynchronously.
        Uri uri=Uri.parse(bean.tagIcon);
        holder.iv_image.setImageURI(uri);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener listener) {
        this.onItemClickListener=listener;
    }

    public void setOnMoreListener(OnLoadMoreListener onMoreDataLoadListener) {
        this.onLoadMoreListener = onMoreDataLoadListener;
    }

    /**
     * Has to be called after each load finishes, otherwise the scroll listener never requests
     * another page.
     */
    public void loadComplete(){
        this.isLoading=false;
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
