package com.base.bj.paysdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.bj.paysdk.domain.PayResult;
import com.base.bj.paysdk.domain.TrPayResult;
import com.base.bj.paysdk.domain.TrPayType;
import com.base.bj.paysdk.utils.TrPay;

import java.util.Map;

import org.json.JSONObject;

/**
 * Delivers final payment results to the TrPay listener and dismisses any progress dialog first,
 * whatever the message.
 */
class TrPayAcitivity$2 extends Handler
{
	final TrPayAcitivity activity;

	TrPayAcitivity$2(TrPayAcitivity trpayacitivity)
	{
		super();
		activity = trpayacitivity;
	}

	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		activity.progressHelper.dismiss();
		switch (msg.what) {
		case TrPayAcitivity.PAY_ALIPAY_STATUS:{

			PayResult payResult =  new PayResult((Map<String, String>) msg.obj);
			@SuppressWarnings("unused")
			String resultInfo = payResult.getResult();// 同步返回需要验证的信息
			String resultStatus = payResult.getResultStatus();
			// Only the Alipay status "9000" counts as success. Every other status goes to the
			// listener as a failure with the memo, or "支付失败" if the memo is empty.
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
		case TrPayAcitivity.PAY_WEIXIN_STATUS:{//微信支付结果
			
			JSONObject retMap = (JSONObject) msg.obj;
			try {
				if (retMap.getInt("status") == -1) {
					String s = retMap.getString("tipMsg");
					activity.showToast(s+"");
				} else {
					// Only trade_state "SUCCESS" is reported as paid. Any other non-empty state is
					// a failure. An empty state only shows a toast, and the listener is not
					// called.
					String tradeStateStr = retMap.getJSONObject("result").getString("trade_state");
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
		case TrPayAcitivity.PAY_RESULT_ERROR:{
			
			activity.showToast("支付失败！");
		}
		break;
		}
	};
}
