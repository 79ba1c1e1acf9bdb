package com.base.bj.paysdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.domain.PayResult;
import com.base.bj.paysdk.domain.TrPayResult;
import com.base.bj.paysdk.domain.TrPayType;
import com.base.bj.paysdk.utils.ProgressHelper;
import com.base.bj.paysdk.utils.SignUtils;
import com.base.bj.paysdk.utils.TrHttp;
import com.base.bj.paysdk.utils.TrPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrPayAcitivity extends Activity implements View.OnClickListener{

	/**
	 * Message codes for the two handlers and payType values sent to the server share numbers
	 * (PAY_ALIPAY_STATUS and PAY_TYPE_ALIPAY are both 0x01, the WeChat pair both 0x02), so the
	 * meaning depends on whether a value is a msg.what or a payType.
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
	
	/**
	 * Read from the Intent in onCreate; every request builder and result callback below reads it
	 * without a null check.
	 */
	PayParam payParam;
	private LinearLayout rootLayout;
	
	/**
	 * Written by OrderHandler on the main thread just before it starts the thread that reads it in
	 * AlipayPayRunnable.
	 */
	String orderInfo;
	ProgressHelper progressHelper = new ProgressHelper();
	WebView webView;
	/**
	 * Set by PayWebViewClient callbacks and read by the PAY_WXPAY_LOAD polling in OrderHandler,
	 * which waits while both are false.
	 */
	boolean pageLoaded = false;
	boolean pageFailed = false;
	/**
	 * 前台支付结果
	 */
	Handler payResultHandler = new PayResultHandler(this);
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
		webView.setWebViewClient(new PayWebViewClient(this));  
		// The page starts loading before the PayParam check, so it is usually ready by the time
		// WeChat is tapped.
		webView.loadUrl("https://pay.sdk.example/h5/pay/wxpay.jsp");  
		
		
		payParam = (PayParam) getIntent().getSerializableExtra("PayParam");
		
		// With no PayParam the method returns before the views get data or click listeners, so no
		// payment can start from this screen.
		if (payParam == null) {
			Toast.makeText(TrPayAcitivity.this, "支付参数不全！", Toast.LENGTH_LONG).show();
			return;
		}
		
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
		// The amount is in cents and adding 0.0 makes the division floating point: 1234 shows as
		// "￥12.34", 150 as "￥1.5", whereas integer division would show 12 and 1.
		priceView.setText("￥"+(payParam.getAmount()+0.0)/100);
	}
	@Override
	public void onClick(View view) {
	    // Alipay and WeChat show the spinner here; it is dismissed later by the handlers or by
	    // PayWebViewClient once the request finishes.
	    if (view.getId() == R.id.ll_alipay) {// 支付宝支付
			progressHelper.show(TrPayAcitivity.this, "请稍候...");
			batchAlipaySignParam();
		}  else if (view.getId() == R.id.ll_weixin) {//微信支付
			progressHelper.show(TrPayAcitivity.this, "请稍候...");
			sendWxPayRequest();
		} else if (view.getId() == R.id.ll_union) {//银联支付
			Intent unionPayIntent = new Intent(this, TrPayUnionAcitivity.class);
			unionPayIntent.putExtra("PayParam", payParam);
			startActivity(unionPayIntent);
		} else if (view.getId() == R.id.back_bt) {
			finish();
		} 
	}
	
	/**
	 * 服务端微信下单接口
	 * 
	 */
	Handler wxPayHandler = new OrderHandler(this);
	
	/**
	 * The WeChat order is not placed here; the queued PAY_WXPAY_LOAD message waits in OrderHandler
	 * for the pay page first.
	 */
	private void sendWxPayRequest(){
		wxPayHandler.sendEmptyMessage(PAY_WXPAY_LOAD);
	}
	
	/**
	 * The signing request is a network call, so it runs on its own thread and replies through
	 * wxPayHandler.
	 */
	public void batchAlipaySignParam(){
		new AlipaySignThread(this).start();
	}


	/**
	 * The answer arrives at payResultHandler as PAY_WEIXIN_STATUS or PAY_RESULT_ERROR.
	 */
	public void queryWxOrderStatus(){
		new WxOrderStatusThread(this).start();
	}
	
	
	final void showToast(final String msg){
		Toast.makeText(TrPayAcitivity.this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Stops waiting for the WeChat page: its pending messages would keep the closed screen.
		wxPayHandler.removeCallbacksAndMessages(null);
		// Dismissed so a spinner from a step still in progress does not outlive the screen.
		progressHelper.dismiss();
		super.onDestroy();
	}

	/**
	 * Runs on the main thread and holds the activity directly: it handles the Alipay signing
	 * reply, a WeChat order reply, the wait for the pay page, and order errors.
	 */
	static class OrderHandler extends Handler {
		final TrPayAcitivity activity;

		OrderHandler(TrPayAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_ALIPAY_STATUS:{
				activity.progressHelper.dismiss();
				JSONObject retObj = (JSONObject) msg.obj;
				try {
					// status -1 means the server refused and tipMsg says why; a reply without
					// status, result or orderinfo throws JSONException, which the catch below
					// turns into the same failure toast.
					if (retObj.getInt("status") == -1) {
						String s = retObj.getString("tipMsg");
						activity.showToast(s+"");
					} else {
						activity.orderInfo = retObj.getJSONObject("result").getString("orderinfo");
						if (TextUtils.isEmpty(activity.orderInfo)) {
							activity.showToast("订单创建失败！");
							return;
						} else {
							// 在子线程中发起支付
							Runnable payRunnable = new AlipayPayRunnable(this);
							// payV2 blocks until the Alipay flow ends, so it is started on a new
							// thread instead of the main thread.
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}
					}
				} catch (Exception e) {
					activity.showToast("订单创建失败！");
				}
			  break;
			}
			case PAY_WEIXIN_STATUS:{
				activity.progressHelper.dismiss();
				JSONObject retObj = (JSONObject) msg.obj;
				try {
					if (retObj.getInt("status") == -1) {
						String s = retObj.getString("tipMsg");
						activity.showToast(s+"");
					} else {
						// Only an empty wxpayurl is reported; any other reply ends here with the
						// spinner already dismissed.
						String wxpayurl = retObj.getJSONObject("result").getString("wxpayurl");
						if(TextUtils.isEmpty(wxpayurl)){
							activity.showToast("订单创建失败！");
						}
					}
				
				} catch (Exception e) {
					activity.showToast("订单创建失败！");
				}
			}
			break;
			case PAY_WXPAY_LOAD:{
				// 等待微信支付页面加载完成后再下单
				if(activity.pageFailed){
					// The page could not load, so no order can be placed through it.
					sendEmptyMessage(PAY_TYPE_ERROR);
				}else if(!activity.pageLoaded){
					// Re-posts itself every second until the page has loaded or failed; closing the
					// screen drops the pending message.
					activity.wxPayHandler.sendEmptyMessageDelayed(PAY_WXPAY_LOAD, 1*1000);
				}else{
					// Same fields as the Alipay signing request except payType; time and sign come
					// from SignUtils.getTimeSign.
					activity.progressHelper.dismiss();
					JSONObject sendObj = new JSONObject();
				
					try {
						sendObj.put("tradename", activity.payParam.getTradename());
						sendObj.put("outtradeno", activity.payParam.getOuttradeno());
						sendObj.put("amount", activity.payParam.getAmount());
						sendObj.put("backparams", activity.payParam.getBackparams());
						sendObj.put("channel", activity.payParam.getChannel());
						sendObj.put("appkey", activity.payParam.getAppkey());
						sendObj.put("notifyurl", activity.payParam.getNotifyurl());
						sendObj.put("payuserid", activity.payParam.getPayuserid());
						sendObj.put("payType", PAY_TYPE_WEIXIN);
					
						Map timeAuthMap = SignUtils.getTimeSign();
					
						sendObj.put("time", timeAuthMap.get("time"));
						sendObj.put("sign", timeAuthMap.get("sign"));
						sendObj.put("systemos", "andorid");
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					// 转义后放入JS单引号字符串中
					String sendStr = sendObj.toString().replace("\\", "\\\\").replace("'", "\\'");
					// window.batchOrder must be defined by the loaded pay page, which is why this
					// waits for pageLoaded.
					activity.webView.loadUrl((new StringBuilder("javascript:window.batchOrder('")).append(sendStr).append("')").toString(), null);
				}
				break;
			}
			case PAY_TYPE_ERROR:{
				activity.progressHelper.dismiss();
				activity.showToast("订单创建失败！");
				break;
			}
			}
		};
	}

	/**
	 * Runs the Alipay payment with the order info from the server (off the main thread) and hands the
	 * result map to payResultHandler.
	 */
	static class AlipayPayRunnable implements Runnable {
		final OrderHandler handler;

		AlipayPayRunnable(OrderHandler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			PayTask alipay = new PayTask(handler.activity);
			// Reads orderInfo, which OrderHandler set before starting this thread.
			Map<String, String> result = alipay.payV2(handler.activity.orderInfo, true);

			Message msg = new Message();
			msg.what = PAY_ALIPAY_STATUS;
			msg.obj = result;
			// Goes to payResultHandler, not OrderHandler, so the same PAY_ALIPAY_STATUS code lands
			// in a case that expects a Map rather than a JSONObject.
			handler.activity.payResultHandler.sendMessage(msg);
		}
	}

	/**
	 * Turns final payment results into onPayFinish calls on the TrPay listener; it dismisses the
	 * spinner first for every message.
	 */
	static class PayResultHandler extends Handler {
		final TrPayAcitivity activity;

		PayResultHandler(TrPayAcitivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			activity.progressHelper.dismiss();
			switch (msg.what) {
			case PAY_ALIPAY_STATUS:{

				PayResult payResult =  new PayResult((Map<String, String>) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// "9000" is the Alipay status for success; any other status reports failure with
				// the SDK memo, or "支付失败" when the memo is empty.
				if (TextUtils.equals(resultStatus, "9000")) {
				
					TrPay.getInstance(activity)
					.getPayResultListener()
					.onPayFinish(activity, activity.payParam.getOuttradeno(), TrPayResult.RESULT_CODE_SUCC.getId(), "支付成功", TrPayType.TR_PAY_TYPE_ALIPAY.getId(), activity.payParam.getAmount(), activity.payParam.getTradename());
				} else {
					String failTip = payResult.getMemo();
					if(TextUtils.isEmpty(failTip)){
						failTip = "支付失败";
					}
					TrPay.getInstance(activity)
					.getPayResultListener()
					.onPayFinish(activity, activity.payParam.getOuttradeno(), TrPayResult.RESULT_CODE_FAIL.getId(), failTip, TrPayType.TR_PAY_TYPE_ALIPAY.getId(), activity.payParam.getAmount(), activity.payParam.getTradename());
				}
			} 
				break;
			case PAY_WEIXIN_STATUS:{//微信支付结果
			
				JSONObject retObj = (JSONObject) msg.obj;
				try {
					// status -1 and an empty trade_state only show a toast and never call the
					// listener; trade_state "SUCCESS" reports success and any other non-empty
					// value reports failure.
					if (retObj.getInt("status") == -1) {
						String s = retObj.getString("tipMsg");
						activity.showToast(s+"");
					} else {
						String tradeStateStr = retObj.getJSONObject("result").getString("trade_state");
						if(TextUtils.isEmpty(tradeStateStr)){
							activity.showToast("支付失败！");
							return;
						}
						if(tradeStateStr.equals("SUCCESS")){
							TrPay.getInstance(activity)
							.getPayResultListener()
							.onPayFinish(activity, activity.payParam.getOuttradeno(), TrPayResult.RESULT_CODE_SUCC.getId(), "支付成功", TrPayType.TR_PAY_TYPE_WEIXIN.getId(), activity.payParam.getAmount(), activity.payParam.getTradename());
						}else{
							TrPay.getInstance(activity)
							.getPayResultListener()
							.onPayFinish(activity, activity.payParam.getOuttradeno(), TrPayResult.RESULT_CODE_FAIL.getId(), "支付失败", TrPayType.TR_PAY_TYPE_WEIXIN.getId(), activity.payParam.getAmount(), activity.payParam.getTradename());
						}
					}
				} catch (Exception e) {
					activity.showToast("支付失败！");
				}
			}
				break;
			// Set by WxOrderStatusThread when its request throws; only a toast is shown and the
			// listener is not called.
			case PAY_RESULT_ERROR:{
			
				activity.showToast("支付失败！");
			}
			break;
			}
		};
	}

	static class PayWebViewClient extends WebViewClient {
		final TrPayAcitivity activity;

		PayWebViewClient(TrPayAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("trpayapp")){
				 String str = url.replace("trpayapp://", "");
				 String objStrs[] = str.split("&");
				 HashMap<String,String> valMap = new HashMap<String, String>();
				 for (String value : objStrs)
				 {
				     valMap.put(value.split("@@")[0], value.split("@@")[1]);
				 }
			 
				 String action = valMap.get("action");
				 if(action.equals("tip")){
					activity.progressHelper.dismiss();
					 String code = valMap.get("code");
					 // Any code other than "1" is sent as PAY_TYPE_ERROR, showing the
					 // order-failure toast; code "1" only dismisses the spinner.
					 if(!code.equals("1")){
						 Message msg = activity.wxPayHandler.obtainMessage();
		                    msg.what = PAY_TYPE_ERROR;
		                    activity.wxPayHandler.sendMessage(msg);
					 }
				 }
			
			 }else if (url.startsWith("weixin://wap/pay?")) {
			 
				// 唤起微信客户端支付
				Intent intent = new Intent();
				// ACTION_VIEW with the weixin URL hands the payment to the WeChat app; the Handler
				// below is created on the main thread and dismisses the spinner 2.5 seconds later.
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			
				(new Handler()).postDelayed(new Runnable() {
				
					@Override
					public void run() {
						activity.progressHelper.dismiss();
					}
				}, 2500);
			}else{
				// Other links are loaded again in this WebView with a Referer header for the pay
				// site, because returning true below stops the WebView from loading them itself.
				Map extraHeaders = new HashMap();
				extraHeaders.put("Referer", "https://pay.sdk.example");
				view.loadUrl(url, extraHeaders);
			}
			// True for every URL, so trpayapp and weixin links are never loaded as pages.
			return true;
		}
	
		 public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only the pay page's own URL releases the PAY_WXPAY_LOAD wait; finishing any other
			// page leaves the flag unchanged.
			if(url.endsWith("pay/wxpay.jsp")){
				activity.pageLoaded = true;
			}
		};
	
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The WeChat pay page did not load: the deferred order stops waiting for it.
			if(failingUrl != null && failingUrl.endsWith("pay/wxpay.jsp")){
				activity.pageFailed = true;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error){
			// Any certificate error cancels the load; on the WeChat pay page the deferred order
			// stops waiting.
			handler.cancel();
			if(error.getUrl() != null && error.getUrl().endsWith("pay/wxpay.jsp")){
				activity.pageFailed = true;
			}
		}
	}

	/**
	 * Asks the pay server for the signed Alipay order info. The reply goes to wxPayHandler as
	 * PAY_ALIPAY_STATUS; any failure as PAY_TYPE_ERROR.
	 */
	static class AlipaySignThread extends Thread {
		final TrPayAcitivity activity;

		AlipaySignThread(TrPayAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Obtained from wxPayHandler so the message is queued to the main thread even though
			// it is sent from this thread.
			Message msg = activity.wxPayHandler.obtainMessage();
			try {
				JSONObject sendObj = new JSONObject();
				sendObj.put("tradename", activity.payParam.getTradename());
				sendObj.put("outtradeno", activity.payParam.getOuttradeno());
				sendObj.put("amount", activity.payParam.getAmount());
				sendObj.put("backparams", activity.payParam.getBackparams());
				sendObj.put("channel", activity.payParam.getChannel());
				sendObj.put("appkey", activity.payParam.getAppkey());
				sendObj.put("notifyurl", activity.payParam.getNotifyurl());
				sendObj.put("payuserid", activity.payParam.getPayuserid());
				sendObj.put("payType", PAY_TYPE_ALIPAY);

				Map<String, String> timeAuthMap = SignUtils.getTimeSign();
				sendObj.put("time", timeAuthMap.get("time"));
				sendObj.put("sign", timeAuthMap.get("sign"));
				sendObj.put("systemos", "andorid");

				// A failing post or JSON build lands in the catch, which sends PAY_TYPE_ERROR with
				// no obj.
				msg.obj = TrHttp.postJson("alipay_sign", sendObj);
				msg.what = PAY_ALIPAY_STATUS;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = PAY_TYPE_ERROR;
			}
			activity.wxPayHandler.sendMessage(msg);
		}
	}

	/**
	 * Asks the pay server for the WeChat order's state. The reply goes to payResultHandler as
	 * PAY_WEIXIN_STATUS; any failure as PAY_RESULT_ERROR.
	 */
	static class WxOrderStatusThread extends Thread {
		final TrPayAcitivity activity;

		WxOrderStatusThread(TrPayAcitivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Message msg = activity.payResultHandler.obtainMessage();
			try {
				JSONObject sendObj = new JSONObject();
				// The status query sends only the order number and appkey, plus the time and sign
				// pair.
				sendObj.put("outtradeno", activity.payParam.getOuttradeno());
				sendObj.put("appkey", activity.payParam.getAppkey());

				Map<String, String> timeAuthMap = SignUtils.getTimeSign();
				sendObj.put("time", timeAuthMap.get("time"));
				sendObj.put("sign", timeAuthMap.get("sign"));

				msg.obj = TrHttp.postJson("wx_order_status", sendObj);
				msg.what = PAY_WEIXIN_STATUS;
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = PAY_RESULT_ERROR;
			}
			activity.payResultHandler.sendMessage(msg);
		}
	}
}
