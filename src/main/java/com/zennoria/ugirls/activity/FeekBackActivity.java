/*
 * Feedback screen: non-blank text is sent through FeekbackService with no callback, and the screen
 * thanks the user and closes at once without waiting for any reply.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.service.FeekbackService;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.TopView;

/**
 * 意见反馈
 */

public class FeekBackActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_send)
    Button btnSend;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FeekBackActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feekback);
        ButterKnife.bind(this);

        topView.setText("意见反馈");
        topView.showBack(this);
    }

    @OnClick(R.id.btn_send)
    public void onViewClicked() {
        String content = etContent.getText().toString();
        // Trimming rejects whitespace-only input such as "   "; the untrimmed text is what gets
        // sent.
        if (content.trim().isEmpty()) {
            ToastUtil.show(this, "来都来了，写点东西再走吧");
            return;
        }

        // The null callback means the outcome is not observed; the thank-you toast shows
        // regardless.
        FeekbackService.feekbackAdd(this, content, null);
        ToastUtil.show(this, "感谢您的肺腑之言~~~");
        finish();
    }
}
