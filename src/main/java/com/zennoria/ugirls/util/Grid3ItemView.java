/*
 * LinearLayout that inflates its own layout and binds its container and title views through
 * ButterKnife. Each addRowView call then appends one row of three square image tiles. A tile's
 * side is a third of WindowTools.width, computed once in init. Tiles show an image, optionally
 * box-blurred through Fresco, with a caption. A tap passes the tile's Grid3Item to the listener
 * set by setOnItemClickListener.
 */
package com.zennoria.ugirls.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Grid3ItemView extends LinearLayout {

    LayoutInflater inflater;
    OnGrid3ItemViewClick onGrid3ItemViewClick;
    /**
     * Tile side in pixels. It is set once in init, so a later change to WindowTools.width does not
     * affect rows added afterwards.
     */
    int itemWidth = 0;


    @BindView(R.id.ll_item_container)
    LinearLayout llItemContainer;

    @BindView(R.id.tv_model_name)
    TextView tvModelName;

    public Grid3ItemView(Context context) {
        super(context);
        init(context);
    }

    public Grid3ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Grid3ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

        inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the views directly. ButterKnife.bind needs them in
        // place to find ll_item_container and tv_model_name.
        inflater.inflate(R.layout.layout_grid3item, this);

        ButterKnife.bind(this);

        // Integer division: widths of 1080 and 1081 both give 360-pixel tiles. WindowTools.width
        // must already hold the screen width when the view is constructed.
        itemWidth = WindowTools.width / 3;
    }



    public void setTitleName(String name){

        if(tvModelName != null){
            tvModelName.setText(name);
        }
    }

    /**
     * Builds a Fresco request whose postprocessor box-blurs the decoded image for the given number
     * of passes and radius. The view's old controller is passed so Fresco can reuse it.
     */
    private void setBlur(SimpleDraweeView simpleDraweeView, Uri uri, int iterations, int blurRadius){

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(request)
                .build();

        simpleDraweeView.setController(controller);
    }

    public void addRowView(List<Grid3Item> items){
        addRowView(items, false);
    }

    /**
     * Items fill tiles by position. A list of one or two leaves the remaining tiles sized but
     * empty and without click handlers, and entries past the third are ignored.
     */
    public void addRowView(List<Grid3Item> items, boolean isblur){

        // The row is inflated with a null parent, so its root layout attributes are dropped and
        // the container's defaults apply when it is added.
        View rowView  = inflater.inflate(R.layout.layout_grid3item_row, null);

        SimpleDraweeView imageView1 = (SimpleDraweeView)rowView.findViewById(R.id.imageView1);
        SimpleDraweeView imageView2 = (SimpleDraweeView)rowView.findViewById(R.id.imageView2);
        SimpleDraweeView imageView3 = (SimpleDraweeView)rowView.findViewById(R.id.imageView3);

        // Each tile gets its own square params object, which replaces any size the row layout
        // declared.
        ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        ViewGroup.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        ViewGroup.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth, itemWidth);

        imageView1.setLayoutParams(layoutParams1);
        imageView2.setLayoutParams(layoutParams2);
        imageView3.setLayoutParams(layoutParams3);

        TextView textView1 = (TextView)rowView.findViewById(R.id.textView1);
        TextView textView2 = (TextView)rowView.findViewById(R.id.textView2);
        TextView textView3 = (TextView)rowView.findViewById(R.id.textView3);

        // Blur strength used only when isblur is true: six passes of radius 10.
        int blur_iterations = 6;
        int blur_blurRadius = 10;

        for(int i = 0;i < items.size();i++){

            Grid3Item item = items.get(i);

            // A null imageUrl makes Uri.parse throw, which aborts the row before it is added.
            Uri uri = Uri.parse(item.imageUrl);

            switch (i){
                case 0:

                    if(isblur){
                        setBlur(imageView1, uri, blur_iterations, blur_blurRadius);
                    }else {
                        imageView1.setImageURI(uri);
                    }
                    textView1.setText(item.title);
                    imageView1.setOnClickListener(new ImageViewClick(item));
                    break;

                case 1:

                    if(isblur){
                        setBlur(imageView2, uri, blur_iterations, blur_blurRadius);
                    }else {
                        imageView2.setImageURI(uri);
                    }
                    textView2.setText(item.title);
                    imageView2.setOnClickListener(new ImageViewClick(item));
                    break;

                case 2:

                    if(isblur){
                        setBlur(imageView3, uri, blur_iterations, blur_blurRadius);
                    }else {
                        imageView3.setImageURI(uri);
                    }
                    textView3.setText(item.title);
                    imageView3.setOnClickListener(new ImageViewClick(item));
                    break;
            }
        }

        llItemContainer.addView(rowView);
    }


    /**
     * Captures one tile's item. The listener is read at tap time, so a listener set after rows
     * were added still receives taps.
     */
    class ImageViewClick implements View.OnClickListener{
        Grid3Item item;
        public ImageViewClick(Grid3Item item){
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            // Taps made before a listener is set are dropped.
            if(onGrid3ItemViewClick != null){
                onGrid3ItemViewClick.onClick(item);
            }
        }
    }

    public void setOnItemClickListener(OnGrid3ItemViewClick listener){

        this.onGrid3ItemViewClick = listener;
    }

    public interface OnGrid3ItemViewClick{
        void onClick(Grid3Item item);
    }
}
