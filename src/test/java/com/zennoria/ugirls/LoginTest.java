/*
 * Drives the login screens through their views. openForm opens LoginActivity and follows its
 * account-login entry into AccountLoginActivity. submit fills both fields, taps a button and lets
 * the looper run for 20 ms. expectMain waits for the form to finish and checks that it started
 * MainActivity. Results are read from MyApplication's current user and from
 * SharedPreferencesUitls, which holds the saved account and the auto-login flag. Each registration
 * takes a new name from newName.
 */
package com.zennoria.ugirls;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zennoria.ugirls.activity.AccountLoginActivity;
import com.zennoria.ugirls.activity.LoginActivity;
import com.zennoria.ugirls.activity.SettingActivity;
import com.zennoria.ugirls.bean.LoginBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.util.SharedPreferencesUitls;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and registration (LoginActivity, AccountLoginActivity), auto-login and logout. */
public class LoginTest extends AppTestBase {

    /**
     * The same password is used for every account these tests register and again when logging back
     * in.
     */
    private static final String PWD = "secret123";

    @Test
    public void invalidInputIsRefusedBeforeAnyRequest() {
        AccountLoginActivity form = openForm();
        // Each row holds a name, a password and the expected toast. The rows cover empty fields, a
        // name or password under six characters, and names with digits or non-English letters.
        String[][] cases = {
                {"", PWD, "不能为空哦"},
                {"testerabc", "", "不能为空哦"},
                {"abcde", PWD, "长度不能小于6位"},
                {"testerabc", "12345", "长度不能小于6位"},
                {"tester123", PWD, "用户名只能全英文哦"},
                {"测试用户名字", PWD, "用户名只能全英文哦"},
        };
        for (String[] c : cases) {
            // Every case uses the register button; submit's 20 ms run lets the toast appear before
            // latestToast reads it.
            submit(form, c[0], c[1], R.id.btn_register);
            assertEquals(c[0] + "/" + c[1], c[2], latestToast());
        }
        // nothing was sent: the account is stored only when a request goes out
        assertNull(SharedPreferencesUitls.getAccountLogin(form).username);
        assertFalse(form.isFinishing());
    }

    @Test
    public void registerLogOutFromSettingsAndLogInAgain() {
        String name = register();
        // The user object from registration is kept, so the wait below can tell the auto-login's
        // new object apart by identity rather than by equality.
        UserBean registered = me();
        assertEquals(name, registered.username);
        // Registration sets the auto-login mode to 1; logout below sets it to 0.
        assertEquals(1, SharedPreferencesUitls.getAutoLoginModel(app()));

        MainActivity main = openMain();
        // the saved account logs in again as MainActivity starts; let it finish first
        waitFor("the auto-login", () -> me() != registered);
        MeTest.openMeTab(main).findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.rl_logout).performClick();
        assertNull(me());
        assertEquals("no auto-login next time", 0, SharedPreferencesUitls.getAutoLoginModel(app()));
        LoginBean saved = SharedPreferencesUitls.getAccountLogin(app());
        assertEquals(name, saved.username);
        // Logout keeps the saved name but clears the saved password.
        assertNull(saved.pwd);
        // Logout finishes both screens; settings then starts LoginActivity, which the next follow
        // reads.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());

        LoginActivity login = follow(setting, LoginActivity.class);
        login.findViewById(R.id.tv_account_login).performClick();
        AccountLoginActivity form = follow(login, AccountLoginActivity.class);
        assertEquals("the saved name is filled in", name, ((TextView) form.findViewById(R.id.tv_user_name)).getText().toString());
        // The name now exists on the backend, so registering it again is refused. The toast comes
        // only after the request answers, hence the waitFor.
        submit(form, name, PWD, R.id.btn_register);
        waitFor("the taken name to be refused", () -> "该用户名已被注册".equals(latestToast()));
        submit(form, name, "wrongpwd", R.id.btn_login);
        waitFor("the wrong password to be refused", () -> "密码错误".equals(latestToast()));
        // Both refused attempts leave the form open and no user set.
        assertFalse(form.isFinishing());
        assertNull(me());

        submit(form, name, PWD, R.id.btn_login);
        expectMain(form);
        assertEquals(name, me().username);
        assertEquals(1, SharedPreferencesUitls.getAutoLoginModel(app()));
    }

    @Test
    public void savedAccountLogsInOnTheNextStart() {
        String name = register();
        // a new start of the app has no user in memory
        MyApplication.getInstance().setUser(null);
        openMain();
        // The wait ends only when the saved account's auto-login sets a user with the registered
        // name.
        waitFor("the auto-login", () -> me() != null && name.equals(me().username));
    }

    /** Registers a new account through the login screens; returns its name. */
    private static String register() {
        String name = newName();
        AccountLoginActivity form = openForm();
        // This uses the same register path as the form test, but with a valid new name, so the
        // form closes into MainActivity.
        submit(form, name, PWD, R.id.btn_register);
        expectMain(form);
        return name;
    }

    /** The login entry screen, then its account login. */
    private static AccountLoginActivity openForm() {
        // Each call builds a new LoginActivity, so every form comes from a fresh entry screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_account_login).performClick();
        return follow(login, AccountLoginActivity.class);
    }

    private static void submit(AccountLoginActivity form, String name, String pwd, int button) {
        ((TextView) form.findViewById(R.id.tv_user_name)).setText(name);
        ((TextView) form.findViewById(R.id.tv_pwd)).setText(pwd);
        form.findViewById(button).performClick();
        // The short run lets toasts and queued main-looper work from the click happen; answers
        // from the backend still need waitFor.
        run(20);
    }

    private static void expectMain(Activity form) {
        waitFor("the form to close", form::isFinishing);
        // MainActivity is never built here; only the class of the intent the form started is
        // checked.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static UserBean me() {
        // getInstance returns the Application that AppTestBase sets for each test.
        return MyApplication.getInstance().getUserBean();
    }

    private static MyApplication app() {
        return MyApplication.getInstance();
    }
}
