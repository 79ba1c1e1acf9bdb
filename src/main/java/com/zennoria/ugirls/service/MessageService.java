/*
 * Reads and acknowledges a user's system messages. getUserSystemMessage and
 * getUserUnreadSystemMessage send the same user and page fields and differ only in endpoint. Both
 * turn the data array into a list of SystemMessageBean with decoded title and content.
 * readSystemMessage reports the outcome as an Integer flag instead of data. Every request goes
 * through getParam, which yields the ts and p query values, and answers through OnServiceCallback.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.bean.SystemMessageBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息类接口
 */
public class MessageService extends BaseService {

    /**
     * 获取用户的系统消息
     * @param context
     * @param user_id
     * @param page_index
     * @param onServiceCallback
     */
    public static void getUserSystemMessage(Context context, String user_id, int page_index, final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            // user_id and page_index are the only fields added to the common payload; a null
            // user_id would be dropped by JSONObject.put.
            cmJSONObject.put("user_id",user_id);
            cmJSONObject.put("page_index",page_index);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "get_system_message_by_user_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    if (result.code != 0) {
                        // On a non-zero code the caller gets null, while a successful call with no
                        // messages gives an empty list, so null and empty mean different things.
                        onServiceCallback.onCallback(result.code, null);
                    } else {
                        try {
                            JSONArray jsonArray=new JSONArray(result.data);
                            List<SystemMessageBean>list=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                // Each array element is converted through its JSON text; only
                                // msgTitle and msgContent are decoded.
                                SystemMessageBean temp=new Gson().fromJson(jsonArray.getString(i),SystemMessageBean.class);
                                temp.msgTitle=StringUtils.unicode2String(temp.msgTitle);
                                temp.msgContent=StringUtils.unicode2String(temp.msgContent);
                                list.add(temp);
                            }
                            onServiceCallback.onCallback(result.code,list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure reports the original code 0 with null, so the
                            // payload, not the code, signals the failure.
                            onServiceCallback.onCallback(result.code,null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取用户的未读系统消息
     * @param context
     * @param user_id
     * @param page_index
     * @param onServiceCallback
     */
    public static void getUserUnreadSystemMessage(Context context, String user_id, int page_index, final OnServiceCallback onServiceCallback) {
        // Same request shape as getUserSystemMessage; the unread endpoint decides which messages
        // come back.
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("user_id",user_id);
            cmJSONObject.put("page_index",page_index);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "get_system_message_by_user_unread_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    if (result.code != 0) {
                        onServiceCallback.onCallback(result.code, null);
                    } else {
                        try {
                            JSONArray jsonArray=new JSONArray(result.data);
                            List<SystemMessageBean>list=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                SystemMessageBean temp=new Gson().fromJson(jsonArray.getString(i),SystemMessageBean.class);
                                temp.msgTitle=StringUtils.unicode2String(temp.msgTitle);
                                temp.msgContent=StringUtils.unicode2String(temp.msgContent);
                                list.add(temp);
                            }
                            onServiceCallback.onCallback(result.code,list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onServiceCallback.onCallback(result.code,null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 系统消息标志已读
     * @param context
     * @param user_id
     * @param message_ids
     * @param onServiceCallback 成功返回0，失败返回1
     */
    public static void readSystemMessage(Context context, String user_id, String message_ids, final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("user_id",user_id);
            // message_ids is sent as one string exactly as the caller formatted it; nothing here
            // splits or checks it.
            cmJSONObject.put("message_ids",message_ids);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "read_system_message_by_user_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    // The server code is still forwarded, and the second argument is 1 for any
                    // non-zero code, e.g. code 3 gives (3, 1), while success gives (0, 0).
                    if (result.code != 0) {
                        onServiceCallback.onCallback(result.code, 1);
                    } else {
                        onServiceCallback.onCallback(result.code, 0);
                    }
                }
            });
        } catch (JSONException e) {
            // If the payload can't be built, the error is only printed and no callback follows.
            e.printStackTrace();
        }
    }
}
