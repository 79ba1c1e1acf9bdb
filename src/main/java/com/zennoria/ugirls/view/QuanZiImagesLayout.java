/*
 * Fills a horizontal strip with the first three items of type "picture", each shown as an image
 * view one third of the layout's width and its full height. Images can only be sized once the view
 * has dimensions. setData adds them right away if a measured size already exists. Otherwise a
 * pre-draw listener registered in init adds them just before the first draw, using whatever list
 * setData has stored by then. Each time images are added they are appended, and existing children
 * are not removed.
 */
package com.zennoria.ugirls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.bean.QuanZiContentBean;

import java.util.List;

public class QuanZiImagesLayout extends LinearLayout {

    private List<QuanZiContentBean> quanZiContentBeanList;

    private Context context;

    public QuanZiImagesLayout(Context context) {
        super(context);
        init(context);
    }

    public QuanZiImagesLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuanZiImagesLayout(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        final ViewTreeObserver vto = this.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so this deferred add runs only once per view.
                getViewTreeObserver().removeOnPreDrawListener(this);
                int measuredHeight = getMeasuredHeight();
                int measuredWidth = getMeasuredWidth();
                addImageViews(measuredWidth, measuredHeight);
                // Returning true lets the current frame go on drawing.
                return true;
            }
        });
    }

    private void addImageViews(int w, int h) {
        if (quanZiContentBeanList == null || quanZiContentBeanList.size() == 0) {
            return;
        }

        int imagesCount = 0;
        for (int i = 0; i < quanZiContentBeanList.size(); i++) {
            QuanZiContentBean bean = quanZiContentBeanList.get(i);
            // Items of other types are skipped and do not count toward the limit of three. For
            // types [text, picture, picture, text, picture, picture], items 2, 3 and 5 are shown.
            if (bean.type.equals("picture")) {
                imagesCount++;
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                // The width uses integer division, so a 1000 px layout gives each image 333 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w / 3, h);
                simpleDraweeView.setLayoutParams(params);
                simpleDraweeView.setImageURI(Uri.parse(bean.url));
                this.addView(simpleDraweeView);
                if (imagesCount == 3) {
                    break;
                }
            }
        }

        this.invalidate();
    }

    public void setData(List<QuanZiContentBean> list) {
        this.quanZiContentBeanList = list;
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // If either dimension is non-zero the images are added now. If both are zero they wait for
        // the pre-draw listener from init.
        if (measuredWidth != 0 || measuredHeight != 0) {
            addImageViews(measuredWidth, measuredHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

}
