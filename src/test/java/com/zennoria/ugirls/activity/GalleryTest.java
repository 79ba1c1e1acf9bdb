/*
 * Exercises ImageGalleryActivity with AppTestBase's helpers. Each test opens MainActivity, often
 * logs a new user in, and opens a photo set through openGallery. It then taps and swipes, checking
 * the counter, the gate dialogs, the love icon, toasts and files. The gates depend on the viewer:
 * a guest is stopped at the 7th image by a login dialog, and a logged-in non-VIP user is stopped
 * at the same image only in the set opened with vipLevel 1, by a recharge dialog. A VIP passes
 * both. What the server keeps (likes, comments, history) is checked by opening the screen again
 * after the looper has run. WallpaperShadow takes WallpaperManager's place for the wallpaper test.
 */
package com.zennoria.ugirls.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.ugirls.AppTestBase;
import com.zennoria.ugirls.MainActivity;
import com.zennoria.ugirls.R;
import com.zennoria.ugirls.receiver.PushReceiver;
import com.zennoria.ugirls.util.FileUtil;
import com.zennoria.ugirls.view.TipDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo set screen: paging, the login and VIP gates past the free images, like, comment,
 * history, saving an image and setting it as wallpaper.
 */
public class GalleryTest extends AppTestBase {

    /** Seeded sets (backend-data.json): 8 images each; set 1 is free, set 3 is for VIP. */
    private static final int FREE_SET = 1;
    /**
     * Opened with vipLevel 1, so a non-VIP user meets the recharge gate here but not in FREE_SET
     * opened with 0.
     */
    private static final int VIP_SET = 3;

    /**
     * Set by every test through openMain; openGallery starts each gallery from it and follows the
     * started activity.
     */
    private MainActivity main;

    @Test
    public void pagesThroughASetAndAGuestMeetsTheLoginDialogAfterTheFreeImages() {
        main = openMain();
        ImageGalleryActivity gallery = openGallery(FREE_SET, 0);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        // The set has 8 pages, and the counter reads the 1-based position over the total.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals("1/8", count(gallery));
        // The left arrow is hidden on the first page and appears from the second.
        assertEquals(View.GONE, gallery.findViewById(R.id.iv_left).getVisibility());

        swipe(pager);
        assertEquals("2/8", count(gallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.iv_left).getVisibility());
        // Each right-arrow tap moves one page: starting at 2/8, five taps reach 7/8.
        for (int i = 3; i <= 7; i++) {
            click(gallery, R.id.iv_right);
            assertEquals(i + "/8", count(gallery));
        }
        assertFalse("no dialog before the 7th image", tipShowing());

        // the next button at the 7th image asks a guest to log in and stays
        click(gallery, R.id.iv_right);
        // The latest dialog is the login tip, and the counter stays at 7/8 because the move was
        // refused, not made.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(findText(login.getWindow().getDecorView(), "剩下美图只能登录用户才能看哦"));
        assertEquals("7/8", count(gallery));
        // Confirming starts LoginActivity; the cancel button is pressed next to close the dialog
        // for the swipe part.
        login.findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // a swipe from there goes on, but cancelling the dialog it raised snaps back to the 7th
        login.findViewById(R.id.btn_no).performClick();
        assertFalse(login.isShowing());
        // Unlike the arrow, a swipe is not blocked: the pager reaches 8/8, the dialog reappears,
        // and cancelling it moves the pager back to 7/8.
        swipe(pager);
        assertEquals("8/8", count(gallery));
        assertTrue(login.isShowing());
        login.findViewById(R.id.btn_no).performClick();
        assertEquals("7/8", count(gallery));

        // liking needs a login too
        click(gallery, R.id.rl_love);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNonVipUserMeetsTheRechargeDialogOnlyInAVipSet() {
        main = openMain();
        loginNewUser();
        ImageGalleryActivity free = openGallery(FREE_SET, 0);
        // The save control is hidden for a user who is not VIP.
        assertEquals(View.GONE, free.findViewById(R.id.rl_down).getVisibility());
        // Seven taps from 1/8 reach 8/8 in the free set with no dialog: for a logged-in user the
        // 7th-image gate does not apply there.
        for (int i = 2; i <= 8; i++) {
            click(free, R.id.iv_right);
        }
        assertEquals("8/8", count(free));
        assertFalse(tipShowing());

        ImageGalleryActivity vip = openGallery(VIP_SET, 1);
        // Six taps go from 1/8 to 7/8; the seventh tap, just below, is the one refused.
        for (int i = 2; i <= 7; i++) {
            click(vip, R.id.iv_right);
        }
        click(vip, R.id.iv_right);
        assertEquals("7/8", count(vip));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(findText(tip.getWindow().getDecorView(), "VIP会员"));
        // Confirming closes the dialog and starts RechargeActivity.
        tip.findViewById(R.id.btn_yes).performClick();
        assertFalse(tip.isShowing());
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        // The swipe reaches 8/8 and shows the same dialog object again; cancelling moves back to
        // 7/8.
        swipe((ViewPager) vip.findViewById(R.id.view_pager));
        assertEquals("8/8", count(vip));
        assertTrue("a swipe past the free images raises it again", tip.isShowing());
        tip.findViewById(R.id.btn_no).performClick();
        assertEquals("7/8", count(vip));
    }

    @Test
    public void likeTogglesOnScreenAndOnTheServer() {
        main = openMain();
        loginNewUser();
        ImageGalleryActivity gallery = openGallery(FREE_SET, 0);
        // getCreatedFromResId reports the drawable resource the love icon was set from: icon_like
        // means not liked, icon_liked means liked.
        assertEquals(R.drawable.icon_like, loveIcon(gallery));
        // The count is read from the screen, and each step compares against it: 12 becomes 13
        // after the like and 12 again after the unlike.
        int likes = Integer.parseInt(text(gallery, R.id.tv_like_number));

        click(gallery, R.id.rl_love);
        assertEquals(R.drawable.icon_liked, loveIcon(gallery));
        assertEquals(String.valueOf(likes + 1), text(gallery, R.id.tv_like_number));
        run(300); // the like call is fire-and-forget
        // A new gallery instance loads from the server, so the liked icon and higher count there
        // show the like was stored.
        ImageGalleryActivity again = openGallery(FREE_SET, 0);
        assertEquals("the server keeps the like", R.drawable.icon_liked, loveIcon(again));
        assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_like_number));

        // Tapping again on the reopened screen unlikes, and the third opening confirms the server
        // dropped the like.
        click(again, R.id.rl_love);
        assertEquals(R.drawable.icon_like, loveIcon(again));
        assertEquals(String.valueOf(likes), text(again, R.id.tv_like_number));
        run(300);
        ImageGalleryActivity third = openGallery(FREE_SET, 0);
        assertEquals("a second tap unlikes", R.drawable.icon_like, loveIcon(third));
        assertEquals(String.valueOf(likes), text(third, R.id.tv_like_number));
    }

    @Test
    public void aCommentIsSentAndEmptyTextIsRefused() {
        main = openMain();
        loginNewUser();
        ImageGalleryActivity gallery = openGallery(4, 0);
        click(gallery, R.id.rl_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the input empty, send shows a toast and keeps the dialog open. With text, the
        // dialog closes at once and the server's answer comes later as a toast.
        dialog.findViewById(R.id.btn_girl_comment_send).performClick();
        assertEquals("请输入评论内容", latestToast());
        assertTrue(dialog.isShowing());

        String comment = "第四辑很好看" + newName();
        ((EditText) dialog.findViewById(R.id.et_girl_comment)).setText(comment);
        dialog.findViewById(R.id.btn_girl_comment_send).performClick();
        assertFalse(dialog.isShowing());
        waitFor("the comment answer", () -> "心情表达成功，需审核后才会显示".equals(latestToast()));

        ImageGalleryActivity again = openGallery(4, 0);
        // The comment must appear when the set is reopened; the text is polled because the
        // comments arrive asynchronously.
        waitFor("the comment among the set's comments", () -> shows(again, comment));
    }

    @Test
    public void viewingASetIsRecordedInTheUsersHistory() {
        main = openMain();
        loginNewUser();
        // Two sets are opened, 5 then 2, and the history list below must hold exactly those two.
        openGallery(5, 1);
        openGallery(2, 0);
        run(300); // the history call is fire-and-forget
        HistoryGirlsActivity.startActivity(main);
        HistoryGirlsActivity history = follow(main, HistoryGirlsActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler);
        // The item count is polled because the history list loads asynchronously.
        waitFor("the history list", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(shows(history, "校园时光 第2辑"));
        assertTrue(shows(history, "森林物语 第5辑"));
    }

    @Test
    public void closingTheCommentsAsTheyRunOutKeepsTheSetOpen() throws Exception {
        main = openMain();
        ImageGalleryActivity gallery = openGallery(5, 1);
        View close = gallery.findViewById(R.id.rl_close);
        // The close control becomes visible once the set's one comment shows.
        waitFor("the set's one comment", () -> close.getVisibility() == View.VISIBLE);
        // the comment scrolls by and the scroller asks for more room just as the close tap comes
        Thread.sleep(1500);
        close.performClick();
        run(100);
        assertEquals(View.GONE, close.getVisibility());
        assertFalse(gallery.isFinishing());
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void aVipSavesAnImageAndSetsAnotherAsWallpaper() {
        main = openMain();
        loginNewUser();
        // Puts the client in the VIP state as a paid push notice would, with no purchase.
        becomeVip();
        ImageGalleryActivity gallery = openGallery(VIP_SET, 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.rl_down).getVisibility());
        for (int i = 2; i <= 8; i++) {
            click(gallery, R.id.iv_right);
        }
        assertEquals("a VIP is not stopped", "8/8", count(gallery));
        assertFalse(tipShowing());

        // The 8th image of set 3 is saved as g3_08.png in FileUtil's photo folder, and the file
        // must not exist before the tap.
        File saved = new File(FileUtil.getSDPhoto() + "g3_08.png");
        assertFalse(saved.exists());
        click(gallery, R.id.rl_down);
        // The toast carries the full saved path, so matching it also checks where the file went.
        waitFor("the saved toast", () -> ("图片已保存：" + saved.getPath()).equals(latestToast()));
        assertTrue(saved.length() > 0);

        // the 7th image is not saved yet: it is downloaded into the same folder, then set
        click(gallery, R.id.iv_left);
        // Cleared first so the wait below sees only the bitmap from this wallpaper call.
        WallpaperShadow.bitmap = null;
        click(gallery, R.id.rl_setting);
        assertEquals("正在设置壁纸", latestToast());
        // A progress toast comes first; the wallpaper is set only after the 7th image's file,
        // g3_07.png, has been written.
        waitFor("the wallpaper", () -> WallpaperShadow.bitmap != null);
        assertTrue(new File(FileUtil.getSDPhoto() + "g3_07.png").length() > 0);
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow refers to a class of API 36
     * (android.app.wallpaper.WallpaperDescription) that SDK 35 lacks, so the first use of
     * WallpaperManager throws NoClassDefFoundError; this one only records the bitmap set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static, so it holds its value across instances and tests; the wallpaper test clears it
         * before relying on it.
         */
        static Bitmap bitmap;

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            // Only records the bitmap and returns a fixed 1; the crop hint, the backup flag and
            // which are ignored.
            bitmap = fullImage;
            return 1;
        }
    }

    /** What the client does when the server pushes the paid notice (PushReceiver). */
    private void becomeVip() {
        Bundle extras = new Bundle();
        // onReceive is called directly on the test thread with a notification-received intent,
        // rather than through a sent broadcast.
        extras.putString("cn.jpush.android.EXTRA", "{\"action\":\"recharge_vip_ok\"}");
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtras(extras));
    }

    private ImageGalleryActivity openGallery(int girlId, int vipLevel) {
        ImageGalleryActivity.startActivity(main, girlId, vipLevel);
        ImageGalleryActivity gallery = follow(main, ImageGalleryActivity.class);
        // The counter's visibility serves as the sign that the set's images have arrived.
        waitFor("the set's images", () -> gallery.findViewById(R.id.tv_image_count).getVisibility() == View.VISIBLE);
        return gallery;
    }

    private static boolean tipShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog of any other type, or no dialog at all, counts as no tip showing.
        return dialog instanceof TipDialog && dialog.isShowing();
    }

    private static void click(ImageGalleryActivity gallery, int id) {
        gallery.findViewById(id).performClick();
        // Idles the main looper for a whole second after the tap, so posted work and page
        // animations are done before the next check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static String text(ImageGalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    private static String count(ImageGalleryActivity gallery) {
        return text(gallery, R.id.tv_image_count);
    }

    private static int loveIcon(ImageGalleryActivity gallery) {
        // Robolectric's shadow records the resource id the drawable was created from, which is
        // compared against R.drawable ids.
        return shadowOf(((ImageView) gallery.findViewById(R.id.iv_love)).getDrawable()).getCreatedFromResId();
    }

    /** A finger drag from right to left across the pager. */
    private static void swipe(ViewPager pager) {
        // Settling first puts the pager at rest, so the drag starts from a whole page.
        settle(pager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        // A drag in ten events, 10 ms apart: down at 0.9 of the width, eight moves stepping back
        // 0.1 each to 0.1, and up there at 90 ms, which turns one page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        settle(pager);
    }

    /**
     * Runs the pager's page animation to its end. Robolectric draws no frames, so the scroll steps
     * a frame would take (computeScroll) are taken here.
     */
    private static void settle(ViewPager pager) {
        // Sixty rounds of 16 ms, about 960 ms of looper time, each followed by computeScroll to
        // apply the scroller's next position.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }
}
