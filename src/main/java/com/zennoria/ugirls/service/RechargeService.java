/*
 * Loads the recharge options the user can pick. Both methods send signed "ts" and "p" parameters
 * built by getCommonInfo and getParam. They parse a JSON array from the response into beans and
 * hand the list to OnServiceCallback. On a nonzero code they toast the server message and report
 * null. A parse failure also reports null.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.RechargeBean;
import com.zennoria.ugirls.bean.RechargeTaobaoBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeService extends BaseService {
    /**
     * Returns the recharge levels for a user as a List of RechargeBean.
     */
    public static void getRechargeLevel(final Context context, String userId, String username, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            // These keys are camelCase ("userId", "username"), unlike the snake_case keys used in
            // OrderService.
            jsonObject.put("userId", userId);
            jsonObject.put("username", username);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"get_recharge_level_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    try{
                        if (bean.code != 0) {
                            // The toast comes before the callback, so the user sees the server
                            // message even if the caller ignores the failure.
                            ToastUtil.show(context, bean.msg);
                            onServiceCallback.onCallback(bean.code,null);
                        }
                        else {
                            JSONArray jsonArray=new JSONArray(bean.data);
                            List<RechargeBean> rechargeBeanList=new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++) {
                                RechargeBean rechargeBean=new Gson().fromJson(jsonArray.getString(i),RechargeBean.class);
                                // rechargeName is always decoded from its escaped form; a missing
                                // name would throw and end in the catch with a null list.
                                rechargeBean.rechargeName=StringUtils.unicode2String(rechargeBean.rechargeName);
                                // The sale description is optional, so it is decoded only when it
                                // is present and non-empty; otherwise it stays as parsed.
                                if(rechargeBean.rechargeSaleDes!=null && !rechargeBean.rechargeSaleDes.isEmpty()) {
                                    rechargeBean.rechargeSaleDes=StringUtils.unicode2String(rechargeBean.rechargeSaleDes);
                                }
                                rechargeBeanList.add(rechargeBean);
                            }
                            onServiceCallback.onCallback(bean.code,rechargeBeanList);
                        }
                    }
                    catch (Exception ex)
                    {
                        onServiceCallback.onCallback(bean.code,null);
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the alternative recharge entries as RechargeTaobaoBean objects; only the common info
     * is signed and sent.
     */
    public static void getRechargeTaobao(final Context context, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"get_recharge_taobao_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    try{
                        if (bean.code != 0) {
                            ToastUtil.show(context, bean.msg);
                            onServiceCallback.onCallback(bean.code,null);
                        }
                        else {
                            // Unlike the level list, no fields are decoded here, and each array
                            // element is handed to Gson as is.
                            JSONArray jsonArray=new JSONArray(bean.data);
                            List<RechargeTaobaoBean> rechargeTaobaoBeanList=new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++) {
                                RechargeTaobaoBean rechargeTaobaoBean=new Gson().fromJson(jsonArray.getString(i),RechargeTaobaoBean.class);
                                rechargeTaobaoBeanList.add(rechargeTaobaoBean);
                            }
                            onServiceCallback.onCallback(bean.code,rechargeTaobaoBeanList);
                        }
                    }
                    catch (Exception ex)
                    {
                        // The catch passes the original code, which is 0 when only parsing failed,
                        // so a null list with code 0 means unreadable data.
                        onServiceCallback.onCallback(bean.code,null);
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
