/*
 * Reports three app events to the HOST analytics endpoint as GET requests: app start, login page
 * shown and recharge page shown. Each method builds a query string of package name, IMEI, phone
 * model and Android SDK version, and appends it after an "ac" action parameter. The recharge event
 * also adds the current user id. Each response callback is empty, so the server's reply is
 * received and dropped.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.PhoneUtils;

import java.net.URLEncoder;

public class AnalyService extends BaseService {
	
	public static void appInit(Context context, final OnServiceCallback onServiceCallback) {
		StringBuilder sb = new StringBuilder();
		// Every segment starts with "&" because the string is appended straight after
		// "analy?ac=...", e.g. "analy?ac=app_init&package_name=...". The IMEI is the one value
		// appended without URLEncoder.
		sb.append("&package_name=").append(URLEncoder.encode(context.getPackageName()))
		.append("&phone_imei=").append(PhoneUtils.getImeiCode(context))
		.append("&phone_model=").append(URLEncoder.encode(PhoneUtils.getPhoneType()))
		.append("&android_os_version=").append(URLEncoder.encode(PhoneUtils.getVersionSDK()));
	
		HttpRequest.getInstance().get(HOST + "analy?ac=app_init" + sb.toString(), new HttpRequest.Callback() {
			
			@Override
			public void onResult(ResultBean bean) {
				
			}
		});
	}

	/**
	 * 显示登录页
	 * @param context
	 */
	public static void appShowLoginPage(Context context, final OnServiceCallback onServiceCallback) {
		StringBuilder sb = new StringBuilder();
		sb.append("&package_name=").append(URLEncoder.encode(context.getPackageName()))
		.append("&phone_imei=").append(PhoneUtils.getImeiCode(context))
		.append("&phone_model=").append(URLEncoder.encode(PhoneUtils.getPhoneType()))
		.append("&android_os_version=").append(URLEncoder.encode(PhoneUtils.getVersionSDK()));
	
		HttpRequest.getInstance().get(HOST + "analy?ac=show_login" + sb.toString(), new HttpRequest.Callback() {
			
			@Override
			public void onResult(ResultBean bean) {
				
			}
		});
	}

	/**
	 * 显示购买页
	 * @param context
	 */
	public static void appShowRecharge(Context context, final OnServiceCallback onServiceCallback) {
		// The user id is read from the application's stored user bean and concatenated without
		// encoding, e.g. a user id "42" adds "&user_id=42" at the end of the query.
		String user_id = MyApplication.getInstance().getUserBean().userId;
		StringBuilder sb = new StringBuilder();
		sb.append("&package_name=").append(URLEncoder.encode(context.getPackageName()))
		.append("&phone_imei=").append(PhoneUtils.getImeiCode(context))
		.append("&phone_model=").append(URLEncoder.encode(PhoneUtils.getPhoneType()))
		.append("&android_os_version=").append(URLEncoder.encode(PhoneUtils.getVersionSDK()))
		.append("&user_id="+user_id);
		
		HttpRequest.getInstance().get(HOST + "analy?ac=show_recharge" + sb.toString(), new HttpRequest.Callback() {
			
			@Override
			public void onResult(ResultBean bean) {
				
			}
		});
	}
	
}
