/*
 * Process-wide singleton holding the logged-in user, a lazily created InitBean and WeChat API
 * object, and a list of activities that screens register themselves in. On start it sets up image
 * loading, video player bar flags, analytics, push (in debug mode) and crash reporting. Other
 * classes reach it through getInstance(), which is set only by onCreate.
 */
package com.zennoria.ugirls;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zennoria.ugirls.bean.InitBean;
import com.zennoria.ugirls.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private InitBean initBean;
    private static MyApplication mInstance;
    private UserBean userBean;
    private List<Activity> activities = new ArrayList<>();
    private IWXAPI wxApi;

    public MyApplication() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first instance to run onCreate is recorded.
        if (mInstance == null) {
            mInstance = this;
        }

        Fresco.initialize(this);
        JZVideoPlayer.TOOL_BAR_EXIST = false;
        JZVideoPlayer.ACTION_BAR_EXIST = false;

        // 友盟统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public InitBean getInit() {
        if (initBean == null)
            initBean = new InitBean();

        return initBean;
    }

    public UserBean getUserBean() {
        // A user object without a userId counts as not logged in, so callers such as setJPushTag
        // see null.
        if (userBean != null && TextUtils.isEmpty(userBean.userId))
            return null;

        return userBean;
    }

    public void setUser(UserBean userBean) {
        this.userBean = userBean;
    }

    public IWXAPI getWXApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, null);
        }
        return wxApi;
    }

    /**
     * Returns the live list itself; AccountLoginActivity iterates it to finish every registered
     * screen.
     */
    public List<Activity> getActivitys() {
        return activities;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first occurrence of the activity.
        if (activities.contains(activity))
            activities.remove(activity);
    }

    public void clearActivity() {
        activities.clear();
    }
}
