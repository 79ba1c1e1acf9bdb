/*
 * Binds a list of comment beans into rows of a BaseAdapter list, reusing recycled row views
 * through a holder kept in each view's tag. getView fills in the avatar, author name and body. It
 * shows the single attached image only when the bean's image string is non-empty, and passes row
 * taps with their position to the listener set through setOnItemClickListener. The constructor
 * keeps the caller's list by reference, so the count and the rows follow any changes made to it.
 */
package com.zennoria.ugirls.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.QuanZiCommentBean;
import com.zennoria.ugirls.util.OnLoadMoreListener;
import com.zennoria.ugirls.view.MyRecyclerItemClickListener;

import java.util.List;

public class QuanZiCommentAdapter extends BaseAdapter {
    private MyRecyclerItemClickListener mOnItemClickListener;
    OnLoadMoreListener onLoadMoreListener;
    private LayoutInflater inflater;
    private List<QuanZiCommentBean> beans;
    private boolean isLoading;

    public QuanZiCommentAdapter(Context context, List<QuanZiCommentBean> beans) {
        inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return beans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so an id names a slot in the list rather than a
        // particular comment.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Item item = null;
        QuanZiCommentBean bean = beans.get(position);
        // A null view means no recycled row is available. The code inflates a row and caches its
        // child views in an Item tag, so later reuse skips the findViewById lookups.
        if (view == null) {
            item = new Item();
            view = inflater.inflate(R.layout.layout_quan_zi_comment_item, null);
            item.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            item.iv_avart = (SimpleDraweeView) view.findViewById(R.id.iv_avart);
            item.tv_name = (TextView) view.findViewById(R.id.tv_name);
            item.tv_content = (TextView) view.findViewById(R.id.tv_content);
            item.imagesLayout = (LinearLayout) view.findViewById(R.id.ll_images);

            item.iv_comment_image = (SimpleDraweeView) view.findViewById(R.id.iv_comment_image);

            view.setTag(item);
        } else {
            item = (Item) view.getTag();
        }

        String avartUrl = bean.author_icon;
        item.iv_avart.setImageURI(Uri.parse(avartUrl));
        item.tv_name.setText(bean.author);
        item.tv_content.setText(bean.body);
        // The whole image string is parsed as one URI. When it is empty or null the container is
        // set to GONE, which also clears a VISIBLE state left over from a recycled row.
        if (!TextUtils.isEmpty(bean.imagejson)) {
            item.imagesLayout.setVisibility(View.VISIBLE);
            item.iv_comment_image.setImageURI(Uri.parse(bean.imagejson));
        } else {
            item.imagesLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every call, so a recycled row reports its current position
        // and not the one it was built for. mOnItemClickListener is read at tap time, so a
        // listener set after binding still receives taps.
        item.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return view;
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

    /**
     * Holder for the child views of one row, created once per inflated row and stored with setTag.
     */
    class Item {
        RelativeLayout rl_item;
        SimpleDraweeView iv_avart;
        TextView tv_name;
        TextView tv_content;
        LinearLayout imagesLayout;

        SimpleDraweeView iv_comment_image;
    }
}
