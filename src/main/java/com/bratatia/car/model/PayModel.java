/*
 * Payment data covering payment options, the goods being paid for, checkout pricing, and a parser
 * for a semicolon-separated payment result string. PayInfo extends GapDiscount and adds hash
 * strings tied to the freight, free-shipping and invoice figures. setFreight replaces the freight
 * and its two hashes in one call. PayResult parses its raw string in the constructor and exposes
 * the parts through getters.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

public class PayModel {
    public static class Paytype {
        public static final String ALI_PAY = "alipay";
        public static final String WX_PAY = "wxpay";
        public static final String BONUS_PAY = "bonus_pay";

        private String payment;
        private String desc;

        public String payment() {
            return payment;
        }

        public String desc() {
            return desc;
        }
    }

    // 支付订单商品
    public static class PayGoods {
        private int goods_id;
        private int goods_num;
        private int bl_id;//拼团id

        public int goods_id() {
            return goods_id;
        }

        public int num() {
            return goods_num;
        }

        public int bl_id() {
            return bl_id;
        }
        /**
         * A positive bl_id marks a group-purchase item; 0 means none.
         */
        public boolean is_bl(){return  bl_id>0;}
    }

    public static class PayInfo extends GapDiscount {
        private double pay_cash_nopred;
        private double pay_cash_pred;
        private double total_pred;
        private boolean usable_pred;
        private String freight_hash;//运费计算hash值
        private String offpay_hash;//包邮信息 offpay_hash
        private String offpay_hash_batch;//批量运费计算hash值
        private String vat_hash;//发票
        private int full_goods; //满即达商品id
        private boolean vat_deny;

        public String freight_hash() {
            return freight_hash;
        }

        public boolean usable_pred() {
            return usable_pred;
        }

        public String vat_hash() {
            return vat_hash;
        }

        public String offpay_hash() {
            return offpay_hash;
        }

        public String offpay_hash_batch() {
            return offpay_hash_batch;
        }

        /**
         * Writes the inherited freight field together with both offpay hashes, so the hashes are
         * replaced whenever the freight is.
         */
        public void setFreight(double freight, String offpay_hash, String offpay_hash_batch) {
            this.freight = freight;
            this.offpay_hash = offpay_hash;
            this.offpay_hash_batch = offpay_hash_batch;
        }
    }



    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public static final String STATE_SUCCESS = "9000";// 支付成功
        public static final String STATE_CONFIRMING = "8000";// 支付处理中

        /**
         * Expects pieces of the form key={value} joined by ';'. A null or empty raw string returns
         * early and leaves all three fields null.
         */
        public PayResult(String rawResult) {
            if (TextUtils.isEmpty(rawResult))
                return;

            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * Returns the text between "key={" and the last "}" in the piece. For content
         * "memo={done}" and key "memo", the prefix ends at index 6 and the last "}" is at 10,
         * giving "done".
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

    }
}
