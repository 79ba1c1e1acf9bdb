/*
 * Binds community feed entries into a RecyclerView and opens other screens from them. Tapping an
 * avatar opens the author's page with their id, nickname, avatar and VIP level. Tapping the
 * picture opens the image gallery for the entry's girl id and VIP level. The stored Context starts
 * both activities. A scroll listener added in the constructor calls the load-more listener when
 * the last visible row is within three of the end, then blocks further calls until loadComplete is
 * called.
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
import com.zennoria.ugirls.activity.UserActivity;
import com.zennoria.ugirls.bean.ShequBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyBaseViewHolder;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class ShequAdapter extends RecyclerView.Adapter<ShequAdapter.ViewHolder> {

    Context context;
    List<ShequBean> lists;
    /**
     * Color resolved once from resources in the constructor.
     */
    private int grey;
    LayoutInflater inflater;
    OnLoadMoreListener onLoadMoreListener;
    private int lastVisibleItemPosition;
    private int visibleThreshold = 3;
    private int totalItemCount;
    private boolean isLoading;
    /**
     * Handed to each ViewHolder when it is created, so it should be set before the RecyclerView
     * starts making rows.
     */
    MyRecyclerItemClickListener onItemClickListener;

    public ShequAdapter(Context context, List<ShequBean> lists, RecyclerView mRecyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.lists = lists;
        grey = context.getResources().getColor(R.color.colorBg);
        // The cast needs a LinearLayoutManager, or construction throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 10 items, last visible position 6 gives 6 + 3 = 9 < 10 and nothing
                // happens; position 7 gives 10 <= 10, which starts a load and sets the latch.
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
        View view = inflater.inflate(R.layout.layout_shequ_item, parent, false);
        // The holder receives whatever listener is set at this moment; later calls to
        // setOnItemClickListener do not reach holders that already exist.
        ViewHolder vh = new ViewHolder(view, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShequBean bean = lists.get(position);
        // Concatenating with an empty string turns each field into text for setText, whatever its
        // type.
        holder.tv_nick.setText("" + bean.userNickname);
        // VIP level 0 hides the VIP tag and any other value shows it. Both branches set
        // visibility, so a reused holder never keeps the previous entry's state.
        if(bean.vipLevelId == 0){
            holder.tv_vip.setVisibility(View.GONE);
        }else{
            holder.tv_vip.setVisibility(View.VISIBLE);
        }
        holder.tv_time.setText("" + bean.createTime);
        holder.tv_content.setText("" + bean.shequTitle);
        // The avatar and picture fields are each parsed as a single URI and loaded by the Drawee
        // views.
        Uri avart = Uri.parse(bean.userAvart);
        holder.iv_avart.setImageURI(avart);
        Uri images = Uri.parse(bean.shequImages);
        holder.iv_image.setImageURI(images);
        // Handlers are replaced on every bind and close over this bind's final bean, so a tap
        // opens the screen for the entry currently shown.
        holder.iv_avart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserActivity.startActivity(context,bean.userId,bean.userNickname,bean.userAvart,bean.vipLevelId);
            }
        });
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

    public static class ViewHolder extends MyBaseViewHolder {

        public TextView tv_nick;
        public TextView tv_vip;
        public TextView tv_time;
        public TextView tv_content;

        public SimpleDraweeView iv_avart;
        public SimpleDraweeView iv_image;


        public ViewHolder(View itemView, MyRecyclerItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            tv_nick = (TextView) itemView.findViewById(R.id.tv_nick);
            tv_vip = (TextView) itemView.findViewById(R.id.tv_vip);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);

            iv_avart = (SimpleDraweeView) itemView.findViewById(R.id.iv_avart);
            iv_image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        }
    }
}
