/*
 * Drives the pay SDK's screens under Robolectric. Each screen is started from a plain caller
 * activity through TrPay.callPay, and the test follows the intent that call starts. The pay
 * listener appends its six arguments to the shared results list, so a test can compare a whole
 * result at once or check that none came. The cases cover Alipay ending failed, missing or refused
 * parameters, the WeChat wait ending on a page error or when the screen is destroyed, and the
 * union form's two pickers. pick stores the intent it starts in request, and choose reads it back,
 * so pick must come first.
 */
package com.base.bj.paysdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.bj.paysdk.domain.PayParam;
import com.base.bj.paysdk.domain.TrPayResult;
import com.base.bj.paysdk.domain.TrPayType;
import com.base.bj.paysdk.utils.TrPay;
import com.zennoria.ugirls.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay SDK's screens, started through TrPay.callPay as a caller does. */
public class PaySdkTest extends AppTestBase {

    /**
     * Filled in the listener's argument order: trade number, result code, message, pay type,
     * amount, trade name. Empty means the listener was never called.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Written by pick and read by choose, so a picker's result goes back with the intent that
     * opened it.
     */
    private Intent request;

    @Test
    public void payScreenShowsTheTradeAndAlipayEndsFailed() {
        PayTask.resultStatusForTest = null; // the stand-in's own answer: unpaid
        // The amount is in hundredths: 1999 shows as ￥19.99 and appears in the order string as
        // 19.99.
        TrPayAcitivity pay = callPay(1999L);
        assertEquals("VIP 会员", ((TextView) pay.findViewById(R.id.tr_tv_good_name)).getText().toString());
        assertEquals("￥19.99", ((TextView) pay.findViewById(R.id.tr_tv_good_price)).getText().toString());

        pay.findViewById(R.id.ll_alipay).performClick();
        // The result comes after the click rather than during it, so the test waits for the
        // listener before checking.
        waitFor("the pay result", () -> !results.isEmpty());
        // orderInfo is the failure message, so a mismatch prints the whole order string.
        assertTrue(pay.orderInfo, pay.orderInfo.startsWith("out_trade_no=T20261212001&total_amount=19.99"));
        // The amount comes back as the long the caller passed (1999), not in its displayed form.
        assertEquals(Arrays.<Object>asList("T20261212001", TrPayResult.RESULT_CODE_FAIL.getId(), "支付服务在此不可用",
                TrPayType.TR_PAY_TYPE_ALIPAY.getId(), 1999L, "VIP 会员"), results);
    }

    @Test
    public void missingOrRefusedParametersDoNotPay() {
        // Built without extras, so the screen has no pay parameters at all.
        TrPayAcitivity bare = Robolectric.buildActivity(TrPayAcitivity.class).setup().get();
        assertEquals("支付参数不全！", latestToast());
        // With no click listener on the Alipay row, there is no way to start a payment from this
        // screen.
        assertFalse(bare.findViewById(R.id.ll_alipay).hasOnClickListeners());

        // the pay server refuses a zero amount: its reason is shown and the listener is not called
        TrPayAcitivity pay = callPay(0L);
        pay.findViewById(R.id.ll_alipay).performClick();
        // The refusal arrives as a toast some time after the tap, so the test waits for that exact
        // text.
        waitFor("the refusal", () -> "金额错误".equals(latestToast()));
        // The extra time lets a late listener call show up before the test checks that results is
        // still empty.
        run(200);
        assertTrue(results.isEmpty());
    }

    @Test
    public void weixinStopsWaitingWhenItsPageFailsOrTheScreenCloses() {
        TrPayAcitivity pay = callPay(1999L);
        pay.findViewById(R.id.ll_weixin).performClick();
        // The dialog opened by the WeChat tap; its showing state tells whether the screen is still
        // waiting.
        Dialog spinner = ShadowDialog.getLatestDialog();
        // 2.5 seconds with no page load is not enough to close the spinner.
        run(2500);
        assertTrue("waits for the WeChat page", spinner.isShowing());
        WebView web = (WebView) pay.findViewById(R.id.tr_webview);
        // Calls the page's error callback directly, as a failed host lookup would.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network",
                "https://pay.sdk.example/h5/pay/wxpay.jsp");
        run(1100);
        assertFalse(spinner.isShowing());
        assertEquals("订单创建失败！", latestToast());
        // No load message may stay queued after the failure, or it could act later on a screen
        // that has given up.
        assertFalse(pay.wxPayHandler.hasMessages(TrPayAcitivity.PAY_WXPAY_LOAD));

        // A second screen from the same intent checks the other way out: it is destroyed while
        // still waiting.
        ActivityController<TrPayAcitivity> closed = Robolectric.buildActivity(TrPayAcitivity.class, pay.getIntent()).setup();
        closed.get().findViewById(R.id.ll_weixin).performClick();
        run(1100);
        // After destroy, no load message is queued, the dialog is closed and the listener has not
        // been called.
        closed.pause().stop().destroy();
        assertFalse(closed.get().wxPayHandler.hasMessages(TrPayAcitivity.PAY_WXPAY_LOAD));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void unionFormPickersFillTheForm() {
        TrPayAcitivity pay = callPay(1999L);
        pay.findViewById(R.id.ll_union).performClick();
        TrPayUnionAcitivity union = follow(pay, TrPayUnionAcitivity.class);

        // The bank field asks with request code 1 and the card-type field with 2.
        TrSelectListActivity banks = pick(union, R.id.tr_ed_openbank, 1);
        ListView list = (ListView) banks.findViewById(R.id.tr_lv_select);
        // The banks arrive after the picker opens, so the test waits for all four.
        waitFor("the banks", () -> list.getAdapter().getCount() == 4);
        assertEquals("选择开户行", ((TextView) banks.findViewById(R.id.tr_tv_select_title)).getText().toString());
        choose(union, banks, 1);
        assertEquals("中国建设银行", ((TextView) union.findViewById(R.id.tr_ed_openbank)).getText().toString());

        TrSelectListActivity types = pick(union, R.id.tr_ed_cardtype, 2);
        // Card types need no wait: both entries are there as soon as the picker is set up.
        assertEquals(2, ((ListView) types.findViewById(R.id.tr_lv_select)).getAdapter().getCount());
        choose(union, types, 1);
        assertEquals("信用卡", ((TextView) union.findViewById(R.id.tr_ed_cardtype)).getText().toString());
        // Choosing a card type leaves the bank already picked unchanged.
        assertEquals("中国建设银行", ((TextView) union.findViewById(R.id.tr_ed_openbank)).getText().toString());
    }

    /** Pays as the README's example does, from a caller's screen, and opens the pay screen. */
    private TrPayAcitivity callPay(long amount) {
        // A bare activity is enough as the caller; TrPay is created from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayParam param = new PayParam();
        param.setTradename("VIP 会员");
        param.setOuttradeno("T20261212001");
        param.setAmount(amount);
        param.setAppkey("test-appkey");
        TrPay.getInstance(caller).callPay(param, (context, outtradeno, resultCode, resultString, payType, paid, tradename) ->
                results.addAll(Arrays.asList(outtradeno, resultCode, resultString, payType, paid, tradename)));
        // follow returns the pay screen from the intent the caller started.
        return follow(caller, TrPayAcitivity.class);
    }

    /** Taps a picker field and opens the list it asks for, checking the request code. */
    private TrSelectListActivity pick(TrPayUnionAcitivity union, int field, int reqCode) {
        union.findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(union).getNextStartedActivityForResult();
        assertEquals(reqCode, started.requestCode);
        // The request code is checked twice: once as startActivityForResult's argument and once as
        // the reqCode extra, which the picker reads from its intent.
        assertEquals(reqCode, started.intent.getIntExtra("reqCode", 0));
        request = started.intent;
        return Robolectric.buildActivity(TrSelectListActivity.class, request).setup().get();
    }

    /** Taps an entry of the list and hands its result back to the form. */
    private void choose(TrPayUnionAcitivity union, TrSelectListActivity select, int position) {
        ListView list = (ListView) select.findViewById(R.id.tr_lv_select);
        // Clicks with no row view; position and id are passed as the same number.
        list.performItemClick(null, position, position);
        assertTrue(select.isFinishing());
        // Delivers the picker's result code and data to the form with the intent that started the
        // picker, as the system would.
        shadowOf(union).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
