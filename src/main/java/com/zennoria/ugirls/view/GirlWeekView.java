package com.zennoria.ugirls.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.bean.RecommendGirlsByWeekBean;
import com.zennoria.ugirls.bean.RecommendWeekBean;

/**
 * Home section for the weekly recommendation: title, description and one row per photo set;
 * tapping a row opens that set in the gallery.
 */
public class GirlWeekView extends LinearLayout {
    Context context;
    LayoutInflater inflater;
    TextView tvTitle;
    TextView tvDes;
    LinearLayout llContainer;

    public GirlWeekView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_girl_week, this);
        tvTitle = (TextView) findViewById(R.id.tv_week_title);
        tvDes = (TextView) findViewById(R.id.tv_week_des);
        llContainer = (LinearLayout) findViewById(R.id.ll_week_container);
    }

    public void setData(RecommendWeekBean recommendWeekBean) {
        tvTitle.setText(recommendWeekBean.title);
        tvDes.setText(recommendWeekBean.des);
        if (recommendWeekBean.recommendGirlsByWeekBeans == null) {
            return;
        }
        for (final RecommendGirlsByWeekBean bean : recommendWeekBean.recommendGirlsByWeekBeans) {
            View itemView = inflater.inflate(R.layout.layout_girl_week_item, llContainer, false);
            SimpleDraweeView ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_week_girl_icon);
            TextView tvGirlTitle = (TextView) itemView.findViewById(R.id.tv_week_girl_title);
            ivIcon.setImageURI(bean.girlIcon);
            tvGirlTitle.setText(bean.girlTitle);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageGalleryActivity.startActivity(context, bean.girlId, bean.vipLevel);
                }
            });
            llContainer.addView(itemView);
        }
    }
}
