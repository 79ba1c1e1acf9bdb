/*
 * Builds a titled vertical list of image rows. Construction inflates a shared layout into this
 * view and binds the title text and the row container. Each addRowView call inflates one more row,
 * holding a single image and caption, and appends it. The image loads either straight from the
 * item's URL or through a Fresco request with a box-blur postprocessor. Each image gets its own
 * ImageViewClick holding that row's item. On a click, it hands the item to whatever listener
 * setOnItemClickListener stored at that moment, so the listener may be set before or after rows
 * are added.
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

/**
 * 点击多个
 */
public class GridOneItemView extends LinearLayout {
    /**
     * Kept from init so addRowView can inflate rows without fetching the inflater again.
     */
    LayoutInflater inflater;
    @BindView(R.id.tv_model_name)
    TextView tvModelName;
    @BindView(R.id.ll_item_container)
    LinearLayout llItemContainer;
    OnGrid3ItemViewClick onGrid3ItemViewClick;

    public GridOneItemView(Context context) {
        super(context);
        init(context);
    }

    public GridOneItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridOneItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_grid3item, this);
        // Must follow the inflate call, because binding looks up tv_model_name and
        // ll_item_container among the views just attached; GridOneItemView_ViewBinding fills the
        // two fields.
        ButterKnife.bind(this);
    }

    public void setTitleName(String titleName) {
        // Guarded so a call made after unbind has cleared the field does nothing.
        if (tvModelName != null) {
            tvModelName.setText(titleName);
        }
    }

    public void addRowView(Grid3Item item) {
        // Callers that do not choose get the unblurred image.
        addRowView(item,false);
    }

    public void addRowView(Grid3Item item, boolean isBlur) {
        // Inflated with no parent, so the row stays detached until addView below appends it after
        // any earlier rows.
        View rowView = inflater.inflate(R.layout.layout_grid_one_item_row, null);
        SimpleDraweeView imageView1 = (SimpleDraweeView) rowView.findViewById(R.id.imageView1);
        TextView textView1 = (TextView) rowView.findViewById(R.id.textView1);
        // Six box-blur passes at radius 10, applied only when isBlur is true.
        int iterations = 6;
        int blurRadius = 10;
        Uri uri = Uri.parse(item.imageUrl);
        if (isBlur) {
            setBlur(imageView1, uri, iterations, blurRadius);
        } else {
            imageView1.setImageURI(uri);
        }
        textView1.setText(item.title);
        // Each row gets its own listener object, so a click reports that row's item.
        imageView1.setOnClickListener(new ImageViewClick(item));
        // Nothing is ever removed, so calling again with the same item adds a duplicate row.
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
            if (onGrid3ItemViewClick != null) {
                onGrid3ItemViewClick.onClick(item);
            }
        }
    }

    public interface OnGrid3ItemViewClick {
        public void onClick(Grid3Item item);
    }

    /**
     * Replaces any earlier listener, and rows already added use the new one too.
     */
    public void setOnItemClickListener(OnGrid3ItemViewClick listener) {
        onGrid3ItemViewClick = listener;
    }
}
