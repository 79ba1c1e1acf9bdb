package com.zennoria.ugirls.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.ugirls.R;

/**
 * Bottom tab bar with five tabs: 0 推荐, 1 专辑, 2 社区, 3 MV, 4 我的. A tap marks the tab selected
 * and reports its position; tab 0 starts selected.
 */
public class BottomView extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#888888");

    TextView[] tabs;
    BottomChangeListener listener;

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_view, this);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_albums),
                (TextView) findViewById(R.id.tv_tab_community),
                (TextView) findViewById(R.id.tv_tab_mv),
                (TextView) findViewById(R.id.tv_tab_me)
        };
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.change(position);
                    }
                }
            });
        }
        select(0);
    }

    private void select(int position) {
        int selectedColor = getResources().getColor(R.color.colorURed);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? selectedColor : COLOR_NORMAL);
        }
    }

    public void setChangeListener(BottomChangeListener listener) {
        this.listener = listener;
    }

    public interface BottomChangeListener {
        void change(int position);
    }
}
