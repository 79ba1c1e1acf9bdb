/*
 * Stacks one image view per item of type "picture" in a vertical, centred column, with no limit on
 * how many. The size comes from WindowTools.width instead of from measuring this view. Tapping an
 * image opens ImageGalleryActivity with that image's url.
 */
package com.zennoria.ugirls.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.bean.QuanZiContentBean;
import com.zennoria.ugirls.util.WindowTools;

import java.util.List;

public class QuanZiItemImagesLayout extends LinearLayout {

    private List<QuanZiContentBean> quanZiContentBeanList;

    private Context context;

    public QuanZiItemImagesLayout(Context context) {
        super(context);
        init(context);
    }

    public QuanZiItemImagesLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuanZiItemImagesLayout(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void addImageViews(int w, int h) {
        if (quanZiContentBeanList == null || quanZiContentBeanList.size() == 0) {
            return;
        }

        for (int i = 0; i < quanZiContentBeanList.size(); i++) {
            QuanZiContentBean bean = quanZiContentBeanList.get(i);
            if (bean.type.equals("picture")) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                // Adds a bottom margin of 16 between stacked images. LayoutParams margins are in
                // pixels, not dp.
                params.setMargins(0, 0, 0, 16);
                simpleDraweeView.setLayoutParams(params);
                simpleDraweeView.setImageURI(Uri.parse(bean.url));
                simpleDraweeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each iteration captures its own bean, so every click listener opens the
                        // url of the image it sits on.
                        ImageGalleryActivity.startActivity(context, bean.url);
                    }
                });
                this.addView(simpleDraweeView);
            }
        }
        this.invalidate();
    }

    public void setData(List<QuanZiContentBean> list) {
        this.quanZiContentBeanList = list;
        // Integer math divides before multiplying. A width of 1080 gives 720 wide and 1080 + 216 =
        // 1296 tall, while 1000 gives 333 × 2 = 666 wide and 1200 tall.
        int measuredWidth = WindowTools.width / 3 * 2;
        int measuredHeight = WindowTools.width + (WindowTools.width / 5);
        // Views are added immediately because no measured size is needed. Calling setData again
        // appends more images after the existing ones.
        addImageViews(measuredWidth, measuredHeight);
    }

}
