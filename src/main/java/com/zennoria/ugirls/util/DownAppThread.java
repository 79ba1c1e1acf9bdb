/*
 * Runnable that waits one second, then asks AppService.update for the latest version. It relays
 * the result to the callback given at construction: the download URL when an update exists, or
 * null when there is none.
 */
package com.zennoria.ugirls.util;

import android.app.Activity;

import com.zennoria.ugirls.bean.AppUpdateBean;
import com.zennoria.ugirls.service.AppService;
import com.zennoria.ugirls.service.BaseService;

public class DownAppThread implements Runnable {

    BaseService.OnServiceCallback onCallback;

    public DownAppThread(Activity activity, BaseService.OnServiceCallback onCallback) {
        this.activity = activity;
        this.onCallback = onCallback;
    }

    Activity activity;

    @Override
    public void run() {
        try {
            // An interrupt during the pause is only logged, and the update check still runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //首先检测SD存在true SD不存在flase

        if (!FileUtil.isSDCard()) {
            // A missing SD card is only logged; the check continues either way.
            Logger.d("sd card 不存在!");
        }

        AppService.update(activity, new BaseService.OnServiceCallback() {
            @Override
            public void onCallback(int code, Object data) {

                if (data == null) {
                    Logger.d("已是最新版本");
                    onCallback.onCallback(code, null);
                } else {
                    AppUpdateBean updateBean = (AppUpdateBean) data;
                    onCallback.onCallback(code, updateBean.appUrl);
                }
            }
        });
    }
}
