package com.base.bj.paysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.utils.ProgressHelper;

/**
 * Payment picker screen: shows the trade name and price, then starts the chosen channel. A hidden
 * WebView loads the WeChat H5 page that places the WeChat order.
 */
public class TrPayAcitivity extends Activity implements View.OnClickListener{

	/**
	 * The status and pay-type constants share values (0x01 and 0x02 both mean Alipay and WeChat),
	 * so a Handler switch cannot tell them apart.
	 */
	public static final int PAY_ALIPAY_STATUS = 0x01;//支付宝支付状态
	public static final int PAY_WEIXIN_STATUS = 0x02;//微信支付状态
	public static final int PAY_WXPAY_LOAD = 0x06;//加载微信支付
	public static final int PAY_TYPE_ERROR = 0x04;//码支付类型类型错误
	public static final int PAY_TYPE_ALIPAY = 0x01;//支付宝支付
	public static final int PAY_TYPE_WEIXIN = 0x02;//微信支付
	public static final int PAY_TYPE_UNION = 0x03;//银联支付
	public static final int PAY_RESULT_ERROR = 0x05;//支付返回结果错误
	
	private TextView tradeNameView;
	private TextView priceView;
	private LinearLayout alipayLayout;
	private LinearLayout weixinLayout;
	private LinearLayout unionLayout;
	
	PayParam payParam;
	private LinearLayout rootLayout;
	
	String orderInfo;
	ProgressHelper progressHelper = new ProgressHelper();
	WebView webView;
	boolean pageLoaded = false;
	boolean pageFailed = false;
	/**
	 * 前台支付结果
	 */
	Handler payResultHandler = new TrPayAcitivity$2(this);
	//微信H5支付
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tr_pay_activity);
		
		webView = (WebView) findViewById(R.id.tr_webview);
		
		// 开启Javascript  
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);    
		webSettings.setDefaultTextEncodingName("UTF-8");      
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
		webView.setWebChromeClient(new WebChromeClient());

		/* 设置不用系统浏览器打开,直接显示在当前Webview */  
		webView.setWebViewClient(new TrPayAcitivity$3(this));  
		// The page starts loading before the PayParam check, so it loads even when the screen has
		// no parameters to pay with.
		webView.loadUrl("https://pay.sdk.example/h5/pay/wxpay.jsp");  
		
		
		payParam = (PayParam) getIntent().getSerializableExtra("PayParam");
		
		// With no PayParam, onCreate returns before the views get listeners, so none of the pay
		// buttons do anything.
		if (payParam == null) {
			Toast.makeText(TrPayAcitivity.this, "支付参数不全！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Reset before any WeChat request. The PAY_WXPAY_LOAD handler keeps polling until the
		// WebViewClient sets this on page finish.
		this.pageLoaded = false;
		
		
		tradeNameView = (TextView) findViewById(R.id.tr_tv_good_name);
			priceView = (TextView) findViewById(R.id.tr_tv_good_price);
		alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
		weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
		unionLayout = (LinearLayout) findViewById(R.id.ll_union);
		rootLayout = (LinearLayout) findViewById(R.id.tr_layout);
		
		findViewById(R.id.back_bt).setOnClickListener(this);
		
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		unionLayout.setOnClickListener(this);
		
		showPayInfo();
	}

	private void showPayInfo(){
		tradeNameView.setText(payParam.getTradename());
		// The amount is in cents. Adding 0.0 forces floating division, so 1999 shows as "￥19.99".
		// A whole amount such as 100 shows as "￥1.0".
		priceView.setText("￥"+(payParam.getAmount()+0.0)/100);
	}
	@Override
	public void onClick(View view) {
	    if (view.getId() == R.id.ll_alipay) {// 支付宝支付
			progressHelper.show(TrPayAcitivity.this, "请稍候...");
			batchAlipaySignParam();
		}  else if (view.getId() == R.id.ll_weixin) {//微信支付
			progressHelper.show(TrPayAcitivity.this, "请稍候...");
			sendWxPayRequest();
		} else if (view.getId() == R.id.ll_union) {//银联支付
			// Union pay opens its own screen and gets the same PayParam under the same extra key.
			Intent tr_permission_act = new Intent(this, TrPayUnionAcitivity.class);
			tr_permission_act.putExtra("PayParam", payParam);
			startActivity(tr_permission_act);
		} else if (view.getId() == R.id.back_bt) {
			finish();
		} 
	}
	
	/**
	 * 服务端微信下单接口
	 * 
	 */
	Handler wxPayHandler = new TrPayAcitivity$1(this);
	
	/**
	 * Routed through the handler so the order is sent only after the H5 page has loaded.
	 */
	private void sendWxPayRequest(){
		wxPayHandler.sendEmptyMessage(PAY_WXPAY_LOAD);
	}
	
	public void batchAlipaySignParam(){
		new TrPayAcitivity$4(this).start();
	}


	public void queryWxOrderStatus(){
		new TrPayAcitivity$5(this).start();
	}
	
	
	final void showToast(final String msg){
		Toast.makeText(TrPayAcitivity.this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Stops waiting for the WeChat page: its pending messages would keep the closed screen.
		wxPayHandler.removeCallbacksAndMessages(null);
		progressHelper.dismiss();
		super.onDestroy();
	}
}
