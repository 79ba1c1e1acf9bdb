/*
 * Asks the Spring Boot host for app update information. It gathers the common device fields and
 * passes them through getParam, which yields the "ts" and "p" values sent as the only query
 * parameters. On result code 0 the response data is parsed with Gson into an AppUpdateBean for the
 * callback. A non-zero code or a parse failure delivers null with the same code.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.AppUpdateBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppService extends BaseService {
	
	public static void update(Context context, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "app_update_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					if(bean.code != 0) {
						onServiceCallback.onCallback(bean.code, null);
					} else {
						try {
							// bean.data must be a JSON object string; any exception here,
							// including a malformed body, falls to the catch below.
							JSONObject jsonData = new JSONObject(bean.data);
							AppUpdateBean appUpdateBean = new Gson().fromJson(jsonData.toString(), AppUpdateBean.class);
							Logger.d("获取更新数据："+appUpdateBean.toString());
							onServiceCallback.onCallback(bean.code, appUpdateBean);

						} catch (Exception e) {
							e.printStackTrace();
							onServiceCallback.onCallback(bean.code, null);
						}
					}
					
				}
			});
			
		} catch (JSONException e) {
			// If getParam's result lacks "ts" or "p", the request is never sent and the callback
			// is never invoked.
			e.printStackTrace();
		}
		
	}
	
}
