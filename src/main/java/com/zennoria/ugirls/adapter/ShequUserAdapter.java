/*
 * Binds one user's community entries into a RecyclerView as compact cards with a time, a title and
 * a picture, but no author details. Tapping the picture opens the image gallery for that entry's
 * girl id and VIP level, started through the stored Context. Endless scrolling follows the same
 * latch pattern as the feed adapter. A scroll listener added in the constructor calls the
 * load-more listener near the end and sets isLoading, and no further call happens until
 * loadComplete clears it.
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
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.bean.ShequBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class ShequUserAdapter extends RecyclerView.Adapter<ShequUserAdapter.ViewHolder> {

    Context context;
    List<ShequBean> lists;
    private int grey;
    LayoutInflater inflater;
    OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItemPosition;
    /**
     * Loading starts when the last visible position plus this margin reaches the item count.
     */
    private int visibleThreshold = 3;
    private int totalItemCount;
    private boolean isLoading;
    MyRecyclerItemClickListener onItemClickListener;

    public ShequUserAdapter(Context context, List<ShequBean> lists, RecyclerView mRecyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
        grey = context.getResources().getColor(R.color.colorBg);
        // The RecyclerView must already have a LinearLayoutManager; the cast throws otherwise.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 12 items, last visible position 9 gives 9 + 3 = 12 <= 12, so one
                // request fires. The latch is then set, and later scrolls do nothing until
                // loadComplete is called.
                if (!isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                    // End has been reached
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
        View view = inflater.inflate(R.layout.layout_shequ_user_item, parent, false);
        // The click listener is passed in when the holder is made, so setting it after rows exist
        // does not reach those holders.
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShequBean bean = lists.get(position);
        // Empty-string concatenation converts the time and title fields to text before display.
        holder.tv_time.setText("" + bean.createTime);
        holder.tv_content.setText("" + bean.shequTitle);
        // The picture field is parsed as one URI for the Drawee view.
        Uri images = Uri.parse(bean.shequImages);
        holder.iv_image.setImageURI(images);
        // A new handler is attached on every bind and captures this entry's final bean, so a
        // reused card opens the gallery for its current entry.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGalleryActivity.startActivity(context,bean.girlId,bean.girlVipLevel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnMoreListener(OnLoadMoreListener onMoreDataLoadListener) {
        this.onLoadMoreListener = onMoreDataLoadListener;
    }

    public void loadComplete() {
        isLoading = false;
    }

    /**
     * Caches the time, title and picture views of one card, looked up once when the card is
     * inflated.
     */
    public static class ViewHolder extends MyBaseViewHolder {

        public TextView tv_time;
        public TextView tv_content;

        public SimpleDraweeView iv_image;


        public ViewHolder(View itemView, MyRecyclerItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        }
    }
}
