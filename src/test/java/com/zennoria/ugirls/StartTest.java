/*
 * Launches the splash IndexActivity under Robolectric and checks how it handles the init answer
 * from the backend. A good init must open MainActivity, finish the splash, fill the app's init
 * data and set BaseService.HOST from the backend. Failures come from a refused backend or from
 * one-reply servers made by replyServer that pointBackendAt directs the app to; splashHint then
 * waits for the hint text and confirms the splash stays. The last test destroys the splash before
 * init answers and expects nothing to be started.
 */
package com.zennoria.ugirls;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zennoria.ugirls.activity.IndexActivity;
import com.zennoria.ugirls.bean.TagBean;
import com.zennoria.ugirls.service.BaseService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash initialises from the backend and opens MainActivity, or shows why it cannot. */
public class StartTest extends AppTestBase {

    private static final String MAINTENANCE = "服务器正在维护，请稍后再试";

    @Test
    public void splashInitialisesAndOpensMain() {
        String hostUrl = BaseService.HOST;
        // HOST is changed first, so the later equality check shows that init wrote the backend's
        // host back into it.
        BaseService.HOST = "http://unset.example/";
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Each poll takes one started intent, so it is kept in next[0] for the asserts.
        waitFor("the splash to open the next screen", () -> (next[0] = shadowOf(index).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(index.isFinishing());
        // init copied the backend's tags and host for the later screens
        List<String> names = new ArrayList<>();
        for (TagBean tag : MyApplication.getInstance().getInit().tags_image) {
            names.add(tag.tagName);
        }
        // The tag names in the order the backend lists them.
        assertEquals("[清纯, 性感, VIP]", names.toString());
        assertEquals(hostUrl, BaseService.HOST);
        assertFalse(MyApplication.getInstance().getInit().appInfoBean.isDebug);
    }

    @Test
    public void failedInitShowsHintAndStays() throws Exception {
        refuseBackend();
        String refused = splashHint();
        // A refused connection shows some hint; its exact text is not pinned here.
        assertFalse(refused.isEmpty());

        // An error code with an empty message falls back to the maintenance hint.
        assertEquals(MAINTENANCE, splashHintFor("{\"code\":1,\"msg\":\"\",\"data\":\"\"}"));
        // a non-empty server message is shown as sent, escapes decoded
        assertEquals("系统升级", splashHintFor("{\"code\":2,\"msg\":\"\\\\u7cfb\\\\u7edf\\\\u5347\\\\u7ea7\",\"data\":\"\"}"));
        // success without image tags counts as maintenance
        String info = "{\\\"appVersionCode\\\":1,\\\"appVersionName\\\":\\\"1.0\\\",\\\"isDebug\\\":0,\\\"isPay\\\":1,"
                + "\\\"channel\\\":\\\"c\\\",\\\"hostUrl\\\":\\\"http://x/\\\"}";
        assertEquals(MAINTENANCE, splashHintFor("{\"code\":0,\"msg\":\"\",\"data\":\"{\\\"appInfo\\\":" + info
                + ",\\\"tagsImage\\\":[]}\"}"));
    }

    @Test
    public void aSplashClosedBeforeInitAnswersIgnoresTheAnswer() throws Exception {
        HttpServer server = replyServer("{\"code\":1,\"msg\":\"\",\"data\":\"\"}", 1000);
        try {
            pointBackendAt(server.getAddress().getPort());
            ActivityController<IndexActivity> splash = Robolectric.buildActivity(IndexActivity.class).setup();
            // The splash is paused, stopped and destroyed before the looper runs, so init's answer
            // can only arrive after destruction; the two runs give it time and then let any
            // follow-up land.
            splash.pause().stop().destroy();
            run(1500);
            run(500);
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    /** The splash's hint when init_2 answers the given body (from a one-reply server). */
    private static String splashHintFor(String body) throws Exception {
        HttpServer server = replyServer(body);
        try {
            pointBackendAt(server.getAddress().getPort());
            return splashHint();
        } finally {
            server.stop(0);
        }
    }

    /** Launches the splash, waits for its hint and checks that it stays on the splash. */
    private static String splashHint() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView hint = index.findViewById(R.id.tv_init_hint);
        waitFor("the init hint", () -> hint.getText().length() > 0);
        // After the hint appears the looper runs a further second, so a delayed start would show
        // up before asserting that none happened.
        run(1000);
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(index.isFinishing());
        return hint.getText().toString();
    }
}
