/*
 * Defines the row views for the order and refund lists. RefundViewHolder draws one refund record
 * directly. The order rows all extend BaseOrderHolder, which maps the adapter item to an index in
 * the OrderProxy of OrderListFragment.Adapter, makes the whole row open the order detail, and then
 * calls a position-based renderView. Each subclass fills that renderView: a title row with the
 * order number, a goods row, and an actions row of up to nine buttons. In the actions row, the
 * payment button counts down to the cancel deadline on every timer tick.
 */
package com.bratatia.car.page.order;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.helper.TimerCounter;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.model.RefundModel;
import com.bratatia.car.page.refs.proxy.OrderProxy;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

public class OrderUI {

	@Holder
	public static class RefundViewHolder extends ViewHolderWithHelper<RefundModel.Info> {

		@Override
		public int getLayoutId() {
			return R.layout.holder_refund_order;
		}

		public RefundViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void clearView() {
			mHelper.clearText(R.id.time, R.id.tv_state, R.id.goodsName, R.id.unitPrice, R.id.tv_order_sn, R.id.tv_money_value, R.id.tv_refund_state);
			mHelper.clearImage(R.id.goodsIcon);
			mHelper.clearContentClick();
		}

		@Override
		public void renderView(MultiStyleAdapter adapter, RefundModel.Info data, List<Object> payloads, MultiStyleHolder.OnActionListener<RefundModel.Info> listener) {
			if (data == null) return;
			mHelper.setVisible(false,R.id.quehuo);
			// Refund type 1 hides the goods block; every other type shows it.
			mHelper.setVisible(data.refund_type() != 1,R.id.rl_goods);
			mHelper.setText(R.id.time, FunctorHelper.realTimeShort(data.add_time()));
			mHelper.setText(R.id.tv_state, data.refund_type_desc());
			mHelper.setImage(R.id.goodsIcon, data.goods_image());
			mHelper.setText(R.id.goodsName, data.goods_name());
			mHelper.setText(R.id.unitPrice, PriceUtil.getPricePreFix(data.refund_amount()));
			mHelper.setText(R.id.tv_order_sn, "订单编号:" + FunctorHelper.addBlank(2) + data.order_sn());
			mHelper.setText(R.id.tv_money_value, "退款金额:" + FunctorHelper.addBlank(2) + FunctorHelper.redText(PriceUtil.getPricePreFix(data.refund_amount())));
			mHelper.setText(R.id.tv_refund_state, data.refund_state());
			// Tapping the row opens the refund state screen for this refund id.
			mHelper.setContentClick(view -> RefundStateActivity.Open(data.refund_id()));
		}
	}

	@Holder
	public static class OrderActionsHolder extends BaseOrderHolder implements TimerCounter.OnTimerUpdateListener {

		public OrderActionsHolder(View itemView) {
			super(itemView);
		}

		@Override
		public int getLayoutId() {
			return R.layout.widget_order_actions;
		}

		/**
		 * Button slots are filled in the order of the actions list.
		 */
		private int[] mBtnIds = new int[]{
				R.id.btn_first, R.id.btn_second, R.id.btn_third, R.id.btn_fourth, R.id.btn_fifth,
				R.id.btn_sixth, R.id.btn_seventh, R.id.btn_eighth, R.id.btn_ninth
		};
		private AlertDialog mDialog;

		@Override
		public void clearView() {
			super.clearView();
			// Resets the click, visibility, text color and background of all nine slots. This
			// undoes the red styling setColor gives evaluation and lock, so a recycled row shows
			// no leftover buttons.
			for (int btn_id : mBtnIds) {
				mHelper.clearClick(btn_id);
				mHelper.setVisible(false, btn_id);
				mHelper.setTextResourceColorStateList(R.drawable.selector_color_grey_white, btn_id);
				mHelper.setBackGroundRes(R.drawable.selector_grey_red_r2, btn_id);
				mHelper.clearColor(btn_id);
			}
		}

		/**
		 * Kept so onTimerUpdate can redraw the buttons without going back to the adapter.
		 */
		private MultiStyleHolder.OnActionListener listener;
		private OrderModel.Order order;

		@Override
		public void renderView(MultiStyleAdapter adapter, int data_pos, List payloads, MultiStyleHolder.OnActionListener listener) {
			OrderProxy proxy = ((OrderListFragment.Adapter) adapter).getProxy();
			this.listener = listener;
			order = proxy.getOrder(data_pos);
			if (order == null) {
				return;
			}
			initView(order, this.listener);
			// Registers this holder for ticks through its helper; each tick calls onTimerUpdate,
			// which repeats initView to refresh the countdown.
			TimerCounter.setHolderTimer(mHelper, this);
		}

		@Override
		public void onTimerUpdate() {
			if (order == null)
				return;
			initView(order, listener);
		}

		public void initView(OrderModel.Order model, MultiStyleHolder.OnActionListener listener) {
			if (model == null)
				return;
			List<OrderModel.OrderActions> actionsList = model.actions();
			// With no actions the whole container is hidden, and the buttons stay as clearView
			// left them.
			if (actionsList == null || actionsList.isEmpty()) {
				mHelper.setVisible(false, R.id.action_container);
				return;
			}
			mHelper.setVisible(true, R.id.action_container);
			OrderModel.OrderInfo info = model.order_info();
			long cancelTime = info.cancel_time();
			// Example: 11 actions fill all 9 buttons and the last 2 get none. 3 actions fill
			// btn_first to btn_third, and the other six stay hidden.
			int min = Math.min(actionsList.size(), mBtnIds.length);
			for (int index = 0; index < min; ++index) {
				OrderModel.OrderActions action = actionsList.get(index);
				String key = action.action();
				// setBtnClick writes the plain title first, and the payment case below then
				// replaces it.
				setBtnClick(mBtnIds[index], action, model, listener);
				if (OrderModel.OrderActions.IF_PAYMENT.equals(key)) {
					// Once the deadline has passed, the button reads "立即支付" with no time. Before
					// that it shows the action title followed by the remaining time.
					if (DateUtil.isExpire(cancelTime)) {
						//如果超时
						mHelper.setText(mBtnIds[index], "立即支付");
					} else {
						mHelper.setText(mBtnIds[index], action.title() + DateUtil.getRemainTime(cancelTime));
					}
				}
			}
		}

		private void setBtnClick(int viewId, OrderModel.OrderActions action, OrderModel.Order model, MultiStyleHolder.OnActionListener listener) {
			mHelper.setText(viewId, action.title());
			mHelper.setVisible(true, viewId);
			setColor(viewId, action.action());
			mHelper.setClick(viewId, view -> actionClick(action.action(), model, listener));
		}

		private void setColor(int viewId, String action) {
			// Payment and receive buttons are selected, while cancel, delete, refund cancel and
			// deliver are not. Evaluation and lock are selected and also get red text, on a red
			// frame or a white background respectively. Unknown actions keep the look set by
			// clearView.
			switch (action) {
				case OrderModel.OrderActions.IF_PAYMENT:
				case OrderModel.OrderActions.IF_RECEIVE:
					mHelper.setSelect(true, viewId);
					break;
				case OrderModel.OrderActions.IF_CANCEL:
				case OrderModel.OrderActions.IF_DELETE:
				case OrderModel.OrderActions.IF_REFUND_CANCEL:
				case OrderModel.OrderActions.IF_DELIVER:
					mHelper.setSelect(false, viewId);
					break;
				case OrderModel.OrderActions.IF_EVALUATION:
					mHelper.setSelect(true, viewId);
					mHelper.setTextResourceColor(R.color.primary_red, viewId);
					mHelper.setBackGroundRes(R.drawable.btn_frame_red_r2, viewId);
					break;
				case OrderModel.OrderActions.IF_LOCK:
					mHelper.setSelect(true, viewId);
					mHelper.setTextResourceColor(R.color.primary_red, viewId);
					mHelper.setBackGroundRes(R.color.primary_white, viewId);
					break;
				default:
					break;

			}
		}

		/**
		 * 按钮点击事件配置
		 */
		private void actionClick(String action, OrderModel.Order order, MultiStyleHolder.OnActionListener listener) {
			if (order == null) {
				return;
			}
			OrderModel.OrderInfo info = order.order_info();
			String order_id = String.valueOf(info.order_id());
			String pay_sn = info.pay_sn();
			String order_sn = info.order_sn();
			// Each action hands the listener its name and one key. Payment passes pay_sn; refund
			// cancel and IF_UPCERT pass order_sn plus counselorInfo; the rest pass order_id. An
			// unlisted action only reaches Macro.debugMode with a missing-type message.
			switch (action) {
				case OrderModel.OrderActions.IF_CANCEL:
					listener.onClick(null, null, null, action, order_id);
					break;
				case OrderModel.OrderActions.IF_DELETE:
					listener.onClick(null, null, null, action, order_id);
					break;
				case OrderModel.OrderActions.IF_PAYMENT:
					listener.onClick(null, null, null, action, pay_sn);
					break;
				case OrderModel.OrderActions.IF_RECEIVE:
					listener.onClick(null, null, null, action, order_id);
					break;
				case OrderModel.OrderActions.IF_REFUND_CANCEL:
					listener.onClick(null, null, null, action, order_sn, order.counselorInfo());
					break;
				case OrderModel.OrderActions.IF_DELIVER:
				case OrderModel.OrderActions.IF_LOCK:
				case OrderModel.OrderActions.IF_EVALUATION:
					listener.onClick(null, null, null, action, order_id);
					break;
				case OrderModel.OrderActions.IF_UPCERT:
					listener.onClick(null, null, null, action, order_sn, order.counselorInfo());
					break;
				default:
					Macro.debugMode(() -> ToastEx.show("丢失类型:" + action));
					break;
			}
		}

		public void hideMoneyTips() {
			mHelper.setVisible(false, R.id.v_divider);
		}
	}

	@Holder
	public static class OrderGoodHolder extends BaseOrderHolder {

		public OrderGoodHolder(View itemView) {
			super(itemView);
		}

		@Override
		public int getLayoutId() {
			return R.layout.widget_order_goods;
		}

		@Override
		public void renderView(MultiStyleAdapter adapter, int data_pos, List payloads, MultiStyleHolder.OnActionListener listener) {
			OrderProxy proxy = ((OrderListFragment.Adapter) adapter).getProxy();
			// A position with no goods, no order or no order_info returns before the dividers or
			// content are touched.
			final OrderModel.OrderGoods goods = proxy.goods(data_pos);
			if (goods == null) return;
			final OrderModel.Order order = proxy.getOrder(data_pos);
			if (order == null) return;
			if (order.order_info() == null) return;
			switchOrderList();
			initView(goods, order.summary());
		}

		public void initView(OrderModel.OrderGoods goods, List<Goods.Summary> summaries) {
			Goods.Summary model = null;
			// Linear search by goods_id where the first matching summary wins; a null list counts
			// as no match.
			if (null != summaries) for (Goods.Summary summary : summaries) {
				if (summary.goods_id() == goods.goods_id()) {
					model = summary;
					break;
				}
			}
			mHelper.setVisible(false, R.id.divider_goods_base);
			// Exactly one of the two layouts shows: goods_new when a summary matched, goods_old
			// otherwise.
			mHelper.setVisible(model == null, R.id.goods_old);
			mHelper.setVisible(model != null, R.id.goods_new);
			if (model == null) {
				initView(goods);
			} else {
				initView(model);
			}
		}

		private void initView(OrderModel.OrderGoods model) {
			if (model == null) return;
			mHelper.setImage(R.id.goodsIcon, model.image(), 0.041666668F);
			final String type_desc = model.type_desc();
			mHelper.setText(R.id.goodsName, new StringBuilder()
					.append(FunctorHelper.redText(type_desc))
					.append(TextUtils.isEmpty(type_desc) ? "" : FunctorHelper.addBlank(2))
					.append(model.name())
					.toString());
			String price = PriceUtil.getPricePreFix(model.goods_price());
			// A price of 0 shows "无" instead of a formatted zero.
			if (model.goods_price() == 0) price = "无";
			mHelper.setText(R.id.unitPrice, price);
		}

		private void initView(Goods.Summary model) {
			mHelper.setImage(R.id.logo, model.image_url(), 0.041666668F);
			mHelper.setText(R.id.name, model.name());
			mHelper.setText(R.id.brand, model.brand_name());
			mHelper.setText(R.id.price_stand, "指导价 :" + model.getGoods_marketprice());
			mHelper.setText(R.id.pay_tip, model.getPayTipWithStages());
		}


		/**
		 * Each of the three switch methods shows one of v_divider, v_divider_bottom and
		 * v_divider_bottom_last and hides the other two; renderView always uses this list variant.
		 */
		private void switchOrderList() {
			mHelper.setVisible(true, R.id.v_divider);
			mHelper.setVisible(false, R.id.v_divider_bottom, R.id.v_divider_bottom_last);
		}

		public void switchDetail() {
			mHelper.setVisible(true, R.id.v_divider_bottom);
			mHelper.setVisible(false, R.id.v_divider, R.id.v_divider_bottom_last);
		}

		public void switchDetailLast() {
			mHelper.setVisible(true, R.id.v_divider_bottom_last);
			mHelper.setVisible(false, R.id.v_divider, R.id.v_divider_bottom);
		}

	}

	@Holder
	public static class OrderTitleHolder extends BaseOrderHolder {
		public OrderTitleHolder(View itemView) {
			super(itemView);
		}

		@Override
		public int getLayoutId() {
			return R.layout.widget_order_title;
		}

		@Override
		public void clearView() {
			super.clearView();
			mHelper.clearText(R.id.order_sn, R.id.tv_state);
		}

		@Override
		public void renderView(MultiStyleAdapter adapter, int data_pos, List payloads, MultiStyleHolder.OnActionListener listener) {
			OrderModel.Order model = ((OrderListFragment.Adapter) adapter).getProxy().getOrder(data_pos);
			if (model == null) return;
			OrderModel.OrderInfo info = model.order_info();
			// A row with no order or no order_info keeps the text that clearView removed.
			if (info == null) return;
			mHelper.setText(R.id.order_sn, info.orderSnTip());
		}

	}

	abstract static class BaseOrderHolder extends ViewHolderWithHelper<OrderProxy.ItemData> {
		BaseOrderHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void renderView(MultiStyleAdapter adapter, OrderProxy.ItemData item, List payloads, MultiStyleHolder.OnActionListener listener) {
			final OrderProxy proxy = ((OrderListFragment.Adapter) adapter).getProxy();
			// The item is mapped back to its index in the proxy, and that same index feeds both
			// the detail click and the subclass render.
			final int realPos = getPosByObject(adapter, item);
			// Tapping anywhere on the row opens the order detail with this order's pay_sn and the
			// proxy's vOrder flag.
			mHelper.setContentClick(view -> OrderDetailActivity.Open(proxy.pay_sn(realPos), proxy.vOrder()));
			renderView(adapter, realPos, payloads, listener);
		}

		/**
		 * Does nothing by default; subclasses override this position-based form to draw their
		 * content.
		 */
		protected void renderView(MultiStyleAdapter adapter, int data_pos, List payloads, MultiStyleHolder.OnActionListener listener) {
		}

		@Override
		public void clearView() {
			// Subclasses that override clearView call super, so the row click is removed as well.
			mHelper.clearContentClick();
		}

	}
}
