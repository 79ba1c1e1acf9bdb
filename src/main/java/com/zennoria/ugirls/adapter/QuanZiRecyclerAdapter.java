/*
 * Feeds a RecyclerView with circle post cards and asks for more data as the user nears the end.
 * The constructor adds a scroll listener to the given RecyclerView, which must use a
 * LinearLayoutManager. Each scroll compares the last visible position with the item count. Near
 * the end the listener calls onloadMore and latches isLoading, and nothing more is requested until
 * the caller calls loadComplete after adding data. onBindViewHolder fills in the avatar, author,
 * title, a relative time, the view count and the image strip for each post.
 */
package com.zennoria.ugirls.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.QuanZiBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;
import com.zennoria.ugirls.view.QuanZiImagesLayout;

import java.util.List;

public class QuanZiRecyclerAdapter extends RecyclerView.Adapter<QuanZiRecyclerAdapter.MyViewHolder> {
    private MyRecyclerItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    private List<QuanZiBean> quanziBeans;
    private int lastVisibleItemPosition;
    /**
     * Loading starts once the last visible position plus this many rows reaches the item count.
     */
    private int visibleThreshold = 3;
    private int totalItemCount;
    private boolean isLoading;
    OnLoadMoreListener onLoadMoreListener;

    public QuanZiRecyclerAdapter(Context context, List<QuanZiBean> quanziBeans, RecyclerView mRecyclerView) {
        inflater = LayoutInflater.from(context);
        this.quanziBeans = quanziBeans;
        // The cast needs a LinearLayoutManager; any other manager type throws ClassCastException
        // when the adapter is built.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items and position 17 last visible, 17 + 3 = 20 and 20 <= 20,
                // so loading starts; at position 16, 19 < 20 and nothing happens. The latch is set
                // even when no load-more listener is registered.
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
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder viewHolder = new MyViewHolder(inflater.inflate(R.layout.layout_quan_zi_item, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        final QuanZiBean bean = quanziBeans.get(position);
        String avartUrl = bean.author_icon;
        myViewHolder.iv_avart.setImageURI(Uri.parse(avartUrl));
        myViewHolder.tv_name.setText(bean.author);
        myViewHolder.tv_content.setText(bean.title);
        // An update time of 0 is taken to mean the post was never updated, so its creation time is
        // shown instead.
        if (bean.update_utc == 0) {
            myViewHolder.tv_update_time.setText(StringUtils.getOverTime(bean.created_utc));
        } else {
            myViewHolder.tv_update_time.setText(StringUtils.getOverTime(bean.update_utc));
        }
        // The view count is shown with a fixed text suffix appended.
        myViewHolder.tv_views.setText(bean.views + "围观");
        // Holders are reused across posts, so the previous post's image children are removed
        // before the new list is handed to the layout.
        myViewHolder.imagesLayout.removeAllViews();
        /***********加载图片**************/
        myViewHolder.imagesLayout.setData(bean.quanZiContentBeanList);
        // The listener is read at bind time, so one registered later reaches only rows bound after
        // that point. The handler captures the position it was bound with.
        if (mOnItemClickListener != null) {
            myViewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return quanziBeans.size();
    }

    /**
     * Looks up the card's child views once, when onCreateViewHolder inflates the card.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        SimpleDraweeView iv_avart;
        TextView tv_name;
        TextView tv_content;
        TextView tv_update_time;
        TextView tv_views;
        QuanZiImagesLayout imagesLayout;

        public MyViewHolder(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            iv_avart = (SimpleDraweeView) view.findViewById(R.id.iv_avart);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
            tv_views = (TextView) view.findViewById(R.id.tv_views);
            imagesLayout = (QuanZiImagesLayout) view.findViewById(R.id.ll_images);
        }
    }

    public void setOnItemClickListener(MyRecyclerItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnMoreListener(OnLoadMoreListener onMoreDataLoadListener) {
        this.onLoadMoreListener = onMoreDataLoadListener;
    }

    public void loadComplete() {
        isLoading = false;
    }
}
