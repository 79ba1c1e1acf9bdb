// Stand-in for the JPush SDK (not served by any registry here): only the members this app calls,
// written from its callers. The base of PushMessageReceiver: the three tag/alias callbacks it
// overrides (calling super) are no-ops here, and nothing is dispatched to them, since no tag or
// alias operation is carried out by the JPushInterface stand-in.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
