/*
 * Walks the settings reached from the Me tab and the password change, checking toasts, preferences
 * and what the backend server keeps. settingsRowsDoTheirWork taps each row in turn, follows each
 * started screen and checks its result, including feedback that must show up in the server's list,
 * read by reflection in received. The password test runs local checks first, then a wrong old
 * password the server refuses, then a real change, confirmed by logging in through UserService
 * with login. click runs the looper after every tap so the next tap is not dropped.
 */
package com.zennoria.ugirls;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoria.ugirls.activity.AboutActivity;
import com.zennoria.ugirls.activity.FeekBackActivity;
import com.zennoria.ugirls.activity.SettingActivity;
import com.zennoria.ugirls.activity.UserAddressActivity;
import com.zennoria.ugirls.activity.UserPwdActivity;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.UserService;
import com.zennoria.ugirls.util.SharedPreferencesUitls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the Me tab: version, cache, update, feedback, about, and the password change. */
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsRowsDoTheirWork() {
        // Main is opened before login; the Me tab is tapped and run(100) lets it settle before the
        // setting row is used.
        MainActivity main = openMain();
        UserBean user = loginNewUser();
        main.findViewById(R.id.tv_tab_me).performClick();
        run(100);
        click(main.findViewById(R.id.rl_setting));
        SettingActivity settings = follow(main, SettingActivity.class);
        assertEquals("v1.0", text(settings, R.id.tv_current_version));

        // A debug VIP value is stored so the clear-cache row can be seen to reset it to 0.
        SharedPreferencesUitls.setUserVipDebug(settings, 1);
        click(settings.findViewById(R.id.rl_huancun));
        assertEquals("清除成功", latestToast());
        assertEquals(0, SharedPreferencesUitls.getUserVipDebugInt(settings));

        click(settings.findViewById(R.id.rl_update));
        waitFor("the update answer", () -> "已是最新版本".equals(latestToast()));

        click(settings.findViewById(R.id.rl_feekback));
        FeekBackActivity feedback = follow(settings, FeekBackActivity.class);
        click(feedback.findViewById(R.id.btn_send));
        assertEquals("来都来了，写点东西再走吧", latestToast());
        assertFalse(feedback.isFinishing());
        // newName makes the text unique, so received matches only this run's feedback.
        String words = "建议" + newName();
        ((EditText) feedback.findViewById(R.id.et_content)).setText(words);
        // With content the send toasts thanks and closes the screen; the upload itself is checked
        // afterwards by polling the server.
        click(feedback.findViewById(R.id.btn_send));
        assertEquals("感谢您的肺腑之言~~~", latestToast());
        assertTrue(feedback.isFinishing());
        waitFor("the feedback on the server", () -> received(words, user.userId));

        click(settings.findViewById(R.id.rl_about));
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("尤豆美图 · 每日更新", text(about, R.id.tv_about_hint));
        assertEquals("v1.0", text(about, R.id.tv_version));

        // For these two rows only the started screen's class is checked.
        click(settings.findViewById(R.id.rl_user_address));
        assertEquals(UserAddressActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings.findViewById(R.id.rl_update_pwd));
        assertEquals(UserPwdActivity.class.getName(), next(settings).getComponent().getClassName());

    }

    @Test
    public void passwordChangeIsCheckedAndTheNewOneLogsIn() {
        UserBean user = loginNewUser();
        UserPwdActivity pwd = Robolectric.buildActivity(UserPwdActivity.class).setup().get();
        // Each row is old password, new password and the toast expected right after the tap; each
        // breaks one local rule, and a short old password gets the same length toast as a short
        // new one.
        String[][] refused = {
                {"", "newsecret1", "旧密码不能为空"},
                {"secret123", "", "新密码不能为空"},
                {"secret123", "short", "密码长度不能小于6位"},
                {"short", "newsecret1", "密码长度不能小于6位"},
                {"secret123", "secret123", "旧密码与新密码不能一致"},
        };
        for (String[] c : refused) {
            change(pwd, c[0], c[1]);
            assertEquals(c[2], latestToast());
        }
        // A well-formed but wrong old password passes the local checks and is refused by the
        // server, so the screen stays open.
        change(pwd, "wrongpass1", "newsecret1");
        waitFor("the server's refusal", () -> "原密码错误".equals(latestToast()));
        assertFalse(pwd.isFinishing());

        change(pwd, "secret123", "newsecret1");
        waitFor("the change", () -> "密码修改成功".equals(latestToast()));
        assertTrue(pwd.isFinishing());
        // The saved account login holds the new password, the server accepts only the new one, and
        // the refused login leaves its own toast.
        assertEquals("newsecret1", SharedPreferencesUitls.getAccountLogin(pwd).pwd);
        assertEquals(user.userId, login(user.username, "newsecret1").userId);
        assertNull(login(user.username, "secret123"));
        assertEquals("密码错误", latestToast());
    }

    private static void change(UserPwdActivity pwd, String oldPwd, String newPwd) {
        ((TextView) pwd.findViewById(R.id.tv_old_pwd)).setText(oldPwd);
        ((TextView) pwd.findViewById(R.id.tv_new_pwd)).setText(newPwd);
        click(pwd.findViewById(R.id.btn_update_pwd));
    }

    /** Logs in through the app's service: the user, or null when refused. */
    private static UserBean login(String username, String pwd) {
        AtomicReference<Object> result = new AtomicReference<>();
        // A null result becomes "refused" so the wait can end; anything other than a UserBean then
        // gives null.
        UserService.loginAccount(MyApplication.getInstance(), username, pwd, (code, o) -> result.set(o == null ? "refused" : o));
        waitFor("the login", () -> result.get() != null);
        return result.get() instanceof UserBean ? (UserBean) result.get() : null;
    }

    /** Whether the backend stand-in has kept this feedback from this user. */
    private static boolean received(String content, String userId) {
        // The static backend object and its feedback list are reached by reflection; the list is
        // walked while holding the backend object's monitor.
        Object backend = ReflectionHelpers.getStaticField(BackendServer.class, "backend");
        List<JSONObject> all = ReflectionHelpers.getField(backend, "feedback");
        synchronized (backend) {
            for (JSONObject f : all) {
                if (content.equals(f.optString("content")) && userId.equals(f.optString("userId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap in the same frame). */
    private static void click(View view) {
        view.performClick();
        run(10);
    }

    private static Intent next(SettingActivity settings) {
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
