/*
 * Hosts the app's five bottom tabs as fragments and switches among them by hiding the current one
 * and showing, or adding on first use, the selected one under its tag. On creation it records
 * itself in a static field and in the application's activity list. It also starts saved-account
 * auto-login when auto-login model 1 is stored. One second later a handler message binds a push
 * tag built from the logged-in user's id. The back key needs two presses within two seconds to end
 * the process; a delayed handler message resets the first press.
 */
package com.zennoria.ugirls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zennoria.ugirls.activity.BaseActivity;
import com.zennoria.ugirls.bean.LoginBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.fragment.ClassifyFragment;
import com.zennoria.ugirls.fragment.HomeFragment;
import com.zennoria.ugirls.fragment.MeFragment;
import com.zennoria.ugirls.fragment.MvListFragment;
import com.zennoria.ugirls.fragment.ShequFragment;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserService;
import com.zennoria.ugirls.util.ConsData;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.ProgressDialogUtils;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.util.WindowTools;
import com.zennoria.ugirls.view.BottomView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 首页
 */

public class MainActivity extends BaseActivity {

    public static MainActivity mInstance;
    public Fragment homeFragment, mvFragment, imageFragment, meFragment, shequFragment;
    /**
     * Static, so the first-press state lives in the class, not the instance; it is cleared only by
     * the delayed -1 message.
     */
    private static boolean isExit = false;
    public final static String TAG_TAB1 = "tab1";
    public final static String TAG_TAB2 = "tab2";
    public final static String TAG_TAB3 = "tab3";
    public final static String TAG_TAB4 = "tab4";
    public final static String TAG_TAB5 = "tab5";
    BottomView bottomView;
    private FragmentManager fragmentManager;
    private String curTag;
    public boolean isforeground;
    /**
     * Message -1 ends the two-second back-press window; any other code, such as the 1 sent from
     * onCreate and on push timeout, runs setJPushTag.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    isExit = false;
                    break;
                default:
                    setJPushTag();
                    break;
            }
        }
    };
    /**
     * Sequence number passed with each setTags call.
     */
    private int sequence = 1;
    /**
     * 给极光推送绑定标签
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 6002 is the push service's timeout; it posts message 1 after 10,000 ms so
            // setJPushTag runs again. Other failures are only logged.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Logger.d(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.d(logs);
                    mHandler.sendEmptyMessageDelayed(1, 1000 * 10);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.d(logs);
            }

        }
    };

    public MainActivity() {
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static MainActivity getInstance() {
        return mInstance;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ConsData.isRunning = true;
        mInstance = this;

        WindowTools.init(this);
        fragmentManager = getSupportFragmentManager();
        initFragment();
        bottomView = (BottomView) findViewById(R.id.bottom);
        bottomView.setChangeListener(new BottomView.BottomChangeListener() {
            @Override
            public void change(int position) {
                switch (position) {
                    case 0:
                        switchFragment(homeFragment, TAG_TAB1);
                        break;
                    case 1:
                        switchFragment(imageFragment, TAG_TAB2);
                        break;
                    case 2:
                        switchFragment(shequFragment, TAG_TAB3);
                        break;
                    case 3:
                        switchFragment(mvFragment, TAG_TAB4);
                        break;
                    case 4:
                        switchFragment(meFragment, TAG_TAB5);
                        break;
                }
            }
        });

        MyApplication.getInstance().addActivity(this);
        // Delayed so the tag is set after any login has had a chance to store a user; if none is
        // stored by then, setJPushTag does nothing.
        mHandler.sendEmptyMessageDelayed(1, 1000);

        //自动登录
        int loginModel = SharedPreferencesUitls.getAutoLoginModel(this);
        if (loginModel == 1) {//账号登录
            LoginBean loginBean = SharedPreferencesUitls.getAccountLogin(this);
            if (!TextUtils.isEmpty(loginBean.username) && !TextUtils.isEmpty(loginBean.pwd)) {
                loginAccount(loginBean.username, loginBean.pwd);
            }
        }
    }

    /**
     * The progress dialog is hidden for any callback result; only a non-null result replaces the
     * application's user, so a failed login leaves it unchanged.
     */
    private void loginAccount(String username, String pwd) {
        ProgressDialogUtils.showProgressDialog(this);
        UserService.loginAccount(this, username, pwd, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object result) {
                ProgressDialogUtils.hideProgressDialog();
                if (result != null) {
                    MyApplication.getInstance().setUser((UserBean) result);
                }
            }
        });
    }

    /**
     * 为当前用户设置极光推送标签
     */
    private void setJPushTag() {
        // getUserBean also returns null for a user with an empty id, so no tag is set in that
        // case.
        if (MyApplication.getInstance().getUserBean() != null) {
            String tag = getJPushTag(MyApplication.getInstance().getUserBean().userId);
            Logger.d("set jpush tag = " + tag);
            Set<String> tagSet = new LinkedHashSet<String>();
            tagSet.add(tag);
            JPushInterface.setTags(getApplicationContext(), sequence, tagSet);
            Logger.d("JPushInterface Set tag");
        }
    }

    public String getJPushTag(String user_id) {
        // For example, user id "42" gives the tag "android_42".
        return "android_" + user_id;
    }


    private void initFragment() {
        homeFragment = new HomeFragment();
        imageFragment = new ClassifyFragment();
        mvFragment = new MvListFragment();
        meFragment = new MeFragment();
        shequFragment = new ShequFragment();

        // Runs before any tag is current, so nothing is hidden and the home fragment is added
        // under tab1.
        switchFragment(homeFragment, MainActivity.TAG_TAB1);
    }

    /**
     * The fragment argument is used only when nothing is registered under the tag yet; after that
     * the instance already held by the manager is shown. Example: from tab1 to tab3 the first
     * time, tab1 is paused and hidden, tab3 is added to rl_fragment, and curTag becomes tab3.
     * Returning to tab1 finds it, calls onResume directly and shows it. Reselecting the current
     * tab skips the hide and just resumes and shows it again.
     */
    private void switchFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment tagFragment = fragmentManager.findFragmentByTag(curTag);
        if (tagFragment != null && !tag.equals(curTag)) {
            tagFragment.onPause();//暂停当前tab
            transaction.hide(tagFragment);
        }

        tagFragment = fragmentManager.findFragmentByTag(tag);
        if (tagFragment == null) {//fragment还未被创建，添加到内层容器中
            transaction.add(R.id.rl_fragment, fragment, tag);
        } else {//fragment已经被创建过直接显示出来
            tagFragment.onResume();//重新显示到tab

            transaction.show(tagFragment);
        }

        curTag = tag;

        // Commits even after the activity state has been saved, without throwing, so that state
        // may be lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        isforeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isforeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super.onKeyDown is not called for the back key, so exit() alone decides what
            // happens.
            return false;
        } else
            return super.onKeyDown(keyCode, event);

    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(-1, 2000);
        } else {
            finish();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
        }
    }
}
