/*
 * Checks MeFragment for a guest and for a logged-in user, opening MainActivity and tapping the me
 * tab through openMeTab, which LoginTest also calls. Each entry tap is checked with follow: it
 * reads the intent MainActivity started and builds that screen so its text can be checked. The
 * unread-dot test keeps MainActivity's controller from startMain, so it can pause MainActivity
 * while MessageActivity runs and resume it afterwards. MessagesTest.unreadOnServer asks the
 * backend directly. The history test fills the backend through GirlsService before opening the
 * list.
 */
package com.zennoria.ugirls;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennoria.ugirls.activity.HistoryGirlsActivity;
import com.zennoria.ugirls.activity.IndexActivity;
import com.zennoria.ugirls.activity.LikeGirlsActivity;
import com.zennoria.ugirls.activity.LoginActivity;
import com.zennoria.ugirls.activity.MessageActivity;
import com.zennoria.ugirls.activity.RechargeActivity;
import com.zennoria.ugirls.activity.SettingActivity;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.fragment.MeFragment;
import com.zennoria.ugirls.service.GirlsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (MainActivity's fifth tab, MeFragment): the user part, the unread dot, the entries. */
public class MeTest extends AppTestBase {

    @Test
    public void guestSeesLoginEntryAndIsSentToLogin() {
        MainActivity main = openMain();
        View me = openMeTab(main);

        // A guest sees the placeholder nickname and the login link, with the VIP state and the
        // unread dot hidden.
        assertEquals("未登录", text(me, R.id.tv_nickname));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_vip_state).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_red_dot).getVisibility());

        // Every entry leads a guest to LoginActivity. follow takes each intent off the queue, so
        // each loop round sees only the intent from its own tap.
        for (int id : new int[]{R.id.tv_login, R.id.rl_message, R.id.rl_like, R.id.rl_history, R.id.rl_vip}) {
            me.findViewById(id).performClick();
            assertTrue(shows(follow(main, LoginActivity.class), "账号登录"));
        }
        // settings handle a guest themselves
        me.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        // For a guest, the settings screen hides the logout row.
        assertEquals(View.GONE, setting.findViewById(R.id.rl_logout).getVisibility());
    }

    @Test
    public void userSeesNicknameVipStateAndEachEntry() {
        // The user is set before openMain, so the me tab is built logged in.
        UserBean user = loginNewUser();
        MainActivity main = openMain();
        View me = openMeTab(main);

        assertEquals(user.username, text(me, R.id.tv_nickname));
        assertEquals("普通用户", text(me, R.id.tv_vip_state));
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());

        // Each row gives the entry's view id, the screen it must open and a text that screen must
        // show.
        Object[][] entries = {
                {R.id.rl_message, MessageActivity.class, "我的消息"},
                {R.id.rl_like, LikeGirlsActivity.class, "我喜欢的"},
                {R.id.rl_history, HistoryGirlsActivity.class, "开过的车"},
                {R.id.rl_vip, RechargeActivity.class, "升级VIP"},
                {R.id.rl_setting, SettingActivity.class, "退出登录"},
        };
        for (Object[] entry : entries) {
            me.findViewById((Integer) entry[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = follow(main, (Class<? extends Activity>) entry[1]);
            assertTrue(entry[1] + " shows " + entry[2], shows(screen, (String) entry[2]));
        }
    }

    @Test
    public void unreadDotGoesAfterTheMessagesAreRead() {
        loginNewUser();
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        View me = openMeTab(main);
        View dot = me.findViewById(R.id.tv_red_dot);
        // The dot appears only after the unread check answers. A new account has unread messages
        // on the backend, three according to the list checked below.
        waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);

        me.findViewById(R.id.rl_message).performClick();
        // MainActivity is paused and stopped, as when another screen covers it, so that restart
        // and resume later run its onResume again.
        controller.pause().stop();
        MessageActivity messages = follow(main, MessageActivity.class);
        // The recycler is checked for null before the cast, since the wait may poll before the
        // screen's list exists.
        waitFor("the messages", () -> messages.findViewById(R.id.recycler) != null
                && ((android.support.v7.widget.RecyclerView) messages.findViewById(R.id.recycler))
                .getAdapter().getItemCount() == 3);
        // Rows on screen do not mean the backend has stored them as read, so the wait asks the
        // server itself.
        waitFor("the server to count them read", () -> MessagesTest.unreadOnServer() == 0);

        // back to the me tab: its onResume checks again
        messages.finish();
        // The fragment's dot view from before the pause is still the one being watched.
        controller.restart().resume();
        waitFor("the unread dot to go", () -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void historyPagesOnAfterAFailedPage() throws Exception {
        openMain();
        UserBean user = loginNewUser();
        // Eleven sets are opened, one more than the ten rows seen for page 1, so page 2 holds
        // exactly one row and the list grows from 10 to 11.
        for (int girl = 1; girl <= 11; girl++) {
            // The callback is null, so nothing reports back; the short runs between calls and
            // afterwards give each request time to be sent.
            GirlsService.updateUserHistoryGirlState(MyApplication.getInstance(), user.userId, girl, null);
            run(50);
        }
        run(300);
        HistoryGirlsActivity history = Robolectric.buildActivity(HistoryGirlsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        loadMoreThroughAFailure(list, 10, 11);
    }

    /** openMain, keeping the controller so the test can pause and resume MainActivity. */
    private static ActivityController<MainActivity> startMain() {
        // This follows the same steps as openMain, but returns the controller and skips openMain's
        // final 200 ms run.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor("the splash to open MainActivity", () -> {
            next.set(shadowOf(index).getNextStartedActivity());
            return next.get() != null;
        });
        return Robolectric.buildActivity(MainActivity.class, next.get()).setup();
    }

    /** Taps the fifth tab and returns the me tab's view once it is in front. */
    static View openMeTab(MainActivity main) {
        main.findViewById(R.id.tv_tab_me).performClick();
        // The run lets the tab switch happen; the isforeground check confirms MeFragment is the
        // one in front.
        run(100);
        View me = main.meFragment.getView();
        assertNotNull("the me tab has no view", me);
        assertTrue(((MeFragment) main.meFragment).isforeground);
        return me;
    }

    private static String text(View root, int id) {
        // This throws if the id is missing from root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
