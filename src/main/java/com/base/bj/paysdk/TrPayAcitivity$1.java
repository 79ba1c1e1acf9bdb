package com.base.bj.paysdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.bj.paysdk.utils.SignUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles order creation on the main thread: Alipay order info, the WeChat order reply, the
 * deferred WeChat order, and order-type errors.
 */
class TrPayAcitivity$1 extends Handler
{
	final TrPayAcitivity activity;

	TrPayAcitivity$1(TrPayAcitivity trpayacitivity)
	{
		super();
		activity = trpayacitivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TrPayAcitivity.PAY_ALIPAY_STATUS:{
			activity.progressHelper.dismiss();
			JSONObject retObj = (JSONObject) msg.obj;
			try {
				// A status of -1 means the server refused; tipMsg carries the reason. A missing
				// key throws and falls to the generic failure toast.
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
						Runnable payRunnable = new TrPayAcitivity$1$1(this);
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				}
			} catch (Exception e) {
				activity.showToast("订单创建失败！");
			}
		  break;
		}
		case TrPayAcitivity.PAY_WEIXIN_STATUS:{
			activity.progressHelper.dismiss();
			JSONObject retObj = (JSONObject) msg.obj;
			try {
				if (retObj.getInt("status") == -1) {
					String s = retObj.getString("tipMsg");
					activity.showToast(s+"");
				} else {
					// Only an empty URL is reported. A non-empty wxpayurl is not acted on here.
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
		case TrPayAcitivity.PAY_WXPAY_LOAD:{
			// 等待微信支付页面加载完成后再下单
			if(activity.pageFailed){
				// The page could not load, so no order can be placed through it.
				sendEmptyMessage(TrPayAcitivity.PAY_TYPE_ERROR);
			}else if(!activity.pageLoaded){
				// Re-posts itself every second until the page has loaded or failed; closing the
				// screen drops the pending message.
				activity.wxPayHandler.sendEmptyMessageDelayed(TrPayAcitivity.PAY_WXPAY_LOAD, 1*1000);
			}else{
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
					// 2 matches PAY_TYPE_WEIXIN.
					sendObj.put("payType", 2);
					
					// time and sign come together from one call so the signature matches the
					// timestamp sent with it.
					Map timeAuthMap = SignUtils.getTimeSign();
					
					sendObj.put("time", timeAuthMap.get("time"));
					sendObj.put("sign", timeAuthMap.get("sign"));
					sendObj.put("systemos", "andorid");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 转义后放入JS单引号字符串中
				String sendStr = sendObj.toString().replace("\\", "\\\\").replace("'", "\\'");
				activity.webView.loadUrl((new StringBuilder("javascript:window.batchOrder('")).append(sendStr).append("')").toString(), null);
			}
			break;
		}
		case TrPayAcitivity.PAY_TYPE_ERROR:{
			activity.progressHelper.dismiss();
			activity.showToast("订单创建失败！");
			break;
		}
		}
	};
}
