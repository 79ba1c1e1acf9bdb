package com.base.bj.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.bj.paysdk.TrPayAcitivity;
import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.listener.PayResultListener;

/**
 * The SDK's entry: callPay keeps the result listener and the appkey, then opens the pay screen.
 */
public class TrPay
{
	/** The pay server's address (a setting; tests and the start point it at the stand-in). */
	public static String HOST = "https://pay.sdk.example/";

	private static TrPay instance;
	private static String appkey;

	private Context context;
	private PayResultListener payResultListener;

	private TrPay() {
	}

	/**
	 * There is one shared instance. Each call replaces the stored context, so the latest caller's
	 * context opens the pay screen.
	 */
	public static synchronized TrPay getInstance(Context context) {
		if (instance == null) {
			instance = new TrPay();
		}
		instance.context = context;
		return instance;
	}

	/** The appkey of the last callPay; SignUtils signs with it. */
	public static String getAppkey() {
		return appkey;
	}

	public PayResultListener getPayResultListener() {
		return payResultListener;
	}

	public void callPay(PayParam payParam, PayResultListener listener) {
		// Only one listener is kept, so a second callPay replaces the first.
		payResultListener = listener;
		// The appkey is static and stays in force for SignUtils until the next callPay.
		appkey = payParam.getAppkey();
		Intent intent = new Intent(context, TrPayAcitivity.class);
		intent.putExtra("PayParam", payParam);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
