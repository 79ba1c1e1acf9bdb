/*
 * Handles JPush broadcasts by action string: registration, custom messages, rich-push callbacks
 * and connection changes are only logged, while received and opened notifications change app
 * state. A received notification whose extra JSON has action "recharge_vip_ok" sets the signed-in
 * user's VIP level to 1, and the Me screen is either refreshed at once or flagged through
 * ConsData.isMeFreshData. Opening a notification starts IndexActivity with the push extras only
 * when ConsData.isRunning is false. Any exception inside onReceive is caught and dropped, so a
 * malformed push ends handling silently.
 */
package com.zennoria.ugirls.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.activity.IndexActivity;
import com.zennoria.ugirls.fragment.MeFragment;
import com.zennoria.ugirls.util.ConsData;
import com.zennoria.ugirls.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收器
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before the action check, so the extras of every broadcast are
            // logged, with the JSON extra expanded key by key.
            Logger.d("[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("[PushReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d("[PushReceiver] 接收到推送下来的通知");
                // The VIP update is applied only while ConsData.isRunning is set; otherwise the
                // notification is just logged.
                if(ConsData.isRunning){


                    // getBundleExtra returns null when the extra is absent, empty or not JSON; the
                    // getString call after it then throws and the outer catch ends handling.
                    JSONObject jsonObject = getBundleExtra(bundle);
                    if (jsonObject.getString("action").equals("recharge_vip_ok")) {
                        MyApplication.getInstance().getUserBean().vipLevelId = 1;


                        // Without MainActivity or its Me fragment, the flag records the change for
                        // the Me screen instead.
                        if (MainActivity.getInstance() != null && MainActivity.getInstance().meFragment != null) {
                            MeFragment fragment = (MeFragment) MainActivity.getInstance().meFragment;
                            // A foreground fragment redraws right away; one in the background gets
                            // the flag instead.
                            if (fragment.isforeground) {
                                fragment.refreshViews();
                            } else {
                                ConsData.isMeFreshData = true;
                            }
                        }else{
                            ConsData.isMeFreshData = true;
                        }
                    }



                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("[PushReceiver] 用户点击打开了通知");

                // A running app ignores the tap here; IndexActivity is started only when the app
                // is not running.
                if(ConsData.isRunning){
                    Logger.d("app is running return");
                    return;
                }

                Intent i = new Intent(context, IndexActivity.class);
                i.putExtras(bundle);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context; CLEAR_TOP removes activities above an existing IndexActivity in its
                // task.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.d("[PushReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d("[PushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    /**
     * Scans the keys for the JPush extra and parses it as JSON; returns null if the key is
     * missing, its value is empty or parsing fails, logging the last two cases.
     */
    private JSONObject getBundleExtra(Bundle bundle) {
        JSONObject extrasJson = null;
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.d("This message has no Extra data");
                } else {
                    try {
                        extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    } catch (JSONException e) {
                        Logger.d("Get message extra JSON error!");
                    }
                }
            }
        }

        return extrasJson;
    }


    /**
     * Builds a log string with one line per key, reading the notification id as an int and the
     * connection change as a boolean because they are not stored as strings. The JSON extra
     * becomes one line per inner key, e.g. {"action":"x"} gives "key:cn.jpush.android.EXTRA,
     * value: [action - x]"; an empty extra is logged separately and left out.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.d("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.d("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
