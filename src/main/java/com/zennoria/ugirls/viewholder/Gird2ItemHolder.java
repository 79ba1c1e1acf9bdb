/*
 * Holds one grid row bound to a GirlsImageBean: onInitializeView looks up the title and image
 * views in the layout inflated by the constructor, and setData writes the bean's girlTitle into
 * the title view.
 */
package com.zennoria.ugirls.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.util.Logger;

public class Gird2ItemHolder extends BaseViewHolder<GirlsImageBean> {
    public TextView tv_title;
    public ImageView iv_image;

    public Gird2ItemHolder(ViewGroup parent) {
        super(parent, R.layout.layout_grid_image_item);
    }

    @Override
    public void setData(GirlsImageBean object) {
        super.setData(object);
        // Needs tv_title already set by onInitializeView and a non-null object; otherwise this
        // throws NullPointerException.
        tv_title.setText(object.girlTitle);
        Logger.d("setData");
    }


    @Override
    public void onInitializeView() {
        super.onInitializeView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        Logger.d("onInitializeView");
    }

    @Override
    public void onItemViewClick(GirlsImageBean object) {
        super.onItemViewClick(object);

    }
}
