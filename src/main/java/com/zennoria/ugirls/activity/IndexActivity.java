/*
 * Splash screen that gates app start-up on storage and phone-state permissions, then loads server
 * configuration before opening the main screen. onCreate picks a random background and either runs
 * init at once or shows an explanation dialog that asks for permissions, and the answer comes back
 * through onRequestPermissionsResult. init starts an analytics call on its own thread and asks
 * InitService for configuration. Its callback fills the application's shared init object, replaces
 * BaseService.HOST, and posts a code to mHandler. mHandler shows an error hint or starts the logo
 * fade, and when the fade ends the app moves to MainActivity and closes the splash.
 */
package com.zennoria.ugirls.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.MyApplication;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.bean.AppUpdateBean;
import com.zennoria.ugirls.bean.InitBean;
import com.zennoria.ugirls.service.AnalyService;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.InitService;
import com.zennoria.ugirls.util.FileUtil;
import com.zennoria.ugirls.util.Logger;
import com.zennoria.ugirls.util.PhoneUtils;
import com.zennoria.ugirls.util.SharedPreferencesUitls;
import com.zennoria.ugirls.view.AppUpdateDialog;

import java.io.File;
import java.util.Random;

public class IndexActivity extends Activity {

    @BindView(R.id.tv_init_hint)
    TextView tvInitHint;
    @BindView(R.id.rl_logo1)
    RelativeLayout rlLogo1;
    @BindView(R.id.iv_bg)
    ImageView rlBg;

    /**
     * Built in a field initializer on the main thread, so handleMessage runs there and may touch
     * views. The codes are -1 for the fixed maintenance hint, 0 for configuration loaded, 1 for
     * the update dialog, and -2 for a server message that is carried in obj and shown as sent.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                if (tvInitHint != null)
                    tvInitHint.setText("服务器正在维护，请稍后再试");
            } else if (msg.what == 0) {
                // By the time code 0 arrives, appInfoBean has been replaced by the init callback.
                // Its isDebug is the server flag combined with the local setting, and when it is
                // set the random background is overridden with bg_welcome.
                if (MyApplication.getInstance().getInit().appInfoBean.isDebug){
                    rlBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_welcome));
                }
                startAlphaAnimation();
            } else if (msg.what == 1) {
                showAppDialog();
            } else if (msg.what == -2) {
                if (tvInitHint != null)
                    tvInitHint.setText(msg.obj.toString());
            }
        }
    };

    String newApkPath;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The start-up gate checks only WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE, so the grant of
     * READ_EXTERNAL_STORAGE in this request does not decide whether init runs.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    String APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ButterKnife.bind(this);
        // This is the view that startAlphaAnimation later fades out.
        rlLogo1.setVisibility(View.VISIBLE);
        Random rand = new Random();
        // nextInt(5) yields 0 to 4, so imageid runs from 1 to 5. Values 4 and 5 fall to the
        // default, which shows bg_welcome for 3 of the 5 values and bg_welcome_2 and bg_welcome_3
        // for one each.
        int imageid = rand.nextInt(5) + 1;
        Drawable drawable=null;
        switch (imageid) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.bg_welcome);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.bg_welcome_2);
                break;

            case 3:
                drawable = getResources().getDrawable(R.drawable.bg_welcome_3);
                break;
            default:
                drawable = getResources().getDrawable(R.drawable.bg_welcome);
                break;
        }
        if (drawable!=null)
        rlBg.setImageDrawable(drawable);
        // Before Android M, permissions are granted at install, so the directory setup and init
        // run straight away. From M on, init waits until both checked permissions are held, either
        // now or after the system prompt.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE)) {
                // The system prompt is raised only after the user taps the dialog button. Its
                // result is handled in onRequestPermissionsResult, which either repeats this
                // dialog or calls init.
                AppUpdateDialog dialog = new AppUpdateDialog(this);
                dialog.setHint("为了保证应用功能的正常运行，将要获取一些权限");
                dialog.setButtonText("我知道了");
                dialog.setActionListener(new AppUpdateDialog.DialogActionListener() {
                    @Override
                    public void onClickYes() {
                        dialog.dismiss();
                        verifyStoragePermissions(IndexActivity.this);
                    }
                });
                dialog.show();
            } else {
                // A directory that cannot be created is only logged, and init still runs.
                if (!FileUtil.isFileExist(FileUtil.getSDPATH())) {
                    boolean result = FileUtil.creatSDDir(FileUtil.getSDPATH());
                    if (!result) Logger.d("创建文件夹失败：" + FileUtil.getSDPATH());
                }
                init();
            }
        } else {
            if (!FileUtil.isFileExist(FileUtil.getSDPATH())) {
                boolean result = FileUtil.creatSDDir(FileUtil.getSDPATH());
                if (!result) Logger.d("创建文件夹失败：" + FileUtil.getSDPATH());
            }
            init();
        }
    }


    /**
     * Stops at the first permission that is not granted. Called with no arguments, it returns
     * true.
     */
    private boolean hasPermissions(String... permissions) {
        boolean flag = true;
        for (String p : permissions) {
            int result = ActivityCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * Must run only once the permission gate has passed. Its callers are onCreate and
     * onRequestPermissionsResult.
     */
    private void init() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyService.appInit(IndexActivity.this, null);
            }
        }).start();


        InitService.init(this, new com.zennoria.ugirls.service.BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object o) {
                // The splash was closed before the answer came: onDestroy cleared the handler.
                if (mHandler == null) {
                    return;
                }
                // Code 0 is a successful reply. Every such reply is held back 800 ms before any
                // message is posted.
                if (code == 0) {
                    InitBean initBean = (InitBean) o;
                    try {
                        Thread.sleep(800l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A bean without tags_image is treated like a missing bean: the maintenance
                    // hint is shown and the splash goes no further.
                    if (initBean == null || initBean.tags_image == null) {
                        mHandler.sendEmptyMessage(-1);
                    } else {
                        // These four fields are copied into the shared init object that later
                        // screens read. Any other field of that object keeps its previous value.
                        MyApplication.getInstance().getInit().tags_image = initBean.tags_image;
                        MyApplication.getInstance().getInit().tags_mv = initBean.tags_mv;
                        MyApplication.getInstance().getInit().about_hint = initBean.about_hint;
                        MyApplication.getInstance().getInit().appInfoBean = initBean.appInfoBean;
                        // the server's debug flag only stays on if the user's local debug setting allows it
                        if (MyApplication.getInstance().getInit().appInfoBean.isDebug) {
                            MyApplication.getInstance().getInit().appInfoBean.isDebug = SharedPreferencesUitls.getUserVipDebug(IndexActivity.this);
                        }
                        // The host is replaced before code 0 is posted, so every BaseService
                        // request made after the splash uses the server-supplied URL.
                        BaseService.HOST = initBean.appInfoBean.hostUrl;
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    // For a failing code, a null payload changes nothing and the current hint
                    // stays. Otherwise the payload is cast to String: an empty string gives the
                    // maintenance hint, and any other text is shown as received.
                    if (o != null) {
                        String msg = (String) o;
                        if (msg.isEmpty())
                            mHandler.sendEmptyMessage(-1);
                        else {
                            Message message = new Message();
                            message.what = -2;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }
        });
    }


    /**
     * Static so that the dialog listeners can pass in the activity. The request code must match
     * the check in onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. While either checked permission is still missing, the
        // same dialog and request repeat, so init runs only after both have been granted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE)) {
                AppUpdateDialog dialog = new AppUpdateDialog(this);
                dialog.setHint("为了保证应用功能的正常运行，将要获取一些权限");
                dialog.setButtonText("我知道了");
                dialog.setActionListener(new AppUpdateDialog.DialogActionListener() {
                    @Override
                    public void onClickYes() {
                        dialog.dismiss();
                        verifyStoragePermissions(IndexActivity.this);
                    }
                });
                dialog.show();
            } else {
                Logger.d("写入权限获取成功");
                // The directory setup and init repeat the steps in onCreate, so a change to one
                // path should be made in both.
                if (!FileUtil.isFileExist(FileUtil.getSDPATH())) {
                    boolean result = FileUtil.creatSDDir(FileUtil.getSDPATH());
                    if (!result) Logger.d("创建文件夹失败：" + FileUtil.getSDPATH());
                    else Logger.d("创建文件夹成功：" + FileUtil.getSDPATH());
                }
                init();
            }
        }
    }


    /**
     * Recreated on every showAppDialog call. The field keeps only the most recent dialog.
     */
    AppUpdateDialog dialog;

    /**
     * The Yes button installs from newApkPath, so that field has to be filled, as checkNewApk
     * does, before code 1 is handled.
     */
    private void showAppDialog() {

        dialog = new AppUpdateDialog(this);
        dialog.setActionListener(new AppUpdateDialog.DialogActionListener() {
            @Override
            public void onClickYes() {
                PhoneUtils.installApk(IndexActivity.this, newApkPath);
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when the download record holds a version higher than the installed one and
     * its file exists with content. For example, with record 12, installed 10 and a file of length
     * 0, the file is deleted, the record is cleared and the result is false. A missing file also
     * clears the record. Integer.parseInt throws if the version code is not numeric.
     */
    private boolean checkNewApk() {
        AppUpdateBean appUpdateBean = SharedPreferencesUitls.getDownAppHistory(this);
        if (appUpdateBean != null && appUpdateBean.appVersion > 0) {
            int version = Integer.parseInt(PhoneUtils.getVersionCode(IndexActivity.this));
            if (appUpdateBean.appVersion > version) {
                Logger.d("下载记录的版本：" + appUpdateBean.appVersion);
                Logger.d("当前应用版本：" + PhoneUtils.getVersionCode(IndexActivity.this));

                newApkPath = appUpdateBean.appLocalPath;
                if (!TextUtils.isEmpty(newApkPath)) {
                    File file = new File(newApkPath);
                    if (file.exists()) {
                        long length = file.length();
                        if (length == 0) {
                            file.delete();
                            SharedPreferencesUitls.setDownAppHistory(getApplicationContext(), null);
                        } else {
                            return true;
                        }
                    } else {
                        SharedPreferencesUitls.setDownAppHistory(getApplicationContext(), null);
                    }
                }
            }
        }
        return false;

    }

    /**
     * The splash finishes itself so that Back from the main screen does not return to it.
     */
    private void gotoMainActivity() {
        MainActivity.startActivity(this);
        finish();
    }

    /**
     * Fades the logo from alpha 1 to 0 over 2000 ms, once. Because fillAfter is set, the logo
     * stays invisible afterwards. This fade is the only route from the splash to MainActivity.
     */
    public void startAlphaAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        //设置动画渐变时间
        alphaAnimation.setDuration(2000);
        //让控件保持在view的最终状态
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillBefore(false);
        //设置重复类型
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(0);
        //设置该view的Animation
        rlLogo1.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs 1000 ms after the fade has ended.
                gotoMainActivity();
            }

        });
    }


    @Override
    protected void onDestroy() {
        // Queued messages are dropped and the views and the handler nulled before super.onDestroy;
        // an init answer that arrives later finds no handler and is ignored.
        rlLogo1 = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        rlBg = null;
        setContentView(new TextView(this));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call, so analytics record the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
