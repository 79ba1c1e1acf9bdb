/*
 * Shows a WeChat QR image for one level and helps the buyer pay by scanning it from the gallery.
 * onCreate reads the level's data from intent extras, shows the image from scan_url in a Fresco
 * view and lets a long press on the username row copy the username. The pay button copies the
 * username, saves the image's bitmap with FileUtil, then creates the order; the callback finishes
 * the screen on failure or posts message 1, whose handler opens WeChat through its URL scheme.
 */
package com.zennoria.ugirls.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.OrderService;
import com.zennoria.ugirls.util.FileUtil;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.TopView;

public class RechargeWeiXinScanActivity extends BaseActivity {
    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.iv_erweima)
    SimpleDraweeView ivErweima;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.ll_username)
    LinearLayout llUsername;
    /**
     * Read from the intent in onCreate; scan_url feeds both the shown image and the saved bitmap,
     * the rest go to orderCreate3.
     */
    private String scan_url;
    private int order_price;
    private int recharge_id;
    private String recharge_name;
    private int payId;
    private String payName;
    private UserBean userBean;

    public static void startActivity(Context context, String url, int order_price, int recharge_id,String recharge_name, int payId, String payName){
        Intent intent = new Intent(context,RechargeWeiXinScanActivity.class);
        intent.putExtra("scan_url",url);
        intent.putExtra("order_price",order_price);
        intent.putExtra("recharge_id",recharge_id);
        intent.putExtra("recharge_name",recharge_name);
        intent.putExtra("payId",payId);
        intent.putExtra("payName",payName);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // onCreate sets the layout itself with setContentView once its user and extras checks
        // pass.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        userBean = MyApplication.getInstance().getUserBean();
        // Returns before any view is bound when there is no user or user id.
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
            scan_url = bundle.getString("scan_url");
            // Bundle.getInt yields 0 for a missing key, so absent numeric extras become 0.
            order_price = bundle.getInt("order_price");
            recharge_id = bundle.getInt("recharge_id");
            recharge_name = bundle.getString("recharge_name");
            payId = bundle.getInt("payId");
            payName = bundle.getString("payName");
        }
        setContentView(R.layout.activity_recharge_weixin_scan);
        ButterKnife.bind(this);
        topView.setText("微信扫码说明");
        topView.showBack(this);
        tvOrderNo.setText(userBean.username);

        // Returning true consumes the long press, so no click is delivered after it.
        llUsername.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) RechargeWeiXinScanActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(userBean.username);
                ToastUtil.show(RechargeWeiXinScanActivity.this, "已复制：" + userBean.username);
                return true;
            }
        });

        // onViewClicked parses this same url to fetch the bitmap it saves.
        Uri uri = Uri.parse(scan_url);
        ivErweima.setImageURI(uri);
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked() {

        // Copied before the save, so the username stays on the clipboard even when saving or order
        // creation fails.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(userBean.username);
        showProgressDialog();
        try {
            Uri scanUri = Uri.parse(scan_url);
            // An exception from fetching or saving the bitmap skips the toast and the order
            // request and goes straight to the catch below.
            Bitmap bitmap = FileUtil.getFrescoBitmap(scanUri);
            FileUtil.saveBitmap(this, bitmap);

            ToastUtil.show(this, "请选择相册中的尤豆二维码");


            // The order is requested only after the image was saved; its callback hides the
            // progress dialog opened above.
            OrderService.orderCreate3(this, userBean.userId, order_price, recharge_id, recharge_name, payId, payName, new BaseService.OnServiceCallback() {
                @Override
                public void onCallback(int code, Object data) {
                    hideProgressDialog();
                    if (data == null) {
                        Logger.d("order_code is null ");
                        ToastUtil.show(RechargeWeiXinScanActivity.this, "获取充值信息异常");
                        finish();
                    } else {
                        Logger.d("order_code = " + data.toString());
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });
        } catch (Exception e) {
            // Hides the progress dialog here because a failed save never reaches the order
            // callback that would hide it.
            hideProgressDialog();
            ToastUtil.show(this, "保存二维码异常");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // When no app handles the weixin scheme, startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast.
                    Uri uri = Uri.parse("weixin://");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show(RechargeWeiXinScanActivity.this, "转跳微信异常或未安装微信");
                }
            }
        }
    };
}
