/*
 * Settings screen that toggles the Wi-Fi-only download preference, shows the app version, and
 * sends row taps to other screens, an update check or logout. onCreate restores the switch from
 * shared preferences and registers the activity in the application-wide activity list. It also
 * hides the login-only rows when no user is held; onDestroy removes the activity from the list
 * again. Logout depends on that list: it clears stored credentials and the current user, finishes
 * each registered activity and then opens the login screen.
 */
package com.zennoria.ugirls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.AppUpdateBean;
import com.zennoria.ugirls.bean.LoginBean;
import com.zennoria.ugirls.service.AppService;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.ProgressDialogUtils;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.ToastUtil;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_huiyuan)
    TextView tvHuiyuan;
    @BindView(R.id.rl_huancun)
    RelativeLayout rlHuancun;
    @BindView(R.id.rl_wifi)
    RelativeLayout rlWifi;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_logout)
    RelativeLayout rlLogout;
    @BindView(R.id.switch_compat)
    SwitchCompat switchCompat;
    @BindView(R.id.rl_feekback)
    RelativeLayout rlFeekback;
    @BindView(R.id.rl_user_address)
    RelativeLayout rlUserAddress;
    @BindView(R.id.rl_update_pwd)
    RelativeLayout rlUpdatePwd;
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;


    /**
     * Static launcher with no extras, because every value this screen shows is read from
     * MyApplication and shared preferences.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife needs the content view to exist, so binding follows super.onCreate; topView
        // is not declared in this class and comes from BaseActivity.
        ButterKnife.bind(this);
        topView.setText("设置");
        topView.showBack(this);

        // This registration is what lets the logout branch finish this screen along with the
        // others; onDestroy undoes it.
        MyApplication.getInstance().addActivity(this);

        boolean switchState = SharedPreferencesUitls.getIsOnlyWifiDown(this);
        // The stored state is applied before the listener is attached, so restoring it does not
        // write the same value back to preferences.
        switchCompat.setChecked(switchState);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved at once; nothing is saved when the screen is left.
                SharedPreferencesUitls.setIsOnlyWifiDown(SettingActivity.this, isChecked);
            }
        });

        // Puts a v in front of the version name, e.g. a version name of 1.2.0 shows as v1.2.0.
        tvCurrentVersion.setText("v" + PhoneUtils.getVersionName(this));

        // getUserBean() null means logged out; logout, address and password rows are hidden so the
        // handlers below should not be reachable without a user.
        if (MyApplication.getInstance().getUserBean() == null) {
            //未登录
            rlLogout.setVisibility(View.GONE);
            rlUserAddress.setVisibility(View.GONE);
            rlUpdatePwd.setVisibility(View.GONE);
        }
        // This check does not depend on the login check, so in debug mode the address row stays
        // hidden even for a logged-in user.
        if (MyApplication.getInstance().getInit().appInfoBean.isDebug) {
            //调试模式下隐藏收货地址
            rlUserAddress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the bound row references, then removes this activity from the application's list
        // before the framework teardown.
        rlHuancun = null;
        rlWifi = null;
        rlUpdate = null;
        rlAbout = null;
        rlLogout = null;
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }


    /**
     * One handler for the rows, chosen by view id; rl_wifi has no case and falls to default,
     * because the switch listener alone handles that preference.
     */
    @OnClick({R.id.rl_user_address, R.id.rl_update_pwd, R.id.rl_huancun, R.id.rl_feekback, R.id.rl_update, R.id.rl_about, R.id.rl_logout, R.id.rl_wifi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_user_address:
                //收货地址
                if (MyApplication.getInstance().getUserBean() == null) {
                    ToastUtil.show(this, "登录后才可以使用哟");
                } else {
                    UserAddressActivity.startActivity(this);
                }
                break;
            case R.id.rl_update_pwd:
                //密码设置
                if (MyApplication.getInstance().getUserBean() == null) {
                    ToastUtil.show(this, "登录后才可以使用哟");
                } else {
                    UserPwdActivity.startActivity(this);
                }
                break;
            case R.id.rl_huancun:

                //缓存文件
                ToastUtil.show(this, "清除成功");
                // Besides the toast, this branch only resets the stored user VIP debug value to 0.
                SharedPreferencesUitls.setUserVipDebug(this, 0);

                break;
            case R.id.rl_feekback:
                //意见反馈
                FeekBackActivity.startActivity(this);
                break;
            case R.id.rl_update:
                //检查更新
                ProgressDialogUtils.showProgressDialog(this);
                // The progress dialog shown just before this call is hidden first thing in the
                // callback, whatever the result.
                AppService.update(this, new BaseService.OnServiceCallback() {
                    @Override
                    public void onCallback(int code, Object data) {
                        ProgressDialogUtils.hideProgressDialog();
                        // A null payload means there is no newer version; otherwise data is an
                        // AppUpdateBean whose appUrl goes to the system as an ACTION_VIEW intent,
                        // so whichever app handles that URL does the download.
                        if (data == null) {
                            ToastUtil.show(SettingActivity.this, "已是最新版本");
                        } else {
                            //有新版本，开始下载
                            AppUpdateBean appUpdateBean = (AppUpdateBean) data;
                            ToastUtil.show(SettingActivity.this, "开始下载版本");
                            Uri uri = Uri.parse(appUpdateBean.appUrl);
                            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(downloadIntent);
                        }
                    }
                });
                break;
            case R.id.rl_about:
                //关于我们
                AboutActivity.startActivity(this);
                break;
            case R.id.rl_logout:
                //退出登录
                int loginModel = SharedPreferencesUitls.getAutoLoginModel(this);
                // Mode 1 keeps the saved username and stores null as the password; mode 2 clears
                // all three QQ fields; any other mode leaves the stored credentials as they are.
                if (loginModel == 1) {
                    //账号登录方式
                    LoginBean loginBean = SharedPreferencesUitls.getAccountLogin(this);
                    SharedPreferencesUitls.setAccountLogin(this, loginBean.username, null);
                } else if (loginModel == 2) {
                    //qq登录方式
                    SharedPreferencesUitls.setQQLogin(this, null, null, null);
                }
                // Mode 0 turns off auto-login whichever branch ran above.
                SharedPreferencesUitls.setAutoLoginModel(this, 0);
                MyApplication.getInstance().setUser(null);
                // Finishes every tracked activity that is not already finishing, this one included
                // since onCreate registered it; the list is then cleared so it keeps no stale
                // references.
                for (Activity activity : MyApplication.getInstance().getActivitys()) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
                MyApplication.getInstance().clearActivity();
                // Started after the loop, so the login screen is not among the activities just
                // finished; startActivity on an activity that is finishing still launches the new
                // one.
                LoginActivity.startActivity(this);
                break;
            default:
                break;
        }
    }


}
