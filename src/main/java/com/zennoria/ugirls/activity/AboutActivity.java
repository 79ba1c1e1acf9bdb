package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.util.PhoneUtils;

/**
 * 关于我们: the installed version and the about text from init (about_hint).
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_about_hint)
    TextView tvAboutHint;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding needs the layout, which BaseActivity.onCreate has just set, so this must follow
        // super.onCreate.
        ButterKnife.bind(this);
        // topView is set by BaseActivity because getLayoutId() does not return 0.
        topView.setText("关于我们");
        topView.showBack(this);

        tvVersion.setText("v" + PhoneUtils.getVersionName(this));
        // getInit() is used without a null check, so the init data must be loaded before this
        // screen opens.
        tvAboutHint.setText(MyApplication.getInstance().getInit().about_hint);
    }
}
