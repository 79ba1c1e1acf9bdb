/*
 * Drives the app's push receiver with Robolectric broadcasts built like the push service's
 * intents, then checks what the receiver leaves behind. One test logs in a fresh user, opens the
 * Me tab and sends a notification with an unrelated action and then the VIP-recharge action,
 * expecting only the latter to raise the user's VIP level and redraw the state label. The other
 * sends the opened-notification action with ConsData.isRunning cleared and then set, expecting the
 * splash to start only in the first case. Both go through push, which broadcasts and runs the
 * looper for 50 ms so the receiver's work lands before the asserts.
 */
package com.zennoria.ugirls;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennoria.ugirls.activity.IndexActivity;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.util.ConsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications reaching receiver.PushReceiver as the push service broadcasts them. */
public class PushTest extends AppTestBase {

    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /**
     * The payload the receiver reads from the extra; its action value is the one expected to
     * change VIP state.
     */
    private static final String VIP_OK = "{\"action\":\"recharge_vip_ok\"}";

    @Test
    public void vipNotificationMakesTheUserVipOnTheMeTab() {
        UserBean user = loginNewUser();
        MainActivity main = openMain();
        TextView state = (TextView) MeTest.openMeTab(main).findViewById(R.id.tv_vip_state);
        assertEquals("普通用户", state.getText().toString());

        push(RECEIVED, "{\"action\":\"other\"}");
        assertEquals("普通用户", state.getText().toString());
        // An unrelated action must leave both the label and the level alone, which shows it is the
        // action value, not any push, that counts.
        assertEquals(0, user.vipLevelId);

        push(RECEIVED, VIP_OK);
        // The change reaches the very UserBean that loginNewUser returned, not only the view.
        assertEquals(1, user.vipLevelId);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("VIP会员"));
    }

    @Test
    public void openedNotificationStartsTheAppOnlyWhenNotRunning() {
        ConsData.isRunning = false;
        push(OPENED, VIP_OK);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", started);
        assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(VIP_OK, started.getStringExtra("cn.jpush.android.EXTRA"));
        // Masking keeps only these two bits, so other flags set on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // the splash it opens goes on into the app
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, started).setup().get();
        // Building the splash from the started intent shows the notification path goes on into the
        // app, not just that an intent was fired.
        waitFor("the splash to open MainActivity", () -> shadowOf(index).getNextStartedActivity() != null);

        // The earlier getNextStartedActivity call consumed the first intent, so a null afterwards
        // means this push started nothing new.
        ConsData.isRunning = true;
        push(OPENED, VIP_OK);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Broadcasts a notification as the push service does, to the app's manifest receiver. */
    private static void push(String action, String extra) {
        // Category and package are both the app's own, so the broadcast reaches the app's
        // receiver; the extras carry the id and the payload the receiver reads.
        Intent intent = new Intent(action)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1)
                .putExtra("cn.jpush.android.EXTRA", extra);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        run(50);
    }
}
