package com.zennoria.ugirls.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennoria.ugirls.R;

/**
 * Single-button notice. By default it says a new version is available; callers may replace the
 * hint and the button text.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    DialogActionListener listener;

    TextView tvHint;
    Button btnYes;

    public AppUpdateDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
        setContentView(view);
        tvHint = (TextView) findViewById(R.id.tv_update_hint);
        btnYes = (Button) findViewById(R.id.btn_update_yes);
        btnYes.setOnClickListener(this);
    }

    public void setHint(String hint) {
        tvHint.setText(hint);
    }

    public void setButtonText(String text) {
        btnYes.setText(text);
    }

    public void setActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * The button does not dismiss the dialog; the listener decides.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClickYes();
        }
    }

    public interface DialogActionListener {
        void onClickYes();
    }
}
