/*
 * Holds view holders for sections of the order detail page. Each one extends ViewHolderWithHelper
 * and names its layout in getLayoutId. Address and Invoice are filled by calling their initView
 * directly, and every renderView here is empty. clearView blanks the texts, and for Invoice also
 * the click handlers, so a holder can be filled again.
 */
package com.bratatia.car.page.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.OrderModel;
import com.bratatia.car.page.widget.ItemDivider;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

public class OrderHolder {
    @Holder
    public static class Price extends ViewHolderWithHelper<Object> {

        public Price(View itemView) {
            super(itemView);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object object, List<Object> payloads, MultiStyleHolder.OnActionListener<Object> listener) {

        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_order_price_detail;
        }

        /**
         * Blanks each price text field; this holder fills nothing itself.
         */
        @Override
        public void clearView() {
            mHelper.clearText(
                    R.id.tv_total_title,
                    R.id.tv_goods_amount,
                    R.id.tv_freight,
                    R.id.tv_full_title,
                    R.id.tv_full_discount,
                    R.id.tv_pay_cash);
        }

    }

    /**
     *  收货地址
     */
    @Holder
    public static class Address extends ViewHolderWithHelper<Object> {
        public Address(View itemView) {
            super(itemView);
        }



        /**
         * Reapplies the same visibility that initView sets, so a cleared holder looks like a
         * filled one but with blank text.
         */
        @Override
        public void clearView() {
            switchVisible();
            mHelper.clearText(
                    R.id.tv_order_user,
                    R.id.tv_phone,
                    R.id.tv_address);
        }

        /**
         * A null receiver leaves the holder as it is.
         */
        public void initView(final OrderModel.ReceiverInfo receiver_info) {
            if (receiver_info == null)
                return;

            switchVisible();
            mHelper.setText(R.id.tv_order_user, receiver_info.reciver_name());
            mHelper.setText(R.id.tv_phone, receiver_info.phone());
            mHelper.setText(R.id.tv_address, receiver_info.address());
        }

        /**
         * Hides the forward arrow and shows the bottom divider. Both clearView and initView call
         * it, so visibility does not depend on which ran last.
         */
        private void switchVisible() {
            mHelper.setVisible(false, R.id.iv_forward);
            mHelper.setVisible(true, R.id.address_bottom_divider);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_pay_address;
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object object, List list, MultiStyleHolder.OnActionListener listener) {

        }
    }

    @Holder
    public static class Invoice extends ViewHolderWithHelper<OrderModel.OrderInfo> {
        public Invoice(View itemView) {
            super(itemView);
        }


        /**
         * Removes the click handlers as well as the texts, so a reused holder does not keep an old
         * listener.
         */
        @Override
        public void clearView() {
            mHelper.clearText(R.id.tv_invoice_content, R.id.tv_order_sn, R.id.tv_order_time);
            mHelper.clearClick(R.id.bt_copy, R.id.id_service_bar, R.id.id_service_online);
        }

        /**
         * When visible is false, the invoice title, content and divider are hidden. When it is
         * true, empty content shows "不需要发票" instead. The order number and time are always set,
         * each after a label and FunctorHelper.addBlank(2).
         */
        public void initView(final String invoice_content,
                             final OrderModel.OrderInfo order_info,
                             final MultiStyleHolder.OnActionListener<OrderModel.OrderInfo> listener,
                             boolean visible) {
            if (visible) {
                mHelper.setText(R.id.tv_invoice_content, TextUtils.isEmpty(invoice_content) ? "不需要发票" : invoice_content);
            } else {
                mHelper.setVisible(false, R.id.tv_invoice_title, R.id.tv_invoice_content, R.id.divider_order_sn);
            }
            mHelper.setText(R.id.tv_order_sn, "订单编号:" + FunctorHelper.addBlank(2) + order_info.order_sn());
            mHelper.setText(R.id.tv_order_time, "下单时间:" + FunctorHelper.addBlank(2) + FunctorHelper.realTimeLongPrecise(order_info.add_time()));

            ItemDivider divider = (ItemDivider)mHelper.getView(R.id.id_service_bar);
            // The service bar's right-hand title shows the number returned by getAppMobile.
            divider.setTitleRight(FunctorHelper.getAppMobile(mContext));

            // With a null listener no clicks are set. The copy text is read back from the TextView
            // after it was set, so it includes the label, the padding and the order number. All
            // three buttons pass it as their only extra.
            if (listener != null) {
                // copy
                String orderSnText = ((TextView)mHelper.getView(R.id.tv_order_sn)).getText().toString();
                mHelper.setClick(R.id.bt_copy, view -> listener.onClick(view, order_info, null, orderSnText));
                mHelper.setClick(R.id.id_service_bar, view -> listener.onClick(view, order_info, null, orderSnText));
                mHelper.setClick(R.id.id_service_online, view -> listener.onClick(view, order_info, null, orderSnText));
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_order_invoice;
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, OrderModel.OrderInfo orderInfo, List<Object> payloads, MultiStyleHolder.OnActionListener<OrderModel.OrderInfo> listener) {

        }
    }
}
