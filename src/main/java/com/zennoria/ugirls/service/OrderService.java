/*
 * Wraps the order endpoints: listing a user's orders, marking an order urgent, fetching payment
 * methods and creating an order. Each method starts an HTTP GET through the shared HttpRequest
 * instance and answers through OnServiceCallback.onCallback(code, value) from inside the request
 * callback. orderUrgent and orderCreate3 first build a parameter object with getCommonInfo, pass
 * it through getParam, and send only its "ts" and "p" values in the query. getMyOrder and
 * getPayMethod build their URLs directly. A nonzero code always yields a failure value; a zero
 * code can still yield null when the data does not parse.
 */
package com.zennoria.ugirls.service;

import android.content.Context;

import com.google.gson.Gson;
import com.zennoria.ugirls.bean.OrderBean;
import com.zennoria.ugirls.bean.PayMethodBean;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderService extends BaseService
{
    /**
     * Fetches the user's orders as a List of OrderBean; only userid is put into the query string.
     */
    public static void getMyOrder(final Context context, String userid, int page_index, OnServiceCallback onServiceCallback)
    {
        try
        {
            // Here userid is concatenated straight into the URL, with no ts/p pair from getParam.
            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"order_getmy_2?userid="+userid,new HttpRequest.Callback()
            {
                @Override
                public void onResult(ResultBean bean)
                {
                    try
                    {
                        // Any nonzero server code is passed through with a null list, and no toast
                        // is shown.
                        if (bean.code != 0)
                        {
                            onServiceCallback.onCallback(bean.code,null);
                        }
                        else {
                            List<OrderBean> orderBeanList=new ArrayList<>();
                            // bean.data must be JSON array text; anything else throws, and the
                            // catch below reports null.
                            JSONArray jsonArray=new JSONArray(bean.data);
                            for(int i=0;i<jsonArray.length();i++) {
                                OrderBean orderBean=new Gson().fromJson(jsonArray.getString(i), OrderBean.class);
                                // String.replace removes every ".0" in the time, not only a
                                // trailing one, so "12:30:45.0" becomes "12:30:45". A null
                                // orderCreateTime throws here and ends in the catch.
                                orderBean.orderCreateTime=orderBean.orderCreateTime.replace(".0","");
                                orderBeanList.add(orderBean);
                            }
                            onServiceCallback.onCallback(bean.code,orderBeanList);
                        }
                    }
                    catch (Exception ex)
                    {
                        // bean.code is 0 when parsing fails after a success code, so callers must
                        // test the value for null and not rely on the code alone.
                        onServiceCallback.onCallback(bean.code,null);
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks the server to mark an order urgent and reports an Integer: 0 for success, 1 for any
     * failure.
     */
    public static void orderUrgent(final Context context,String userid,String order_no,String order_code,final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject=getCommonInfo(context,null);
        try {
            jsonObject.put("userid",userid);
            jsonObject.put("order_no",order_no);
            jsonObject.put("order_code",order_code);
            // getParam returns a new object, and only its "ts" and "p" entries go into the URL, so
            // the other fields travel inside "p".
            jsonObject=getParam(jsonObject);
            String ts=jsonObject.getString("ts");
            String p=jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST+"user?ac=order_urgent&ts="+ts+"&p="+p, new HttpRequest.Callback() {
                @Override
                public void onResult(ResultBean bean) {
                    try {
                        if (bean.code != 0) {
                            // The server message is toasted before the caller hears of the
                            // failure.
                            ToastUtil.show(context,bean.msg);
                            onServiceCallback.onCallback(bean.code,1);
                        } else {
                            onServiceCallback.onCallback(bean.code,0);
                        }
                    }
                    catch (Exception ex) {
                        onServiceCallback.onCallback(bean.code,1);
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the available payment methods; no parameters are sent and there is no outer try around
     * the request.
     */
    public static void getPayMethod(final Context context,final OnServiceCallback onServiceCallback)
    {
        HttpRequest.getInstance().get(HOST_SPRING_BOOT+"pay_get_method",new HttpRequest.Callback()
        {
            @Override
            public void onResult(ResultBean bean)
            {
                try
                {
                    if (bean.code != 0)
                    {
                        onServiceCallback.onCallback(bean.code,null);
                    }
                    else {
                        List<PayMethodBean> payMethodBeanList=new ArrayList<>();
                        JSONArray jsonArray=new JSONArray(bean.data);
                        for(int i=0;i<jsonArray.length();i++) {
                            PayMethodBean payMethodBean=new Gson().fromJson(jsonArray.getString(i), PayMethodBean.class);
                            payMethodBeanList.add(payMethodBean);
                        }
                        onServiceCallback.onCallback(bean.code,payMethodBeanList);
                    }
                }
                catch (Exception ex)
                {
                    onServiceCallback.onCallback(bean.code,null);
                    ex.printStackTrace();
                }
            }
        });
    }
    /**
     * Creates an order and returns the OrderBean parsed from the response, or null when creation
     * did not succeed.
     */
    public static void orderCreate3(final Context context,String userid,int order_price,int recharge_id,String recharge_name,int pay_id,String pay_name,final OnServiceCallback onServiceCallback) {
        JSONObject jsonObject=getCommonInfo(context,null);
        try {
            jsonObject.put("userid",userid);
            jsonObject.put("order_price",order_price);
            jsonObject.put("recharge_id",recharge_id);
            // Only recharge_name is encoded with string2Unicode; pay_name and userid are sent as
            // given.
            jsonObject.put("recharge_name", StringUtils.string2Unicode(recharge_name));
            jsonObject.put("pay_id",pay_id);
            jsonObject.put("pay_name",pay_name);
            jsonObject=getParam(jsonObject);
            String ts=jsonObject.getString("ts");
            String p=jsonObject.getString("p");
            HttpRequest.getInstance().get(HOST_SPRING_BOOT+"order_create_3?ts="+ts+"&p="+p,new HttpRequest.Callback()
            {
                @Override
                public void onResult(ResultBean bean) {
                    try {
                        if (bean.code != 0) {
                            onServiceCallback.onCallback(bean.code,null);
                        } else {
                            // Parsing into a JSONObject first makes non-object data throw, which
                            // the catch reports as null.
                            JSONObject jsonData=new JSONObject(bean.data);
                            OrderBean orderBean=new Gson().fromJson(jsonData.toString(), OrderBean.class);
                            // An id of 0 or less counts as not created, so the caller gets code 0
                            // with null.
                            if(orderBean==null || orderBean.id<=0) {
                                onServiceCallback.onCallback(bean.code,null);
                                return;
                            }
                            onServiceCallback.onCallback(bean.code, orderBean);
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
}
