/*
 * Shared base for the service classes. It holds the server base URLs and the callback interface
 * through which each request reports a result code and a payload. It also wraps Param for
 * transforming request JSON and for encrypting and decrypting values, and it builds the common
 * device JSON that requests start from.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.StringUtils;
import com.zz.sdk.crypto.Param;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {
	/**
	 * These are public non-final statics, so any code can repoint them at runtime. HOST and
	 * HOST_SPRING_BOOT end with "/" because subclasses append endpoint names directly.
	 */
	public static String HOST = "http://main.example:8080/meinv_web/";
	public static String HOST_SPRING_BOOT = "http://api.example:8080/meinv_web_spring-1.0/";
	public static String HOST_PAY_NOTICE = "http://api.example:8080/meinv_web_spring-1.0/order_notice";
	
	public interface OnServiceCallback {
		/**
		 * In the callers shown, code is the server result code, with 0 meaning success. The type
		 * of data depends on the request: a list, a String, a Boolean, an Integer, a bean, or
		 * null.
		 */
		void onCallback(int code, Object data);
	}
	
	/**
	 * Callers read "ts" and "p" from the returned object and use only those two values in the URL,
	 * so Param's result must contain both keys.
	 */
	protected static JSONObject getParam(JSONObject data) {
		return Param.getParam(data);
	}
	
	/**
	 * Fills the given object, or a new one when null, with nine device and app fields. The app
	 * name is escaped with string2Unicode. A JSONException stops filling at the failing key, and
	 * the partly filled object is still returned.
	 */
	public static JSONObject getCommonInfo(Context context, JSONObject jsonObject) {
		if(jsonObject == null) {
			jsonObject = new JSONObject();
		}
		try {
			jsonObject.put("app_version_code", PhoneUtils.getVersionCode(context));
			jsonObject.put("app_version_name", PhoneUtils.getVersionName(context));
			jsonObject.put("app_name", StringUtils.string2Unicode(PhoneUtils.getAppName(context)));
			jsonObject.put("phonemodel", PhoneUtils.getPhoneType());
			jsonObject.put("android_version", PhoneUtils.getVersionSDK());
			jsonObject.put("package_name", context.getPackageName());
			jsonObject.put("ip", PhoneUtils.getIPAddress(context));
			jsonObject.put("imei", PhoneUtils.getImeiCode(context));
			jsonObject.put("channel", PhoneUtils.getChannel(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public static String decrypt(String key, String value) {
		return Param.decrypt(key, value);
	}
	
	public static String encrypt(String key, String v) {
		// The argument order differs from decrypt: Param.encrypt receives the value first and the
		// key second.
		return Param.encrypt(v, key);
	}
}
