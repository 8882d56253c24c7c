/*
 * Builds the price breakdown for a cart, payment or order screen inside a vertical LinearLayout.
 * inflateView turns a PriceModel into an ordered list of PriceDetail rows, each with a kind, a
 * title and a formatted amount that depend on the screen type. It then creates one view holder per
 * row through H and adds the holder's view. Bonus deduction rows are grouped in one child
 * container with a fixed id, which setBonusReduceVisiable can later show or hide. GoodsPriceHolder
 * styles each row's text by its kind.
 */
package com.bratatia.car.page.holder.blocks;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.PriceModel;
import com.prilevel.annotation.Holder;
import com.prilevel.holder.H;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.ArrayList;
import java.util.List;

import static com.bratatia.car.helper.FunctorHelper.addBlank;
import static com.bratatia.car.helper.PriceUtil.getPricePreFix;

public class PriceUI {

    /**
     * Screen types passed to inflateView. They decide whether a freight row appears and which
     * model field it reads, whether the tip row appears, and whether a final cash row is added.
     */
    public static final String TYPE_CART = "type_cart";
    public static final String TYPE_PAY_CONFIRM = "type_pay_confirm";
    public static final String TYPE_PAY_ORDER = "type_pay_order";
    public static final String TYPE_ORDER = "type_order";

    /**
     * Row kinds. They choose the holder layout in holderTypeId and the text styling in
     * changeTextAppearance. PRICE_BONUS rows are also routed into the shared bonus container.
     */
    static final String PRICE_CART_PRICE_TIP    = "price_cart_price_tip";
    static final String PRICE_ADD               = "price_add";
    static final String PRICE_REDUCE            = "price_reduce";
    static final String PRICE_BONUS             = "price_bonus";
    static final String PRICE_CASH              = "price_cash";

    /**
     * Works only after inflateView has added the bonus container, which happens only when at least
     * one bonus rate has a positive total. Otherwise findViewById returns null and the call does
     * nothing.
     */
    public static void setBonusReduceVisiable(boolean visiable, LinearLayout parent) {
        View v = parent.findViewById(R.id.price_bonus_container);
        if (v == null) return;
        v.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * A null model returns before removeAllViews, so the previous rows stay on screen. type must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    public static void inflateView(String type, LinearLayout parent, PriceModel model) {
        if(model == null) return;

        parent.removeAllViews();

        // Rows are added to the parent in list order: goods total, discounts, bonus rows, freight,
        // tip, and finally cash.
        List<PriceDetail> list = new ArrayList<>();

        //商品合计
        PriceDetail goodsAmount = new PriceDetail(PRICE_ADD, model.goods_amount_title(), getPricePreFix(model.goods_amount()));
        list.add(goodsAmount);

        //满减活动
        if (model.show_full_discount()) {
            PriceDetail fullReduce = new PriceDetail(PRICE_REDUCE, model.full_desc(),
                    "-" + addBlank(1) + getPricePreFix(model.full_discount()));
            list.add(fullReduce);
        }

        //加价购差值
        if (model.show_opgoods_discount()) {
            PriceDetail extraReduce = new PriceDetail(PRICE_REDUCE, model.opgoods_desc(),
                    "-" + addBlank(1) + getPricePreFix(model.opgoods_discount()));
            list.add(extraReduce);
        }

        //积分抵扣
        List<BonusModel.BonusRatio> ratios = model.bonus_rates();
        // Rates with a zero or negative total are skipped. For example, rates with totals 5 and 0
        // yield exactly one bonus row, titled with the first rate followed by "%".
        if (ratios != null && !ratios.isEmpty()) {
            for (BonusModel.BonusRatio r : ratios) {
                if (r.total() > 0) {
                    PriceDetail bonus = new PriceDetail(PRICE_BONUS, r.rate() + "%",
                            "-" + addBlank(1) + getPricePreFix(r.total()));
                    list.add(bonus);
                }
            }
        }

        //运费-普通购物车没有运费
        switch (type) {
            case TYPE_CART:
                break;
            // The pay-confirm screen reads freight(). Every type other than cart and pay-confirm
            // reads shipping_fee(). The cart screen shows no freight row at all.
            case TYPE_PAY_CONFIRM:
                PriceDetail freight = new PriceDetail(PRICE_ADD, "运费",
                        "+" + addBlank(1) + getPricePreFix(model.freight()));
                list.add(freight);
                break;
            default:
                PriceDetail shippingFee = new PriceDetail(PRICE_ADD, "运费",
                        "+" + addBlank(1) + getPricePreFix(model.shipping_fee()));
                list.add(shippingFee);
                break;
        }

        //特价商品信息
        if (!TextUtils.isEmpty(model.discount_desc_cart())) {
            // The tip row has an empty amount and appears only on cart and pay-confirm screens,
            // even when discount_desc_cart is set.
            switch (type) {
                case TYPE_CART:
                case TYPE_PAY_CONFIRM:
                    PriceDetail extraText = new PriceDetail(PRICE_CART_PRICE_TIP, model.discount_desc_cart(), "");
                    list.add(extraText);
                    break;
                default:
                    break;
            }
        }

        //支付金额
        switch (type) {
            // Only the cart and order screens get a cash row, so payCashTitle and payCashAmount
            // are reached from here with just those two types.
            case TYPE_CART:
            case TYPE_ORDER:
                PriceDetail payCash = new PriceDetail(PRICE_CASH, payCashTitle(type), payCashAmount(type, model));
                list.add(payCash);
                break;
            default:
                break;
        }

        //积分抵扣行放入同一个容器，首次用到时才加入
        int bonusContainer = View.GONE;
        // The container is built on every call but is attached only when the loop meets a bonus
        // row. Its fixed id is what setBonusReduceVisiable looks up.
        LinearLayout bonusReduceContainer = new LinearLayout(parent.getContext());
        bonusReduceContainer.setId(R.id.price_bonus_container);
        bonusReduceContainer.setOrientation(LinearLayout.VERTICAL);
        bonusReduceContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        Drawable dividerDrawable = parent.getContext().getResources().getDrawable(R.drawable.divider_price);
        bonusReduceContainer.setDividerDrawable(dividerDrawable);

        for (PriceDetail d : list) {
            if (d.bonusReduceType()) {
                // The bonus rows were added to the list consecutively, so attaching the container
                // at the first one places all of them together at that position between the
                // discount and freight rows.
                if (bonusContainer == View.GONE) {
                    bonusContainer = View.VISIBLE;
                    parent.addView(bonusReduceContainer);
                }
                newViewToContainer(bonusReduceContainer, d);
            } else {
                newViewToContainer(parent, d);
            }
        }
    }

    private static void newViewToContainer(LinearLayout container, PriceDetail model) {
        // The cast holds for both ids returned by holderTypeId, because GoodsBonusReduceHolder
        // extends GoodsPriceHolder. The holder is created fresh for each row, so styles never
        // carry over between rows.
        GoodsPriceHolder holder = (GoodsPriceHolder) H.createViewHolder(container, holderTypeId(model.type()));
        holder.setActivityOrFragment(null, null);
        holder.initView(model);
        container.addView(holder.getContentView());
    }

    // 返回 H.createViewHolder 使用的 holder 类型 id
    private static int holderTypeId(String type) {
        // Only flag 0, from PRICE_BONUS, changes the result. Every other kind, known or unknown,
        // maps to the plain GoodsPriceHolder id.
        int flag = -1;

        switch (type) {
            case PRICE_BONUS:
                flag = 0;
                break;

            case PRICE_ADD:
                flag = 1;
                break;

            case PRICE_REDUCE:
                flag = 2;
                break;

            case PRICE_CASH:
                flag = 3;
                break;

            case PRICE_CART_PRICE_TIP:
                flag = 4;
                break;
        }

        if (flag == 0) {
            return H.id.GoodsBonusReduceHolder_PriceUI_com_bratatia_car_page_holder_blocks;
        } else {
            return H.id.GoodsPriceHolder_PriceUI_com_bratatia_car_page_holder_blocks;
        }
    }

    /**
     * Cart gives the label that excludes freight. Pay-order and pay-confirm give null. Order and
     * any other type fall to the default total label.
     */
    private static String payCashTitle(String type) {

        int flag = -1;
        switch (type) {
            case TYPE_CART:
                flag = 0;
                break;

            case TYPE_PAY_ORDER:
                flag = 2;
                break;

            case TYPE_PAY_CONFIRM:
                flag = 1;
                break;

            case TYPE_ORDER:
                flag = 3;
                break;
        }
        switch (flag) {
            case 0:
                return "应付(未含运费)";

            case 1:
            case 2:
                return null;

            case 3:
            default:
                return "总计";
        }
    }

    /**
     * Cart reads total_amount_cart() and pay-confirm reads total_amount(true). Pay-order, order
     * and unknown types read pay_cash(). Each value is formatted by getPricePreFix.
     */
    private static String payCashAmount(String type, PriceModel model) {
        int flag = -1;
        switch (type) {
            case TYPE_CART:
                flag = 0;
                break;

            case TYPE_PAY_ORDER:
                flag = 2;
                break;

            case TYPE_PAY_CONFIRM:
                flag = 1;
                break;

            case TYPE_ORDER:
                flag = 3;
                break;
        }
        switch (flag) {
            case 0:
                return getPricePreFix(model.total_amount_cart());

            case 1:
                return getPricePreFix(model.total_amount(true));

            case 2:
            case 3:
            default:
                return getPricePreFix(model.pay_cash());
        }
    }

    /**
     * Differs from GoodsPriceHolder only in its layout, so it fills and styles the title and
     * amount views the same way through initView.
     */
    @Holder
    public static class GoodsBonusReduceHolder extends GoodsPriceHolder {

        public GoodsBonusReduceHolder(View contentView) {
            super(contentView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_bonus_reduce_price;
        }
    }

    /**
     * Rows are not bound through an adapter, so renderView stays empty. Content is filled by
     * initView, which newViewToContainer calls right after creation.
     */
    @Holder
    public static class GoodsPriceHolder extends ViewHolderWithHelper<Object> {

        public GoodsPriceHolder(View contentView) {
            super(contentView);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter,
                               Object item, List<Object> list,
                               MultiStyleHolder.OnActionListener<Object> onActionListener) {
        }

        public void initView(PriceDetail model) {
            if (model == null) return;

            mHelper.setText(R.id.title, model.title());
            mHelper.setText(R.id.amount, model.amount());

            changeTextAppearance(model.type());
        }

        /**
         * Bonus and reduce rows get a green amount. The cash row gets a black title and 15 size
         * text on both views. Add and tip rows keep the layout defaults.
         */
        private void changeTextAppearance(String type) {
            switch (type) {
                case PRICE_ADD:
                    break;

                case PRICE_BONUS:
                case PRICE_REDUCE:
                    mHelper.setTextResourceColor(R.color.primary_green, R.id.amount);
                    break;

                case PRICE_CART_PRICE_TIP:
                    break;

                case PRICE_CASH:
                    mHelper.setTextResourceColor(R.color.primary_black, R.id.title);
                    mHelper.setTextSize(R.id.title, 15f);
                    mHelper.setTextSize(R.id.amount, 15f);
                    break;
            }
        }

        @Override
        public void clearView() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.holder_goods_price;
        }
    }

    public static class PriceDetail {
        private String type;
        private String title;
        private String amount;

        public PriceDetail(String type, String title, String amount) {
            this.type = type;
            this.title = title;
            this.amount = amount;
        }

        public String type() {
            return this.type;
        }

        public String title() {
            return this.title;
        }

        public String amount() {
            return this.amount;
        }

        /**
         * This check alone decides which rows inflateView routes into the bonus container.
         */
        public boolean bonusReduceType() {
            return PRICE_BONUS.equals(this.type);
        }
    }

}
