/*
 * Drives MainActivity's home tab and its update check against the backend that AppTestBase starts
 * before each test. Tests reach MainActivity in one of two ways. openMain goes straight through.
 * splashIntent runs IndexActivity only until it asks for MainActivity, which lets a test change
 * the backend address or the installed version before MainActivity is built. onWifi and
 * installVersion change Robolectric's connectivity and package shadows. updateDialog picks the
 * showing AppUpdateDialog out of the dialogs Robolectric has recorded. Every check that depends on
 * a backend answer goes through waitFor, so background calls and the main looper get time to run.
 */
package com.zennoria.ugirls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zennoria.ugirls.activity.ImageGalleryActivity;
import com.zennoria.ugirls.activity.IndexActivity;
import com.zennoria.ugirls.view.AppUpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 (home's recommended sections and banner, a tap opens that set) and job 14 (home's update check). */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsSectionsAndOpensTappedSet() {
        MainActivity main = openMain();
        // Once this text is on screen, the texts below are all checked at once, with no further
        // waiting.
        waitFor("the home sections", () -> shows(main, "我是有底线的"));
        // shows walks the visible view tree through findText, so a text inside a hidden parent
        // counts as absent.
        for (String text : new String[] {"本周推荐", "编辑精选的三辑写真", "白色衬衫 第8辑", "你最喜欢哪一辑？",
                "精彩视频", "推荐专辑", "校园时光 第2辑"}) {
            assertTrue("home shows " + text, shows(main, text));
        }
        // set 7 is the 4th recommended one (a VIP set): second slot of the second row
        View column = (View) findText(main.getWindow().getDecorView(), "雨后花园 第7辑").getParent();
        // The title's parent is taken as the column holding both the title and the image, and the
        // tap goes to that column's imageView2 rather than to the text.
        column.findViewById(R.id.imageView2).performClick();

        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // Both extras default to 0 when missing, so a missing extra fails these equality checks
        // instead of throwing.
        assertEquals(7, gallery.getIntExtra("girl_id", 0));
        assertEquals(1, gallery.getIntExtra("vip_level", 0));

        // a tap on a banner page opens that recommended set (the banner holds sets 1, 5, 10)
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The pager's last child is taken, whichever page that is. The adapter position read from
        // its LayoutParams then picks the expected set; for example, position 2 expects set 10.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        int position = ReflectionHelpers.getField(page.getLayoutParams(), "position");
        page.performClick();
        assertEquals(new int[] {1, 5, 10}[position], shadowOf(main).getNextStartedActivity().getIntExtra("girl_id", 0));
    }

    @Test
    public void failedLoadToastsAndKeepsLoadingHint() throws Exception {
        // The splash intent is taken while the backend still answers, so the splash completes
        // before the address is broken.
        Intent next = splashIntent();
        // refuseBackend points later calls at a port that was opened and closed again. The working
        // address it returns is not needed here.
        refuseBackend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the failure toast", () -> "获取数据失败".equals(latestToast()));
        // After the failure toast, the loading hint is still shown and the recommended section
        // never appeared.
        assertTrue(shows(main, "正在加载中..."));
        assertFalse(shows(main, "推荐专辑"));
    }

    @Test
    public void updateOfferedOnlyWhenBackendHasNewerVersion() {
        // The test sets an active Wi-Fi network before any MainActivity starts.
        onWifi();

        // the installed version (1) is the backend's: no offer
        openMain();
        // With no offer, a log line under tag "ugirls" is the only sign that the check ran.
        // Waiting for it keeps the null check below from passing just because the check had not
        // answered yet.
        waitFor("the update check", () -> ShadowLog.getLogsForTag("ugirls").stream()
                .anyMatch(log -> log.msg.equals("已是最新版本")));
        assertNull(updateDialog());

        // an older install (0): the backend's 1 is offered, and yes opens its apk url
        installVersion(0);
        // A new IndexActivity and MainActivity start, now seeing version code 0.
        MainActivity main = openMain();
        waitFor("the update dialog", () -> updateDialog() != null);
        updateDialog().findViewById(R.id.btn_update_yes).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected URL is the host with "meinv_web/" replaced by the path of the version 1
        // apk.
        assertEquals(host().replace("meinv_web/", "apk/ugirls-1.apk"), browser.getDataString());
    }

    @Test
    public void leavingHomeDropsLateAnswersAndClosesTheUpdateOffer() {
        onWifi();
        installVersion(0);
        Intent next = splashIntent();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The first MainActivity is destroyed right after setup, before background answers arrive.
        // The two runs then give those answers 1.5 s to come back and be dropped without showing a
        // dialog.
        left.pause().stop().destroy();
        run(1000);
        run(500);
        assertNull(updateDialog());

        // The same splash intent starts a second MainActivity, which is left alive until its offer
        // shows.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog offer = updateDialog();
        // offer is kept beforehand because updateDialog returns null once the dialog is no longer
        // showing.
        shown.pause().stop().destroy();
        assertFalse(offer.isShowing());
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available TYPE_WIFI NetworkInfo with subtype 0 becomes the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void installVersion(int versionCode) {
        // getInternalMutablePackageInfo edits the stored PackageInfo in place, so later package
        // lookups by the app see the new versionCode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = versionCode;
    }

    /** The update dialog on screen, or null. */
    private static Dialog updateDialog() {
        // getShownDialogs also lists dialogs that were later dismissed; the isShowing check skips
        // those.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AppUpdateDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the splash's init and returns the intent it starts MainActivity with. */
    private static Intent splashIntent() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the first non-null
        // result must be kept. A one-slot array holds it because a lambda can only capture
        // effectively final locals.
        waitFor("the splash to open MainActivity", () -> (next[0] = shadowOf(index).getNextStartedActivity()) != null);
        return next[0];
    }
}
