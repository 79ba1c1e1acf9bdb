/*
 * Wraps the three topic-comment requests: listing a page of comments, posting a comment and liking
 * one. Each method builds a payload from getCommonInfo plus its own fields and lets getParam
 * reduce it to ts and p. It then issues a GET to HOST_SPRING_BOOT with those two query parameters.
 * Answers come back through OnServiceCallback as the server code together with either a parsed
 * list or the server's message string.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.HuaTiCommentBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题类接口
 */
public class HuaTiService extends BaseService {

    /**
     * 获取话题评论
     * @param context
     * @param user_id 可以为null
     * @param username 可以为null
     * @param page_index 分页
     * @param huati_id
     * @param onServiceCallback
     */
    public static void huatiGetComment(Context context, String user_id, String username,
                                       int page_index, int huati_id,final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("page_index",page_index);
            cmJSONObject.put("huati_id",huati_id);
            // org.json's put removes the key when the value is null, so a null user_id or username
            // is simply left out of the payload.
            cmJSONObject.put("user_id",user_id);
            cmJSONObject.put("username",username);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "huati_comment_get?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    // Failures pass result.msg rather than null, so on this path the second
                    // callback argument is a String; on success it is a List of HuaTiCommentBean.
                    if (result.code != 0) {
                        onServiceCallback.onCallback(result.code, result.msg);
                    } else {
                        try {
                            // data must be a JSON array here; a zero-length array gives an empty
                            // list with code 0.
                            JSONArray jsonArray=new JSONArray(result.data);
                            List<HuaTiCommentBean>list=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                HuaTiCommentBean temp=new Gson().fromJson(jsonArray.getString(i),HuaTiCommentBean.class);
                                temp.commentContent=StringUtils.unicode2String(temp.commentContent);
                                // commentTime is decoded the same way as the content, so it is
                                // handled as text, not as a number.
                                temp.commentTime=StringUtils.unicode2String(temp.commentTime);
                                list.add(temp);
                            }
                            onServiceCallback.onCallback(result.code, list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unreadable comments are reported as a failure.
                            onServiceCallback.onCallback(-1, result.msg);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            // A JSONException while building the payload is only printed, and the callback is
            // never invoked.
            e.printStackTrace();
        }
    }


    /**
     * 话题评论发表
     * @param context
     * @param user_id
     * @param username
     * @param useravart
     * @param huati_id
     * @param comment 评论内容，会转换为unicode编码
     * @param onServiceCallback
     */
    public static void huatiCommentSend(Context context, String user_id, String username, String useravart,
                                        int huati_id, String comment,final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("huati_id",huati_id);
            // The comment text is encoded with string2Unicode before it goes into the payload,
            // mirroring the unicode2String decoding applied when comments are read back.
            cmJSONObject.put("comment", StringUtils.string2Unicode(comment));
            cmJSONObject.put("user_id",user_id);
            cmJSONObject.put("username",username);
            cmJSONObject.put("useravart",useravart);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "huati_comment_send?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    // The server's code and msg are forwarded unchanged whatever the outcome, so
                    // the caller decides success from the code.
                    onServiceCallback.onCallback(result.code, result.msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 话题评论点赞
     * @param context
     * @param user_id
     * @param username
     * @param useravart
     * @param comment_id 评论id
     * @param onServiceCallback
     */
    public static void huatiCommentZan(Context context, String user_id, String username, String useravart,
                                       int comment_id,final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("comment_id",comment_id);
            cmJSONObject.put("user_id",user_id);
            cmJSONObject.put("username",username);
            cmJSONObject.put("useravart",useravart);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "huati_comment_zan?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    // As with sending, only code and msg are returned; no updated like count is
                    // parsed.
                    onServiceCallback.onCallback(result.code, result.msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
