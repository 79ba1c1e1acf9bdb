/*
 * Uploads a new avatar for a user through a POST with a file. On success it stores the returned
 * avatar value in the application's user bean and passes the server message to the caller.
 */
package com.zennoria.ugirls.service;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileService extends BaseService
{
    public static void userAvartUpdate(String userAvart, String userId, final OnServiceCallback onServiceCallback) {
        Map<String, String> paramMap=new HashMap<>();
        paramMap.put("userId", userId);
        // userAvart is passed to postFile as the file argument, with userId as the only extra
        // parameter.
        HttpRequest.getInstance().postFile(HOST_SPRING_BOOT+"user_update_avart_file",paramMap,userAvart,new HttpRequest.Callback()
        {
            @Override
            public void onResult(ResultBean bean) {
                if (bean.code != 0)
                {
                    onServiceCallback.onCallback(bean.code,bean.msg);
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(bean.data);
                        String avart=jsonObject.getString("avart");
                        // This updates the in-memory user bean before the caller is notified, so
                        // the screens can read the new avatar at once.
                        MyApplication.getInstance().getUserBean().userAvart=avart;
                        onServiceCallback.onCallback(bean.code,bean.msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
