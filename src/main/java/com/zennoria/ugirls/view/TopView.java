package com.zennoria.ugirls.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.ugirls.R;

/**
 * Title bar: a centred title, a back button (hidden until showBack) and a divider line at the
 * bottom (shown until hideLine).
 */
public class TopView extends RelativeLayout {
    TextView tvTitle;
    TextView tvBack;
    View line;

    /**
     * This is the only constructor, so TopView can only be created from XML.
     */
    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view as its root. The lookups below need its ids, and
        // the back button starts hidden.
        LayoutInflater.from(context).inflate(R.layout.layout_top_view, this);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvBack = (TextView) findViewById(R.id.tv_top_back);
        line = findViewById(R.id.v_top_line);
    }

    public void setText(String text) {
        tvTitle.setText(text);
    }

    /**
     * Shows the back button; a tap on it finishes the given activity.
     */
    public void showBack(final Activity activity) {
        tvBack.setVisibility(View.VISIBLE);
        // Each call replaces the listener. The view keeps the activity until the next call.
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void hideLine() {
        line.setVisibility(View.GONE);
    }
}
