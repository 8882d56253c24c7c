/*
 * Renders a bonus row from a ContentItem. The item's showType decides whether showData is looked
 * up as a sent or a received bonus in the repository metadata. The resulting IBonusModel fills in
 * the title, count, remaining time, amount, colour scheme and a state badge. The root width
 * depends on the repository type, and a content click is installed only when showData is
 * non-empty.
 */
package com.bratatia.car.page.holder.blocks;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.bratatia.car.page.refs.proxy.ContentListRepository;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class BonusHolder extends ViewHolderWithHelper<DisplayItem> {

    public BonusHolder(View itemView) {
        super(itemView);
    }

    @Override public void renderView(MultiStyleAdapter adapter, DisplayItem data, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> callback) {
        BlockListRepository blockListRepository = ((BlockAdapter) adapter).getRepository();
        ContentItem contentItem = data.getContentItem();
        // A row without a content item is left exactly as it was last bound.
        if(contentItem == null) return;

        // In a ContentListRepository the root width comes from the item's width converted for the
        // device; elsewhere it matches the parent.
        if (blockListRepository instanceof ContentListRepository) {
            mHelper.setWidth(0, DeviceUtil.px2with(mContext, contentItem.getWidth()));
        } else {
            mHelper.setWidth(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        String showType = contentItem.showType();
        String showData = contentItem.showData();

        // An empty showData sets the click to null, so a reused row cannot keep an earlier item's
        // click.
        if (!TextUtils.isEmpty(showData))
            mHelper.setContentClick(view -> callback.onClick(view, data, adapter, contentItem));
        else
            mHelper.setContentClick(null);

        BonusModel.IBonusModel bonusModel = null;
        // Show types other than "bonus_type" and "bonus" leave bonusModel null, which ends in the
        // debug toast below.
        switch (showType) {
            case "bonus_type":
                bonusModel = blockListRepository.getBlockMeta().bonuses_sent(showData);
                break;
            case "bonus":
                bonusModel = blockListRepository.getBlockMeta().bonuses_received(showData);
                break;
        }

        if (bonusModel == null) {
            Macro.debugMode(() -> ToastEx.show("红包没找到!" + showData));
            return;
        }

        // changeUI runs on every successful bind, before setData fills the views.
        changeUI();

        setData(bonusModel);
    }

    private void setData(BonusModel.IBonusModel bonusModel) {
        // tv_icon_tips is visible only when random() returns true.
        mHelper.setVisible(bonusModel.random(), R.id.tv_icon_tips);
        mHelper.setText(R.id.tv_title, bonusModel.title());
        mHelper.setText(R.id.grap_num, bonusModel.grap_num());
        mHelper.setText(R.id.bonus_time, DateUtil.getRemainTime(bonusModel.expire_time(), bonusModel.show_delta_time(), false));
        // The amount text is a currency sign sized by smallerFont followed by the price string
        // from PriceUtil.
        mHelper.setText(R.id.bonus_amount, FunctorHelper.smallerFont("¥", 1) + PriceUtil.getPriceStr(bonusModel.remain_amount()));
        changeColorFul(bonusModel.color_ful());

        // State 3 shows used_all for sent bonuses and used for received ones, state 4 shows
        // out_of_date, and every other state hides the badge.
        switch (bonusModel.bonus_state()) {
            case 3:
                mHelper.setVisible(true, R.id.iv_expire);
                boolean isSent = (bonusModel instanceof BonusModel.BonusSent);
                mHelper.setImage(R.id.iv_expire, isSent ? R.drawable.used_all: R.drawable.used);
                break;
            case 4:
                mHelper.setVisible(true, R.id.iv_expire);
                mHelper.setImage(R.id.iv_expire, R.drawable.out_of_date);
                break;
            default:
                mHelper.setVisible(false, R.id.iv_expire);
        }
    }

    /**
     * Colourful mode selects the bg view and uses primary_black for the title, count and amount;
     * otherwise those three views use bonus_holder_unsel.
     */
    private void changeColorFul(boolean colorful) {
        mHelper.setSelect(colorful, R.id.bg);
        if (colorful) {
            mHelper.setTextResourceColor(R.color.primary_black, R.id.tv_title, R.id.grap_num, R.id.bonus_amount);
        } else {
            mHelper.setTextResourceColor(R.color.bonus_holder_unsel, R.id.tv_title, R.id.grap_num, R.id.bonus_amount);
        }
    }

    private void changeUI() {
        // The divider's left margin is 32% of the screen width, truncated: a 1080 px screen gives
        // (int) 345.6 = 345 px.
        margin(mHelper.getView(R.id.divider), (int)(DeviceUtil.getScreenWidth(getContext()) * 0.32));
    }


    private void margin(View view, int leftMargin) {
        // Margins are changed only when the layout params support them, and requestLayout makes
        // the new margin take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(leftMargin, 0, 0, 0);
            view.requestLayout();
        }
    }

    @Override public void clearView() {
    }

    @Override public int getLayoutId() { return R.layout.holder_bonus; }

}
