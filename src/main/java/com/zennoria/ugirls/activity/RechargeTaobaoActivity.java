/*
 * Shows the Taobao purchase instructions for one level, then on the button tap copies the
 * username, creates the order and opens the Taobao url. The level's price, id, name, pay id, pay
 * name and url arrive as intent extras written by startActivity; onCreate leaves with a toast when
 * the user has no id or the intent has no extras. The order callback hides the progress dialog and
 * either finishes the screen or posts message 1, whose handler calls PhoneUtils.goTaobao. Message
 * 2 sets a countdown label on the go button from the seconds that SecondThread posts.
 */
package com.zennoria.ugirls.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.OrderService;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.TopView;

/**
 * Explains how to buy a card in the Taobao app. The order is created before the jump, and the
 * username is copied for the buyer to paste.
 */
public class RechargeTaobaoActivity extends BaseActivity {
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.btn_go_taobao)
    Button btnGoTaobao;

    /**
     * Read from the intent in onCreate and passed unchanged to orderCreate3, and taobao_url to
     * goTaobao.
     */
    private String taobao_url;
    private int order_price;
    private int recharge_id;
    private String recharge_name;
    private int payId;
    private String payName;

    private UserBean userBean;
    /**
     * Grey and red button backgrounds, loaded in onCreate and swapped by handler message 2.
     */
    private Drawable drHui;
    private Drawable drRed;

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void startActivity(Context context, String url, int order_price, int recharge_id,String recharge_name, int payId, String payName){
        Intent intent = new Intent(context,RechargeTaobaoActivity.class);
        intent.putExtra("taobao_url",url);
        intent.putExtra("order_price",order_price);
        intent.putExtra("recharge_id",recharge_id);
        intent.putExtra("recharge_name",recharge_name);
        intent.putExtra("payId",payId);
        intent.putExtra("payName",payName);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // onCreate sets the layout itself with setContentView, and only after the user and extras
        // checks pass.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBean = MyApplication.getInstance().getUserBean();
        // Returns before setContentView, so a missing user never inflates the layout or binds
        // views.
        if (userBean == null || TextUtils.isEmpty(userBean.userId)) {
            ToastUtil.show(this, "用户信息异常");
            finish();
            return;
        }
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            ToastUtil.show(this, "充值信息异常");
            finish();
            return;
        } else {
            taobao_url = bundle.getString("taobao_url");
            // Bundle.getInt yields 0 for a missing key, so absent numeric extras become 0 rather
            // than failing.
            order_price = bundle.getInt("order_price");
            recharge_id = bundle.getInt("recharge_id");
            recharge_name = bundle.getString("recharge_name");
            payId = bundle.getInt("payId");
            payName = bundle.getString("payName");
        }
        // Binding must follow setContentView, since ButterKnife looks the views up in the content
        // set here.
        setContentView(R.layout.activity_recharge_taobao);
        ButterKnife.bind(this);
        topView.setText("淘宝购卡说明");
        topView.showBack(this);
        // The order-number field shows the username, the same text copied on the button tap.
        tvOrderNo.setText(userBean.username);
        drHui = getResources().getDrawable(R.drawable.sp_btn_bg_3);
        drRed = getResources().getDrawable(R.drawable.sp_btn_bg_1);
    }

    @OnClick(R.id.btn_go_taobao)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_go_taobao:
                // The copy happens before the order request, so the username is on the clipboard
                // even if order creation fails.
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(userBean.username);
                ToastUtil.show(this, "已复制：" + userBean.username);

                showProgressDialog();
                OrderService.orderCreate3(this, userBean.userId, order_price, recharge_id, recharge_name, payId, payName, new BaseService.OnServiceCallback() {
                    @Override
                    public void onCallback(int code, Object data) {
                        // Hides the dialog opened above whether or not the order was created.
                        hideProgressDialog();
                        if (data == null) {
                            Logger.d("order_code is null ");
                            ToastUtil.show(RechargeTaobaoActivity.this, "获取充值信息异常");
                            finish();
                        } else {
                            // The returned order data is only logged; the Taobao url comes from
                            // the intent and is not changed by it.
                            Logger.d("order_code = " + data.toString());
                            // Posting to the handler makes the jump to Taobao run on the main
                            // thread.
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PhoneUtils.goTaobao(RechargeTaobaoActivity.this, taobao_url);
            } else if (msg.what == 2) {
                // obj is the boxed count from SecondThread: above 0 the button is disabled, grey
                // and shows the remaining seconds; at 0 it is enabled and red.
                int time = (int) msg.obj;
                if (time != 0) {
                    btnGoTaobao.setText("(" + time + ")我已阅读说明，跳转淘宝");
                    btnGoTaobao.setEnabled(false);
                    btnGoTaobao.setBackgroundDrawable(drHui);
                } else {
                    btnGoTaobao.setText("我已阅读说明，跳转淘宝");
                    btnGoTaobao.setEnabled(true);
                    btnGoTaobao.setBackgroundDrawable(drRed);
                }
            }
        }
    };

    /**
     * Sleeps one second before each post and sends 4, 3, 2, 1, 0 as message 2, so the button
     * unlocks about five seconds after the thread starts; an interrupt only cuts that one sleep
     * short.
     */
    class SecondThread implements Runnable {
        @Override
        public void run() {
            for (int i = 4; i >= 0; i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = i;
                handler.sendMessage(msg);
            }
        }
    }

}
