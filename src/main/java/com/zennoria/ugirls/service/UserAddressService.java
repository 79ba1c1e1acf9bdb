/*
 * Adds, lists and updates a user's delivery addresses. Every request packs its fields into
 * getCommonInfo, passes them through getParam and sends only "ts" and "p". The five Chinese-text
 * fields (sheng, shi, qu, jiedao, shoujianren) are encoded with string2Unicode on the way out and
 * decoded with unicode2String on the way back. The add and update calls forward the server's code
 * and message unchanged, while addressGet returns a parsed list.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.bean.UserAddressBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressService extends BaseService {
    /**
     * Adds an address. The caller receives the server code and message as is, so success is judged
     * by code 0.
     */
    public static void addressAdd(final Context context, String userId, String username,
                                  String sheng, String shi, String qu, String jiedao, String shoujianren,
                                  String mobile, int defaultAddress, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("username", username);
            // The text fields are escaped before sending, and addressGet decodes the same five
            // fields, so the two sides must stay in step.
            jsonObject.put("sheng", StringUtils.string2Unicode(sheng));
            jsonObject.put("shi", StringUtils.string2Unicode(shi));
            jsonObject.put("qu", StringUtils.string2Unicode(qu));
            jsonObject.put("jiedao", StringUtils.string2Unicode(jiedao));
            jsonObject.put("shoujianren", StringUtils.string2Unicode(shoujianren));
            // mobile and defaultAddress are sent without encoding; defaultAddress is an int flag
            // passed through unchanged.
            jsonObject.put("mobile", mobile);
            jsonObject.put("defaultAddress", defaultAddress);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"user_address_add?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    // No parsing happens here, so this callback cannot fail on the data itself.
                    onServiceCallback.onCallback(bean.code, bean.msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the user's addresses as a List of UserAddressBean.
     */
    public static void addressGet(final Context context, String userId, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("userId", userId);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"user_address_get?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    try{
                        if (bean.code != 0) {
                            // The failure message is toasted, and the caller still gets the code
                            // with a null list.
                            ToastUtil.show(context, bean.msg);
                            onServiceCallback.onCallback(bean.code,null);
                        }
                        else {
                            List<UserAddressBean> userAddressBeanList=new ArrayList<>();
                            JSONArray jsonArray=new JSONArray(bean.data);
                            for (int i=0;i<jsonArray.length();i++) {
                                UserAddressBean userAddressBean=new Gson().fromJson(jsonArray.getString(i),UserAddressBean.class);
                                // Each of the five escaped fields is decoded; mobile and id are
                                // used as Gson parsed them.
                                userAddressBean.sheng=StringUtils.unicode2String(userAddressBean.sheng);
                                userAddressBean.shi=StringUtils.unicode2String(userAddressBean.shi);
                                userAddressBean.qu=StringUtils.unicode2String(userAddressBean.qu);
                                userAddressBean.jiedao=StringUtils.unicode2String(userAddressBean.jiedao);
                                userAddressBean.shoujianren=StringUtils.unicode2String(userAddressBean.shoujianren);
                                userAddressBeanList.add(userAddressBean);
                            }
                            onServiceCallback.onCallback(bean.code,userAddressBeanList);
                        }
                    }
                    catch (Exception ex)
                    {
                        // A parse error after a success code reports code 0 with null, which the
                        // caller must treat as a failure.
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
     * Updates the address with the given id. Apart from adding "id", it sends the same fields as
     * addressAdd.
     */
    public static void addressUpdate(final Context context, int id, String userId, String username,
                                  String sheng, String shi, String qu, String jiedao, String shoujianren,
                                  String mobile, int defaultAddress, final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            // id identifies which stored address to replace; it is sent first, but its place in
            // the JSON object does not matter.
            jsonObject.put("id", id);
            jsonObject.put("userId", userId);
            jsonObject.put("username", username);
            jsonObject.put("sheng", StringUtils.string2Unicode(sheng));
            jsonObject.put("shi", StringUtils.string2Unicode(shi));
            jsonObject.put("qu", StringUtils.string2Unicode(qu));
            jsonObject.put("jiedao", StringUtils.string2Unicode(jiedao));
            jsonObject.put("shoujianren", StringUtils.string2Unicode(shoujianren));
            jsonObject.put("mobile", mobile);
            jsonObject.put("defaultAddress", defaultAddress);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"user_address_update?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    // As in addressAdd, the server code and message pass straight to the caller.
                    onServiceCallback.onCallback(bean.code, bean.msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
