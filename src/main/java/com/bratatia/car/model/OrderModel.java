/*
 * Holds the order data a client screen reads: status codes and their string keys, order actions,
 * receiver details, refund reasons, per-order price info and goods lines. The nested classes
 * expose private fields through read-only accessors and never assign those fields themselves, so
 * their contents come from whoever builds the instances. Order ties them together. It picks
 * between the plain and the v-prefixed info and goods fields, sums counts and prices over the list
 * it picked, and builds a summary line from the price fields OrderInfo inherits from PriceModel.
 */
package com.bratatia.car.model;

import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.PriceUtil;

import java.util.List;

public class OrderModel {
    // 0全部 10待付款 20待发货 30待收货 40交易成功
    public static final int ORDER_STATE_ALL = 0;
    public static final int ORDER_STATE_PRE_PAY = 10;
    public static final int ORDER_STATE_PRE_SEND = 20;
    public static final int ORDER_STATE_PRE_RECEIVE = 30;
    public static final int ORDER_STATE_EVALUATE = 40;
    /**
     * This is a string key rather than an int code, so it cannot pass through order_state(int).
     */
    public static final String ORDER_STATE_REFUND = "refund_return";
    /**
     * Maps an int state code to its string key; for example 20 (ORDER_STATE_PRE_SEND) gives
     * "state_pay". ORDER_STATE_ALL (0) and any unlisted code match no case and return the empty
     * string.
     */
    public static String order_state(int value){
        String ret = "";
        switch (value){
            case OrderModel.ORDER_STATE_PRE_PAY:
                ret = "state_new";
                break;
            case OrderModel.ORDER_STATE_PRE_SEND:
                ret = "state_pay";
                break;
            case OrderModel.ORDER_STATE_PRE_RECEIVE:
                ret = "state_send";
                break;
            case OrderModel.ORDER_STATE_EVALUATE:
                ret  = "state_success";
                break;
        }
        return ret;
    }
    /**
     * Pairs one of the IF_ keys below with a title; both fields are only read here.
     */
    public static class OrderActions {
        public static final String IF_CANCEL = "if_cancel";// 取消订单
        public static final String IF_DELETE = "if_delete";
        public static final String IF_LOCK = "if_lock";
        public static final String IF_PAYMENT = "if_payment";// 付款
        public static final String IF_RECEIVE = "if_receive";// 确认收货
        public static final String IF_DELIVER = "if_deliver";// 查看物流
        public static final String IF_EVALUATION = "if_evaluation";// 评价
        public static final String IF_REFUND_CANCEL = "if_refund_cancel";
        public static final String IF_UPCERT = "if_upcert";

        private String action;
        private String title;

        public String action() {
            return action;
        }

        public String title() {
            return title;
        }
    }

    public static class ReceiverInfo {
        private String phone;
        private String mob_phone;
        private String address;
        private String reciver_name;

        public String phone() {
            return phone;
        }

        public String mob_phone() {
            return mob_phone;
        }

        public String address() {
            return address;
        }

        public String reciver_name() {
            return reciver_name;
        }
    }

    /**
     * Number of orders for one state key; count is kept as text and parsed on every call.
     */
    public static class OrderState{
        private String order_state;
        private String count;
        public String order_state(){return order_state;}
        /**
         * Integer.parseInt throws NumberFormatException if count is null or not a plain decimal
         * integer: "3" gives 3, but "" throws.
         */
        public int count(){return Integer.parseInt(count);}
    }

    public static class RefundReason {
        private String reason_id;
        private String reason_info;

        /**
         * reason_id is likewise stored as text and parsed on each call, so null or non-numeric
         * text throws NumberFormatException.
         */
        public int reason_id() {
            return Integer.parseInt(reason_id);
        }

        public String reason_info() {
            return reason_info;
        }
    }

    /**
     * Per-order status, payment and timing data; through PriceModel it also carries pay_cash and
     * shipping_fee, which Order.actionTopTip formats.
     */
    public static class OrderInfo extends PriceModel {
        private int order_id;
        private String order_sn;
        private String pay_sn;
        private int add_time;
        private String payment_desc;
        private String payment_code;
        private int payment_time;
        private int finnshed_time;
        private int delay_time;// 确认收货时间
        private double order_amount;// 实际支付金额
        private double rcb_amount;// 充值卡支付
        private double pd_amount;// 预存款支付金额
        private int order_state;
        private int evaluation_state;
        private int refund_state;
        private double refund_amount;
        private String shipping_code;
        private String state_desc;
        private String tips;
        private String trade_no;
        private long cancel_time;
        public long cancel_time(){return cancel_time;}
        public int order_id() {
            return order_id;
        }

        public String order_sn() {
            return order_sn;
        }
        /**
         * Prefixes the order number with a label and one unit of FunctorHelper padding; a null
         * order_sn is concatenated as the text "null".
         */
        public String orderSnTip() {
            return "订单编号:" + FunctorHelper.addBlank(1) + order_sn;
        }

        public String pay_sn() {
            return pay_sn;
        }

        public int add_time() {
            return add_time;
        }

        /**
         * Unlike the other getters, this returns a labelled string rather than the raw
         * payment_desc field.
         */
        public String payment_desc() {
            return "支付方式:" + FunctorHelper.addBlank(2) + payment_desc;
        }

        public int payment_time() {
            return payment_time;
        }

        public int finnshed_time() {
            return finnshed_time;
        }

        public double order_amount() {
            return order_amount;
        }

        public double rcb_amount() {
            return rcb_amount;
        }

        public double pd_amount() {
            return pd_amount;
        }

        public int evaluation_state() {
            return evaluation_state;
        }

        public int order_state() {
            return order_state;
        }

        public int refund_state() {
            return refund_state;
        }

        public double refund_amount() {
            return refund_amount;
        }

        public int delay_time() {
            return delay_time;
        }

        public String shipping_code() {
            return shipping_code;
        }

        public String trade_no() {
            return trade_no;
        }

        public String state_desc() {
            return state_desc;
        }

        public String tips() {
            return tips;
        }
    }

    /**
     * One goods line of an order. The GoodsNotifyTip overrides at the end return fixed values:
     * is_fcode and is_opgoods are always false, opgoods_shortdesc is null and has_storage is
     * always true.
     */
    public static class OrderGoods implements GoodsNotifyTip {
        private int rec_id;
        private int order_id;
        private int goods_id;
        private int goods_commonid;
        private String goods_name;
        private double goods_price;
        private int goods_num;
        private String goods_image;
        private int store_id;
        private int buyer_id;
        private int goods_type;
        private String type_desc;
        private int promotions_id;// 促销活动ID（限时折扣ID/组合套装ID）
        private int gc_id;// 商品最底层分类ID
        private String goods_spec;// 商品规格序列化
        private int refund;// 商品申请退款，0未申请，1已申请
        private int refund_id;// 正在申请退款的id
        private int refund_state; // 退款状态

        /**
         * Only the value 1 counts as applied; 0 and every other value give false.
         */
        public boolean refund() {
            return refund == 1;
        }

        public int rec_id() {
            return rec_id;
        }

        public int order_id() {
            return order_id;
        }

        public int goods_id() {
            return goods_id;
        }

        public int common_id() {
            return goods_commonid;
        }

        public String name() {
            return goods_name;
        }

        public double goods_price() {
            return goods_price;
        }

        public int num() {
            return goods_num;
        }

        public String image() {
            return goods_image;
        }

        public int store_id() {
            return store_id;
        }

        public int buyer_id() {
            return buyer_id;
        }

        public int type() {
            return goods_type;
        }

        /**
         * Lines with goods_type 1 return an empty type text; every other type returns type_desc
         * unchanged.
         */
        public String type_desc() {
            return goods_type == 1 ? "" : type_desc;
        }

        public int promotions_id() {
            return promotions_id;
        }

        public int gc_id() {
            return gc_id;
        }

        public String goods_spec() {
            return goods_spec;
        }

        public int refund_id() {
            return refund_id;
        }

        public int refund_state() {
            return refund_state;
        }

        /**
         * Checks only refund_id, so a positive id counts as refunding whatever the refund flag
         * says.
         */
        public boolean refunding() {
            return refund_id > 0;
        }

        @Override
        public boolean is_fcode() {
            return false;
        }

        @Override
        public boolean is_opgoods() {
            return false;
        }

        @Override
        public String opgoods_shortdesc() {
            return null;
        }

        @Override
        public boolean has_storage() {
            return true;
        }

    }

    /**
     * Two field pairs hold the same types: order_info/order_goods and vorder_info/vorder_goods.
     * The accessors below return the plain field of each pair and fall back to the v-prefixed one
     * when the plain one is null.
     */
    public static class Order {
        private OrderInfo order_info;
        private OrderInfo vorder_info;
        private List<OrderActions> actions;
        private List<OrderGoods> order_goods;
        private List<OrderGoods> vorder_goods;
        private ReceiverInfo reciver_info;
        private InvoiceModel.Invoice invoice_info;
        private List<Goods.Summary> summary;
        private FriendModel.MemberDescription counselor_info;

        // 虚拟订单时返回 vorder_info
        public OrderInfo order_info() {
            // If both are set, order_info wins, so vOrder() can be true while this still returns
            // order_info.
            return order_info == null ? vorder_info : order_info;
        }

        public List<OrderActions> actions() {
            return actions;
        }


        /**
         * Same fallback as order_info(). If both lists are null this returns null, and the
         * for-each loops in goods_num and unit_price then throw NullPointerException.
         */
        public List<OrderGoods> goods() {
            return order_goods == null ? vorder_goods : order_goods;
        }

        public ReceiverInfo receiver_info() {
            return reciver_info;
        }

        public InvoiceModel.Invoice invoice() {
            return invoice_info;
        }

        /**
         * Looks only at vorder_info, not at vorder_goods.
         */
        public boolean vOrder() {
            return vorder_info != null;
        }


        public List<Goods.Summary> summary() {
            return summary;
        }

        /**
         * Builds the footer line from three parts: the total piece count, then pay_cash with its
         * price prefix in red text, then the shipping tip. Goods with nums 1 and 2, pay_cash 99
         * and shipping_fee 0 give "共3件", the formatted 99 and "(免运费)", with padding between them.
         */
        public String actionTopTip() {
            return "共" + goods_num() + "件" + FunctorHelper.addBlank(3) + "合计:" + FunctorHelper.addBlank(3) +
                    FunctorHelper.redText(PriceUtil.getPricePreFix(order_info().pay_cash())) + FunctorHelper.addBlank(3) +
                    order_info().shipping_tips();
        }

        /**
         * Sums num() over goods(), so it counts pieces, not lines: lines of 1 and 2 give 3, and an
         * empty list gives 0.
         */
        public int goods_num() {
            int result = 0;

            for (OrderGoods itemGoods : goods()) {
                result += itemGoods.num();
            }

            return result;
        }

        /**
         * Returns the price of the first line whose rec_id matches, or 0 when no line matches.
         */
        public double unit_price(int recId) {
            for (OrderGoods itemGoods : goods()) {
                if (itemGoods.rec_id() == recId) {
                    return itemGoods.goods_price();
                }
            }

            return 0;
        }

        public FriendModel.MemberDescription counselorInfo() {
            return counselor_info;
        }
    }
}
