/*
 * Tests the address screens under Robolectric. Each test works on a newly logged-in user, and the
 * first test's one-row check depends on that user starting with no addresses. The list opens the
 * add/edit screen for a result and reloads once the result is handed back. Test data is created
 * either through the screens or directly through UserAddressService, which reports a code to its
 * callback. The second test points BaseService.HOST_SPRING_BOOT at a refusing host and then
 * restores it.
 */
package com.zennoria.ugirls;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.ugirls.activity.UserAddressActivity;
import com.zennoria.ugirls.activity.UserAddressAddActivity;
import com.zennoria.ugirls.bean.UserBean;
import com.zennoria.ugirls.service.BaseService;
import com.zennoria.ugirls.service.UserAddressService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses: listed, added with the city picker (each missing field refused), edited, made default. */
public class AddressTest extends AppTestBase {

    @Test
    public void addressAddedWithThePickerAfterEachMissingFieldIsRefused() {
        loginNewUser();
        UserAddressActivity list = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler);

        click(list.findViewById(R.id.rl_add_address));
        // Request code 200 opens the add screen; a successful save returns 201.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        UserAddressAddActivity add = Robolectric.buildActivity(UserAddressAddActivity.class, request.intent).setup().get();
        // Save with every field empty. Each tap that follows reports the next missing field in
        // turn: receiver, phone, region, street.
        click(add.findViewById(R.id.rl_save));
        assertEquals("收货人要填哦", latestToast());
        fill(add, R.id.et_shouhuoren, "张三");
        click(add.findViewById(R.id.rl_save));
        assertEquals("电话号码不填收不到货哦", latestToast());
        fill(add, R.id.et_mobile, "13800000000");
        click(add.findViewById(R.id.rl_save));
        assertEquals("送到哪个地区呢", latestToast());

        // The region field opens a picker dialog instead of taking typed text.
        click(add.findViewById(R.id.et_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Position 1 in the province, city and district lists, in that order; the field text below
        // shows which names they are.
        pick(picker, "province", 1);
        pick(picker, "city", 1);
        pick(picker, "district", 1);
        // The "ok" button closes the picker and writes the three names into the field, joined with
        // no separator.
        picker.getWindow().getDecorView().findViewWithTag("ok").performClick();
        assertFalse(picker.isShowing());
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.et_address)).getText().toString());
        click(add.findViewById(R.id.rl_save));
        assertEquals("要填写详细地址哦", latestToast());
        fill(add, R.id.et_address_street, "科技园1号");
        click(add.findViewById(R.id.rl_save));
        // Saving goes to the server, so the test waits until the screen finishes rather than
        // checking at once.
        waitFor("the address to be saved", add::isFinishing);
        assertEquals(201, shadowOf(add).getResultCode());

        // Handing back 201 with no data is enough to make the list reload.
        shadowOf(list).receiveResult(request.intent, 201, null);
        waitFor("the list to reload", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("13800000000", text(row, R.id.tv_phone));
        assertEquals("广东省深圳市南山区科技园1号", text(row, R.id.tv_address));
        // the only address is the default one
        assertTrue(((SwitchCompat) row.findViewById(R.id.switch_default_address)).isChecked());
    }

    @Test
    public void addressEditedAndMadeDefault() throws Exception {
        UserBean user = loginNewUser();
        // Created through the service rather than the screens: the first address is the default
        // (1) and the second is not (0).
        addAddress(user, "李四", "西湖区", 1);
        addAddress(user, "王五", "上城区", 0);
        UserAddressActivity list = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler);
        // The rows keep creation order here, so row 1 is the second address added.
        waitFor("the addresses", () -> rows.getChildCount() == 2);

        rows.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        UserAddressAddActivity edit = Robolectric.buildActivity(UserAddressAddActivity.class, request.intent).setup().get();
        // The edit screen opens already filled from the chosen row, with the region names joined
        // as in the add case.
        assertEquals("王五", ((TextView) edit.findViewById(R.id.et_shouhuoren)).getText().toString());
        assertEquals("浙江省杭州市上城区", ((TextView) edit.findViewById(R.id.et_address)).getText().toString());
        fill(edit, R.id.et_address_street, "湖滨路2号");
        click(edit.findViewById(R.id.rl_save));
        waitFor("the edit to be saved", edit::isFinishing);
        // Whatever result code the edit screen set is passed back unchanged.
        shadowOf(list).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
        // The row count stays at 2, so the wait watches the row's text instead.
        waitFor("the list to reload", () -> text(rows.getChildAt(1), R.id.tv_address).endsWith("湖滨路2号"));
        assertEquals("浙江省杭州市上城区湖滨路2号", text(rows.getChildAt(1), R.id.tv_address));

        // a save the server does not take leaves the default as it was
        String working = refuseBackend();
        // The tap toggles the switch. The checks after the dialog closes show that the refusal
        // kept row 0 as the default.
        rows.getChildAt(1).findViewById(R.id.switch_default_address).performClick();
        waitFor("the refused save", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(isDefault(rows.getChildAt(0)));
        assertFalse(isDefault(rows.getChildAt(1)));
        // Puts back the host saved from refuseBackend, so the next tap reaches the server again.
        BaseService.HOST_SPRING_BOOT = working;

        rows.getChildAt(1).findViewById(R.id.switch_default_address).performClick();
        // Making row 1 the default clears row 0, so the wait watches row 0 losing it.
        waitFor("the new default", () -> !isDefault(rows.getChildAt(0)));
        assertTrue(isDefault(rows.getChildAt(1)));

        // the server kept it: a new list shows the same
        UserAddressActivity again = Robolectric.buildActivity(UserAddressActivity.class).setup().get();
        // A fresh list loads from the server, which shows the new default was stored there and not
        // only on screen.
        RecyclerView rows2 = (RecyclerView) again.findViewById(R.id.recycler);
        waitFor("the addresses", () -> rows2.getChildCount() == 2);
        assertFalse(isDefault(rows2.getChildAt(0)));
        assertTrue(isDefault(rows2.getChildAt(1)));
        assertEquals("王五", text(rows2.getChildAt(1), R.id.tv_name));
    }

    private static void addAddress(UserBean user, String name, String district, int isDefault) {
        // Stays null until the service's callback runs, which is what the wait below checks.
        AtomicReference<Integer> code = new AtomicReference<>();
        UserAddressService.addressAdd(MyApplication.getInstance(), user.userId, user.username, "浙江省", "杭州市", district,
                "1号", name, "13900000000", isDefault, (c, o) -> code.set(c));
        waitFor("the address", () -> code.get() != null);
        // A code of 0 is what a successful add reports.
        assertEquals(0, (int) code.get());
    }

    /** Taps the entry at position in the picker's list with this tag. */
    private static void pick(Dialog picker, String tag, int position) {
        // The picker's lists are found by tag, not by id.
        ListView list = (ListView) picker.getWindow().getDecorView().findViewWithTag(tag);
        list.performItemClick(null, position, position);
    }

    private static boolean isDefault(View row) {
        // Cast to Checkable, so the check only needs the switch's checked state.
        return ((Checkable) row.findViewById(R.id.switch_default_address)).isChecked();
    }

    private static void fill(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap in the same frame). */
    private static void click(View view) {
        view.performClick();
        // Gives the main looper 10 ms to run before the next tap.
        run(10);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
