/*
 * Login entry screen. It registers itself in the application's activity list and sends a
 * login-page analytics call on its own thread. When the stored auto-login model is 1 and saved
 * account credentials exist, it logs in with them at once: it stores the user, finishes every
 * tracked activity, clears the list and opens MainActivity. Both visible login entries open
 * AccountLoginActivity. loginSdk stores a user from a third-party identity and records model 2.
 */
package com.zennoria.ugirls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.LoginBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.AnalyService;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserService;
import com.zennoria.ugirls.util.ProgressDialogUtils;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.ToastUtil;

import java.util.List;

public class LoginActivity extends Activity {


    @BindView(R.id.ll_qq)
    LinearLayout llQq;

    @BindView(R.id.ll_wx)
    LinearLayout llWx;

    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registration lets loginAccount finish this screen along with the others. onDestroy
        // removes it again.
        MyApplication.getInstance().addActivity(this);
        // The WeChat entry is hidden, and its click case does nothing.
        llWx.setVisibility(View.GONE);


        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyService.appShowLoginPage(LoginActivity.this, null);
            }
        }).start();


        // Model 1 triggers the saved-account login. Because loginSdk writes 2, later starts skip
        // this block. Both the username and the password must be non-empty.
        int loginModel = SharedPreferencesUitls.getAutoLoginModel(this);
        if (loginModel == 1) {
            LoginBean loginBean = SharedPreferencesUitls.getAccountLogin(this);
            if (!TextUtils.isEmpty(loginBean.username) && !TextUtils.isEmpty(loginBean.pwd)) {
                loginAccount(loginBean.username, loginBean.pwd);
            }
        }
    }


    @OnClick({R.id.ll_qq, R.id.ll_wx, R.id.tv_account_login})
    public void onViewClicked(View view) {

        // The QQ entry and the account text both lead to the account login screen.
        switch (view.getId()) {
            case R.id.ll_qq:

               AccountLoginActivity.startActivity(this);
                break;
            case R.id.ll_wx:
                break;
            case R.id.tv_account_login:
                AccountLoginActivity.startActivity(this);
                break;
        }
    }

    /**
     * A null result only hides the dialog and leaves the user on this screen. Success finishes
     * every tracked, unfinished activity, including this one since onCreate added it, and then
     * empties the list so that it holds no finished screens.
     */
    private void loginAccount(String username, String pwd) {
        ProgressDialogUtils.showProgressDialog(this);
        UserService.loginAccount(this, username, pwd, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                ProgressDialogUtils.hideProgressDialog();
                if (o != null) {
                    MyApplication.getInstance().setUser((UserBean) o);
                    List<Activity> activities = MyApplication.getInstance().getActivitys();
                    for (Activity activity : activities) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    MyApplication.getInstance().clearActivity();
                    finish();
                    // The intent is started from this activity's context after finish() has been
                    // called.
                    MainActivity.startActivity(LoginActivity.this);
                }
            }
        });
    }


    /**
     * A null result or an empty userId counts as failure and shows a toast. On success, model 2 is
     * stored so that the account auto-login in onCreate is not attempted on later starts.
     */
    private void loginSdk(String openid, String nickname, String login_type, String user_avart) {
        ProgressDialogUtils.showProgressDialog(this);
        UserService.loginSdk(this, openid, nickname, login_type, user_avart, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                ProgressDialogUtils.hideProgressDialog();
                if (o == null) {
                    ToastUtil.show(LoginActivity.this, "登录失败");
                } else {
                    UserBean userBean = (UserBean) o;
                    if (TextUtils.isEmpty(userBean.userId)) {
                        ToastUtil.show(LoginActivity.this, "登录失败");
                    } else {
                        SharedPreferencesUitls.setAutoLoginModel(LoginActivity.this, 2);
                        MyApplication.getInstance().setUser(userBean);
                        MainActivity.startActivity(LoginActivity.this);
                        finish();
                    }
                }
            }
        });
    }


    public void getQQUserInfoInThread2() {

    }


    @Override
    protected void onDestroy() {
        llQq = null;
        llWx = null;
        // Removal keeps the application's list from holding a destroyed activity. Swapping in an
        // empty TextView replaces the inflated layout before super.onDestroy.
        MyApplication.getInstance().removeActivity(this);
        setContentView(new TextView(this));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call, so analytics record the time spent on the login page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
