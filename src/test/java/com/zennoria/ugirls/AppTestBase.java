package com.zennoria.ugirls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.zennoria.ugirls.activity.IndexActivity;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserService;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the backend stand-in started in this JVM, the app as Robolectric
 * starts it, and ways to let background work and the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    /**
     * Seeded from the clock so names differ from one run to the next; within a run each
     * incrementAndGet gives a distinct value.
     */
    private static final AtomicLong NAMES = new AtomicLong(System.currentTimeMillis());

    @Before
    public void startApp() {
        // Each test starts the backend and points the app at it before anything below touches the
        // app.
        BackendServer.startAndPoint();
        // MyApplication keeps the first instance it sees; each test has a new Application
        ReflectionHelpers.setStaticField(MyApplication.class, "mInstance", RuntimeEnvironment.getApplication());
        // ButterKnife ignores clicks until a posted runnable runs; a test that ended before the
        // looper ran it would leave every later test's clicks ignored
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Granted before any activity starts, so no screen meets a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Lets background work and the main looper run until the condition holds (15 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 300 rounds of 50 ms give the 15 s limit. The condition is first checked after one round,
        // never before.
        for (int i = 0; i < 300; i++) {
            run(50);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets background work and the main looper's clock move on by the given time. */
    protected static void run(long millis) {
        try {
            // A real sleep gives background threads, such as network calls, wall time to progress.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt ends the test as a failure rather than letting it go on with less time
            // waited.
            throw new AssertionError(e);
        }
        // Moves the looper's clock by the same time, so posts and delayed posts due by then run on
        // the main thread.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the app at its launcher and follows the splash into MainActivity. */
    protected static MainActivity openMain() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        // Each call takes the started intent off the queue, so the first non-null one is kept in
        // next.
        waitFor("the splash to open MainActivity", () -> {
            next.set(shadowOf(index).getNextStartedActivity());
            return next.get() != null;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next.get()).setup().get();
        // Gives MainActivity's first posted work a turn before the caller looks at it.
        run(200);
        return main;
    }

    /** Starts the screen that the activity asked for last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        // Compared by class name so a wrong screen fails naming both classes.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A new letters-only user name (the login form accepts English letters only). */
    protected static String newName() {
        long n = NAMES.incrementAndGet();
        StringBuilder name = new StringBuilder("tester");
        // Writes n as 8 base-26 digits, lowest first. For n = 27 the name is "testerbbaaaaaa".
        // Only n modulo 26^8 counts, so values 26^8 apart give the same name.
        for (int i = 0; i < 8; i++, n /= 26) {
            name.append((char) ('a' + n % 26));
        }
        return name.toString();
    }

    /** Registers a new account on the backend and logs it in, as the login screen does. */
    protected static UserBean loginNewUser() {
        String name = newName();
        AtomicReference<Object> user = new AtomicReference<>();
        UserService.registerAccount(RuntimeEnvironment.getApplication(), name, "secret123",
                (code, data) -> user.set(data == null ? "failed" : data));
        waitFor("registration", () -> user.get() != null);
        if (!(user.get() instanceof UserBean)) {
            fail("registration failed");
        }
        MyApplication.getInstance().setUser((UserBean) user.get());
        return (UserBean) user.get();
    }

    /** A started server on 127.0.0.1 that answers every request with this body. */
    protected static HttpServer replyServer(String body) throws IOException {
        return replyServer(body, 0);
    }

    /** A started server on 127.0.0.1 that answers every request with this body, after a delay. */
    protected static HttpServer replyServer(String body, long delayMillis) throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                // Sleeps on the thread serving the request, so the client waits delayMillis before
                // any header arrives.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interrupt is wrapped.
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters: each Chinese character here
            // takes 3 bytes.
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Points the backend calls at this port on 127.0.0.1; returns the address they used before. */
    protected static String pointBackendAt(int port) {
        String before = BaseService.HOST_SPRING_BOOT;
        // Only host and port change; the path stays. The field is static, so the caller puts the
        // returned value back.
        BaseService.HOST_SPRING_BOOT = "http://127.0.0.1:" + port + "/meinv_web_spring-1.0/";
        return before;
    }

    /** Points the backend calls at a closed port, as with no network; returns the working address. */
    protected static String refuseBackend() throws IOException {
        // A port bound and closed again has no listener, so connections to it are refused unless
        // something else takes it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return pointBackendAt(closed.getLocalPort());
    }

    /**
     * Scrolls to the end of the list while the backend refuses (the list stays at before), then
     * again once it answers: the page that failed comes (the list grows to after).
     */
    protected static void loadMoreThroughAFailure(RecyclerView list, int before, int after) throws IOException {
        String working = refuseBackend();
        // 100000 px is far past any list's height, so this lands at the end and asks for the next
        // page.
        list.scrollBy(0, 100000);
        run(300);
        assertEquals(before, list.getAdapter().getItemCount());
        BaseService.HOST_SPRING_BOOT = working;
        // Scrolling back first makes the next scroll a new arrival at the end, so the failed page
        // is asked for again.
        list.scrollBy(0, -200);
        run(50);
        list.scrollBy(0, 100000);
        waitFor("the page that failed", () -> list.getAdapter().getItemCount() == after);
    }

    /**
     * A finger pulling the list down by 400 px and letting go. Robolectric runs the spinner's
     * animation but does not call the view's end callback, so that is called as a drawn frame would.
     */
    protected static void pullDown(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // 20 moves of 20 px each, from y = 30 to 410, about 20 ms apart, after the down at y = 10.
        for (int y = 30; y <= 410; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 410, 0));
        // The 400 px pull has to have started a refresh before the finger lifts.
        assertTrue(layout.isRefreshing());
        run(500);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible TextView under root whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        // Only the root's own visibility is checked. Since the search starts from root, any hidden
        // ancestor is skipped on the way down.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    protected static String host() {
        return BaseService.HOST;
    }
}
