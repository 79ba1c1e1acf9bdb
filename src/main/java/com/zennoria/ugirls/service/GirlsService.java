/*
 * Fetches image sets, per-user like and history lists and comments from the Spring Boot host, and
 * updates them there. Every method follows the same order. It starts from the common device fields
 * and adds its own parameters plus the is_debug flag from the app's init data. It then passes the
 * object through getParam and sends only the resulting ts and p as a GET query. Where a response
 * is parsed, code 0 becomes a typed result, such as a bean list with text decoded from unicode
 * escapes, the raw data string or true, while other codes give null or false. A JSONException
 * while building the request is printed, and no callback follows.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.GirlCommentBean;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirlsService extends BaseService {
	
	/**
	 * 获取美女
	 * @param context
	 * @param tag_id	标签ID
	 * @param country_id	
	 * @param page_index  页码
	 * @param onServiceCallback
	 */
	public static void getGirls(Context context, int tag_id, int country_id, int page_index, final OnServiceCallback onServiceCallback) {
		// tag_id, country_id and page_index are sent as given with no range check, so paging is
		// interpreted by the server.
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("tag_id", tag_id);
			jsonObject.put("country_id", country_id);
			jsonObject.put("page_index", page_index);
			// getInit() must already hold an appInfoBean, so these calls only work after the app's
			// init data has been loaded.
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "girls_get_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					try {
						if(bean.code != 0) {
							// error
							onServiceCallback.onCallback(bean.code, null);
						} else {
							
							// data is expected to be a JSON array string with one object per item.
							// For example, "[{...},{...}]" yields a two-item list, and "[]" yields
							// an empty list with code 0.
							JSONArray jsonArray = new JSONArray(bean.data);
							List<GirlsImageBean> lists = new ArrayList<GirlsImageBean>();
							for(int i=0;i<jsonArray.length(); i++) {
								GirlsImageBean b = new Gson().fromJson(jsonArray.getString(i), GirlsImageBean.class);
								// girlTitle arrives in the escaped form that string2Unicode
								// produces, and it is decoded here so callers receive plain text.
								b.girlTitle = StringUtils.unicode2String(b.girlTitle);
								lists.add(b);
							}
							onServiceCallback.onCallback(bean.code, lists);
						}
					} catch (Exception e) {
						// A failure on any element discards the partly built list. The callback
						// then gets code 0 with null data, so callers must check data as well as
						// the code.
						onServiceCallback.onCallback(bean.code, null);
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取一个美女的所有图片
	 * @param context
	 * @param girl_id
	 * @param onServiceCallback
	 */
	public static void getGirlImages(Context context, int girl_id, String user_id, final OnServiceCallback onServiceCallback) {
		// A null user_id removes the key, because org.json's put drops null values, so the request
		// then carries only girl_id.
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("girl_id", girl_id);
			jsonObject.put("user_id", user_id);
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "girls_list_get_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					try {
						if(bean.code != 0) {
							// error
							onServiceCallback.onCallback(bean.code, null);
						} else {
							// Unlike the list methods, this one passes the data string through
							// unparsed, and the caller must decode it.
							onServiceCallback.onCallback(bean.code, bean.data);
						}
					} catch (Exception e) {
						onServiceCallback.onCallback(bean.code, null);
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 获取美女（喜欢）
	 * @param context
	 * @param page_index
	 * @param onServiceCallback
	 */
	public static void getUserLikeGirls(Context context, String user_id, int page_index, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("user_id", user_id);
			jsonObject.put("page_index", page_index);
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "girls_get_by_user_like_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					try {
						if(bean.code != 0) {
							// error
							onServiceCallback.onCallback(bean.code, null);
						} else {
							
							// Parsing matches getGirls: one GirlsImageBean per array element, with
							// girlTitle decoded.
							JSONArray jsonArray = new JSONArray(bean.data);
							List<GirlsImageBean> lists = new ArrayList<GirlsImageBean>();
							for(int i=0;i<jsonArray.length(); i++) {
								GirlsImageBean b = new Gson().fromJson(jsonArray.getString(i), GirlsImageBean.class);
								b.girlTitle = StringUtils.unicode2String(b.girlTitle);
								lists.add(b);
							}
							onServiceCallback.onCallback(bean.code, lists);
						}
					} catch (Exception e) {
						onServiceCallback.onCallback(bean.code, null);
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 更新喜好状态
	 * @param context
	 * @param user_id
	 * @param girl_id
	 * @param onServiceCallback
	 */
	public static void updateUserLikeGirlState(Context context, String user_id, int girl_id, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("user_id", user_id);
			jsonObject.put("girl_id", girl_id);
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "update_user_like_girl_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					try {
						// The result is reduced to a Boolean that is true only for code 0.
						// bean.data is not read.
						if(bean.code != 0) {
							// error
							onServiceCallback.onCallback(bean.code, false);
						} else {
							onServiceCallback.onCallback(bean.code, true);
						}
					} catch (Exception e) {
						onServiceCallback.onCallback(bean.code, false);
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取美女（浏览历史）
	 * @param context
	 * @param page_index
	 * @param onServiceCallback
	 */
	public static void getUserHistoryGirls(Context context, String user_id, int page_index, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("user_id", user_id);
			jsonObject.put("page_index", page_index);
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "girls_get_by_user_history_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					try {
						if(bean.code != 0) {
							// error
							onServiceCallback.onCallback(bean.code, null);
						} else {
							
							// Parsing matches getGirls: one GirlsImageBean per array element, with
							// girlTitle decoded.
							JSONArray jsonArray = new JSONArray(bean.data);
							List<GirlsImageBean> lists = new ArrayList<GirlsImageBean>();
							for(int i=0;i<jsonArray.length(); i++) {
								GirlsImageBean b = new Gson().fromJson(jsonArray.getString(i), GirlsImageBean.class);
								b.girlTitle = StringUtils.unicode2String(b.girlTitle);
								lists.add(b);
							}
							onServiceCallback.onCallback(bean.code, lists);
						}
					} catch (Exception e) {
						onServiceCallback.onCallback(bean.code, null);
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 更新浏览状态
	 * @param context
	 * @param user_id
	 * @param girl_id
	 * @param onServiceCallback
	 */
	public static void updateUserHistoryGirlState(Context context, String user_id, int girl_id, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("user_id", user_id);
			jsonObject.put("girl_id", girl_id);
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "update_user_history_girl_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				// The response is ignored and onServiceCallback is never referenced, so a null
				// callback causes no failure here.
				@Override
				public void onResult(ResultBean bean) {
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取评论列表
	 * @param context
	 * @param girl_id
	 * @param page_index
	 * @param onServiceCallback
	 */
	public static void girlCommentGet(Context context, int girl_id, int page_index, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("girl_id", girl_id);
			jsonObject.put("page_index", page_index);
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "girls_comment_get?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					try {
						if(bean.code != 0) {
							// error
							onServiceCallback.onCallback(bean.code, null);
						} else {
							JSONArray jsonArray = new JSONArray(bean.data);
							List<GirlCommentBean> lists = new ArrayList<GirlCommentBean>();
							for(int i=0;i<jsonArray.length(); i++) {
								GirlCommentBean b = new Gson().fromJson(jsonArray.getString(i), GirlCommentBean.class);
								// commentContent is decoded from the escaped form that
								// girlCommentAdd produces with string2Unicode.
								b.commentContent = StringUtils.unicode2String(b.commentContent);
								lists.add(b);
							}
							onServiceCallback.onCallback(bean.code, lists);
						}
					} catch (Exception e) {
						onServiceCallback.onCallback(bean.code, null);
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 添加一条评论
	 * @param context
	 * @param girl_id
	 * @param user_id
	 * @param username
	 * @param user_avart
	 * @param comment_content
	 * @param onServiceCallback
	 */
	public static void girlCommentAdd(Context context, int girl_id, String user_id, String username, String user_avart, String comment_content, final OnServiceCallback onServiceCallback) {
		JSONObject jsonObject = getCommonInfo(context, null);
		try {
			jsonObject.put("user_id", user_id);
			jsonObject.put("girl_id", girl_id);
			jsonObject.put("username", username);
			jsonObject.put("user_avart", user_avart);
			// Only the comment text is escaped; username and user_avart are sent as given.
			jsonObject.put("comment_content", StringUtils.string2Unicode(comment_content));
			jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
			// 计算参数
			jsonObject = getParam(jsonObject);
			String ts = jsonObject.getString("ts");
			String p = jsonObject.getString("p");
			HttpRequest.getInstance().get(HOST_SPRING_BOOT + "girls_comment_add?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
				
				@Override
				public void onResult(ResultBean bean) {
					if(onServiceCallback != null) {
						// The result code is passed as both the code and the data, boxed as an
						// Integer. Unlike the read methods, this one checks the callback for null.
						onServiceCallback.onCallback(bean.code, bean.code);
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
