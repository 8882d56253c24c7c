/*
 * Keeps lookup tables of goods, promotion and member data filled from a server metadata object,
 * and works out prices and stock from them. `BaseProxy.add(RetTypes.BaseMeta)` hands each list in
 * the meta to a typed `add` overload that stores the entries by id. The interface getters read
 * from those tables, and the price helpers chain several lookups together, for example cart, then
 * summary, then groupbuy. Repeated `add` calls merge into the tables, except for tabs and the
 * filter model, which are replaced. `clear()` resets everything, including the shop title and the
 * filter model.
 */
package com.bratatia.car.page.refs.proxy;

import android.util.SparseArray;

import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.BlItem;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.CartModel;
import com.bratatia.car.model.FCodeModel;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.PdLog;
import com.bratatia.car.model.PriceCMPModel;
import com.bratatia.car.model.TabModel;
import com.bratatia.car.page.article.list.ArticleModel;
import com.bratatia.car.page.article.list.TopicModel;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ActProxy {
    /**
     * Read-only lookups by id or serial number; `BaseProxy` answers each one from its own tables.
     */
    public interface IActInfo {
        Goods.Summary summary(int id);
        Goods.Limitime limitime(int id);
        Goods.Groupbuy groupbuy(int id);
        Goods.Bundling bundling(int id);
        BonusModel.BonusReceived bonuses_received(String sn);
        BonusModel.BonusSent bonuses_sent(String sn);
        FCodeModel fcode(int id);
        CartModel.CartItem cart(int id);
        ArticleModel article(int id);
        TopicModel topic(int id);
        PdLog pdlog(int id);
        FriendModel.MemberDescription mem_desc(int id);
        int related_item(int goods_id);
        FriendModel.Visistor visistor(int vid);

    }

    public static class BaseProxy implements IActInfo {
        /**
         * Each table is keyed by the id the matching `add` overload reads from the entry. A later
         * entry with the same key replaces the earlier one.
         */
        protected HashMap<String, BonusModel.BonusReceived> mBonusReceived = new HashMap<>();
        protected HashMap<String, BonusModel.BonusSent> mBonusSent = new HashMap<>();
        protected SparseArray<Goods.Summary> mSummaries = new SparseArray<>();
        protected SparseArray<Goods.Limitime> mLimits = new SparseArray<>();
        protected SparseArray<Goods.Groupbuy> mBuys = new SparseArray<>();
        protected SparseArray<Goods.Bundling> mBundlings = new SparseArray<>();
        protected SparseArray<FCodeModel> mFCodes = new SparseArray<>();
        protected SparseArray<CartModel.CartItem> mCarts = new SparseArray<>();
        protected SparseArray<ArticleModel> mArticles = new SparseArray<>();
        protected SparseArray<TopicModel> mTopics = new SparseArray<>();
        protected List<TabModel> mTabs = new ArrayList<>();
        protected SparseArray<PdLog> mPdLogs = new SparseArray<>();
        protected SparseArray<FriendModel.MemberDescription> mMemDesc = new SparseArray<>();
        /**
         * Maps a goods id key to the int value read by `related_item`.
         */
        protected SparseArray<Integer> mMatchTable = new SparseArray<>();
        protected SparseArray<FriendModel.Visistor> mVisistors = new SparseArray<>();

        /**
         * The typed `null` casts only choose which `add` overload runs. Each overload returns
         * early when its list is `null`, so a meta that lacks some lists still fills the others.
         */
        protected void add(RetTypes.BaseMeta m) {
            add(m.bundlings(), (Goods.Bundling) null);
            add(m.groupbuys(), (Goods.Groupbuy) null);
            add(m.limittimes(), (Goods.Limitime) null);
            add(m.summarys(), (Goods.Summary) null);
            add(m.bonuses(), (BonusModel.BonusReceived) null);
            add(m.typeinfos(), (BonusModel.BonusSent) null);
            add(m.fcodes(), (FCodeModel) null);
            add(m.cart_list(), (CartModel.CartItem) null);
            add(m.articles(), (ArticleModel) null);
            add(m.tabs(), (TabModel) null);
            add(m.topics(), (TopicModel) null);
            add(m.pdLogs(), (PdLog) null);
            add(m.carFilterModel());
            add(m.match_table(), (Goods.MatchGoods) null);
            add(m.mem_desc(), (FriendModel.MemberDescription) null);
            add(m.visistors(), (FriendModel.Visistor) null);
        }

        /**
         * Setting `mPriceCMPModel` to `null` makes the next `carFilterModel()` call build a fresh
         * default model.
         */
        protected void clear() {
            mSummaries.clear();
            mLimits.clear();
            mBundlings.clear();
            mBuys.clear();
            mBonusReceived.clear();
            mBonusSent.clear();
            mFCodes.clear();
            mCarts.clear();
            mArticles.clear();
            mTopics.clear();
            mTabs.clear();
            mPdLogs.clear();
            mMemDesc.clear();
            mMatchTable.clear();
            mVisistors.clear();
            mPriceCMPModel = null;
            mShopTitle = null;
        }

        /**
         * The unused second parameter gives each overload a distinct signature, since `List`
         * parameters that differ only in element type erase to the same type. Entries are keyed by
         * `goods_id`, so the last duplicate wins.
         */
        public void add(List<Goods.Summary> summaries, Goods.Summary w) {
            if (summaries == null) {
                return;
            }
            for (Goods.Summary s : summaries) {
                mSummaries.put(s.goods_id(), s);
            }
        }

        /**
         * Keyed by `limit_id`; `limitime(id)` expects that id.
         */
        protected void add(List<Goods.Limitime> limits, Goods.Limitime w) {
            if (limits == null) {
                return;
            }
            for (Goods.Limitime l : limits) {
                mLimits.put(l.limit_id(), l);
            }
        }

        /**
         * Keyed by `groupbuy_id`; `goods_price` looks these up through a summary's `act_id`.
         */
        protected void add(List<Goods.Groupbuy> buys, Goods.Groupbuy w) {
            if (buys == null) {
                return;
            }
            for (Goods.Groupbuy b : buys) {
                mBuys.put(b.groupbuy_id(), b);
            }
        }

        protected void add(List<Goods.Bundling> bundlings, Goods.Bundling w) {
            if (bundlings == null) {
                return;
            }
            for (Goods.Bundling b : bundlings) {
                mBundlings.put(b.bl_id(), b);
            }
        }

        protected void add(List<BonusModel.BonusReceived> rs, BonusModel.BonusReceived w) {
            if (rs == null) {
                return;
            }
            for (BonusModel.BonusReceived r : rs) {
                mBonusReceived.put(r.bonus_sn(), r);
            }
        }

        protected void add(List<BonusModel.BonusSent> rs, BonusModel.BonusSent w) {
            if (rs == null) {
                return;
            }
            for (BonusModel.BonusSent r : rs) {
                mBonusSent.put(r.type_sn(), r);
            }
        }

        protected void add(List<FCodeModel> fcodes, FCodeModel w) {
            if (fcodes == null) {
                return;
            }
            for (FCodeModel c : fcodes) {
                mFCodes.put(c.fcode_id(), c);
            }
        }

        protected void add(List<CartModel.CartItem> items, CartModel.CartItem w) {
            if (items == null) {
                return;
            }
            for (CartModel.CartItem i : items) {
                mCarts.put(i.cart_id(), i);
            }
        }

        protected void add(List<ArticleModel> articles, ArticleModel w) {
            if (articles == null) {
                return;
            }
            for (ArticleModel a : articles) {
                mArticles.put(a.getSpecialId(), a);
            }
        }

        /**
         * Unlike the other overloads, this one always drops the previous tabs first, so a `null`
         * or empty list leaves no tabs at all.
         */
        protected void add(List<TabModel> tabs, TabModel w) {
            mTabs.clear();
            if (tabs == null || tabs.isEmpty()) {
                return;
            }
            mTabs.addAll(tabs);
            // Sorts in ascending `pos` order, so tabs with `pos` 3, 1 and 2 come out as 1, 2 and
            // 3.
            Collections.sort(mTabs, new Comparator<TabModel>() {
                @Override
                public int compare(TabModel o1, TabModel o2) {
                    return o1.pos() - o2.pos();
                }
            });
        }

        protected void add(List<TopicModel> topics, TopicModel w) {
            if (topics == null) {
                return;
            }
            for (TopicModel t : topics) {
                mTopics.put(t.topic_id(), t);
            }
        }

        protected void add(List<PdLog> pds, PdLog w) {
            if (pds == null) {
                return;
            }
            for (PdLog pd : pds) {
                // The key is the object's `hashCode()`, so `pdlog(id)` finds an entry only when it
                // is given that same hash value.
                mPdLogs.put(pd.hashCode(), pd);
            }
        }

        protected void add(List<FriendModel.MemberDescription> memDesc, FriendModel.MemberDescription w) {
            if (memDesc == null) {
                return;
            }
            for (FriendModel.MemberDescription md : memDesc) {
                mMemDesc.put(md.member_id(), md);
            }
        }

        /**
         * Replaces the model even when `cmpFilter` is `null`; `carFilterModel()` then falls back
         * to a default model.
         */
        protected void add(PriceCMPModel cmpFilter) {
            mPriceCMPModel = cmpFilter;
        }

        public void add(List<Goods.MatchGoods> match_table, Goods.MatchGoods w) {
            if (match_table == null) {
                return;
            }
            for (Goods.MatchGoods mt : match_table) {
                // Stores the meta's key and value pair directly; `related_item` reads the value
                // back.
                mMatchTable.put(mt.key(), mt.value());
            }
        }

        /**
         * Keyed by `member_id`, so `visistor(id)` takes a member id.
         */
        protected void add(List<FriendModel.Visistor> visistors, FriendModel.Visistor w) {
            if (visistors == null) {
                return;
            }
            for (FriendModel.Visistor vt : visistors) {
                mVisistors.put(vt.member_id(), vt);
            }
        }

        public List<TabModel> tabs() {
            return mTabs;
        }

        @Override
        public Goods.Summary summary(int id) {
            return mSummaries.get(id);
        }

        @Override
        public Goods.Limitime limitime(int id) {
            return mLimits.get(id);
        }

        @Override
        public Goods.Groupbuy groupbuy(int id) {
            return mBuys.get(id);
        }

        @Override
        public Goods.Bundling bundling(int id) {
            return mBundlings.get(id);
        }

        @Override
        public BonusModel.BonusReceived bonuses_received(String sn) {
            return mBonusReceived.get(sn);
        }

        @Override
        public BonusModel.BonusSent bonuses_sent(String sn) {
            return mBonusSent.get(sn);
        }

        @Override
        public FCodeModel fcode(int code) {
            return mFCodes.get(code);
        }

        @Override
        public CartModel.CartItem cart(int id) {
            return mCarts.get(id);
        }

        @Override
        public ArticleModel article(int id) {
            return mArticles.get(id);
        }

        @Override
        public TopicModel topic(int id) {
            return mTopics.get(id);
        }

        @Override
        public PdLog pdlog(int id) {
            return mPdLogs.get(id);
        }

        public SparseArray<CartModel.CartItem> carts() {
            return mCarts;
        }

        @Override
        public FriendModel.MemberDescription mem_desc(int mem_id) {
            return mMemDesc.get(mem_id);
        }

        @Override
        public int related_item(int goods_id) {
            // Returns 0 when there is no entry for `goods_id`.
            Integer v = mMatchTable.get(goods_id);
            return v == null ? 0 : v.intValue();
        }

        @Override
        public FriendModel.Visistor visistor(int id) {
            return mVisistors.get(id);
        }

        protected PriceCMPModel mPriceCMPModel;
        /**
         * Creates the default model lazily, so callers never get `null` from here.
         */
        public PriceCMPModel carFilterModel() {
            if (mPriceCMPModel == null) {
                mPriceCMPModel = PriceCMPModel.createDefault();
            }
            return mPriceCMPModel;
        }

        private FriendModel.MemberDescription mShopTitle;

        public void setShopTitle(FriendModel.MemberDescription shopTitle) {
            mShopTitle = shopTitle;
        }

        public FriendModel.MemberDescription shopTitle() {
            return mShopTitle;
        }

        public void setChangedFilter(String alias_name, String value) {
            // Goes through `carFilterModel()`, so a default model exists before the value is set.
            carFilterModel().setDefaultData(alias_name, value);
        }

        /**
         * The price depends on the summary's `act_type`. With type 1 it reads the promotion price
         * of the groupbuy whose id is the summary's `act_id`. With type 2 it reads the summary's
         * own promotion price. Any other type gives the summary's bonus price. A missing summary,
         * or a missing groupbuy for type 1, gives 0.
         */
        private double goods_price(int goods_id) {
            final Goods.Summary s = summary(goods_id);
            if (s == null) {
                return 0;
            }

            double price;
            if (s.act_type() == 1) {
                final Goods.Groupbuy groupbuy = groupbuy(s.act_id());
                if (groupbuy == null) {
                    return 0;
                } else {
                    price = groupbuy.promotion_price();
                }
            } else if (s.act_type() == 2) {
                price = s.promotion_price();
            } else {
                price = s.bonus_price();
            }
            return price;
        }

        /**
         * Returns 0 when the bundle is not loaded.
         */
        private double bl_item_price(int bundling_id, int gid) {
            Goods.Bundling bundling = bundling(bundling_id);
            if (bundling != null) {
                return bundling.bl_item_price(gid);
            }
            return 0;
        }

        public String goods_price_str(int goods_id) {
            return PriceUtil.getPricePreFix(goods_price(goods_id));
        }

        public String cart_unit_price_str(int cartid) {
            final CartModel.CartItem cart = cart(cartid);
            // Bundle carts are priced at the bundle's `bl_price`. Other carts use `goods_price`
            // for their `goods_id`. An unknown cart id gives 0.
            double p = cart == null ? 0 : cart.is_bl() ? bundling(cart.bl_id()).bl_price() : goods_price(cart.goods_id());
            return PriceUtil.getPricePreFix(p);
        }

        public String bl_item_price_str(int bl_id, int goods_id) {
            return PriceUtil.getPricePreFix(bl_item_price(bl_id, goods_id));
        }

        /**
         * Items with no loaded summary are skipped, and an unknown bundle gives an empty list.
         */
        public List<Goods.Summary> bundling_summary(int bl_id) {
            List<Goods.Summary> rst = new ArrayList<>();
            Goods.Bundling p = bundling(bl_id);
            if (p == null) {
                return rst;
            }
            for (BlItem item : p.bl_item()) {
                Goods.Summary s = summary(item.goods_id());
                if (s != null) {
                    rst.add(s);
                }
            }

            return rst;
        }

        /**
         * Adds up the list price of each item in the bundle, skipping `null` items and items
         * without a summary.
         */
        public double bundling_price_before(int bl) {
            double rst = 0;
            for (BlItem item : bundling(bl).bl_item()) {
                if (item == null) {
                    continue;
                }
                Goods.Summary s = summary(item.goods_id());
                if (s == null) {
                    continue;
                }
                rst += s.price();
            }
            return rst;
        }

        /**
         * Worked example: bundle items with summary prices 30 and 50 and a `bl_price` of 70 give a
         * reduction of 80 - 70 = 10. An unknown bundle gives 0.
         */
        public double bundling_price_reduce(int bl) {
            Goods.Bundling p = bundling(bl);
            if (p == null) {
                return 0;
            }
            return bundling_price_before(bl) - p.bl_price();
        }

        /**
         * A bundle cart has stock only if every item in the bundle has stock. A single-goods cart
         * takes its summary's stock flag.
         */
        protected boolean has_storage(int cartId) {
            CartModel.CartItem item = cart(cartId);
            if (item.is_bl()) {
                for (BlItem i : bundling(item.bl_id()).bl_item()) {
                    if (!summary(i.goods_id()).has_storage()) {
                        return false;
                    }
                }
            } else {
                return summary(item.goods_id()).has_storage();
            }
            return true;
        }
    }
}
