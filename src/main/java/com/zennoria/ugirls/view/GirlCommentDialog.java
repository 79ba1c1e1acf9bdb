package com.zennoria.ugirls.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.util.ToastUtil;

/**
 * Comment input for a photo set. Empty text is refused with a toast; otherwise the text goes to
 * the listener and the dialog closes.
 */
public class GirlCommentDialog extends Dialog implements View.OnClickListener {

    Context context;

    DialogActionListener listener;

    EditText etComment;
    Button btnSend;

    public GirlCommentDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_girl_comment, null);
        setContentView(view);
        etComment = (EditText) findViewById(R.id.et_girl_comment);
        btnSend = (Button) findViewById(R.id.btn_girl_comment_send);
        btnSend.setOnClickListener(this);
    }

    public void setActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        String comment = etComment.getText().toString().trim();
        if (comment.isEmpty()) {
            ToastUtil.show(context, "请输入评论内容");
            return;
        }
        if (listener != null) {
            listener.onClickYes(comment);
        }
        // The same dialog is shown again for the next comment, so it starts empty.
        etComment.setText("");
        dismiss();
    }

    public interface DialogActionListener {
        void onClickYes(String comment);
    }
}
