/*
 * Shows a titled block with three fixed image-and-caption slots from one layout. A tap on any
 * filled image reports that slot's item to the listener set with setOnItemClickListener.
 */
package com.zennoria.ugirls.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.Grid3Item;

import java.util.List;

public class MvModelView extends LinearLayout {
    @BindView(R.id.tv_model_name)
    TextView tvModelName;
    @BindView(R.id.imageView1)
    SimpleDraweeView imageView1;
    @BindView(R.id.textView1)
    TextView textView1;
    @BindView(R.id.imageView2)
    SimpleDraweeView imageView2;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.imageView3)
    SimpleDraweeView imageView3;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.ll_item_container)
    LinearLayout llItemContainer;
    OnMvItemClick onMvItemClick;

    public MvModelView(Context context) {
        super(context);
        init(context);
    }

    public MvModelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MvModelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated straight into this view; setData later finds the slots by id.
        inflater.inflate(R.layout.layout_mv_model, this);
    }

    /**
     * Fills fixed slots instead of appending rows, so a second call overwrites them, and slots it
     * does not reach keep what they held.
     */
    public void setData(List<Grid3Item> mDatas) {
        // Views are looked up by id on every call from the layout inflated in init.
        SimpleDraweeView imageView1 = (SimpleDraweeView) findViewById(R.id.imageView1);
        SimpleDraweeView imageView2 = (SimpleDraweeView) findViewById(R.id.imageView2);
        SimpleDraweeView imageView3 = (SimpleDraweeView) findViewById(R.id.imageView3);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        // Index 0 to 2 selects the slot; items after the third are ignored, and fewer than three
        // items leave the other slots unfilled and without a listener.
        for (int i = 0; i < mDatas.size(); i++) {
            Grid3Item bean = mDatas.get(i);
            Uri uri = Uri.parse(bean.imageUrl);
            switch (i) {
                case 0:
                    imageView1.setImageURI(uri);
                    textView1.setText(bean.title);
                    // Each slot's listener holds its own item, so a tap reports the item shown
                    // there.
                    imageView1.setOnClickListener(new ImageViewClick(bean));
                    break;
                case 1:
                    imageView2.setImageURI(uri);
                    textView2.setText(bean.title);
                    imageView2.setOnClickListener(new ImageViewClick(bean));
                    break;
                case 2:
                    imageView3.setImageURI(uri);
                    textView3.setText(bean.title);
                    imageView3.setOnClickListener(new ImageViewClick(bean));
                    break;
            }
        }
    }



    class ImageViewClick implements OnClickListener {
        Grid3Item item;

        public ImageViewClick(Grid3Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so with no listener set a tap does nothing.
            if (onMvItemClick != null) {
                onMvItemClick.onClick(item);
            }
        }
    }

    public interface OnMvItemClick {
        public void onClick(Grid3Item item);
    }

    /**
     * Replaces any earlier listener, and slots filled before this call use the new one too, since
     * they read the field on each click.
     */
    public void setOnItemClickListener(OnMvItemClick listener) {
        onMvItemClick = listener;
    }
}
