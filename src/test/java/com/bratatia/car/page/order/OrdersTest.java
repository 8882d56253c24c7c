/*
 * Tests the order pages of the seeded member that setUp logs in, against a stub server started for
 * each test and answering for orders by pay serial number: P101 to P107, and PV201 for a virtual
 * order. openDetail waits until the goods rows are drawn, and actions() reads back the visible
 * action buttons as texts in a fixed order, so one list comparison checks what each order state
 * offers. Dialogs are confirmed through Robolectric's latest AlertDialog, and pictures come from a
 * small PNG handed to UCropCenterUtil.setPictures and returned by addPhoto. PayTask's test answer
 * is cleared in tearDown so an Alipay result set by one test does not carry into the next.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.R;
import com.bratatia.car.Screens;
import com.bratatia.car.ShopDriver;
import com.bratatia.car.StartDriver;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.login.LoginAccountTest;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.prilevel.holder.H;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yalantis.ucrop.UCropCenterActivity;
import com.yalantis.ucrop.UCropCenterUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders of seeded member 1 against the stub server: the order tabs, the detail with the actions
 * each state offers and the pay countdown, paying (Alipay unpaid and paid, WeChat Pay cancelled),
 * buying, refunds, evaluations, certificates and the invoice title.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Collects the activities opened via awaitOpen and open; closeAll in tearDown ends them before
     * the server stops.
     */
    private final Screens mScreens = new Screens();

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
        // Every test runs as this member, so the pay serials and order ids below refer to this
        // member's seeded orders.
        LoginAccountTest.loginAs("13800138000");
    }

    @After
    public void tearDown() {
        // Clears the answer set with answerForTest, so a test that sets none gets PayTask's
        // default answer.
        PayTask.answerForTest(null);
        mScreens.closeAll();
        StartDriver.serverDown();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Texts of the visible action buttons of the detail page. */
    private static List<String> actions(Activity detail) {
        // Returns an empty list when the container has no children; otherwise it reads btn_first
        // to btn_fifth in that order, skipping ids that are absent or not visible, so the list
        // order follows the ids.
        List<String> out = new ArrayList<>();
        ViewGroup container = detail.findViewById(R.id.actions_container);
        int[] ids = {R.id.btn_first, R.id.btn_second, R.id.btn_third, R.id.btn_fourth, R.id.btn_fifth};
        if (container.getChildCount() == 0) return out;
        for (int id : ids) {
            View b = container.findViewById(id);
            if (b != null && b.getVisibility() == View.VISIBLE) out.add(text(b));
        }
        return out;
    }

    /**
     * At least one goods row must be in the container, which means the order's answer has been
     * drawn before the caller reads the action buttons.
     */
    private OrderDetailActivity openDetail(String paySn, boolean vOrder) {
        OrderDetailActivity.Open(paySn, vOrder);
        OrderDetailActivity detail = mScreens.awaitOpen(OrderDetailActivity.class);
        assertTrue(StartDriver.until(() -> ((ViewGroup) detail.findViewById(R.id.goods_container)).getChildCount() > 0));
        return detail;
    }

    private static void confirmDialog() {
        // Takes the most recently shown AlertDialog, so it must follow right after the click that
        // opens the dialog; the positive button confirms it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Only the first three buttons are searched and titles match by prefix, so a pay button with a
     * countdown after its label is still found. Each of the three ids must exist, since a missing
     * one throws here, and the error names the buttons that do show.
     */
    private View button(Activity activity, String title) {
        ViewGroup container = activity.findViewById(R.id.actions_container);
        int[] ids = {R.id.btn_first, R.id.btn_second, R.id.btn_third};
        for (int id : ids) {
            View b = container.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && text(b).startsWith(title)) return b;
        }
        throw new AssertionError("no button " + title + " in " + actions(activity));
    }

    /** The user taps the upload tile under view; the picker answers the pictures set with UCropCenterUtil.setPictures. */
    private static void addPhoto(Activity activity, View view) {
        view.findViewById(R.id.upload).performClick();
        // The picker's start is taken at once, without waiting, so the tap must start it
        // synchronously; it is then built from that intent and its result delivered back to the
        // activity.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(pick);
        Activity picker = Robolectric.buildActivity(UCropCenterActivity.class, pick.intent).setup().get();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void orderTabsListTheOrdersOfATab() {
        OrderTabsActivity.Open(1, false);
        OrderTabsActivity tabs = mScreens.awaitOpen(OrderTabsActivity.class);
        // The tab's list has loaded once a cancel button's text shows among the page's texts.
        assertTrue(StartDriver.until(() -> StartDriver.texts(tabs).toString().contains("取消订单")));
        // The "to pay" tab: the unpaid order with its buttons, not the shipped ones.
        List<String> shown = StartDriver.texts(tabs);
        assertFalse(shown.toString(), shown.toString().contains("确认收货"));
    }

    @Test
    public void deletedOrderLeavesTheAllList() {
        OrderTabsActivity.Open(0, false);
        OrderTabsActivity tabs = mScreens.awaitOpen(OrderTabsActivity.class);
        View root = tabs.getWindow().getDecorView();
        assertTrue(StartDriver.until(() -> {
            // The decor view is laid out on each try before the text is sought, since list rows
            // exist as views only after layout.
            ShopDriver.layout(root);
            return StartDriver.viewWithText(root, "删除订单") != null;
        }));
        // The adapter's item count, not the number of rows on screen, is what the deletion must
        // lower.
        RecyclerView.Adapter all = StartDriver.adapter(((GoogleStyleRefreshRecycleView) root.findViewById(R.id.refresh_layout)).getListLayout());
        int rows = all.getItemCount();
        // The newest order that can be deleted (1003, finished): its title, goods and actions rows go.
        StartDriver.viewWithText(root, "删除订单").performClick();
        confirmDialog();
        // Three items leave with the order, e.g. 12 items before the delete become 9 after.
        assertTrue(StartDriver.until(() -> all.getItemCount() == rows - 3));
    }

    @Test
    public void actionsEachOrderStateOffers() {
        // Each seeded order is in a different state, so each list is compared exactly, order
        // included; only the unpaid order's pay text is checked by prefix because a countdown
        // follows it.
        List<String> unpaid = actions(openDetail("P107", false));
        assertEquals("取消订单", unpaid.get(0));
        assertTrue(unpaid.toString(), unpaid.get(1).startsWith("立即付款"));
        assertEquals("[申请退款]", actions(openDetail("P106", false)).toString());
        assertEquals("[查看物流, 确认收货]", actions(openDetail("P105", false)).toString());
        assertEquals("[评价, 删除订单]", actions(openDetail("P103", false)).toString());
        assertEquals("[删除订单]", actions(openDetail("P101", false)).toString());
        assertEquals("[退款中]", actions(openDetail("P104", false)).toString());
        assertEquals("[申请退款, 上传凭证]", actions(openDetail("PV201", true)).toString());
    }

    @Test
    public void cancelThenDeleteFromTheDetail() {
        OrderDetailActivity detail = openDetail("P107", false);
        // Cancelling keeps the detail open and, once the server answers, leaves only the delete
        // action; deleting then closes the page with a toast.
        button(detail, "取消订单").performClick();
        confirmDialog();
        assertTrue(StartDriver.until(() -> actions(detail).toString().equals("[删除订单]")));
        button(detail, "删除订单").performClick();
        confirmDialog();
        assertTrue(StartDriver.until(detail::isFinishing));
        assertEquals("删除订单成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionButtonsOpenTheirPagesAndRefund() throws Exception {
        button(openDetail("P107", false), "立即付款").performClick();
        // The pay button passes the order's pay serial to OrderPayActivity as the pay_sn extra.
        assertEquals("P107", StartDriver.awaitStarted(OrderPayActivity.class).getStringExtra("pay_sn"));
        OrderDetailActivity shipped = openDetail("P105", false);
        assertEquals("商品已发货，物流单号: SF1000003", text(shipped.findViewById(R.id.order_tip)));
        button(shipped, "查看物流").performClick();
        // The delivery page of the order passed (its id).
        String url = StartDriver.awaitStarted(com.bratatia.car.page.other.WebActivity.class).getStringExtra("url");
        // Only the end of the URL is checked, so whatever host is put before it does not matter;
        // 105 is the order id behind P105, just as 103 is behind P103 below.
        assertTrue(url, url.endsWith("/delivery.html?order_id=105"));
        button(openDetail("P103", false), "评价").performClick();
        assertEquals(103, StartDriver.awaitStarted(EvaluateActivity.class).getIntExtra("order_id", 0));

        OrderDetailActivity paid = openDetail("P106", false);
        button(paid, "申请退款").performClick();
        confirmDialog();
        // The refund request turns the paid order's only action into the in-progress label once
        // the server answers.
        assertTrue(StartDriver.until(() -> actions(paid).toString().equals("[退款中]")));
    }

    @Test
    public void payCountdownShownThenExpired() {
        OrderDetailActivity detail = openDetail("P107", false);
        // 30 minutes to pay from the order's time: a countdown under the tip and on the button.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.pay_tip_container)).getChildCount());
        // The pattern asks for the pay label followed by 00:1x:xx or 00:2x:xx, i.e. from 10:00 to
        // 29:59 left; a text ending in 00:24:31 matches, one ending in 00:09:59 does not.
        assertTrue(actions(detail).get(1).matches("立即付款.*00:[12]\\d:\\d\\d"));

        // An order whose pay time runs out in two to three seconds: the button drops its countdown.
        long deadline = System.currentTimeMillis() / 1000 + 3;
        // The JSON carries only the order serial, the cancel time holding the deadline, and one
        // pay action, enough for the actions row to draw a pay button with its countdown.
        OrderModel.Order order = new Gson().fromJson("{\"order_info\":{\"order_sn\":\"1001\",\"cancel_time\":" + deadline
                + "},\"actions\":[{\"action\":\"if_payment\",\"title\":\"立即付款\"}]}", OrderModel.Order.class);
        LinearLayout container = new LinearLayout(detail);
        // The view type passed must map to OrderActionsHolder, or the cast fails; the row is built
        // outside any list, with a new LinearLayout as its parent.
        OrderUI.OrderActionsHolder holder = (OrderUI.OrderActionsHolder) H.createViewHolder(container, 10003);
        // The host is set before initView, which gets the order and no second argument.
        holder.setActivityOrFragment(detail, null);
        holder.initView(order, null);
        TextView pay = holder.getContentView().findViewById(R.id.btn_first);
        assertTrue(text(pay), text(pay).startsWith("立即付款"));
        // The result is ignored; until() only waits on the wall clock until it passes the
        // deadline, converted from seconds to milliseconds.
        StartDriver.until(() -> System.currentTimeMillis() >= deadline * 1000);
        // The detail's timer tick redraws the row.
        holder.clearView();
        holder.initView(order, null);
        // Redrawn from the same order after the deadline, the button shows a plain label with no
        // time after it, another text than the pay label seen before.
        assertEquals("立即支付", text(pay));
    }

    private OrderPayActivity openPay(String paySn) {
        OrderPayActivity.Open(paySn, false);
        OrderPayActivity pay = mScreens.awaitOpen(OrderPayActivity.class);
        // The Alipay price text fills once the pay info has arrived, which is what marks the page
        // as ready to pay.
        assertTrue(StartDriver.until(() -> !text(pay.findViewById(R.id.tv_aliypay_price)).isEmpty()));
        return pay;
    }

    @Test
    public void alipayUnpaidOpensTheDetailPaidOpensSuccess() {
        OrderPayActivity pay = openPay("P107");
        pay.findViewById(R.id.pay_btn).performClick();
        // With no test answer set, the pay ends unpaid and the page moves on to the order's
        // detail.
        Intent detail = StartDriver.awaitStarted(OrderDetailActivity.class);
        assertNotNull("unpaid: the order detail", detail);
        assertEquals("P107", detail.getStringExtra("pay_sn"));
        // lastOrderInfo holds the order string last handed to PayTask, which must name this order.
        assertTrue(PayTask.lastOrderInfo().contains("P107"));

        // The next pay call gets this answer, and the page then opens the success page instead of
        // the detail.
        PayTask.answerForTest("9000");
        OrderPayActivity again = openPay("P107");
        again.findViewById(R.id.pay_btn).performClick();
        Intent success = StartDriver.awaitStarted(PaySuccessActivity.class);
        assertNotNull("paid: the success page", success);
        assertEquals("P107", success.getStringExtra("pay_sn"));
    }

    @Test
    public void payWayAndPayTappedWithoutPayInfoSendThePayRequest() {
        // An unknown order: the pay info is refused and the page stays open without it.
        OrderPayActivity.Open("P999", false);
        OrderPayActivity pay = mScreens.awaitOpen(OrderPayActivity.class);
        // The pay info is refused with a toast, yet the page stays open.
        assertTrue(StartDriver.until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.iv_wxpay_check).performClick();
        // The WeChat choice shows as the selected state of its check view.
        assertTrue(pay.findViewById(R.id.iv_wxpay_check).isSelected());
        // Cleared so that the last check sees the toast of the pay request, not the one left from
        // the refused pay info.
        ShadowToast.reset();
        pay.findViewById(R.id.pay_btn).performClick();
        // The pay request goes out; the server refuses it too and the page closes.
        assertTrue(StartDriver.until(pay::isFinishing));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayCancelled() throws Exception {
        StartDriver.installWeChat();

        OrderPayActivity pay = openPay("P107");
        pay.findViewById(R.id.iv_wxpay_check).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // A one-slot array lets the lambda below keep the start it found, since locals captured by
        // a lambda must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Starts of earlier tests still queued are passed over.
        assertTrue(StartDriver.until(() -> (started[0] = shadowOf(pay).getNextStartedActivityForResult()) != null
                && WXPayEntryActivity.class.getName().equals(started[0].intent.getComponent().getClassName())));
        // Built from the intent the pay page sent, so it runs as that start asked; it stays open
        // until onResp is called.
        WXPayEntryActivity entry = mScreens.open(WXPayEntryActivity.class, started[0].intent);
        assertFalse("waits for WeChat's answer", entry.isFinishing());

        // WeChat answers: the user cancelled.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        // The entry page copies errCode into the pay_state extra of its result and finishes.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals(-2, shadowOf(entry).getResultIntent().getIntExtra("pay_state", 0));
        // The result is delivered by hand because the entry page was built apart from the pay
        // page; on a cancel the pay page opens the order's detail.
        shadowOf(pay).receiveResult(started[0].intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        Intent detail = StartDriver.awaitStarted(OrderDetailActivity.class);
        assertNotNull("cancelled: the order detail", detail);
        assertEquals("P107", detail.getStringExtra("pay_sn"));
    }

    @Test
    public void buyAVirtualOrder() {
        PayConfirmActivity.Open(1, 1);
        PayConfirmActivity confirm = mScreens.awaitOpen(PayConfirmActivity.class);
        // If the price never fills, the failure message carries the page's texts and the latest
        // toast.
        assertTrue(StartDriver.texts(confirm) + " " + ShadowToast.getTextOfLatestToast(),
                StartDriver.until(() -> !text(confirm.findViewById(R.id.tv_aliypay_price)).isEmpty()));
        // Through a counselor: the counselor and the rows the order needs.
        assertTrue(confirm.findViewById(R.id.con_counselor).isShown() && confirm.findViewById(R.id.user_area).isShown());
        ((EditText) confirm.findViewById(R.id.user_name)).setText("张三");
        ((EditText) confirm.findViewById(R.id.user_phone)).setText("13800138000");
        // The area picker's answer: an intent with the city id and name as extras, delivered as
        // RESULT_OK to the start the tap on user_area makes.
        Intent city = new Intent().putExtra("id", 440300).putExtra("name", "深圳市");
        confirm.findViewById(R.id.user_area).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, city);
        confirm.findViewById(R.id.pay_btn).performClick();
        // Alipay answers unpaid: the new order's detail.
        Intent detail = StartDriver.awaitStarted(OrderDetailActivity.class);
        assertNotNull(detail);
        // The new order's detail is opened as a virtual order, and its pay serial starts with P
        // like the seeded ones.
        assertTrue(detail.getBooleanExtra("vOrder", false));
        assertTrue(detail.getStringExtra("pay_sn").startsWith("P"));
    }

    @Test
    public void refundListStateAndTrackingNumber() {
        RefundListingActivity.Open();
        RefundListingActivity list = mScreens.awaitOpen(RefundListingActivity.class);
        // The list has loaded once an order serial shows among its texts.
        assertTrue(StartDriver.until(() -> StartDriver.texts(list).toString().contains("1004")));

        RefundStateActivity.Open(301);
        RefundStateActivity state = mScreens.awaitOpen(RefundStateActivity.class);
        // The tracking-number field exists only once the refund's state has been drawn, so the
        // test waits for it before typing.
        assertTrue(StartDriver.until(() -> state.findViewById(R.id.et_ship_num) != null));
        ((EditText) state.findViewById(R.id.et_ship_num)).setText("SF2000001");
        state.findViewById(R.id.btn_confirm).performClick();
        assertTrue(StartDriver.until(state::isFinishing));
        // The goods sent back wait for the seller; the done refund has the platform's note.
        RefundListingActivity.Open();
        RefundListingActivity after = mScreens.awaitOpen(RefundListingActivity.class);
        // The returned goods' refund now shows its waiting state in the list.
        assertTrue(StartDriver.until(() -> StartDriver.viewWithText(after.getWindow().getDecorView(), "待收货") != null));
        RefundStateActivity.Open(302);
        RefundStateActivity done = mScreens.awaitOpen(RefundStateActivity.class);
        // The label and the note are joined by four non-breaking spaces, matched exactly.
        assertTrue(StartDriver.until(() -> StartDriver.texts(done).toString().contains("平台备注:\u00A0\u00A0\u00A0\u00A0退款已原路退回")));
    }

    @Test
    public void failedRefundDetailShowsErrorAndRetryAsksAgain() {
        // An id the server refuses: the page shows its error view and the server's message as a
        // toast, with the loading view gone.
        RefundStateActivity.Open(999);
        RefundStateActivity state = mScreens.awaitOpen(RefundStateActivity.class);
        View error = state.findViewById(R.id.status_error);
        assertTrue(StartDriver.until(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("退款记录不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, state.findViewById(R.id.status_loading).getVisibility());

        // Retry: loading again, then the refused request brings the error back.
        ShadowToast.reset();
        // A tap on the error view switches to loading at once, before any answer; the toast record
        // was reset just before, so the second toast can be told from the first.
        error.performClick();
        assertEquals(View.VISIBLE, state.findViewById(R.id.status_loading).getVisibility());
        assertTrue(StartDriver.until(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("退款记录不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsReturnAboveTheMaximumIsRefused() {
        RefundShipActivity.Open("1005", 1051, 1);
        RefundShipActivity ship = mScreens.awaitOpen(RefundShipActivity.class);
        com.bratatia.car.page.widget.TitleInput money = ship.findViewById(R.id.money_input);
        // The maximum (unit price x quantity) is filled in once the return info arrives.
        assertTrue(StartDriver.until(() -> money.money() > 0));
        ship.findViewById(R.id.rl_quit_bar).performClick();
        // Gives the reason dialog 200 ms to be added before it is looked up by tag.
        StartDriver.pass(200);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) ship).getSupportFragmentManager().findFragmentByTag("CancelReasonDialog");
        ListView reasons = dialog.getDialog().findViewById(R.id.lv_reason);
        // The first reason is picked through the list's own item click, with a row view made from
        // its adapter; the choice then fills tv_reason.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        StartDriver.pass(200);
        assertFalse(text(ship.findViewById(R.id.tv_reason)).isEmpty());

        // This amount exceeds the maximum, so the page refuses it with a toast and stays open.
        money.setText("999999");
        ship.findViewById(R.id.bt_confirm).performClick();
        assertEquals("输入金额大于可退款金额!", ShadowToast.getTextOfLatestToast());
        assertFalse(ship.isFinishing());

        // 100 is within the maximum here, so the request goes through, the page closes and a
        // success toast shows.
        money.setText("100");
        ship.findViewById(R.id.bt_confirm).performClick();
        assertTrue(StartDriver.until(ship::isFinishing));
        assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluateWithAPhotoThenTheList() throws Exception {
        File picture = new File(AndroidKit.getContext().getCacheDir(), "evaluate.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        UCropCenterUtil.setPictures(picture.getPath());
        EvaluateActivity.Open(103);
        EvaluateActivity evaluate = mScreens.awaitOpen(EvaluateActivity.class);
        RecyclerView rows = evaluate.findViewById(R.id.evaluate_recyclerview);
        // The rows exist once the order's goods have arrived.
        assertTrue(StartDriver.until(() -> rows.getChildCount() > 0));
        View row = rows.getChildAt(0);
        ImageView third = row.findViewById(R.id.rate_3), fourth = row.findViewById(R.id.rate_4);
        third.performClick();
        // The chosen stars light up: the third shows another picture than the fourth.
        assertNotEquals(fourth.getDrawable().getCurrent().getConstantState(), third.getDrawable().getCurrent().getConstantState());
        ((EditText) row.findViewById(R.id.evaluation_content)).setText("车很好");
        // The row is passed as the parent of the upload tile, so the photo goes to this
        // evaluation.
        addPhoto(evaluate, row);
        // The photo shows next to the add tile.
        assertTrue(StartDriver.until(() -> ((ViewGroup) row.findViewById(R.id.evaluation_pics)).getChildCount() == 2));
        // The photo goes to OSS (the stub server), then the evaluation is sent.
        assertTrue(StartDriver.until(() -> {
            // The click is repeated on each try because the confirm may not go through before the
            // photo upload is done; the wait ends when the page is finishing.
            evaluate.findViewById(R.id.btn_confirm).performClick();
            return evaluate.isFinishing();
        }));
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());

        // The new evaluation is then found in the list by its text.
        EvaluationListActivity.Open(1);
        EvaluationListActivity list = mScreens.awaitOpen(EvaluationListActivity.class);
        assertTrue(StartDriver.until(() -> StartDriver.texts(list).toString().contains("车很好")));
        // Its row: the three given stars lit, the photo shown.
        View shown = (View) StartDriver.viewWithText(list.getWindow().getDecorView(), "车很好").getParent();
        // The parent of the text view is taken as the row holding the stars and photos; comparing
        // constant states of the current drawables shows the two stars draw different pictures.
        assertNotEquals(((ImageView) shown.findViewById(R.id.rate_4)).getDrawable().getCurrent().getConstantState(),
                ((ImageView) shown.findViewById(R.id.rate_3)).getDrawable().getCurrent().getConstantState());
        // The first photo slot in the row must be visible.
        assertEquals(View.VISIBLE, ((ViewGroup) shown.findViewById(R.id.iv_pics)).getChildAt(0).getVisibility());
    }

    @Test
    public void invoiceTitleSaved() {
        // A plain FragmentActivity stands as the caller, so the invoice page's result has
        // somewhere to come back to.
        Activity host = mScreens.open(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        InvoiceActivity.Open(host);
        // InvoiceActivity.Open starts the page for a result, and the intent of that start is used
        // to build it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        InvoiceActivity invoice = mScreens.open(InvoiceActivity.class, started.intent);
        // Gives the opened page 1.5 s before the form is changed.
        StartDriver.pass(1500);
        // The company title type is chosen before the company name is typed.
        invoice.findViewById(R.id.iv_check_title_company).performClick();
        ((EditText) invoice.findViewById(R.id.et_company_name)).setText("某某汽车有限公司");
        // Back goes through onKeyDown as a key event, and the page then finishes with RESULT_OK
        // and the saved invoice.
        invoice.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(StartDriver.until(invoice::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        // The invoice travels as a Serializable extra keyed by REQUEST_INVOICE turned into a
        // string.
        com.bratatia.car.model.InvoiceModel.Invoice saved = (com.bratatia.car.model.InvoiceModel.Invoice)
                shadowOf(invoice).getResultIntent().getSerializableExtra(String.valueOf(InvoiceActivity.REQUEST_INVOICE));
        assertEquals("某某汽车有限公司", saved.title());
    }
    @Test
    public void uploadCertificates() throws Exception {
        File picture = new File(AndroidKit.getContext().getCacheDir(), "cert.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same picture answers each of the three photo tiles below.
        UCropCenterUtil.setPictures(picture.getPath());
        OrderDetailActivity detail = openDetail("PV201", true);
        button(detail, "上传凭证").performClick();
        UploadCertificationActivity cert = mScreens.awaitOpen(UploadCertificationActivity.class);
        addPhoto(cert, cert.findViewById(R.id.contract_img));
        addPhoto(cert, cert.findViewById(R.id.invoice_img));
        ((EditText) cert.findViewById(R.id.alipay_input)).setText("pay@example.com");
        ((EditText) cert.findViewById(R.id.phone_input)).setText("13800138000");
        // The code sent at login, kept so the wait below can tell a new code from it.
        String loginCode = com.bratatia.stub.server.StubServer.state().lastSms("13800138000");
        cert.findViewById(R.id.btn_send_code).performClick();
        // Waits until the server has sent a different code to this phone; that code is then typed
        // into the code field.
        assertTrue(StartDriver.until(() -> {
            String code = com.bratatia.stub.server.StubServer.state().lastSms("13800138000");
            return code != null && !code.equals(loginCode);
        }));
        ((EditText) cert.findViewById(R.id.tv_code)).setText(com.bratatia.stub.server.StubServer.state().lastSms("13800138000"));
        // The license photos missing: once the others are up the commit still stays off.
        assertTrue(StartDriver.until(() -> cert.findViewById(R.id.contract_img).findViewById(R.id.state_uploading).getVisibility() != View.VISIBLE
                && cert.findViewById(R.id.invoice_img).findViewById(R.id.state_uploading).getVisibility() != View.VISIBLE));
        // With the license photo missing, the commit stays disabled even after the other two
        // uploads have finished.
        assertFalse(cert.findViewById(R.id.commit).isEnabled());
        // The answer chosen and the commit turned off look other than the rest.
        assertNotEquals(cert.findViewById(R.id.satisfied).getBackground().getCurrent().getConstantState(),
                cert.findViewById(R.id.unsatisfied).getBackground().getCurrent().getConstantState());
        // The commit's disabled look is kept to compare with its look once enabled.
        Drawable.ConstantState off = cert.findViewById(R.id.commit).getBackground().getCurrent().getConstantState();
        addPhoto(cert, cert.findViewById(R.id.license_img));
        // The photos go to OSS (the stub server); once they are up the commit is sent.
        assertTrue(StartDriver.until(() -> cert.findViewById(R.id.commit).isEnabled()));
        // Enabled, the commit draws another background than it had while disabled.
        assertNotEquals(off, cert.findViewById(R.id.commit).getBackground().getCurrent().getConstantState());
        assertTrue(StartDriver.until(() -> {
            // Clicks only while the commit is enabled and repeats until the success view shows.
            if (cert.findViewById(R.id.commit).isEnabled()) cert.findViewById(R.id.commit).performClick();
            return cert.findViewById(R.id.commit_success).getVisibility() == View.VISIBLE;
        }));
        // The certificates complete the order.
        assertEquals("[评价, 删除订单]", actions(openDetail("PV201", true)).toString());
    }
}
