/*
 * Lets the logged-in user change their password. onViewClicked validates the two inputs in this
 * order: old password present, new password present, both at least 6 characters, and the two
 * different. Only then does it call UserService.pwdUpdate with the userId cached in onCreate. On
 * code 0 the stored login is rewritten with the saved username and the new password before the
 * screen closes.
 */
package com.zennoria.ugirls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.LoginBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserService;
import com.zennoria.ugirls.util.ProgressDialogUtils;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.ToastUtil;
import com.zennoria.ugirls.view.TopView;

/**
 * 修改密码
 */
public class UserPwdActivity extends BaseActivity {

    @BindView(R.id.tv_old_pwd)
    AutoCompleteTextView tvOldPwd;
    @BindView(R.id.tv_new_pwd)
    AutoCompleteTextView tvNewPwd;
    @BindView(R.id.btn_update_pwd)
    Button btnUpdatePwd;
    @BindView(R.id.top_view)
    TopView topView;

    /**
     * Reassigned on every click; the callback reads newPwd from this field when the response
     * arrives.
     */
    String oldPwd = null;
    String newPwd = null;
    UserBean userBean;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The layout is set directly with setContentView in onCreate.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwd);
        ButterKnife.bind(this);
        topView.setText("修改密码");
        topView.showBack(this);
        topView.hideLine();
        // Cached once; its userId identifies the account in the update request.
        userBean = MyApplication.getInstance().getUserBean();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_update_pwd)
    public void onViewClicked() {
        oldPwd = null;
        newPwd = null;
        oldPwd = tvOldPwd.getText().toString();
        newPwd = tvNewPwd.getText().toString();
        if (oldPwd.isEmpty()) {
            ToastUtil.show(this, "旧密码不能为空");
        } else if (newPwd.isEmpty()) {
            ToastUtil.show(this, "新密码不能为空");
        } else if (oldPwd.length() < 6 || newPwd.length() < 6) {
            ToastUtil.show(this, "密码长度不能小于6位");
        } else if (oldPwd.equals(newPwd)) {
            ToastUtil.show(this, "旧密码与新密码不能一致");
        } else {
            // Shown only after all checks pass; the callback hides it first, whatever the code.
            ProgressDialogUtils.showProgressDialog(this);
            UserService.pwdUpdate(this, userBean.userId, oldPwd, newPwd, new BaseService.OnServiceCallback() {
                @Override
                public void onCallback(int code, Object result) {
                    ProgressDialogUtils.hideProgressDialog();
                    if (code == 0) {
                        // Keeps the stored username and swaps in newPwd, so the saved credentials
                        // match the server after a successful change.
                        LoginBean loginBean = SharedPreferencesUitls.getAccountLogin(UserPwdActivity.this);
                        SharedPreferencesUitls.setAccountLogin(UserPwdActivity.this, loginBean.username, newPwd);
                        ToastUtil.show(UserPwdActivity.this, "密码修改成功");
                        finish();
                    } else {
                        ToastUtil.show(UserPwdActivity.this, result.toString());
                    }
                }
            });
        }
    }
}
