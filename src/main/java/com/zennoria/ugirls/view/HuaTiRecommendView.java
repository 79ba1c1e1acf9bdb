/*
 * Shows one recommended topic card. init inflates the card layout and looks up its title,
 * description, counter text and image by id. setData fills them from a HuaTiBean and makes a tap
 * anywhere on the card call HuaTiDetailActivity.startActivity for that bean.
 */
package com.zennoria.ugirls.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.activity.HuaTiDetailActivity;
import com.zennoria.ugirls.bean.HuaTiBean;

public class HuaTiRecommendView extends LinearLayout {
    RelativeLayout rlContent;
    TextView tvTitle;
    TextView tvDes;
    TextView tvReadNumber;
    SimpleDraweeView imageView1;
    /**
     * Stored so the click handler in setData has a context to pass to
     * HuaTiDetailActivity.startActivity.
     */
    Context context;
    LayoutInflater inflater;

    public HuaTiRecommendView(Context context) {
        super(context);
        init(context);
    }

    public HuaTiRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HuaTiRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, and setData relies on the fields it sets.
     */
    public void init(Context context) {
        this.context =context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_huati_recommend, this);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvReadNumber = (TextView) findViewById(R.id.tv_read_number);
        imageView1 = (SimpleDraweeView) findViewById(R.id.iv_image);
    }


    public void setData(final HuaTiBean huaTiBean) {
        // A null bean leaves the card as it was, including any earlier click listener.
        if (huaTiBean != null) {
            tvTitle.setText(huaTiBean.huatiTitle);
            tvDes.setText(huaTiBean.huatiDes);
            // Example: commentNumber 12 and readNumber 340 give "12人参与   340人阅读".
            tvReadNumber.setText(huaTiBean.commentNumber + "人参与   " + huaTiBean.readNumber + "人阅读");
            Uri uri = Uri.parse(huaTiBean.huatiImage);
            imageView1.setImageURI(uri);
            // Set on the whole card, replacing any earlier listener; it captures the bean from
            // this call.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HuaTiDetailActivity.startActivity(context, huaTiBean);
                }
            });
        }
    }
}
