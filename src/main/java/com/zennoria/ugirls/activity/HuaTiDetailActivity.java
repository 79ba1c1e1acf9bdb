/*
 * Shows one discussion topic passed in as a Parcelable extra: its title, description,
 * participation and read counts, and image. Below it, each comment of the first requested page is
 * inflated as its own row into a LinearLayout. Users can post a comment and like individual
 * comments. Both actions need a UserBean from MyApplication, and without one the user is sent to
 * LoginActivity instead. Service callbacks do not touch views. They post what-codes to mHandler: 0
 * means comments loaded, 1 means load failed, 2 means comment sent, and 3 is posted before a like
 * request. Every handled message hides the progress dialog.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.HuaTiBean;
import com.zennoria.ugirls.bean.HuaTiCommentBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.HuaTiService;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HuaTiDetailActivity extends BaseActivity {


    /**
     * Page of comments to request. Nothing in this class changes it after it is set to 1.
     */
    int page_index = 1;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_image)
    SimpleDraweeView ivImage;
    @BindView(R.id.ll_avarts)
    LinearLayout llAvarts;
    @BindView(R.id.tv_read_number)
    TextView tvReadNumber;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    HuaTiBean huaTiBean;
    /**
     * Read once in onCreate. When it is null the user is signed out, which still allows viewing
     * but not sending or liking.
     */
    UserBean userBean;
    /**
     * Holds the text of the last comment being sent. addNewCommentView reads it back later.
     */
    String comment;

    private List<HuaTiCommentBean> huaTiCommentBeans = new ArrayList<>();

    public static void startActivity(Context context, HuaTiBean huaTiBean) {
        Intent intent = new Intent(context, HuaTiDetailActivity.class);
        intent.putExtra("huaTiBean", huaTiBean);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBean = MyApplication.getInstance().getUserBean();
        // Reads the bean from the "huaTiBean" key that startActivity writes.
        huaTiBean = getIntent().getExtras().getParcelable("huaTiBean");
        // When the bean is missing or its id is below 1, the activity finishes before
        // setContentView and ButterKnife.bind run. In that case no view is bound and nothing is
        // loaded.
        if (huaTiBean == null || huaTiBean.id < 1) {
            Logger.d("hua ti does not exist");
            finish();
        } else {
            setContentView(R.layout.activity_huati_detail);
            ButterKnife.bind(this);

            tvTitle.setText(huaTiBean.huatiTitle);
            tvDes.setText(huaTiBean.huatiDes);
            // With commentNumber 12 and readNumber 300 this shows "12人参与   300人阅读".
            tvReadNumber.setText(huaTiBean.commentNumber + "人参与   " + huaTiBean.readNumber + "人阅读");


            Uri uri = Uri.parse(huaTiBean.huatiImage);
            ivImage.setImageURI(uri);
            // The send button stays hidden until the field gains focus or gets text.
            btnSend.setVisibility(View.GONE);

            etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        btnSend.setVisibility(View.VISIBLE);
                    }
                }
            });
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This only ever shows the button. Deleting the text does not hide it again,
                    // and only a successful send (message 2) hides it.
                    if (!s.toString().isEmpty()) {
                        btnSend.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            showProgressDialog();
            loadData();
        }
    }

    private void loadData() {
        // When signed out, null id and name are passed, so comments still load for guests.
        String userId = null, username = null;
        if (userBean != null) {
            userId = userBean.userId;
            username = userBean.username;
        }
        HuaTiService.huatiGetComment(HuaTiDetailActivity.this, userId, username, page_index, huaTiBean.id, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // Code 0 is success. The old list is cleared and replaced by the returned page
                // before message 0 is posted.
                if (code == 0) {
                    huaTiCommentBeans.clear();
                    List<HuaTiCommentBean> lists = (List<HuaTiCommentBean>) o;
                    huaTiCommentBeans.addAll(lists);
                    mHandler.sendEmptyMessage(0);

                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                sendPingLun();
                break;
        }
    }

    private void sendPingLun() {
        if (userBean == null) {
            LoginActivity.startActivity(HuaTiDetailActivity.this);
        } else {
            comment = etComment.getText().toString();
            // Input that is empty or only whitespace is rejected with a toast, and no request is
            // sent.
            if (comment.trim().isEmpty()) {
                ToastUtil.show(HuaTiDetailActivity.this, "来都来了，写点东西再评吧");
            } else {
                String userId = userBean.userId;
                String username = userBean.username;
                String avart = userBean.userAvart;
                showProgressDialog();
                HuaTiService.huatiCommentSend(HuaTiDetailActivity.this, userId, username, avart, huaTiBean.id,
                        comment, new BaseService.OnServiceCallback() {
                            @Override
                            public void onCallback(int code, Object o) {
                                hideProgressDialog();
                                // Only code 0 posts message 2. Any other code just closes the
                                // dialog and leaves the typed text in the field.
                                if (code == 0) {
                                    mHandler.sendEmptyMessage(2);
                                }
                            }
                        });
            }
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is hidden for every message, including 3, which commentZan posts before
            // its request.
            hideProgressDialog();
            if (msg.what == 0) {
                // An empty page shows the no-data label and no rows are built.
                if (huaTiCommentBeans.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                    addCommentView();
                }
            } else if (msg.what == 1) {

            } else if (msg.what == 2) {
                // After a successful send, the field is cleared, the send button is hidden and the
                // keyboard is closed. The comment list is not reloaded.
                ToastUtil.show(HuaTiDetailActivity.this, "评论成功，需审核后才会显示");
                etComment.setText("");
                btnSend.setVisibility(View.GONE);
                PhoneUtils.hideInputMethod(HuaTiDetailActivity.this, etComment);
            } else if (msg.what == 3) {

            }
        }
    };

    /**
     * Inflates one row per comment and appends it to the end of llContainer, keeping the order in
     * which the service returned them.
     */
    private void addCommentView() {
        for (HuaTiCommentBean huaTiCommentBean : huaTiCommentBeans) {
            // The parent is null, so the item layout's root layout_* attributes are dropped, and
            // addView gives the row the container's default layout params.
            View view = getLayoutInflater().inflate(R.layout.layout_huati_comment_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView tvComent = (TextView) view.findViewById(R.id.tv_comment);
            Button btnZan = (Button) view.findViewById(R.id.btn_zan);
            SimpleDraweeView ivAvart = (SimpleDraweeView) view.findViewById(R.id.iv_avart);
            tvComent.setText(huaTiCommentBean.commentContent);
            tvTime.setText(huaTiCommentBean.commentTime);
            tvName.setText(huaTiCommentBean.commentUserName);
            // A count of 0 shows a plain label. Otherwise the count is shown, for example 3
            // becomes "3人赞过".
            if (huaTiCommentBean.zanNumber == 0) {
                btnZan.setText("赞");
            } else {
                btnZan.setText(huaTiCommentBean.zanNumber + "人赞过");
            }
            // Each row gets its own listener holding its bean and button, so a click updates only
            // that row's count.
            btnZan.setOnClickListener(new ZanClick(huaTiCommentBean, btnZan ));
            Uri uri = Uri.parse(huaTiCommentBean.commentUserAvart);
            ivAvart.setImageURI(uri);
            llContainer.addView(view);
        }
    }

    /**
     * Builds a row from the last sent text and the signed-in user, with a fixed label for "just
     * now" and no likes. Index 0 puts it above all loaded rows. It needs both comment and userBean
     * to be non-null.
     */
    private void addNewCommentView() {
        View view = getLayoutInflater().inflate(R.layout.layout_huati_comment_item, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvComent = (TextView) view.findViewById(R.id.tv_comment);
        Button btnZan = (Button) view.findViewById(R.id.btn_zan);
        SimpleDraweeView ivAvart = (SimpleDraweeView) view.findViewById(R.id.iv_avart);
        tvComent.setText(comment);
        tvTime.setText("刚刚");
        tvName.setText(userBean.username);
        btnZan.setText("赞");
        Uri uri = Uri.parse(userBean.userAvart);
        ivAvart.setImageURI(uri);
        llContainer.addView(view, 0);
    }


    /**
     * Links one comment bean to the like button in its row.
     */
    class ZanClick implements View.OnClickListener {
        HuaTiCommentBean bean;
        Button btnZan;

        public ZanClick(HuaTiCommentBean bean, Button btnZan) {
            this.bean = bean;
            this.btnZan = btnZan;
        }

        @Override
        public void onClick(View v) {
            // The request is made on every click, but isZan limits the local count to one
            // increment per bean. For example, 4 becomes 5 once, and later clicks leave it at 5.
            // A signed-out user is sent to login and the count stays as it was.
            commentZan(bean.id);
            if (!bean.isZan && userBean != null) {
                bean.isZan = true;
                btnZan.setText(++bean.zanNumber + "人赞过");
            }
        }
    }

    /**
     * When signed out, this opens LoginActivity and sends nothing.
     */
    private void commentZan(int commentId) {
        if (userBean == null) {
            LoginActivity.startActivity(HuaTiDetailActivity.this);
        } else {
            String userId = userBean.userId;
            String username = userBean.username;
            String avart = userBean.userAvart;

            // The handler does nothing for what 3 except hide the progress dialog.
            mHandler.sendEmptyMessage(3);
            // The callback ignores the result, so the row's count is not corrected if the server
            // rejects the like.
            HuaTiService.huatiCommentZan(HuaTiDetailActivity.this, userId, username, avart, commentId, new BaseService.OnServiceCallback() {
                @Override
                public void onCallback(int code, Object o) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
