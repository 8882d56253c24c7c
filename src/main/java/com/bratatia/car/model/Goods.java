/*
 * Apart from MatchGoods, these types have no constructor or setter, so their fields hold only what
 * a reflective parser put in, with Java defaults (0, false, null) for absent keys. Summary is the
 * one type with derived values: the joined pay tip, the sold percentage, the struck-through plain
 * price and the stock flag that GoodsNotifyTip readers use. Bundling finds a goods' bundle price
 * by scanning its items.
 */
package com.bratatia.car.model;

import android.text.Html;
import android.text.TextUtils;

import com.bratatia.car.helper.PriceUtil;

import java.util.List;

/**
 * Goods data of the page metas: summaries indexed by goods id, the activities (group buy,
 * limited-time sale, bundle) they take part in, the store's match table and the detail page info.
 */
public class Goods {
    /**
     * Row data of one goods; it implements GoodsNotifyTip so the notice under a goods row can be
     * chosen from is_fcode, is_opgoods, opgoods_shortdesc and has_storage.
     */
    public static class Summary implements GoodsNotifyTip {
        private int goods_id;
        private String goods_name;
        private String goods_image;
        private String brand_name;
        private String goods_spec;
        private String goods_marketprice;// 指导价, already formatted by the server
        private double goods_price;
        private double promotion_price;
        private double bonus_price;
        private int act_type;// 1 group buy, 2 limited-time sale, else bonus price
        private int act_id;
        private int goods_storage;
        private int goods_salenum;
        private String store_mark;
        private boolean has_gift;
        private List<Gift> gifts;
        private boolean is_fcode;
        private boolean is_opgoods;
        private String opgoods_shortdesc;
        private String pay_tip;
        private String stages_tip;

        public int goods_id() {
            return goods_id;
        }

        public String name() {
            return goods_name;
        }

        public String image_url() {
            return goods_image;
        }

        public String brand_name() {
            return brand_name;
        }

        public String spec() {
            return goods_spec;
        }

        public String getGoods_marketprice() {
            return goods_marketprice;
        }

        public String getPayTip() {
            return pay_tip;
        }

        /**
         * The pay tip followed by the instalment tip, when there is one.
         */
        public String getPayTipWithStages() {
            // A null pay tip counts as empty, so the result never starts with "null". For example,
            // null and "B" give "B", "A" and "B" give "A B", "A" and an empty stages_tip give "A",
            // and two nulls give "".
            String tip = pay_tip == null ? "" : pay_tip;
            if (TextUtils.isEmpty(stages_tip)) return tip;
            return tip.isEmpty() ? stages_tip : tip + " " + stages_tip;
        }

        public String store_mark() {
            return store_mark;
        }

        /**
         * The price before the activity.
         */
        public String marketPriceTip() {
            // Formats goods_price, the plain price, not promotion_price or bonus_price; the format
            // itself comes from PriceUtil.
            return PriceUtil.getPricePreFix(goods_price);
        }

        public CharSequence marketPriceTipHtml() {
            // Html.fromHtml turns the strike tags into a strikethrough span; the formatted price
            // goes inside the tags unescaped.
            return Html.fromHtml("<strike>" + marketPriceTip() + "</strike>");
        }

        public int act_type() {
            return act_type;
        }

        public int act_id() {
            return act_id;
        }

        public double price() {
            return goods_price;
        }

        public double promotion_price() {
            return promotion_price;
        }

        public double bonus_price() {
            return bonus_price;
        }

        public int storage() {
            return goods_storage;
        }

        public int salenum() {
            return goods_salenum;
        }

        /**
         * Sold share in percent of what there was (sold + left); 0 when there was nothing.
         */
        public int progress() {
            // Integer arithmetic: 10 sold and 30 left give 10 * 100 / 40 = 25, and 1 sold and 2
            // left give 33, rounded down. A sum of zero or less returns 0 instead of dividing by
            // zero.
            int all = goods_storage + goods_salenum;
            return all <= 0 ? 0 : goods_salenum * 100 / all;
        }

        public boolean has_gift() {
            return has_gift;
        }

        public List<Gift> gifts() {
            return gifts;
        }

        /**
         * Uses this summary's own name, so it is called on the gift goods' summary with the amount
         * from its Gift. For example, amount 2 gives "[赠品] <name> x2".
         */
        public String giftTip(int amount) {
            return "[赠品] " + goods_name + " x" + amount;
        }

        @Override
        public boolean is_fcode() {
            return is_fcode;
        }

        @Override
        public boolean is_opgoods() {
            return is_opgoods;
        }

        @Override
        public String opgoods_shortdesc() {
            return opgoods_shortdesc;
        }

        @Override
        public boolean has_storage() {
            // Zero or negative storage counts as out of stock.
            return goods_storage > 0;
        }
    }

    /**
     * A selected goods of the store (key) and the goods shown with it (value, 0 = none), hidden or
     * not. Also posted back to the server as is.
     */
    public static class MatchGoods {
        private int key;
        private int value;
        private boolean hide;

        public MatchGoods(int key, int value, boolean hide) {
            this.key = key;
            this.value = value;
            this.hide = hide;
        }

        public int key() {
            return key;
        }

        public int value() {
            return value;
        }

        public boolean hide() {
            return hide;
        }
    }

    /**
     * A bundle offer: bl_price for the bundle and one BlItem for each goods in it.
     */
    public static class Bundling {
        private int bl_id;
        private double bl_price;
        private List<BlItem> bl_item;

        public int bl_id() {
            return bl_id;
        }

        public double bl_price() {
            return bl_price;
        }

        public List<BlItem> bl_item() {
            return bl_item;
        }

        /**
         * Unlike count, this has no null guard; position must be below count().
         */
        public BlItem bl_item(int position) {
            return bl_item.get(position);
        }

        public int count() {
            // A null item list counts as an empty bundle.
            return bl_item == null ? 0 : bl_item.size();
        }

        /**
         * Bundle price of the goods goodsId; 0 when it is not in the bundle.
         */
        public double bl_item_price(int goodsId) {
            // Linear scan in which the first item with a matching goods id wins. A null list also
            // gives 0, so a real bundle price of 0 cannot be told apart from a goods that is not
            // in the bundle.
            if (bl_item != null) {
                for (BlItem item : bl_item) {
                    if (item.goods_id() == goodsId) return item.bl_goods_price();
                }
            }
            return 0;
        }
    }

    public static class Groupbuy {
        private int groupbuy_id;
        private String name;
        private double promotion_price;
        private long start_time;
        private long end_time;

        public int groupbuy_id() {
            return groupbuy_id;
        }

        public String name() {
            return name;
        }

        public double promotion_price() {
            return promotion_price;
        }

        public long start_time() {
            return start_time;
        }

        public long end_time() {
            return end_time;
        }
    }

    public static class Limitime {
        private int limit_id;
        private String name;
        private long start_time;
        private long end_time;

        public int limit_id() {
            return limit_id;
        }

        public String name() {
            return name;
        }

        public long start_time() {
            return start_time;
        }

        public long end_time() {
            return end_time;
        }
    }

    /**
     * What the goods detail page shows besides the summaries.
     */
    public static class CommonInfo {
        private List<String> images;
        private int show_goods;
        private int brand_id;
        private String brand_name;

        public List<String> images() {
            return images;
        }

        public int show_goods() {
            return show_goods;
        }

        public int brand_id() {
            return brand_id;
        }

        public String brand_name() {
            return brand_name;
        }
    }
}
