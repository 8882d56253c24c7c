/*
 * Groups goods-related view holders used across screens. GiftContainer is a vertical LinearLayout
 * that rebuilds its children from a goods summary's gift list. For each gift it creates a holder
 * through the generated H factory, and the caller's type constant picks which kind. The three gift
 * holders differ only in layout and share BaseGiftHolder, which is filled through initView rather
 * than an adapter's renderView. BundlingHolder caches the views of one BundlingAdapter row.
 */
package com.bratatia.car.page.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.Gift;
import com.bratatia.car.model.Goods;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.refs.proxy.ActProxy;
import com.bratatia.car.page.widget.LineationTextView;
import com.prilevel.annotation.Holder;
import com.prilevel.holder.H;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

/**
 * 提取商品近似的布局
 */
public class GoodsHolder {

    // 商品详情和加购弹窗中的赠品列表
    public static class GiftContainer extends LinearLayout {

        /**
         * Every constructor chains to the three-argument one, so initView runs whichever one
         * inflation or code uses.
         */
        public GiftContainer(Context context) {
            this(context, null);
        }

        public GiftContainer(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GiftContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView();
        }

        private void initView() {
            setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Removes old children first, so calling bind again redraws the list. With a null proxy,
         * an unknown goods_id or a goods without gifts, the container stays empty. A type other
         * than the two constants below adds nothing and only shows a debug toast for each gift.
         */
        public void bind(ActProxy.BaseProxy proxy, int goods_id, int type) {
            removeAllViews();
            if (proxy == null) return;
            Goods.Summary summary = proxy.summary(goods_id);
            if (summary!= null && summary.has_gift() && summary.gifts() != null) {
                for (Gift gift : summary.gifts()) {
                    Goods.Summary giftSummary = proxy.summary(gift.goods_id());
                    if (giftSummary == null) {
                        // Returns instead of skipping the gift: gifts added so far stay, and later
                        // ones are not shown.
                        Macro.debugMode(() -> ToastEx.show("GiftContainer没有查找到gifts!"));
                        return;
                    }
                    int giftAmount = gift.amount();
                    switch (type) {
                        case GOODS_ADD_DIALOG: {
                            // The holder is created with this container as parent but no adapter,
                            // so its activity and fragment are set to null and it is filled
                            // through initView.
                            GiftSmallHolder giftSmallHolder = (GiftSmallHolder) H.createViewHolder(this,
                                    H.id.GiftSmallHolder_GoodsHolder_com_bratatia_car_page_holder);
                            giftSmallHolder.setActivityOrFragment(null, null);
                            giftSmallHolder.initView(giftSummary,giftAmount);
                            addView(giftSmallHolder.getContentView());
                            break;
                        }
                        case GOODS_DETAIL: {
                            GiftHolder giftHolder = (GiftHolder) H.createViewHolder(this,
                                    H.id.GiftHolder_GoodsHolder_com_bratatia_car_page_holder);
                            giftHolder.setActivityOrFragment(null, null);
                            giftHolder.initView(giftSummary,giftAmount);
                            addView(giftHolder.getContentView());
                            break;
                        }
                        default: {
                            Macro.debugMode(() -> ToastEx.show("没有找到该类型!!!GoodsHolder + GiftContainer " + type));
                            break;
                        }
                    }
                }
            }
        }
        //------------------------------------------------------------------------------------------------------------------------------------------
        //-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-C-O-N-S-T-A-N-T-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*
        //------------------------------------------------------------------------------------------------------------------------------------------
        public static final int GOODS_DETAIL = 0;
        public static final int GOODS_ADD_DIALOG = 1;
    }
    /**
     * Gift row with the cart layout; GiftContainer's type switch never creates it.
     */
    @Holder
    public static class CartGiftlHolder extends BaseGiftHolder {

        public CartGiftlHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_gift_cart;
        }
    }

    /**
     * Gift row created by GiftContainer for the GOODS_ADD_DIALOG type.
     */
    @Holder
    public static class GiftSmallHolder extends BaseGiftHolder {
        public GiftSmallHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_gift_detail_dialog;
        }
    }

    /**
     * Gift row created by GiftContainer for the GOODS_DETAIL type.
     */
    @Holder
    public static class GiftHolder extends BaseGiftHolder {
        public GiftHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_gift_detail_goods;
        }
    }

    /**
     * Each subclass shows one text line with the gift tip, and tapping it opens the gift goods'
     * detail page.
     */
    static abstract class BaseGiftHolder extends ViewHolderWithHelper<Object> {
        BaseGiftHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void clearView() {
            mHelper.clearText(R.id.tv_gift_name);
            mHelper.clearClick(R.id.tv_gift_name);
        }

        /**
         * Left empty because these holders are filled through initView; binding one through an
         * adapter alone leaves it blank.
         */
        @Override
        public void renderView(MultiStyleAdapter adapter, Object data, List payloads, MultiStyleHolder.OnActionListener listener) {

        }

        public void initView(Goods.Summary summary,int amount) {
            // A null summary leaves the text and click as they were.
            if(summary==null)return;
            mHelper.setText(R.id.tv_gift_name,summary.giftTip(amount));
            // Opens the detail page of the gift's own goods_id, not the goods that carries the
            // gift.
            mHelper.setClick(R.id.tv_gift_name,view -> GoodsDetailActivity.Companion.open(summary.goods_id(),0));
        }
    }

    /**
     * Caches a BundlingAdapter row's views; they are found once per inflated row and the holder is
     * then kept as the view tag.
     */
    public static class BundlingHolder {
        public ImageView iv_check_box;
        public ImageView iv_icon;
        public TextView tv_title;
        public TextView tv_promotion_price;
        public LineationTextView mPriceBefore;
        public ImageView iv_forward;
        public TextView quehuo;

        public BundlingHolder(View convertView){
            iv_check_box = (ImageView) convertView.findViewById(R.id.iv_check_box);
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_promotion_price = (TextView) convertView.findViewById(R.id.tv_promotion_price);
            // The view stored as mPriceBefore has id R.id.tv_price; BundlingAdapter fills it with
            // the market price tip.
            mPriceBefore = (LineationTextView) convertView.findViewById(R.id.tv_price);
            iv_forward = (ImageView) convertView.findViewById(R.id.iv_forward);
            quehuo = (TextView) convertView.findViewById(R.id.quehuo);
        }
    }
}
