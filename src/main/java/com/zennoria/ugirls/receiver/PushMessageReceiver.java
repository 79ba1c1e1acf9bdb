/*
 * Receives the JPush SDK's results for tag and alias operations and, after the base class handles
 * each one, logs which callback fired. The JPushMessage payload is not read here.
 */
package com.zennoria.ugirls.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zennoria.ugirls.util.Logger;

/**
 * 极光推送消息接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver{
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);

        Logger.d("PushReceiver.onTagOperatorResult");
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);

        Logger.d("PushReceiver.onCheckTagOperatorResult");
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        Logger.d("PushReceiver.onAliasOperatorResult");
    }

}
