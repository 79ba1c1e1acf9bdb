package com.base.bj.paysdk;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class TrPayAcitivity$3 extends WebViewClient
{
	final TrPayAcitivity activity;

	TrPayAcitivity$3(TrPayAcitivity trpayacitivity)
	{
		super();
		activity = trpayacitivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.contains("trpayapp")){
			 String str = url.replace("trpayapp://", "");
			 // Expects "key@@value" pairs joined by "&", e.g. "action@@tip&code@@0". A pair
			 // without "@@" throws ArrayIndexOutOfBoundsException.
			 String objStrs[] = str.split("&");
			 HashMap<String,String> valMap = new HashMap<String, String>();
			 for (String value : objStrs)
			 {
			     valMap.put(value.split("@@")[0], value.split("@@")[1]);
			 }
			 
			 String action = (String)valMap.get("action");
			 // A missing action or code key gives null and throws NullPointerException here.
			 if(action.equals("tip")){
				activity.progressHelper.dismiss();
				 String code = (String)valMap.get("code");
				 // Any code other than "1" is treated as an order failure.
				 if(!code.equals("1")){
					 Message msg = activity.wxPayHandler.obtainMessage();
	                    msg.what = TrPayAcitivity.PAY_TYPE_ERROR;
	                    activity.wxPayHandler.sendMessage(msg);
				 }
			 }
			
		 }else if (url.startsWith("weixin://wap/pay?")) {
			 
			// 唤起微信客户端支付
			Intent intent = new Intent();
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
			// Other URLs load in place with a Referer header sent along.
			Map extraHeaders = new HashMap();
			extraHeaders.put("Referer", "https://pay.sdk.example");
			view.loadUrl(url, extraHeaders);
		}
		return true;
	}
	
	 public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Only the WeChat pay page sets the ready flag that the deferred order waits for.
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
