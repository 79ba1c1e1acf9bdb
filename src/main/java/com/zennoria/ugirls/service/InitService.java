/*
 * Loads the app's startup configuration: app version and feature flags, picture and video tag
 * lists, and the about text. init sends the common payload plus the stored debug VIP level, and on
 * code 0 converts the response into an InitBean. The appInfo section is mandatory, while tags and
 * about text are optional, with defaults or nulls when absent. On success the caller gets code 0
 * and the InitBean; on error it gets either the decoded server message or null.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.AppInfoBean;
import com.zennoria.ugirls.bean.InitBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.bean.TagBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的：获取App版本信息以及标签等配置
 */
public class InitService extends BaseService {

    /**
     * context is final because the response callback uses it to show a toast.
     */
    public static void init(final Context context, final OnServiceCallback onServiceCallback){
        JSONObject cmJSONObject=getCommonInfo(context,null);
        try {
            // The VIP level comes from SharedPreferencesUitls.getUserVipDebugInt, so the value
            // sent follows whatever is stored locally.
            cmJSONObject.put("user_vip_level",SharedPreferencesUitls.getUserVipDebugInt(context));
            JSONObject jsonObject=getParam(cmJSONObject);
            String ts=jsonObject.getString("ts");
            String p=jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "init_2?ts=" + ts + ("&p=" + p), new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    if (result.code != 0) {
                        //返回错误
                        result.msg= StringUtils.unicode2String(result.msg);
                        Logger.d("init err msg is "+result.msg);
                        onServiceCallback.onCallback(result.code,result.msg);
                    } else {
                        try {
                            InitBean initBean = new InitBean();
                            JSONObject jsonObject = new JSONObject(result.data);
                            //App信息
                            if (jsonObject.has("appInfo")) {
                                JSONObject appJson = jsonObject.getJSONObject("appInfo");
                                initBean.appInfoBean = new AppInfoBean();
                                // appVersionCode, appVersionName, isDebug, isPay, channel and
                                // hostUrl are read with getInt or getString, which throw
                                // JSONException when a key is missing. That sends the whole init
                                // to the catch below.
                                initBean.appInfoBean.appVersionCode = appJson.getInt("appVersionCode");
                                initBean.appInfoBean.appVersionName = appJson.getString("appVersionName");
                                // Flags arrive as integers and only 1 means true, so 0, 2 or -1
                                // all give false.
                                initBean.appInfoBean.isDebug = appJson.getInt("isDebug") == 1;
                                initBean.appInfoBean.isPay = appJson.getInt("isPay") == 1;
                                // isMvShow and isHuatiShow are optional and default to false when
                                // the server omits them.
                                if (appJson.has("isMvShow")) {
                                    initBean.appInfoBean.isMvShow = appJson.getInt("isMvShow") == 1;
                                }else{
                                    initBean.appInfoBean.isMvShow=false;
                                }
                                if(appJson.has("isHuatiShow")){
                                    initBean.appInfoBean.isHuatiShow = appJson.getInt("isHuatiShow") == 1;
                                }else{
                                    initBean.appInfoBean.isHuatiShow=false;
                                }
                                initBean.appInfoBean.channel = appJson.getString("channel");
                                initBean.appInfoBean.hostUrl = appJson.getString("hostUrl");
                            } else {
                                // Without appInfo the call ends with code 0 and null, so callers
                                // must treat a null payload as failure even when the code says
                                // success.
                                ToastUtil.show(context,"app info is null");
                                //如果app信息为null，直接返回，表示为错误
                                onServiceCallback.onCallback(result.code,null);
                                return;
                            }
                            //美女写真标签 可以为null
                            if(jsonObject.has("tagsImage")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("tagsImage");
                                // The list is created lazily inside the loop, so an empty
                                // tagsImage array leaves tags_image null, the same as when the key
                                // is missing.
                                List<TagBean> tags_image = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (tags_image == null) tags_image = new ArrayList<>();
                                    JSONObject tagJson = jsonArray.getJSONObject(i);
                                    TagBean bean = new Gson().fromJson(tagJson.toString(), TagBean.class);
                                    bean.tagName = StringUtils.unicode2String(bean.tagName);
                                    tags_image.add(bean);
                                }
                                initBean.tags_image = tags_image;
                            }
                            //美女mv标签 可以为null
                            if(jsonObject.has("tagsMv")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("tagsMv");
                                List<TagBean> tags_mv = null;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (tags_mv == null) tags_mv = new ArrayList<>();
                                    JSONObject tagJson = jsonArray.getJSONObject(i);
                                    TagBean bean = new Gson().fromJson(tagJson.toString(), TagBean.class);
                                    bean.tagName = StringUtils.unicode2String(bean.tagName);
                                    tags_mv.add(bean);
                                }
                                initBean.tags_mv = tags_mv;
                            }
                            //关于提示符
                            if(jsonObject.has("aboutHint")){
                                // The about text is decoded; when the key is absent the fixed
                                // string youdou is used instead.
                                initBean.about_hint=StringUtils.unicode2String(jsonObject.getString("aboutHint"));
                            }else{
                                initBean.about_hint="youdou";
                            }

                            onServiceCallback.onCallback(result.code, initBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse errors report the original code, which is 0 here, with a null
                            // payload.
                            onServiceCallback.onCallback(result.code,null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
