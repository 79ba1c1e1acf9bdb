package com.base.bj.paysdk.listener;

import android.content.Context;

/**
 * Receives the outcome of a payment started with TrPay.callPay.
 */
public interface PayResultListener
{
	/**
	 * amount is in cents, as in PayParam.
	 */
	void onPayFinish(Context context, String outtradeno, int resultCode, String resultString, int payType, Long amount, String tradename);
}
