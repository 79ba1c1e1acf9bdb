package com.base.bj.paysdk;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs the Alipay payment with the order info from the server (off the main thread) and hands the
 * result map to payResultHandler.
 */
class TrPayAcitivity$1$1 implements Runnable
{
	final TrPayAcitivity$1 h;

	TrPayAcitivity$1$1(TrPayAcitivity$1 handler)
	{
		super();
		h = handler;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(h.activity);
		Map<String, String> result = alipay.payV2(h.activity.orderInfo, true);

		Message msg = new Message();
		msg.what = TrPayAcitivity.PAY_ALIPAY_STATUS;
		msg.obj = result;
		h.activity.payResultHandler.sendMessage(msg);
	}
}
