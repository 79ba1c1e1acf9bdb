package com.base.bj.paysdk;

import android.os.Message;

import com.base.bj.paysdk.utils.SignUtils;
import com.base.bj.paysdk.utils.TrHttp;

import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the pay server for the WeChat order's state. The reply goes to payResultHandler as
 * PAY_WEIXIN_STATUS; any failure as PAY_RESULT_ERROR.
 */
class TrPayAcitivity$5 extends Thread
{
	final TrPayAcitivity activity;

	TrPayAcitivity$5(TrPayAcitivity trpayacitivity)
	{
		super();
		activity = trpayacitivity;
	}

	@Override
	public void run() {
		Message msg = activity.payResultHandler.obtainMessage();
		try {
			JSONObject sendObj = new JSONObject();
			sendObj.put("outtradeno", activity.payParam.getOuttradeno());
			sendObj.put("appkey", activity.payParam.getAppkey());

			Map<String, String> timeAuthMap = SignUtils.getTimeSign();
			sendObj.put("time", timeAuthMap.get("time"));
			sendObj.put("sign", timeAuthMap.get("sign"));

			msg.obj = TrHttp.postJson("wx_order_status", sendObj);
			msg.what = TrPayAcitivity.PAY_WEIXIN_STATUS;
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = TrPayAcitivity.PAY_RESULT_ERROR;
		}
		activity.payResultHandler.sendMessage(msg);
	}
}
