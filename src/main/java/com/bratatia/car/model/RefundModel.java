/*
 * Data for refund and return requests. Info describes one request with its goods line, amounts,
 * states and messages. RefundAddress formats an address block. Info plugs into a MultiViewModel
 * list with a fixed view type. Its helpers derive flags from raw fields: need_express from the
 * seller state text and refund_money from the refund type code.
 */
package com.bratatia.car.model;

import com.bratatia.car.helper.FunctorHelper;
import com.prilevel.library.MultiViewModel;

public class RefundModel {
    public static class Info implements MultiViewModel {
        private int refund_id;
        private int order_id;
        private String order_sn;
        private String refund_sn;
        private String seller_state;
        private String refund_state;
        private int refund_step;
        private int add_time;
        private double goods_price;
        private String goods_spec;
        private String goods_state;
        private String buyer_message;
        private String seller_message;
        private String admin_message;
        private String shipping_code;
        private String reason_info;
        private String receive_message;
        private int receive_time;
        private int rec_id;
        private String goods_name;
        private int goods_num;
        private double refund_amount;
        private int goods_id;
        private String goods_image;
        private int refund_type;
        private String refund_type_desc;
        private String payment_desc;// 支付方式
        private String order_goods_type;
        private int delay_time;
        private int express_id;

        public int refund_id() {
            return refund_id;
        }

        public int order_id() {
            return order_id;
        }

        public String order_sn() {
            return order_sn;
        }

        public String refund_sn() {
            return refund_sn;
        }

        public int goods_id() {
            return goods_id;
        }

        public double goods_price() {
            return goods_price;
        }

        public String goods_spec() {
            return goods_spec;
        }

        public int rec_id() {
            return rec_id;
        }

        public String goods_name() {
            return goods_name;
        }

        public int goods_num() {
            return goods_num;
        }

        public int refund_step() {
            return refund_step;
        }

        public double refund_amount() {
            return refund_amount;
        }

        public String goods_image() {
            return goods_image;
        }

        public int refund_type() {
            return refund_type;
        }

        public String seller_state() {
            return seller_state;
        }

        /**
         * True only when seller_state equals the literal "同意" exactly. Because equals is called on
         * the literal, a null state gives false instead of throwing.
         */
        public boolean need_express() {
            return "同意".equals(seller_state);
        }

        public String refund_state() {
            return refund_state;
        }

        public String goods_state() {
            return goods_state;
        }

        public int add_time() {
            return add_time;
        }

        public String reason_info() {
            return reason_info;
        }

        public String buyer_message() {
            return buyer_message;
        }

        public String seller_message() {
            return seller_message;
        }

        public String admin_message() {
            return admin_message;
        }

        public int express_id() {
            return express_id;
        }

        public String shipping_code() {
            return shipping_code;
        }

        public int delay_time() {
            return delay_time;
        }

        public int receive_time() {
            return receive_time;
        }

        public String receive_message() {
            return receive_message;
        }

        public String refund_type_desc() {
            return refund_type_desc;
        }

        /**
         * Only refund_type 1 returns true; every other code returns false.
         */
        public boolean refund_money() {
            return refund_type == 1;
        }

        public String payment_desc() {
            return payment_desc;
        }

        /**
         * Every Info reports view type 0 and a null type name, so all Info items share one view
         * type.
         */
        @Override
        public int getViewTypeId() {
            return 0;
        }

        @Override
        public String getViewTypeName() {
            return null;
        }
    }

    public static class RefundAddress {
        private String address;
        private String name;
        private String tel_phone;
        private String zip_code;

        /**
         * Joins four labelled lines with FunctorHelper.nextLine() and padding. A null field is
         * concatenated as the text "null", so a missing zip_code appears as its label followed by
         * null.
         */
        public String full_info() {
            return "收货人:" + FunctorHelper.addBlank(2) + name + FunctorHelper.nextLine() +
                    "地址:" + FunctorHelper.addBlank(2) + address + FunctorHelper.nextLine() +
                    "电话:" + FunctorHelper.addBlank(2) + tel_phone + FunctorHelper.nextLine() +
                    "邮编:" + FunctorHelper.addBlank(2) + zip_code;
        }
    }
}
