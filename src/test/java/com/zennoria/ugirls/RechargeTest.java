/*
 * Exercises the recharge screen end to end against the backend server: its level rows, the payment
 * dialog, each payment method's order and follow-up screen, and the my-orders list. openRecharge
 * waits until the activity's three loads are done, payDialog taps a level's pay button and returns
 * the dialog, and choose picks a method and confirms. Results are read back from the server
 * through orders and createOrder, which call OrderService and spin the looper with waitFor until
 * the callback fills an AtomicReference. click runs the looper after each tap, and started waits
 * for an intent that background work starts later.
 */
package com.zennoria.ugirls;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zennoria.ugirls.activity.MyOrderActivity;
import com.zennoria.ugirls.activity.RechargeActivity;
import com.zennoria.ugirls.activity.RechargeTaobaoActivity;
import com.zennoria.ugirls.activity.RechargeWeiXinScanActivity;
import com.zennoria.ugirls.bean.OrderBean;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.OrderService;
import com.zennoria.ugirls.view.PaymentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge: levels, the payment dialog, Alipay, Taobao, WeChat scan and my orders. */
public class RechargeTest extends AppTestBase {

    @Test
    public void levelsShownAndAlipayOrderStaysUnpaid() {
        UserBean user = loginNewUser();
        RechargeActivity recharge = openRecharge();
        LinearLayout levels = (LinearLayout) recharge.findViewById(R.id.ll_recharge);
        // Three level rows; row 0 is the monthly level priced 30, the price the Alipay order below
        // must carry.
        assertEquals(3, levels.getChildCount());
        assertEquals("月度会员", text(levels.getChildAt(0), R.id.tv_recharge_name));
        assertEquals("30", text(levels.getChildAt(0), R.id.tv_recharge_price));
        assertTrue(shows(recharge, "年度会员"));

        PaymentDialog dialog = payDialog(recharge, 0);
        for (int id : new int[] {R.id.ll_weixin, R.id.ll_alipay, R.id.ll_taobao, R.id.ll_weixinsaoma}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // Confirming before a method is chosen must toast and keep the dialog open.
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("请选择支付方式", latestToast());
        assertTrue(dialog.isShowing());

        // Choosing Alipay shows its red mark; confirming then closes the dialog and creates the
        // order in the background.
        dialog.findViewById(R.id.ll_alipay).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_red_alipay).getVisibility());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
        waitFor("the Alipay order", () -> orders(user).size() == 1);
        OrderBean order = orders(user).get(0);
        // Alipay is stored as payId 2, the price comes from row 0, and orderState 0 is the unpaid
        // state.
        assertEquals(2, order.payId);
        assertEquals(30, order.orderPrice);
        assertEquals(0, order.orderState);
        // the PayTask stand-in answers unpaid: the progress ends and the screen stays, with no VIP line
        waitFor("the progress to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(recharge.isFinishing());
        assertEquals(View.GONE, recharge.findViewById(R.id.ll_vip).getVisibility());
    }

    @Test
    public void taobaoAndWeixinScanCreateTheirOrders() {
        UserBean user = loginNewUser();
        RechargeActivity recharge = openRecharge();

        // Row 1 with Taobao: the Taobao screen shows the username as the order number.
        choose(payDialog(recharge, 1), R.id.ll_taobao);
        RechargeTaobaoActivity taobao = follow(recharge, RechargeTaobaoActivity.class);
        assertEquals(user.username, text(taobao.getWindow().getDecorView(), R.id.tv_order_no));
        // The tap copies the username, toasts it and opens the item link; started is needed
        // because the link opens only after background work.
        click(taobao.findViewById(R.id.btn_go_taobao));
        assertEquals("已复制：" + user.username, latestToast());
        assertEquals(user.username, clipboard(taobao));
        assertEquals("https://item.taobao.example/item.htm?id=68", started(taobao).getDataString());
        OrderBean order = orders(user).get(0);
        // Taobao is payId 3, and 68 is row 1's price, the same number that ends the item link.
        assertEquals(3, order.payId);
        assertEquals(68, order.orderPrice);

        // Row 2 with WeChat scan; the QR url arrives in the scan_url extra and carries 198, the
        // price the order gets below.
        choose(payDialog(recharge, 2), R.id.ll_weixinsaoma);
        RechargeWeiXinScanActivity scan = follow(recharge, RechargeWeiXinScanActivity.class);
        assertEquals(user.username, text(scan.getWindow().getDecorView(), R.id.tv_order_no));
        String qr = scan.getIntent().getStringExtra("scan_url");
        assertTrue(qr.endsWith("/img/wx_qr_198.png"));
        // The first tap cannot save the QR because Fresco's own fetch never ends on this host, so
        // it toasts an error, ends the progress and makes no second order; cacheImage then puts
        // the image in the disk cache before the second tap.
        click(scan.findViewById(R.id.btn_pay));
        assertEquals("保存二维码异常", latestToast());
        assertFalse("the progress ends", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, orders(user).size());
        cacheImage(qr);
        click(scan.findViewById(R.id.btn_pay));
        assertEquals("请选择相册中的尤豆二维码", latestToast());
        assertEquals("weixin://", started(scan).getDataString());
        // Orders come newest first, so index 0 is the WeChat scan order: payId 4, price 198, two
        // orders in all.
        order = orders(user).get(0);
        assertEquals(4, order.payId);
        assertEquals(198, order.orderPrice);
        assertEquals(2, orders(user).size());
    }

    @Test
    public void payWaitsForTheGoodsAndFailedCallsEndTheProgress() throws Exception {
        UserBean user = loginNewUser();
        RechargeActivity recharge = openRecharge();
        // as before the goods have come: the tap asks to wait
        ReflectionHelpers.setField(recharge, "rechargeTaobaoList", null);
        LinearLayout levels = (LinearLayout) recharge.findViewById(R.id.ll_recharge);
        // With the goods list cleared the pay button only toasts; the latest dialog may be an
        // older one, hence the instanceof check rather than a null check.
        levels.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        assertEquals("数据正在加载，请稍后再试", latestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);

        // an order the server cannot create
        recharge = openRecharge();
        PaymentDialog dialog = payDialog(recharge, 0);
        // The dialog is opened before the backend is refused, so only order creation fails; the
        // returned host is put back at the end.
        String working = refuseBackend();
        choose(dialog, R.id.ll_alipay);
        waitFor("the failure", () -> "创建订单失败，请稍后再试".equals(latestToast()));
        assertFalse("the progress ends", ShadowDialog.getLatestDialog().isShowing());

        // levels that cannot be loaded
        Robolectric.buildActivity(RechargeActivity.class).setup();
        waitFor("the progress to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        // With the host restored the orders can be read, and the empty list shows the refused
        // create stored nothing.
        BaseService.HOST_SPRING_BOOT = working;
        assertTrue(orders(user).isEmpty());
    }

    @Test
    public void myOrdersListedCopiedAndPaidOneMarkedUrgent() {
        UserBean user = loginNewUser();
        // Both orders are priced 30; since the list is newest first, created.get(0) is the payId 3
        // order, which is then marked paid on the server.
        createOrder(user, 2);
        createOrder(user, 3);
        List<OrderBean> created = orders(user);
        OrderBean paid = created.get(0);
        BackendServer.setOrderState(paid.orderNo, 1);

        // Built without openRecharge because only the my-order link is used, not the loaded
        // levels.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        click(recharge.findViewById(R.id.tv_my_order));
        MyOrderActivity list = follow(recharge, MyOrderActivity.class);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        // Both counts are awaited because rows are read by child position, which needs them laid
        // out, not just in the adapter.
        waitFor("the orders", () -> recycler.getAdapter().getItemCount() == 2 && recycler.getChildCount() == 2);
        View paidRow = recycler.getChildAt(0);
        View unpaidRow = recycler.getChildAt(1);
        assertEquals("订单号：" + paid.orderNo, text(paidRow, R.id.tv_order_no));
        assertEquals("已付款", text(paidRow, R.id.tv_order_state));
        assertEquals("待付款", text(unpaidRow, R.id.tv_order_state));
        assertEquals("会员充值：30元", text(unpaidRow, R.id.tv_name));
        // The urgent button shows only on a paid order.
        assertEquals(View.VISIBLE, paidRow.findViewById(R.id.btn_cui).getVisibility());
        assertEquals(View.GONE, unpaidRow.findViewById(R.id.btn_cui).getVisibility());

        unpaidRow.findViewById(R.id.btn_copy).performClick();
        assertEquals("复制成功", latestToast());
        OrderBean unpaid = created.get(1);
        // The copy joins the order number and the order code with a space and a newline.
        assertEquals("订单号：" + unpaid.orderNo + " \n核销码：" + unpaid.orderCode, clipboard(list));

        // The first urgent tap marks only the paid order on the server; a second tap gets the
        // already-urgent toast, and run(50) gives its answer time to land.
        paidRow.findViewById(R.id.btn_cui).performClick();
        waitFor("the urgent answer", () -> "已经开始加急人工核验".equals(latestToast()));
        assertTrue(orders(user).get(0).isUrgent);
        assertFalse(orders(user).get(1).isUrgent);
        paidRow.findViewById(R.id.btn_cui).performClick();
        run(50);
        assertEquals("已经在加急了哦，请稍等", latestToast());
    }

    private static RechargeActivity openRecharge() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The two field names are read by reflection and must match the activity's fields, or the
        // wait never ends.
        LinearLayout levels = (LinearLayout) recharge.findViewById(R.id.ll_recharge);
        // the pay button needs the levels, the Taobao goods and the pay methods (three loads)
        waitFor("the recharge data", () -> levels.getChildCount() > 0
                && ReflectionHelpers.getField(recharge, "rechargeTaobaoList") != null
                && ReflectionHelpers.getField(recharge, "payMethodLists") != null);
        return recharge;
    }

    /** Taps the pay button of the given level row and returns the payment dialog it shows. */
    private static PaymentDialog payDialog(RechargeActivity recharge, int row) {
        LinearLayout levels = (LinearLayout) recharge.findViewById(R.id.ll_recharge);
        levels.getChildAt(row).findViewById(R.id.btn_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentDialog && dialog.isShowing());
        return (PaymentDialog) dialog;
    }

    private static void choose(PaymentDialog dialog, int method) {
        // The dialog closing after confirm shows the method counted as chosen.
        dialog.findViewById(method).performClick();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void createOrder(UserBean user, int payId) {
        AtomicReference<Object> done = new AtomicReference<>();
        // Uses the monthly level's values with the given payId; a null result is turned into
        // "failed" so the wait ends and the instanceof check fails instead of timing out.
        OrderService.orderCreate3(MyApplication.getInstance(), user.userId, 30, 1, "月度会员", payId, "pay",
                (code, o) -> done.set(o == null ? "failed" : o));
        waitFor("the order", () -> done.get() != null);
        assertTrue(done.get() instanceof OrderBean);
    }

    /** The user's orders as the server lists them, newest first. */
    @SuppressWarnings("unchecked")
    private static List<OrderBean> orders(UserBean user) {
        AtomicReference<List<OrderBean>> found = new AtomicReference<>();
        // Only page 1 is asked for, which holds the two orders these tests make.
        OrderService.getMyOrder(MyApplication.getInstance(), user.userId, 1, (code, o) -> found.set((List<OrderBean>) o));
        waitFor("the order list", () -> found.get() != null);
        return found.get();
    }

    /**
     * Puts the image into Fresco's disk cache as showing it would. Fresco 1.5 pools its bytes in
     * native memory, which this host cannot load, so its own fetch never ends here.
     */
    private static void cacheImage(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole image is read into memory first, because the cache's writer callback
            // writes these bytes out.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // The key is built from a request for the same url, so a later lookup for that url
            // finds this entry.
            CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null);
            Fresco.getImagePipelineFactory().getMainFileCache().insert(key, out -> bytes.writeTo(out));
        } catch (IOException e) {
            // An IOException fails the test with its cause attached.
            throw new AssertionError(e);
        }
    }

    /** The next screen the activity starts, once its background work has asked for one. */
    private static Intent started(Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<>();
        // Each poll takes one started intent; the first non-null one is stored in next, which
        // makes the condition true and ends the wait.
        waitFor("a screen to start", () -> next.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && next.get() != null);
        return next.get();
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap in the same frame). */
    private static void click(View view) {
        view.performClick();
        run(10);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String clipboard(Context context) {
        CharSequence text = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        // A missing copy fails here as an assertion rather than as a NullPointerException.
        assertNotNull(text);
        return text.toString();
    }
}
