/*
 * Fetches the home screen's content in one request and assembles it into a HomeBean. getRecommend
 * builds a payload from getCommonInfo plus the user id and the debug flag, then hands it to
 * getParam. Only the resulting ts and p values are sent, as query parameters. The response's data
 * string is parsed as one JSON object whose optional sections each fill one HomeBean field, with
 * display text decoded by StringUtils.unicode2String. The caller gets the result only through
 * OnServiceCallback: code 0 with a HomeBean, or a code with null.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.GirlsImageBean;
import com.zennoria.ugirls.bean.HomeBean;
import com.zennoria.ugirls.bean.HuaTiBean;
import com.zennoria.ugirls.bean.MvBean;
import com.zennoria.ugirls.bean.RecommendBean;
import com.zennoria.ugirls.bean.RecommendGirlsBean;
import com.zennoria.ugirls.bean.RecommendWeekBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeService extends BaseService {

    /**
     * Requires MyApplication.getInstance().getInit() to already return an object with appInfoBean
     * set, because is_debug is read from it without a check; otherwise a NullPointerException is
     * thrown before any request. If building the payload throws JSONException, it is only printed
     * and onServiceCallback is never called.
     */
    public static void getRecommend(Context context, String user_id, final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            // The user id comes from the application's user bean; logged-out users send user_id as
            // an empty string rather than omitting the key.
            if(MyApplication.getInstance().getUserBean()!=null) {
                cmJSONObject.put("user_id", MyApplication.getInstance().getUserBean().userId);
            }else{
                cmJSONObject.put("user_id", "");
            }
            cmJSONObject.put("is_debug", MyApplication.getInstance().getInit().appInfoBean.isDebug);
            // getParam turns the whole payload into the ts and p pair, and the payload is not sent
            // any other way, so every field must be put before this call.
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "recommend_get_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    try {
                        // Any non-zero code is a failure, and the caller gets null instead of a
                        // HomeBean.
                        if (result.code != 0) {
                            onServiceCallback.onCallback(result.code, null);
                        } else {
                            // A section missing from the response leaves its HomeBean field unset,
                            // so callers must expect null for absent keys, while a present but
                            // empty array gives an empty list.
                            HomeBean homeBean=new HomeBean();

                            JSONObject jsonData=new JSONObject(result.data);
                            //首页推荐
                            if(jsonData.has("recommend")){
                                JSONArray jsonArray=jsonData.getJSONArray("recommend");
                                List<RecommendBean> list=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    // getString on an array element yields that element's JSON
                                    // text, which Gson maps onto RecommendBean; only girlTitle is
                                    // decoded, and other string fields are kept as sent.
                                    RecommendBean temp=new Gson().fromJson(jsonArray.getString(i),RecommendBean.class);
                                    temp.girlTitle= StringUtils.unicode2String(temp.girlTitle);
                                    list.add(temp);
                                }
                                homeBean.recommendBeanList=list;
                            }
                            //热门写真
                            if(jsonData.has("hotImages")){
                                JSONArray jsonArray=jsonData.getJSONArray("hotImages");
                                List<GirlsImageBean>list=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    GirlsImageBean temp=new Gson().fromJson(jsonArray.getString(i),GirlsImageBean.class);
                                    temp.girlTitle=StringUtils.unicode2String(temp.girlTitle);
                                    list.add(temp);
                                }
                                homeBean.girlsImageHotList=list;
                            }
                            //最新写真
                            if(jsonData.has("newImages")){
                                JSONArray jsonArray=jsonData.getJSONArray("newImages");
                                List<GirlsImageBean>list=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    GirlsImageBean temp=new Gson().fromJson(jsonArray.getString(i),GirlsImageBean.class);
                                    temp.girlTitle=StringUtils.unicode2String(temp.girlTitle);
                                    list.add(temp);
                                }
                                homeBean.girlsImageNewList=list;
                            }
                            //热门MV
                            if(jsonData.has("hotMv")){
                                JSONArray jsonArray=jsonData.getJSONArray("hotMv");
                                List<MvBean>list=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    MvBean temp=new Gson().fromJson(jsonArray.getString(i),MvBean.class);
                                    temp.mvTitle=StringUtils.unicode2String(temp.mvTitle);
                                    list.add(temp);
                                }
                                homeBean.mvBeanList=list;
                            }
                            //本周推荐
                            if(jsonData.has("recommendGirlsBeans")){
                                JSONArray jsonArray=jsonData.getJSONArray("recommendGirlsBeans");
                                List<RecommendGirlsBean>list=new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    RecommendGirlsBean temp=new Gson().fromJson(jsonArray.getString(i),RecommendGirlsBean.class);
                                    temp.girlTitle=StringUtils.unicode2String(temp.girlTitle);
                                    list.add(temp);
                                }
                                homeBean.recommendGirlsBeanList=list;
                            }
                            //本周推荐新闻
                            if(jsonData.has("recommendWeekBean")){
                                // recommendWeekBean and hotHuaTi are single objects rather than
                                // arrays, and both their title and description fields are decoded.
                                RecommendWeekBean temp=new Gson().fromJson(jsonData.getString("recommendWeekBean"),RecommendWeekBean.class);
                                temp.title=StringUtils.unicode2String(temp.title);
                                temp.des=StringUtils.unicode2String(temp.des);
                                homeBean.recommendWeekBean=temp;
                            }
                            //热门话题
                            if(jsonData.has("hotHuaTi")){
                                HuaTiBean temp=new Gson().fromJson(jsonData.getString("hotHuaTi"),HuaTiBean.class);
                                temp.huatiTitle=StringUtils.unicode2String(temp.huatiTitle);
                                temp.huatiDes=StringUtils.unicode2String(temp.huatiDes);
                                homeBean.huaTiBean=temp;
                            }
                            // Reached only when every present section parsed; a failure in any one
                            // section discards the whole HomeBean through the catch below.
                            onServiceCallback.onCallback(result.code, homeBean);
                        }
                    } catch (Exception e) {
                        // result.code is still 0 when parsing failed here, so callers must check
                        // for a null payload, not only the code.
                        onServiceCallback.onCallback(result.code, null);
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
