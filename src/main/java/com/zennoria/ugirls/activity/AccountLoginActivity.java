/*
 * Login and registration screen sharing one form and one result callback. It prefills the last
 * saved username. A button press requires both fields non-empty and at least 6 characters, with an
 * all-English username. It then hides the keyboard, shows progress and calls the register or login
 * service. On success the callback enables auto-login, stores the user, finishes every registered
 * activity and this one, and opens a fresh MainActivity.
 */
package com.zennoria.ugirls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.LoginBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserService;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.StringUtils;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.TopView;

/**
 * 账号登录/注册
 */

public class AccountLoginActivity extends BaseActivity {

    @BindView(R.id.top_view)
    TopView topView;
    @BindView(R.id.tv_user_name)
    AutoCompleteTextView tvUserName;
    @BindView(R.id.tv_pwd)
    AutoCompleteTextView tvPwd;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.btn_login)
    Button btnLogin;

    public AccountLoginActivity() {

    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AccountLoginActivity.class));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_login);
        ButterKnife.bind(this);

        topView.setText("登录/注册");
        topView.showBack(this);
        topView.hideLine();

        tvUserName.setFocusableInTouchMode(true);
        tvUserName.requestFocus();
        // Keeps the soft keyboard open on entry so the focused username field can be typed into at
        // once.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        LoginBean loginBean = SharedPreferencesUitls.getAccountLogin(this);
        // Also places the cursor after the prefilled name, e.g. at index 8 for "zhangsan".
        if (loginBean != null && loginBean.username != null && !loginBean.username.isEmpty()) {
            tvUserName.setText(loginBean.username);
            tvUserName.setSelection(loginBean.username.length());
        }
    }

    private void login(String username, String pwd) {
        UserService.loginAccount(this, username, pwd, new MyCallback());
    }

    private void register(String username, String pwd) {
        UserService.registerAccount(this, username, pwd, new MyCallback());
    }

    @OnClick({R.id.btn_register, R.id.btn_login})
    public void onClick(View view) {
        String username = tvUserName.getText().toString();
        String pwd = tvPwd.getText().toString();

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            // Example: "abc"/"123456" fails the length check and shows the length toast; "abcdef1"
            // passes length and then goes to the English check.
            if (username.length() >= 6 && pwd.length() >= 6) {
                if (!StringUtils.isEnglish(username)) {
                    ToastUtil.show(this, "用户名只能全英文哦");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                // The net effect of the two calls is that the keyboard ends up hidden before the
                // request starts.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showProgressDialog();
                switch (view.getId()) {
                    case R.id.btn_register:
                        register(username, pwd);
                        break;
                    case R.id.btn_login:
                        login(username, pwd);
                        break;
                }
                // Runs right after the request is sent, before any reply, so the typed credentials
                // are saved even if the request later fails; MainActivity reads them back for
                // auto-login.
                SharedPreferencesUitls.setAccountLogin(this, username, pwd);
            } else {
                ToastUtil.show(this, "长度不能小于6位");
            }
        } else {
            ToastUtil.show(this, "不能为空哦");
        }
    }

    class MyCallback implements BaseService.OnServiceCallback {

        @Override
        public void onCallback(int code, Object result) {
            // Progress is hidden for every result; a null result leaves the user on this screen
            // with no message from here.
            hideProgressDialog();
            if (result != null) {
                // Model 1 is what MainActivity.onCreate checks to auto-login with the saved
                // account.
                SharedPreferencesUitls.setAutoLoginModel(AccountLoginActivity.this, 1);
                MyApplication.getInstance().setUser((UserBean) result);

                //要结束之前的主页
                if (MyApplication.getInstance().getActivitys().size() > 0) {
                    // This includes any MainActivity, which adds itself to the list, so the home
                    // screen is rebuilt with the new user.
                    for (Activity activity : MyApplication.getInstance().getActivitys()) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
                finish();
                MainActivity.startActivity(AccountLoginActivity.this);
            }
        }
    }
}
