/*
 * Loads pages of community posts, either for everyone or for one user. Both methods put page_index
 * and an is_debug flag, taken from the application's init info, into signed "ts" and "p"
 * parameters. They parse the response array into ShequBean objects and decode four text fields
 * with unicode2String. Failures report null without a toast. An empty page also yields null,
 * because the list is only created once a first element is seen.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.bean.ShequBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShequService extends BaseService {

    /**
     * Returns one page of all community posts; page_index is sent as given, with no range check.
     */
    public static void getShequ(final Context context, int page_index, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("page_index", page_index);
            // The debug flag is read when the call is made. Any exception other than JSONException
            // thrown here is not caught by this method.
            jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "shequ_get?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    // A nonzero code returns null without parsing or toasting.
                    if (bean.code != 0) {
                        onServiceCallback.onCallback(bean.code, null);
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(bean.data);
                            // The list stays null when the array is empty, so an empty page
                            // reaches the caller the same way as a failure: code 0 with null.
                            List<ShequBean> shequBeanList = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (shequBeanList == null) {
                                    shequBeanList = new ArrayList<>();
                                }
                                // getJSONObject requires every element to be an object; a string
                                // or number element throws and the whole page is reported as null.
                                ShequBean shequBean = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ShequBean.class);
                                // All four text fields, createTime included, arrive escaped and
                                // are decoded before display.
                                shequBean.shequContent= StringUtils.unicode2String(shequBean.shequContent);
                                shequBean.userNickname= StringUtils.unicode2String(shequBean.userNickname);
                                shequBean.shequTitle= StringUtils.unicode2String(shequBean.shequTitle);
                                shequBean.createTime= StringUtils.unicode2String(shequBean.createTime);
                                shequBeanList.add(shequBean);
                            }
                            onServiceCallback.onCallback(bean.code, shequBeanList);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            onServiceCallback.onCallback(bean.code, null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getShequ, but limited to posts from user_id; the decoding and empty-page
     * behavior are the same.
     */
    public static void getShequByUserId(final Context context, String user_id, int page_index, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("page_index", page_index);
            jsonObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
            // user_id is added after the shared keys and travels only inside the signed "p" value.
            jsonObject.put("user_id", user_id);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "shequ_get_by_user?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    if (bean.code != 0) {
                        onServiceCallback.onCallback(bean.code, null);
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(bean.data);
                            List<ShequBean> shequBeanList = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (shequBeanList == null) {
                                    shequBeanList = new ArrayList<>();
                                }
                                ShequBean shequBean = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), ShequBean.class);
                                shequBean.shequContent= StringUtils.unicode2String(shequBean.shequContent);
                                shequBean.userNickname= StringUtils.unicode2String(shequBean.userNickname);
                                shequBean.shequTitle= StringUtils.unicode2String(shequBean.shequTitle);
                                shequBean.createTime= StringUtils.unicode2String(shequBean.createTime);
                                shequBeanList.add(shequBean);
                            }
                            onServiceCallback.onCallback(bean.code, shequBeanList);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            onServiceCallback.onCallback(bean.code, null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
