/*
 * Tests member 1's store tab against the shop server, driving MainActivity as a user would. setUp
 * logs in, posts the event that adds the store tab, selects the tab and waits for the two
 * selected-goods rows; each test starts from that state, and tearDown stops the server. rowView
 * turns the n-th row of a view type into an adapter position, scrolls to it and returns a child
 * view, so clicks land on bound holders. The edit test moves the repository from state_edit to
 * state_finish and reads back what the server stored. The share test follows the store card to
 * WeChat's chat scene.
 */
package com.bratatia.car.page.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.OnShowStore;
import com.bratatia.car.page.bonus.ShareNoQQDialog;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.util.WebShareTest;
import com.bratatia.car.retype.RetTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The store tab of member 1 (goods 1 with related goods 6, goods 2): rows, edit mode with add
 * through GoodsSelActivity up to config_goods_selectable, delete, hide, confirm and share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopStoreTest {
    /**
     * View type ids of store and picker rows, as reported by getViewTypeId; tests count and locate
     * rows by them.
     */
    private static final int OWNER = 10069, SELECTED = 10071, RELATED = 10070, EMPTY = 10075, SELECTABLE = 10073, SEL_TIP = 10074;
    /**
     * Screen, store fragment and its list, set in setUp and shared by every test method.
     */
    private MainActivity mMain;
    private StoreFragment mStore;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        ShopDriver.serverUp();
        ShopDriver.login("13800138000");
        MainActivity.Companion.open();
        mMain = StartDriver.open(StartDriver.awaitStarted(MainActivity.class));
        // The counselor's store tab appears on OnShowStore(true).
        EventBusUtil.post(new OnShowStore(true));
        // The pass lets the event's work run before the tab is selected; without it the tab id may
        // not exist yet.
        StartDriver.pass(100);
        ((BottomNavigationView) mMain.findViewById(R.id.navigation)).setSelectedItemId(R.id.tab_store);
        StartDriver.pass(100);
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) mStore = (StoreFragment) f;
        }
        assertNotNull(mStore);
        mList = ShopDriver.list(mStore.getView());
        // Waiting for both selected rows ensures the server reply has been applied before any test
        // acts.
        assertTrue(StartDriver.until(() -> ShopDriver.rows(mList, SELECTED).size() == 2));
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    /**
     * Shortcut for rows of the store list on the main screen.
     */
    private View rowView(int viewType, int index, int id) {
        return rowView(mMain, mList, viewType, index, id);
    }

    /**
     * Lays out the window first so the list has a size, then finds the row's index in the
     * repository's data source. Scrolling and pausing make RecyclerView bind a holder at that
     * position; otherwise findViewHolderForAdapterPosition returns null for off-screen rows.
     */
    private static View rowView(Activity screen, RecyclerView list, int viewType, int index, int id) {
        ShopDriver.layout(screen.getWindow().getDecorView());
        StartDriver.pass(50);
        int pos = ((com.bratatia.car.page.block.BlockAdapter) StartDriver.adapter(list)).getRepository().getDataSource()
                .indexOf(ShopDriver.rows(list, viewType).get(index));
        // Row pos of the store list is row pos + 1 under HeaderFooterAdapter's header.
        list.scrollToPosition(pos + 1);
        StartDriver.pass(50);
        return list.findViewHolderForAdapterPosition(pos + 1).itemView.findViewById(id);
    }

    /**
     * Each click on the menu title moves the store to its next state; the edit test checks the
     * state after each click.
     */
    private void menu() {
        mStore.getView().findViewById(R.id.tv_menu_title).performClick();
        StartDriver.pass(50);
    }

    @Test
    public void storeTabShowsOwnerGoodsAndRelated() {
        // The first data row is the owner row, ahead of any goods.
        assertEquals(OWNER, ((com.bratatia.car.page.block.BlockAdapter) StartDriver.adapter(mList)).getRepository().getDataSource().get(0).getViewTypeId());
        // showData gives the goods id of the first selected row, and the related goods id of the
        // first related row.
        assertEquals("1", ShopDriver.rows(mList, SELECTED).get(0).getContentItem().showData());
        assertEquals("6", ShopDriver.rows(mList, RELATED).get(0).getContentItem().showData());
    }

    @Test
    public void editAddsUpToTheLimitDeletesHidesAndConfirms() throws Exception {
        StoreRepository repository = (StoreRepository) ((com.bratatia.car.page.block.BlockAdapter) StartDriver.adapter(mList)).getRepository();
        menu();
        // The first menu click enters edit mode.
        assertEquals("state_edit", repository.getState());

        // Add: the picker shows the limit tip and the four cars the store leaves out, and takes at most 5 - 2 more.
        mStore.getView().findViewById(R.id.add).performClick();
        // The picker opens as its own screen and loads asynchronously, hence the wait for its four
        // selectable rows.
        GoodsSelActivity sel = StartDriver.open(StartDriver.awaitStarted(GoodsSelActivity.class));
        RecyclerView goods = ShopDriver.list(sel.getWindow().getDecorView());
        assertTrue(StartDriver.until(() -> ShopDriver.rows(goods, SELECTABLE).size() == 4));
        assertEquals(1, ShopDriver.rows(goods, SEL_TIP).size());
        assertEquals("大众朗逸 1.5L 自动舒适版", ((TextView) rowView(sel, goods, SELECTABLE, 0, R.id.name)).getText().toString());
        // Four checks against room for three: the first three bring the total to 5, and the fourth
        // is refused with the toast and its box stays unchecked.
        for (int i = 0; i < 4; i++) rowView(sel, goods, SELECTABLE, i, R.id.check).performClick();
        assertEquals("最多可选择5辆车!", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) rowView(sel, goods, SELECTABLE, 3, R.id.check)).isChecked());
        // Confirming the picker returns to the store, which now lists 2 + 3 = 5 selected rows.
        sel.findViewById(R.id.tv_menu_title).performClick();
        StartDriver.pass(200);
        assertEquals(5, ShopDriver.rows(mList, SELECTED).size());

        // Full: add only tells the limit.
        mStore.getView().findViewById(R.id.add).performClick();
        assertEquals("最多可选择5辆车!", ShadowToast.getTextOfLatestToast());

        // Hide the related car 6, then delete car 2 after the question.
        rowView(RELATED, 0, R.id.hide_container).performClick();
        // Hiding records the related row in the repository's state set rather than removing it
        // from the list.
        assertTrue(repository.containsState(ShopDriver.rows(mList, RELATED).get(0)));
        rowView(SELECTED, 1, R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete acts only after the dialog's positive button, leaving 5 - 1 = 4 selected
        // rows.
        StartDriver.pass(50);
        assertEquals(4, ShopDriver.rows(mList, SELECTED).size());

        // Confirm sends the store: car 1 keeps 6, hidden, car 2 is gone.
        menu();
        // The second menu click confirms. The long pass lets the upload go out, and the server's
        // store index is then read back.
        assertEquals("state_finish", repository.getState());
        StartDriver.pass(500);
        RetTypes.BlockMeta meta = ShopDriver.Answer.of(Requestor.Store.index()).await();
        List<Integer> keys = new ArrayList<>();
        // match_table pairs each kept goods id with its related id and hide flag: 4 entries, goods
        // 1 still pointing at 6 with hide set, and goods 2 absent.
        for (Goods.MatchGoods m : meta.match_table()) {
            keys.add(m.key());
            if (m.key() == 1) {
                assertEquals(6, m.value());
                assertTrue(m.hide());
            }
        }
        assertEquals(4, keys.size());
        assertTrue(keys.contains(1));
        assertFalse(keys.contains(2));
    }

    @Test
    public void deletingEveryCarLeavesTheEmptyRow() {
        // Index 0 is deleted twice because the remaining row moves up after each delete.
        // Afterwards no related row is left and a single EMPTY row shows.
        menu();
        for (int i = 0; i < 2; i++) {
            rowView(SELECTED, 0, R.id.delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartDriver.pass(50);
        }
        assertEquals(0, ShopDriver.rows(mList, RELATED).size());
        assertEquals(1, ShopDriver.rows(mList, EMPTY).size());
    }

    @Test
    public void shareOpensTheWeChatOnlyDialogAndReachesWeChat() throws Exception {
        // Installing WeChat first lets the share reach its entry screen instead of stopping at the
        // install hint.
        StartDriver.installWeChat();
        mStore.getView().findViewById(R.id.share).performClick();
        // The dialog is a fragment added asynchronously and found by tag; its QQ button is hidden.
        assertTrue(StartDriver.until(() -> mMain.getSupportFragmentManager().findFragmentByTag("ShareNoQQDialog") != null));
        ShareNoQQDialog dialog = (ShareNoQQDialog) mMain.getSupportFragmentManager().findFragmentByTag("ShareNoQQDialog");
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.shareQQ).getVisibility());
        // The store's card (with its picture) goes to a WeChat chat.
        dialog.getView().findViewById(R.id.shareWx).performClick();
        // The scene is read from the intent the WeChat entry screen receives; -1 would mean the
        // extra was missing.
        assertEquals(0, StartDriver.awaitStarted(WebShareTest.WX_ENTRY).getIntExtra(WebShareTest.SCENE, -1));
    }
}
