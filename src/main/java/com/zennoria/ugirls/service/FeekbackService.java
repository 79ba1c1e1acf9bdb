/*
 * Submits user feedback to the feekback_add endpoint. The content is escaped with string2Unicode
 * and added to the common device fields. The logged-in user's id and name are also added when a
 * user bean exists. getParam then produces the ts and p query values, and the server's code and
 * message go to the callback only if one was given.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeekbackService extends BaseService {
	
	public static void feekbackAdd(Context context, String content, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("content", StringUtils.string2Unicode(content));
			// Without a user bean both values stay null; org.json's put with a null value removes
			// the key, so anonymous feedback carries no user_id or username.
			String user_id = null, username = null;
			if(MyApplication.getInstance().getUserBean() != null) {
				user_id = MyApplication.getInstance().getUserBean().userId;
				username = MyApplication.getInstance().getUserBean().username;
			}
			jsonObject.put("user_id", user_id);
			jsonObject.put("username", username);
			
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "feekback_add?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					if(onServiceCallback != null) {
						onServiceCallback.onCallback(bean.code, bean.msg);
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
