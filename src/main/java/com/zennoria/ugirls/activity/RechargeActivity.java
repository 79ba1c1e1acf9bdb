/*
 * Lists VIP upgrade levels and sends a chosen level down one of four payment routes. onCreate
 * starts three independent server loads (levels, products, pay methods), and their callbacks fill
 * the list fields; only the level result reaches the handler, which inflates one row per level
 * with a pay button. A tap on a row remembers the level in clickRechargeId and opens one shared
 * PaymentDialog, fed with the pay methods and the product whose price equals the level's price.
 * The dialog's confirm callback looks the level up again by that id, then either asks the server
 * for an order or opens the Taobao or WeChat QR screen. A created order comes back through handler
 * message 101 to goPay, which gives its callback string to the WeChat SDK as a PayReq or to Alipay
 * on a worker thread.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.OrderBean;
import com.zennoria.ugirls.bean.PayMethodBean;
import com.zennoria.ugirls.bean.RechargeBean;
import com.zennoria.ugirls.bean.RechargeTaobaoBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.AnalyService;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.OrderService;
import com.zennoria.ugirls.service.RechargeService;
import com.zennoria.ugirls.util.DialogUtils;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.PaymentDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    /**
     * Filled only by the level load's callback; onClickYes and goPay iterate it without a null
     * check, which holds in practice because pay buttons are only ever built from this list.
     */
    List<RechargeBean> rechargeList;//升级列表
    List<RechargeTaobaoBean> rechargeTaobaoList;//商品列表
    /**
     * Stays null until loadPayMethod gets non-null data, and PayClick refuses to open the dialog
     * while it is null.
     */
    List<PayMethodBean> payMethodLists;

    UserBean userBean;
    /**
     * Id of the level whose pay button was tapped last; the dialog callback finds the level again
     * by matching this id, because the dialog reports only channel, url and pay data.
     */
    private int clickRechargeId;

    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;
    @BindView(R.id.ll_vip)
    LinearLayout llVip;
    @BindView(R.id.tv_vip_end_time)
    TextView tvVipEndTime;
    @BindView(R.id.tv_my_order)
    TextView tvMyOrder;
    /**
     * Created on the first valid tap and reused for every level after it, so each tap overwrites
     * its pay methods and urls before show.
     */
    PaymentDialog paymentDialog;
    /**
     * Holds the order most recently created by pay until message 101 hands it to goPay.
     */
    OrderBean orderBean;
    IWXAPI wxApi;

    /**
     * The pay ids that goPay hands to the WeChat and Alipay SDKs. Handler "what" codes are 1
     * (levels loaded), 2 (products loaded) and 101 (order created).
     */
    private static final int SDK_WEIXIN_FLAG = 1;
    private static final int SDK_ALIPAY_FLAG = 2;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        topView.setText("升级VIP");
        topView.showBack(this);

        userBean = MyApplication.getInstance().getUserBean();
        // The end-time banner appears only for vipLevelId 1 with non-null VIP detail; for anyone
        // else llVip is left as the layout set it.
        if(userBean.vipLevelId == 1 && userBean.userVipBean != null){
            llVip.setVisibility(View.VISIBLE);
            tvVipEndTime.setText("您的会员到期时间："+userBean.userVipBean.vipEnd);
        }
        wxApi = MyApplication.getInstance().getWXApi();
        // Registers with the WeChat SDK on the same wxApi that goPay later uses for sendReq.
        wxApi.registerApp("YOUR_WX_APP_ID");

        // One progress dialog covers all three loads. Only the level load hides it, when it
        // succeeds (message 1) or fails.
        showProgressDialog();
        loadRechargeLevel();
        loadRechargeTaobao();
        loadPayMethod();
        AnalyService.appShowRecharge(this, null);
    }

    /**
     * Appends one inflated row per level to llRecharge, with name, price and a PayClick bound to
     * that level; a null list adds nothing, and a second call would append a second set of rows.
     */
    private void initRechargeLevelView(List<RechargeBean> rechargeList) {
        if (rechargeList != null) {
            for (RechargeBean bean : rechargeList) {
                View itemView = getLayoutInflater().inflate(R.layout.layout_recharge_level_item, null);
                TextView tvName = (TextView) itemView.findViewById(R.id.tv_recharge_name);
                TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_recharge_price);
                tvName.setText(bean.rechargeName);
                // Appending "" turns the int into a String; passing the int alone would pick
                // setText(int) and look it up as a string resource id.
                tvPrice.setText(bean.rechargeMoney + "");

                Button btnPay = (Button) itemView.findViewById(R.id.btn_pay);
                btnPay.setOnClickListener(new PayClick(bean));
                llRecharge.addView(itemView);
            }
        }
    }



    @OnClick(R.id.tv_my_order)
    public void onViewClicked() {
        MyOrderActivity.startActivity(this);
    }

    /**
     * One listener per level row, holding that row's RechargeBean.
     */
    class PayClick implements View.OnClickListener {
        RechargeBean bean;

        public PayClick(RechargeBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Both the pay methods and a product priced as this level must have loaded.
            if (payMethodLists == null || getCurrentRechargeTaobao(bean.rechargeMoney) == null) {
                ToastUtil.show(RechargeActivity.this, "数据正在加载，请稍后再试");
            } else {
                if (paymentDialog == null) {
                    paymentDialog = DialogUtils.newPaymentDialog(RechargeActivity.this, new MyPaymentClick());
                }

                // Stored before the dialog opens, since MyPaymentClick has no other way to know
                // which level was chosen.
                clickRechargeId = bean.rechargeId;

                // Products are matched to a level by exact price; the check above found one.
                RechargeTaobaoBean rechargeTaobaoBean = getCurrentRechargeTaobao(bean.rechargeMoney);
                Logger.d("getTaoBaoUrl = " + rechargeTaobaoBean.taobaoUrl);
                paymentDialog.setPayMethods(payMethodLists);
                paymentDialog.setTaobaoUrl(rechargeTaobaoBean.taobaoUrl);
                paymentDialog.setWXScanUrl(rechargeTaobaoBean.weixinErweimaUrl);
                paymentDialog.show();

            }
        }
    }

    /**
     * Opens the progress dialog and asks the server for an order priced and named as the level,
     * carrying the dialog's pay id and name; a null result hides the dialog and toasts, otherwise
     * message 101 both hides it and starts payment.
     */
    public void pay(int chargeChannel,RechargeBean bean,int payId,String payName) {
        showProgressDialog();

        OrderService.orderCreate3(RechargeActivity.this, userBean.userId,  bean.rechargeMoney,bean.rechargeId, bean.rechargeName, payId, payName, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                if (o == null) {
                    hideProgressDialog();
                    ToastUtil.show(RechargeActivity.this, "创建订单失败，请稍后再试");
                } else {
                    orderBean = (OrderBean) o;
                    // Posting to the handler runs goPay on the thread the handler was created on,
                    // the main thread for this field, whatever thread the service calls back on.
                    handler.sendEmptyMessage(101);
                }

            }
        });
    }

    /**
     * A null order does nothing. Pay id 1 reads appid, partnerid, prepayid, package, noncestr,
     * timestamp and sign from the callback JSON; a missing key throws, the exception is only
     * printed, and no request or message follows. Pay id 2 passes the callback as the Alipay order
     * string; any other id does nothing.
     */
    public void goPay(OrderBean orderBean){
        if(orderBean != null) {
            RechargeBean temp = null;
            for (RechargeBean bean : rechargeList) {
                if (bean.rechargeId == clickRechargeId) {
                    temp = bean;
                }
            }
            if (orderBean.payId == SDK_WEIXIN_FLAG) {//微信
                Logger.d("orderBean.callback = "+orderBean.callback);

                try {
                    JSONObject wxJson = new JSONObject(orderBean.callback);
                    PayReq request = new PayReq();
                    request.appId = wxJson.getString("appid");
                    request.partnerId = wxJson.getString("partnerid");
                    request.prepayId = wxJson.getString("prepayid");
                    request.packageValue = wxJson.getString("package");
                    request.nonceStr = wxJson.getString("noncestr");
                    request.timeStamp = wxJson.getString("timestamp");
                    request.sign = wxJson.getString("sign");
                    wxApi.sendReq(request);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(orderBean.payId == SDK_ALIPAY_FLAG){//支付宝
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, hence the worker thread; its
                        // result map is only logged and the screen is not updated from it.
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        Map<String, String> result = alipay.payV2(orderBean.callback,true);
                        Logger.d("alipay result " +result.toString());
                    }
                };

                // 在子线程中调用支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    class MyPaymentClick implements PaymentDialog.DialogActionListener {

        @Override
        public void onClickNo() {
            if (paymentDialog != null) {
                paymentDialog.dismiss();
            }
        }

        /**
         * Channels 1 and 2 create an order in-app. Channel 3 opens the Taobao page, and
         * channel 4 opens the WeChat QR page, each passing the dialog's url.
         */
        @Override
        public void onClickYes(int chargeChannel, String url, int payId, String payName) {
            if (paymentDialog != null) {
                paymentDialog.dismiss();
            }

            // Finds the tapped level by id, keeping the last match in the list; with no match the
            // confirm is ignored without any message.
            RechargeBean temp = null;
            for (RechargeBean bean : rechargeList) {
                if (bean.rechargeId == clickRechargeId) {
                    temp = bean;
                }
            }
            if (temp != null) {
                Logger.d("chargeChannel = " + chargeChannel);
                // A channel outside 1 to 4 matches no case and does nothing.
                switch (chargeChannel) {
                    case 1:
                        pay(chargeChannel,temp,payId,payName);
                        break;
                    case 2:
                        pay(chargeChannel,temp,payId,payName);
                        break;
                    case 3:
                        for (RechargeBean bean : rechargeList) {
                            if (bean.rechargeId == clickRechargeId) {
                                // Hands over the level's price, id and name with the dialog's url
                                // and pay data, so the Taobao screen creates the order itself.
                                RechargeTaobaoActivity.startActivity(RechargeActivity.this, url, bean.rechargeMoney,bean.rechargeId, bean.rechargeName, payId, payName);
                                break;
                            }
                        }
                        break;
                    case 4:
                        for (RechargeBean bean : rechargeList) {
                            if (bean.rechargeId == clickRechargeId) {
                                RechargeWeiXinScanActivity.startActivity(RechargeActivity.this, url, bean.rechargeMoney,bean.rechargeId, bean.rechargeName, payId, payName);
                                break;
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * Returns the first product whose taobaoPrice equals the amount exactly, or null when products
     * have not loaded or none match. Example: levels at 30 and 98 with products at 30 and 100; the
     * 98 level finds none, so its button keeps showing the loading toast.
     */
    public RechargeTaobaoBean getCurrentRechargeTaobao(int recharge_money){
        if(rechargeTaobaoList != null){
            for(RechargeTaobaoBean bean : rechargeTaobaoList){
                if(bean.taobaoPrice == recharge_money){
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * A null result is ignored and nothing retries, so payMethodLists stays null and every later
     * tap shows the loading toast.
     */
    public void loadPayMethod() {
        OrderService.getPayMethod(this, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object data) {
                if (data != null) {
                    payMethodLists = (List<PayMethodBean>) data;
                }
            }
        });
    }

    private void loadRechargeLevel() {
        RechargeService.getRechargeLevel(this, userBean.userId,userBean.username, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object data) {
                if (data == null) {
                    hideProgressDialog();
                    Logger.d("获取充值信息失败");
                } else {
                    rechargeList = (List<RechargeBean>) data;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Failure is only logged: the product list stays null and the progress dialog is left for the
     * level load to hide.
     */
    private void loadRechargeTaobao() {
        RechargeService.getRechargeTaobao(this, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object data) {
                if (data == null) {
                    Logger.d("获取商品信息失败");
                } else {
                    rechargeTaobaoList = (List<RechargeTaobaoBean>) data;
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Runs on the main thread. Message 2 triggers nothing, because getCurrentRechargeTaobao reads
     * the product list directly on each tap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initRechargeLevelView(rechargeList);
                hideProgressDialog();
            } else if (msg.what == 2) {

            } else if (msg.what == 101) {
                hideProgressDialog();
                goPay(orderBean);
            }
        }
    };

}
