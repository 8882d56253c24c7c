/*
 * Drives the address book end to end against the stub server: setUp starts the server, runs
 * CityManager and logs in, then the single test opens the manager from a bare host activity and
 * walks list, edit, re-save, add and delete in that order. Each step waits for the list to show
 * the result of the step before it, because the screens load and save asynchronously. The helpers
 * find the edit screen among started activities, read row names and type into form fields.
 * mScreens owns every screen opened this way, and tearDown closes them before the server goes
 * down.
 */
package com.bratatia.car.page.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.Screens;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.page.login.LoginAccountTest;
import com.bratatia.car.page.widget.ItemAddress;
import com.bratatia.car.page.widget.wheel.WheelView;
import com.bratatia.car.retype.RetTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address book of seeded member 1: listed, an address edited and one added through
 * AddressEditActivity (area from AreaWheelDialogEx, drawn as on a device), one deleted with a long tap.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAddressTest {
    /**
     * Records each activity opened through it, so tearDown can close all of them however far the
     * test got before it failed.
     */
    private final Screens mScreens = new Screens();

    @Before
    public void setUp() throws Exception {
        // The server comes up first, then the city data and the login, so both exist before any
        // screen is opened.
        StartDriver.serverUp();
        CityManager.instance().run();
        LoginAccountTest.loginAs("13800138000");
    }

    @After
    public void tearDown() {
        // Closes the screens while the server is still up, the reverse of the order in setUp.
        mScreens.closeAll();
        StartDriver.serverDown();
    }

    /** The AddressEditActivity the manager started (other starts are skipped). */
    private static Intent started(Activity from) {
        // Drains the host's queue of started intents and returns the first one for
        // AddressEditActivity; other starts are consumed, so a later call never sees them again.
        Intent next;
        List<String> seen = new ArrayList<>();
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (AddressEditActivity.class.getName().equals(next.getComponent().getClassName())) return next;
            // Names of the skipped starts are kept only for the failure message.
            seen.add(next.getComponent().getClassName());
        }
        // If the queue empties without a match, the test fails here and lists every class that was
        // started instead.
        throw new AssertionError("AddressEditActivity not started; started: " + seen);
    }

    /**
     * Joins each laid-out row's name_phone text with a ';' after each one, so rows "A" and "B"
     * give "A;B;"; callers only test it with contains.
     */
    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (android.view.View row : StartDriver.rowViews(list)) {
            out.append(((android.widget.TextView) row.findViewById(R.id.name_phone)).getText()).append(';');
        }
        return out.toString();
    }

    /**
     * The item id is the outer form row; its inner et_input is the field that actually takes the
     * text.
     */
    private static void input(Activity a, int item, String text) {
        ((EditText) a.findViewById(item).findViewById(R.id.et_input)).setText(text);
    }

    @Test
    public void listEditAddDelete() {
        // A bare Activity serves as the host, so the manager's start can be read back through the
        // host's shadow.
        Activity host = mScreens.open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        assertTrue(AddressManagerActivity.OpenManager(host));
        // The manager is started for a result, so its intent comes from the for-result queue, not
        // the plain one that started() reads.
        AddressManagerActivity manager = mScreens.open(AddressManagerActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        RecyclerView list = ((com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView)
                manager.findViewById(R.id.vg_content)).getListLayout();
        // The seeded member has two addresses; until polls until both rows are laid out.
        assertTrue(StartDriver.until(() -> StartDriver.rowViews(list).size() == 2));

        // Edit the first address: the form holds it, the area picker starts on its district.
        StartDriver.rowViews(list).get(0).performClick();
        // A tap on a row starts the edit screen from the manager, carrying that row's address.
        AddressEditActivity edit = mScreens.open(AddressEditActivity.class, started(manager));
        assertEquals("13800138000", ((ItemAddress) edit.findViewById(R.id.item_phone)).content());
        input(edit, R.id.item_name, "老司机改");
        edit.findViewById(R.id.item_area).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // The dialog's window is drawn before confirming, so its wheels are laid out and hold the
        // address's own district when bt_confirm reads them.
        StartDriver.draw(area.getWindow());
        area.findViewById(R.id.bt_confirm).performClick();
        // The area label joins province, city and district with single spaces.
        assertEquals("广东省 深圳市 宝安区", ((ItemAddress) edit.findViewById(R.id.item_area)).content());
        edit.findViewById(R.id.btn_save).performClick();
        // The save is asynchronous: first wait for the edit screen to finish, then for the
        // reloaded list to show the new name.
        assertTrue(StartDriver.until(edit::isFinishing));
        assertTrue(StartDriver.until(() -> names(list).contains("老司机改")));

        // Saved again without picking the area: the address keeps its province.
        StartDriver.rowViews(list).get(0).performClick();
        AddressEditActivity again = mScreens.open(AddressEditActivity.class, started(manager));
        again.findViewById(R.id.btn_save).performClick();
        assertTrue(StartDriver.until(again::isFinishing));
        // The address list is read from the server through Requestor, so this checks the stored
        // record rather than what the screen shows.
        RetTypes.RAddress.AddressPage saved = ShopDriver.Answer.of(Requestor.Addressex.list()).await();
        // The first address keeps the same province id it had before, even though the area picker
        // was never opened on this save.
        assertEquals(440000, saved.address_list().get(0).province_id());

        // Add one.
        manager.findViewById(R.id.btn_add_address).performClick();
        AddressEditActivity add = mScreens.open(AddressEditActivity.class, started(manager));
        input(add, R.id.item_name, "小王");
        input(add, R.id.item_phone, "13700137000");
        input(add, R.id.item_detail, "科技园1号");
        add.findViewById(R.id.item_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // It starts on 北京 北京市, a city without districts.
        picker.findViewById(R.id.bt_confirm).performClick();
        // Compared trimmed, because no district follows the city in this label.
        assertEquals("北京 北京市", ((ItemAddress) add.findViewById(R.id.item_area)).content().trim());
        add.findViewById(R.id.item_area).performClick();
        // 广东省 after 北京 (the wheels sort by index letter), then 深圳市 after 广州市: its district.
        ((WheelView) picker.findViewById(R.id.wl_province)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.wl_city)).setCurrentItem(1);
        // The picker was set to index 1 on both the province wheel and the city wheel, so
        // confirming picks the district described in the comment above.
        picker.findViewById(R.id.bt_confirm).performClick();
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(StartDriver.until(add::isFinishing));
        // Both conditions must hold at once, so a list that has only grown, or has only been
        // renamed, does not pass.
        assertTrue(StartDriver.until(() -> StartDriver.rowViews(list).size() == 3 && names(list).contains("小王")));

        // Delete it with a long tap.
        for (android.view.View row : StartDriver.rowViews(list)) {
            // name_phone begins with the name, so the new row is found by prefix and long-tapped.
            if (((android.widget.TextView) row.findViewById(R.id.name_phone)).getText().toString().startsWith("小王")) row.performLongClick();
        }
        // The long tap asks for confirmation in an AlertDialog; its positive button sends the
        // delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartDriver.until(() -> StartDriver.rowViews(list).size() == 2 && !names(list).contains("小王")));
    }
}
