package com.base.bj.paysdk;

import android.os.Message;

import com.base.bj.paysdk.utils.SignUtils;
import com.base.bj.paysdk.utils.TrHttp;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the pay server for the signed Alipay order info. The reply goes to wxPayHandler as
 * PAY_ALIPAY_STATUS; any failure as PAY_TYPE_ERROR.
 */
class TrPayAcitivity$4 extends Thread
{
	final TrPayAcitivity activity;

	TrPayAcitivity$4(TrPayAcitivity trpayacitivity)
	{
		super();
		activity = trpayacitivity;
	}

	@Override
	public void run() {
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
			// 1 matches PAY_TYPE_ALIPAY.
			sendObj.put("payType", 1);

			Map<String, String> timeAuthMap = SignUtils.getTimeSign();
			sendObj.put("time", timeAuthMap.get("time"));
			sendObj.put("sign", timeAuthMap.get("sign"));
			sendObj.put("systemos", "andorid");

			msg.obj = TrHttp.postJson("alipay_sign", sendObj);
			msg.what = TrPayAcitivity.PAY_ALIPAY_STATUS;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = TrPayAcitivity.PAY_TYPE_ERROR;
		}
		activity.wxPayHandler.sendMessage(msg);
	}
}
