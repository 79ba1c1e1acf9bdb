/*
 * Shows a dialog listing up to four payment rows and reports the chosen row to a
 * DialogActionListener. setPayMethods shows only the rows whose payId (1 to 4) appears in the
 * given list, and it clears any earlier choice. Tapping a row stores its id in chargeChannel and
 * moves the highlight background and check mark to that row. Confirm refuses to go on with no
 * choice made. Otherwise it looks up payId and payName in the list kept by setPayMethods, and it
 * passes the url stored for channel 3 or 4 along with them.
 */
package com.zennoria.ugirls.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.PayMethodBean;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.List;

/**
 * 支付Dialog
 */
public class PaymentDialog extends Dialog implements View.OnClickListener {

    Context context;

    DialogActionListener listener;

    //“取消”和“确定”按钮
    Button btnNo, btnYes;
    //微信、支付宝、淘宝、微信扫码支付
    LinearLayout llWeixin, llAliPay, llTaobao, llWeixinSaoma;
    //红色对勾
    ImageView redWeixin, redAlipay, redTB, redWeixinSaoma;

    TextView tvHint;

    /**
     * 0 means nothing is chosen. Values 1 to 4 stand for llWeixin, llAliPay, llTaobao and
     * llWeixinSaoma in that order, and they are compared directly with each bean's payId.
     */
    int chargeChannel = 0;
    /**
     * Filled by setTaobaoUrl and handed to the listener only for channel 3. wxScanUrl is filled
     * the same way by setWXScanUrl and is used only for channel 4.
     */
    String url = null;
    String wxScanUrl = null;

    /**
     * The last non-null list passed to setPayMethods. It is read on confirm to find the payId and
     * payName of the chosen channel.
     */
    List<PayMethodBean> payMethodLists;

    public PaymentDialog(@NonNull Context context) {
        super(context);
        init(context);
    }


    public PaymentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Both constructors finish here. Neither button dismisses the dialog itself, and back presses
     * and outside touches are disabled, so the listener has to close it.
     */
    private void init(Context context) {
        this.context = context;
        // Window features must be requested before setContentView, or Android throws when adding
        // the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable replaces the default window background, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_pay, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);
        // These lookups only find views once setContentView has run above.
        btnNo = (Button) findViewById(R.id.btn_no);
        btnYes = (Button) findViewById(R.id.btn_yes);

        btnNo.setOnClickListener(this);
        btnYes.setOnClickListener(this);

        llWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
        llAliPay = (LinearLayout) findViewById(R.id.ll_alipay);
        llTaobao = (LinearLayout) findViewById(R.id.ll_taobao);
        llWeixinSaoma = (LinearLayout) findViewById(R.id.ll_weixinsaoma);

        llWeixin.setOnClickListener(this);
        llAliPay.setOnClickListener(this);
        llTaobao.setOnClickListener(this);
        llWeixinSaoma.setOnClickListener(this);

        redWeixin = (ImageView) findViewById(R.id.iv_red_weixin);
        redAlipay = (ImageView) findViewById(R.id.iv_red_alipay);
        redTB = (ImageView) findViewById(R.id.iv_red_tb);
        redWeixinSaoma = (ImageView) findViewById(R.id.iv_red_weixinsaoma);

        TextView tvAlipay = (TextView) findViewById(R.id.tv_alipay);


        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setText("推荐使用“淘宝购卡”支付方式，程序员生病了还未康复，所以“支付宝”支付暂停使用");

        // The span end is exclusive, so characters at indices 5 through 8 turn red. These are the
        // four characters inside the first pair of quotes. Editing the hint text shifts what these
        // fixed offsets cover.
        SpannableStringBuilder styleBuilder = new SpannableStringBuilder(tvHint.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorURed));
        styleBuilder.setSpan(redSpan, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(styleBuilder);
    }

    /**
     * A new list clears the chosen channel along with its highlight.
     */
    public void setPayMethods(List<PayMethodBean> methods) {
        // A null list is ignored, and the rows, the selection and payMethodLists all stay as they
        // were.
        if (methods != null) {
            payMethodLists = methods;
            // Resetting to 0 stops a row chosen under an earlier list from being confirmed after
            // that row is hidden.
            chargeChannel = 0;
            llWeixin.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
            llAliPay.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
            llTaobao.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
            llWeixinSaoma.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
            redWeixin.setVisibility(View.GONE);
            redAlipay.setVisibility(View.GONE);
            redTB.setVisibility(View.GONE);
            redWeixinSaoma.setVisibility(View.GONE);

            // All rows start hidden, and each payId from 1 to 4 in the list reveals its row. Other
            // ids are skipped, and a repeated id just shows the same row again.
            llWeixin.setVisibility(View.GONE);
            llAliPay.setVisibility(View.GONE);
            llTaobao.setVisibility(View.GONE);
            llWeixinSaoma.setVisibility(View.GONE);

            for (PayMethodBean bean : methods) {
                switch (bean.payId) {
                    case 1:
                        llWeixin.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        llAliPay.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        llTaobao.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        llWeixinSaoma.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setActionListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
                // With no row chosen, a toast asks for a choice and the dialog stays open without
                // calling the listener.
                if (chargeChannel == 0) {
                    ToastUtil.show(context, "请选择支付方式");
                } else {
                    if (listener != null) {
                        int payId = 0;
                        String payName = null;
                        // The loop has no break, so the last bean whose payId matches wins. If
                        // none matches, payId stays 0 and payName stays null. For example, with
                        // beans {1,"A"} and {3,"B"} and chargeChannel 3, the result is payId 3 and
                        // payName "B".
                        for (PayMethodBean bean : payMethodLists) {
                            if (bean.payId == chargeChannel) {
                                payId = bean.payId;
                                payName = bean.payName;
                            }
                        }

                        // Channels 1 and 2 pass an empty string as the url. Channels 3 and 4 pass
                        // whatever their setter stored, which is null if the setter was never
                        // called.
                        switch (chargeChannel) {
                            case 1:
                                listener.onClickYes(chargeChannel, "", payId, payName);
                                break;
                            case 2:
                                listener.onClickYes(chargeChannel, "", payId, payName);
                                break;
                            case 3:
                                listener.onClickYes(chargeChannel, url, payId, payName);
                                break;
                            case 4:
                                listener.onClickYes(chargeChannel, wxScanUrl, payId, payName);
                                break;
                        }
                    }
                }
                break;
            case R.id.btn_no:
                if (listener != null) {
                    listener.onClickNo();
                }
                break;

            // Each row case sets chargeChannel and then repaints all four rows. That leaves
            // exactly one row with the selected background and a visible check mark.
            case R.id.ll_weixin:
                chargeChannel = 1;
                llWeixin.setBackgroundResource(R.drawable.sp_pay_item_bg);
                llAliPay.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llTaobao.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llWeixinSaoma.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                redWeixin.setVisibility(View.VISIBLE);
                redAlipay.setVisibility(View.GONE);
                redTB.setVisibility(View.GONE);
                redWeixinSaoma.setVisibility(View.GONE);
                break;

            case R.id.ll_alipay:
                chargeChannel = 2;
                llWeixin.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llAliPay.setBackgroundResource(R.drawable.sp_pay_item_bg);
                llTaobao.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llWeixinSaoma.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                redWeixin.setVisibility(View.GONE);
                redAlipay.setVisibility(View.VISIBLE);
                redTB.setVisibility(View.GONE);
                redWeixinSaoma.setVisibility(View.GONE);
                break;

            case R.id.ll_taobao:
                chargeChannel = 3;
                llWeixin.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llAliPay.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llTaobao.setBackgroundResource(R.drawable.sp_pay_item_bg);
                llWeixinSaoma.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                redWeixin.setVisibility(View.GONE);
                redAlipay.setVisibility(View.GONE);
                redTB.setVisibility(View.VISIBLE);
                redWeixinSaoma.setVisibility(View.GONE);
                break;

            case R.id.ll_weixinsaoma:
                chargeChannel = 4;
                llWeixin.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llAliPay.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llTaobao.setBackgroundResource(R.drawable.sp_pay_item_hui_bg);
                llWeixinSaoma.setBackgroundResource(R.drawable.sp_pay_item_bg);
                redWeixin.setVisibility(View.GONE);
                redAlipay.setVisibility(View.GONE);
                redTB.setVisibility(View.GONE);
                redWeixinSaoma.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only stores the value. It is read when confirm is pressed with channel 3, so it can be set
     * before or after the dialog is shown.
     */
    public void setTaobaoUrl(String url) {
        this.url = url;
    }

    public void setWXScanUrl(String url) {
        this.wxScanUrl = url;
    }

    /**
     * onClickYes receives the chosen channel, its url, and the payId and payName found for it.
     * onClickNo is sent for the cancel button.
     */
    public interface DialogActionListener {
        void onClickYes(int chargeChannel, String url, int payId, String payName);

        void onClickNo();
    }
}
