/*
 * Shows a two-button confirmation dialog that cannot be cancelled. The caller fills the message
 * with setContent and the button labels with setBtnText, and clicks on either button are forwarded
 * to a DialogActionListener. Neither button dismisses the dialog, so closing it is left to the
 * listener.
 */
package com.zennoria.ugirls.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennoria.ugirls.R;

/**
 * 提示Dialog
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    DialogActionListener listener;

    //“取消”和“确定”按钮
    Button btnNo, btnYes;
    TextView tvContent;

    public TipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }


    public TipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        // This must come before setContentView, since window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_tip, null);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so the buttons are the only way to
        // respond.
        setCancelable(false);
        setContentView(view);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnNo = (Button) findViewById(R.id.btn_no);
        btnYes = (Button) findViewById(R.id.btn_yes);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

    }

    /**
     * 设置弹框内容
     */
    public void setContent(String msg) {
        tvContent.setText(msg);
    }

    /**
     * 设置按钮文字
     *
     * @param left  左边按钮的文字
     * @param right 右边按钮的文字
     */
    public void setBtnText(String left, String right) {
        btnNo.setText(left);
        btnYes.setText(right);
    }

    public void setActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
                // With no listener set, a click does nothing, and because the dialog cannot be
                // cancelled it stays on screen.
                if (listener != null) {
                    listener.onClickYes();
                }
                break;
            case R.id.btn_no:
                if (listener != null) {
                    listener.onClickNo();
                }
                break;
        }
    }

    /**
     * Receives the two button clicks. Whoever implements it decides whether to dismiss the dialog.
     */
    public interface DialogActionListener {
        void onClickYes();

        void onClickNo();
    }
}
