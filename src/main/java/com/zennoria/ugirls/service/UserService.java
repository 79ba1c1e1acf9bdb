/*
 * Sends account requests to the backend: sign-in with a third-party SDK identity, username and
 * password sign-in, registration, VIP info lookup and password change. Each method follows the
 * same steps in order. It builds the shared body with getCommonInfo, adds its own fields, passes
 * the body through getParam, puts the resulting "ts" and "p" strings into the query, and issues an
 * asynchronous GET through the HttpRequest singleton. Results return through OnServiceCallback as
 * a response code plus a bean, a message string or null.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.bean.UserVipBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends BaseService {

    /**
     * 第三方SDK登录
     */
    public static void loginSdk(final Context context, String sdkuid, String nickname, String login_type,
                                String user_avart, final OnServiceCallback onServiceCallback) {

        // Login fields are put on top of the common body, so a key with the same name as a common
        // key replaces it.
        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("sdkuid", sdkuid);
            jsonObject.put("nickname", nickname);
            jsonObject.put("login_type", login_type);
            jsonObject.put("user_avart", user_avart);

            // Only getParam's "ts" and "p" values reach the URL. getString throws JSONException if
            // either is missing, which jumps to the outer catch before any request is sent.
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            // This call goes to HOST with the action in the ac parameter. The other calls here use
            // HOST_SPRING_BOOT with the action as the path.
            HttpRequest.getInstance().get(HOST + "user?ac=login_sdk&ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {

                    try {
                        // Any non-zero code is a failure: the server message is shown as a toast
                        // and the caller gets the code with null data.
                        if (bean.code != 0) {
                            ToastUtil.show(context, bean.msg);
                            onServiceCallback.onCallback(bean.code, null);
                        } else {
                            // bean.data is parsed as a JSON object before Gson sees it, so a
                            // payload that is not an object throws and falls to the catch below.
                            JSONObject jsonData = new JSONObject(bean.data);
                            UserBean userBean = new Gson().fromJson(jsonData.toString(), UserBean.class);
                            userBean.userNickname = StringUtils.unicode2String(userBean.userNickname);
                            onServiceCallback.onCallback(bean.code, userBean);
                        }
                    } catch (Exception e) {
                        // On a parse or conversion error the caller still gets a reply: the
                        // received code, 0 if parsing failed, with null data. Callers must test
                        // data for null, not only the code.
                        onServiceCallback.onCallback(bean.code, null);
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // If the body cannot be built, nothing is sent and onServiceCallback is never called.
            e.printStackTrace();
        }
    }

    /**
     * 账号登录
     */
    public static void loginAccount(final Context context, String username, String pwd, final OnServiceCallback onServiceCallback) {

        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("username", username);
            jsonObject.put("pwd", pwd);

            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            // Sends to the account_login_2 path. Replies are handled as in loginSdk: a toast and
            // null on a non-zero code, and a UserBean with a converted nickname on 0.
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "account_login_2" + "?ts=" + ts + "&p=" + p, new HttpRequest
                    .Callback() {
                @Override
                public void onResult(ResultBean bean) {

                    try {
                        if (bean.code != 0) {
                            ToastUtil.show(context, bean.msg);
                            onServiceCallback.onCallback(bean.code, null);
                        } else {
                            JSONObject jsonData = new JSONObject(bean.data);
                            UserBean userBean = new Gson().fromJson(jsonData.toString(), UserBean.class);
                            userBean.userNickname = StringUtils.unicode2String(userBean.userNickname);
                            onServiceCallback.onCallback(bean.code, userBean);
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
     * 账号注册
     */
    public static void registerAccount(final Context context, String username, String pwd, final OnServiceCallback
            onServiceCallback) {

        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("username", username);
            jsonObject.put("pwd", pwd);

            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            // Sends the same username and pwd fields as loginAccount, but to account_register_2,
            // and parses the reply the same way.
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "account_register_2" + "?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {

                    try {
                        if (bean.code != 0) {
                            ToastUtil.show(context, bean.msg);
                            onServiceCallback.onCallback(bean.code, null);
                        } else {
                            JSONObject jsonData = new JSONObject(bean.data);
                            UserBean userBean = new Gson().fromJson(jsonData.toString(), UserBean.class);
                            userBean.userNickname = StringUtils.unicode2String(userBean.userNickname);
                            onServiceCallback.onCallback(bean.code, userBean);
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
     * 获取用户会员信息
     */
    public static void getUserVipInfo(final Context context, String user_id, final OnServiceCallback
            onServiceCallback) {

        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("userId", user_id);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "get_user_vip_info_2" + "?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {

                    try {
                        // Unlike the login calls, a failure shows no toast.
                        if (bean.code != 0) {
                            onServiceCallback.onCallback(bean.code, null);
                        } else {
                            JSONObject jsonData = new JSONObject(bean.data);
                            UserVipBean vipBean = new Gson().fromJson(jsonData.toString(), UserVipBean.class);

                            // String.replace removes every ".0", not only a trailing one, e.g.
                            // "12:30:00.0" becomes "12:30:00". A null vipEnd throws here, and the
                            // caller gets null through the catch.
                            vipBean.vipEnd = vipBean.vipEnd.replace(".0", "");

                            onServiceCallback.onCallback(bean.code, vipBean);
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
     * 修改用户密码
     */
    public static void pwdUpdate(final Context context, String user_id, String oldPwd, String newPwd, final OnServiceCallback onServiceCallback) {

        JSONObject jsonObject = getCommonInfo(context, null);
        try {
            jsonObject.put("userId", user_id);
            jsonObject.put("oldPwd", oldPwd);
            jsonObject.put("newPwd", newPwd);
            jsonObject = getParam(jsonObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");

            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "user_pwd_update" + "?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {

                    try {
                        // Code and message are passed on for every response, success or not, so
                        // the caller decides from the code. No toast is shown.
                        onServiceCallback.onCallback(bean.code, bean.msg);
                    } catch (Exception e) {
                        // If the callback itself throws, it is called a second time with the same
                        // code and message.
                        onServiceCallback.onCallback(bean.code, bean.msg);
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
