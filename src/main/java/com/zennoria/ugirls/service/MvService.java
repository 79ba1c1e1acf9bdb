/*
 * Fetches video lists: a page filtered by tag and country from the HOST_SPRING_BOOT service, and
 * the list for one girl_id from HOST with an ac action parameter. Both read isDebug from
 * MyApplication's init data, so they rely on that data already being stored. Each sends getParam's
 * ts and p and parses the data array with Gson. Results arrive as code 0 with a list, or as a code
 * and null.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.MvBean;
import com.zennoria.ugirls.bean.MvListBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MvService extends BaseService {

    /**
     * 通过Tag和国家获取Mv
     * @param context
     * @param tag_id 标签id
     * @param country_id 国家id
     * @param page_index 分页查询的页码
     * @param onServiceCallback
     */
    public static void getMvs(Context context, int tag_id, int country_id, int page_index, final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("tag_id",tag_id);
            cmJSONObject.put("country_id",country_id);
            cmJSONObject.put("page_index",page_index);
            // getInit().appInfoBean is dereferenced without checks, so calling this before init
            // data exists throws NullPointerException before any request.
            cmJSONObject.put("is_debug",MyApplication.getInstance().getInit().appInfoBean.isDebug);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT + "get_mv_by_tag_2?ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    try {
                        if (result.code != 0) {
                            onServiceCallback.onCallback(result.code, null);
                        } else {
                            // Parsing sits inside the outer try, so a malformed array reports the
                            // original code 0 with null.
                            JSONArray jsonArray=new JSONArray(result.data);
                            List<MvBean>list=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                MvBean temp=new Gson().fromJson(jsonArray.getString(i),MvBean.class);
                                // Only mvTitle is decoded; other MvBean strings are kept as
                                // received.
                                temp.mvTitle=StringUtils.unicode2String(temp.mvTitle);
                                list.add(temp);
                            }
                            onServiceCallback.onCallback(result.code, list);
                        }
                    } catch (Exception e) {
                        onServiceCallback.onCallback(result.code, null);
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取Mv列表信息
     * @param context
     * @param girl_id 女神的id
     */
    public static void getMvListByGirlId(Context context, int girl_id, final OnServiceCallback onServiceCallback) {
        JSONObject cmJSONObject = getCommonInfo(context, null);
        try {
            cmJSONObject.put("girl_id",girl_id);
            cmJSONObject.put("is_debug",MyApplication.getInstance().getInit().appInfoBean.isDebug);
            JSONObject jsonObject = getParam(cmJSONObject);
            String ts = jsonObject.getString("ts");
            String p = jsonObject.getString("p");
            // This request goes to HOST instead of HOST_SPRING_BOOT and names its action through
            // the ac query parameter, placed ahead of ts and p.
            HttpRequest.getInstance().get(HOST + "user?ac=get_mv_list_by_girlid&ts=" + ts + "&p=" + p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean result) {
                    try {
                        if (result.code != 0) {
                            onServiceCallback.onCallback(result.code, null);
                        } else {
                            JSONArray jsonArray=new JSONArray(result.data);
                            List<MvListBean>list=new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                // MvListBean entries are stored as Gson maps them, without any
                                // unicode2String decoding.
                                MvListBean temp=new Gson().fromJson(jsonArray.getString(i),MvListBean.class);
                                list.add(temp);
                            }
                            onServiceCallback.onCallback(result.code, list);
                        }
                    } catch (Exception e) {
                        onServiceCallback.onCallback(result.code, null);
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the payload is only printed, and the callback is not
            // called.
            e.printStackTrace();
        }
    }
}
