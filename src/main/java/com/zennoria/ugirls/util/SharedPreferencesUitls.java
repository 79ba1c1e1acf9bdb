/*
 * Reads and writes small settings in private preference files: third-party login tokens, saved
 * account credentials, the Wi-Fi-only download switch, the auto-login mode, the last downloaded
 * app record and a test VIP level. Every setter writes with commit, which blocks until the file is
 * written and reports success; that result is ignored. Getters return fixed defaults when nothing
 * is stored.
 */
package com.zennoria.ugirls.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennoria.ugirls.bean.AppUpdateBean;
import com.zennoria.ugirls.bean.LoginBean;

public class SharedPreferencesUitls {

    /**
     * QQ 登录
     */
    public static void setQQLogin(Context context, String openId, String token, String expires) {
        // Uses sp_qq_login, the same file setAccountLogin writes, but with different keys, so
        // neither overwrites the other.
        SharedPreferences sp = context.getSharedPreferences("sp_qq_login", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("openId", openId);
        editor.putString("token", token);
        editor.putString("expires", expires);
        editor.commit();
    }


    /**
     * 设置是否仅WiFi下载
     */
    public static void setIsOnlyWifiDown(Context context, boolean isOnlyWifiDown) {
        SharedPreferences sp = context.getSharedPreferences("sp_is_only_wifi_down", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isOnlyWifiDown", isOnlyWifiDown);
        editor.commit();
    }

    /**
     * 返回是否仅WiFi下载
     */
    public static boolean getIsOnlyWifiDown(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_is_only_wifi_down", context.MODE_PRIVATE);
        // Reads false when never set.
        return sp.getBoolean("isOnlyWifiDown",false);
    }


    /**
     * 设置自动登录标记
     */
    public static void setAutoLoginModel(Context context, int loginModel) {
        SharedPreferences sp = context.getSharedPreferences("sp_auto_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("auto_login_flag", loginModel);
        editor.commit();
    }

    /**
     * 获取自动登录标记
     */
    public static int getAutoLoginModel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_auto_login", context.MODE_PRIVATE);
        // Reads 0 when no mode has been saved.
        return sp.getInt("auto_login_flag", 0);
    }

    /**
     * 账号登录
     */
    public static void setAccountLogin(Context context, String username, String pwd) {
        SharedPreferences sp = context.getSharedPreferences("sp_qq_login", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", username);
        editor.putString("pwd", pwd);
        editor.commit();
    }


    /**
     * 返回账号登录
     */
    public static LoginBean getAccountLogin(Context context) {

        // Always returns a bean. username and pwd are null when nothing was saved, so test the
        // fields, not the bean.
        LoginBean bean = new LoginBean();

        SharedPreferences sp = context.getSharedPreferences("sp_qq_login", context.MODE_PRIVATE);
        bean.username = sp.getString("username",null);
        bean.pwd = sp.getString("pwd",null);

        return bean;
    }

    /**
     * 下载APP历史
     */

    public static void setDownAppHistory(Context context, AppUpdateBean bean) {
        SharedPreferences sp = context.getSharedPreferences("sp_down_app_history", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null bean clears the record. Putting null for a string key removes it, and app_version
        // goes back to 0, which matches the defaults getDownAppHistory reads.
        if (bean != null) {
            editor.putString("app_local_path", bean.appLocalPath);
            editor.putString("app_url", bean.appUrl);
            editor.putString("app_package_name", bean.appPackageName);
            editor.putInt("app_version", bean.appVersion);
        } else {
            editor.putString("app_local_path", null);
            editor.putString("app_url", null);
            editor.putString("app_package_name", null);
            editor.putInt("app_version", 0);
        }

        editor.commit();
    }

    /**
     * 返回APP下载历史
     */
    public static AppUpdateBean getDownAppHistory(Context context) {
        // Always returns a bean; with no history, or after a clear, its strings are null and
        // appVersion is 0.
        AppUpdateBean bean = new AppUpdateBean();
        SharedPreferences sp = context.getSharedPreferences("sp_down_app_history", context.MODE_PRIVATE);
        bean.appLocalPath = sp.getString("app_local_path", null);
        bean.appUrl = sp.getString("app_url", null);
        bean.appPackageName = sp.getString("app_package_name", null);
        bean.appVersion = sp.getInt("app_version", 0);
        return bean;
    }


    /**
     * 切换测试用户VIP功能
     */
    public static void setUserVipDebug(Context context, int vip_level_id) {
        SharedPreferences sp = context.getSharedPreferences("sp_debug_user_vip_level", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("user_vip_level", vip_level_id);
        editor.commit();
    }

    /**
     * 测试VIP等级不为1时返回true
     */
    public static boolean getUserVipDebug(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_debug_user_vip_level", context.MODE_PRIVATE);
        // An unset level reads 0, so the result is true unless 1 was saved: unset gives true, 1
        // gives false, 2 gives true.
        int user_vip_level = sp.getInt("user_vip_level", 0);
        return user_vip_level != 1;
    }

    /**
     * 返回测试VIP等级
     */
    public static int getUserVipDebugInt(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_debug_user_vip_level", context.MODE_PRIVATE);
        // Raw stored level, or 0 when never set.
        return sp.getInt("user_vip_level", 0);
    }
}
