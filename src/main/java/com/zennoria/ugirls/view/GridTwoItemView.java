/*
 * Builds a titled vertical list in which each row shows up to two image-and-caption cells. init
 * inflates the shared layout and binds the title and row container. Each addRowView call fills one
 * two-cell row from a list of items and appends it. Images load directly or through a Fresco
 * box-blur request. Each filled cell gets an ImageViewClick carrying its item. At click time, it
 * forwards the item to the listener last passed to setOnItemClickListener.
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
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.Grid3Item;

import java.util.List;

/**
 * 点击多个
 */
public class GridTwoItemView extends LinearLayout {
    /**
     * Kept from init so every addRowView call can inflate a row.
     */
    LayoutInflater inflater;
    @BindView(R.id.tv_model_name)
    TextView tvModelName;
    @BindView(R.id.ll_item_container)
    LinearLayout llItemContainer;
    OnGrid3ItemViewClick onGrid3ItemViewClick;

    public GridTwoItemView(Context context) {
        super(context);
        init(context);
    }

    public GridTwoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridTwoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_grid3item, this);
        // Must come after inflation so the title and container ids can be found and the two fields
        // filled.
        ButterKnife.bind(this);
    }

    public void setTitleName(String titleName) {
        // Guarded so a call made after unbind has cleared the field does nothing.
        if (tvModelName != null) {
            tvModelName.setText(titleName);
        }
    }

    public void addRowView(List<Grid3Item> itemList) {
        // Callers that do not choose get unblurred images.
        addRowView(itemList, false);
    }

    public void addRowView(List<Grid3Item> itemList, boolean isBlur) {
        // Inflated with no parent; the row stays detached until addView appends it below the
        // earlier rows.
        View rowView = inflater.inflate(R.layout.layout_grid_two_item_row, null);
        SimpleDraweeView imageView1 = (SimpleDraweeView) rowView.findViewById(R.id.imageView1);
        SimpleDraweeView imageView2 = (SimpleDraweeView) rowView.findViewById(R.id.imageView2);
        TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
        TextView textView2 = (TextView) rowView.findViewById(R.id.textView2);
        // Six box-blur passes at radius 10, applied only when isBlur is true.
        int iterations = 6;
        int blurRadius = 10;
        // The list position picks the cell: index 0 fills the first image and caption, index 1 the
        // second, and later items fall through the switch unused. A one-item list leaves the
        // second cell as inflated, with no click listener, and an empty list still appends an
        // empty row.
        for (int i = 0; i < itemList.size(); i++) {
            Grid3Item bean = itemList.get(i);
            Uri uri = Uri.parse(bean.imageUrl);
            switch (i) {
                case 0:
                    if (isBlur) {
                        setBlur(imageView1, uri, iterations, blurRadius);
                    } else {
                        imageView1.setImageURI(uri);
                    }
                    textView1.setText(bean.title);
                    // The listener holds this item, so each cell reports its own item.
                    imageView1.setOnClickListener(new ImageViewClick(bean));
                    break;
                case 1:
                    if (isBlur) {
                        setBlur(imageView2, uri, iterations, blurRadius);
                    } else {
                        imageView2.setImageURI(uri);
                    }
                    textView2.setText(bean.title);
                    imageView2.setOnClickListener(new ImageViewClick(bean));
                    break;
            }
        }
        // Each call appends one new row; earlier rows are never removed.
        llItemContainer.addView(rowView);
    }


    /***
     * 以模糊后处理加载图片
     */
    private void setBlur(SimpleDraweeView imageView, Uri mUri, int iterations, int blurRadius) {
        //模糊处理
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                .build();
        // Passing the current controller lets Fresco reuse it for the blurred request instead of
        // building a fresh one.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build();
        imageView.setController(controller);
    }

    class ImageViewClick implements OnClickListener {
        Grid3Item item;

        public ImageViewClick(Grid3Item item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The field is read when clicked, so with no listener set a tap does nothing.
            if (onGrid3ItemViewClick != null) {
                onGrid3ItemViewClick.onClick(item);
            }
        }
    }

    public interface OnGrid3ItemViewClick {
        public void onClick(Grid3Item item);
    }

    /**
     * Replaces any earlier listener, and cells already added use the new one too.
     */
    public void setOnItemClickListener(OnGrid3ItemViewClick listener) {
        onGrid3ItemViewClick = listener;
    }
}
