/*
 * Shows a title row for a timed activity and keeps a countdown on it updated on each TimerCounter
 * tick. renderView parses an activity id from the block's title and looks it up in the
 * repository's block meta, as a limit-time entry or a group-buy entry depending on the block type.
 * It stores the target time in mCancelTime and the direction in mCountToEnd, and onTimerUpdate
 * reuses both fields on every tick through setTimeStamp. When the target time passes, setTimeStamp
 * posts an InnerMessage and sets mCancelTime to -1, which makes later ticks return early.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.TimerCounter;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

@Holder
public class LimitTitleHolder extends ViewHolderWithHelper<DisplayItem> implements TimerCounter.OnTimerUpdateListener {
    /**
     * Target timestamp that setTimeStamp passes to DateUtil. renderView writes it and both the
     * tick callback and setTimeStamp read it.
     */
    private long mCancelTime = -1;
    /**
     * True when the adapter's "TYPE" tag is 0; the countdown then targets end_time, otherwise
     * start_time.
     */
    private boolean mCountToEnd;

    public LimitTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_limit_title;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem holderItem, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
        SpecialBlock block = holderItem.getBlock();
        // The tag has to be an Integer because it is unboxed below; a missing or wrongly typed tag
        // stops rendering before any field changes.
        Object tag = adapter.getTag("TYPE");
        if (block == null || tag == null || !(tag instanceof Integer)) {
            Macro.debugMode(() -> ToastEx.show("LimitTitleHolder存在空指针/类型异常!"));
            return;
        }
        // An unknown block type falls through the default branch with this 0 still set, so it
        // reaches setTimeStamp with an empty title.
        mCancelTime = 0;
        String title = "";
        String blockTitle = block.title();
        int actId;
        // The block title holds the activity id, so "12" gives 12. A non-numeric title falls back
        // to 0, and 0 is then looked up like any other id.
        try {
            actId = Integer.parseInt(blockTitle);
        } catch (Exception e) {
            Macro.debugMode(() -> ToastEx.show("LimitTitleHolder中的block的title写入的actId不是int" + blockTitle));
            actId = 0;
        }
        mCountToEnd = ((int) tag) == 0;
        // The lambdas below need an effectively final copy of the id.
        final int finalActId = actId;
        switch (block.blockType()) {
            case "home_limit": {
                Goods.Limitime limitime = repository.getBlockMeta().limitime(actId);
                if (limitime != null) {
                    mCancelTime = mCountToEnd ? limitime.end_time() : limitime.start_time();
                    title = limitime.name() + (Macro.DEBUG ? "*limit*" : "");
                } else {
                    mCancelTime = -1;
                    mHelper.setText(R.id.tv_act_time_left_title, title);
                    Macro.debugMode(() -> {
                        mHelper.setText(R.id.tv_act_time_left_title, "找不到limitime:" + finalActId);
                        ToastEx.show("LimitTimeOuterHolder中的 limitime 没找到!");
                    });
                    // If the activity is missing, the title is cleared, the countdown is stopped
                    // and the holder returns before the timer is registered.
                    return;
                }
                break;
            }
            case "home_group": {
                Goods.Groupbuy groupbuy = repository.getBlockMeta().groupbuy(actId);
                if (groupbuy != null) {
                    mCancelTime = mCountToEnd ? groupbuy.end_time() : groupbuy.start_time();
                    title = groupbuy.name() + (Macro.DEBUG ? "*group*" : "");
                } else {
                    mCancelTime = -1;
                    mHelper.setText(R.id.tv_act_time_left_title, title);
                    Macro.debugMode(() -> {
                        mHelper.setText(R.id.tv_act_time_left_title, "找不到groupbuy:" + finalActId);
                        ToastEx.show("LimitTimeOuterHolder中的 groupbuy 没找到!");
                    });
                    return;
                }
                break;
            }
            default:
                Macro.debugMode(() -> ToastEx.show("LimitTimeOuterHolder中查找block类型有问题"));
                break;
        }
        // The first text is shown at once, before the holder is registered for ticks, so the row
        // does not wait for the first tick.
        mHelper.setText(R.id.tv_act_time_left_title, title);
        setTimeStamp(mCancelTime, mCountToEnd);
        TimerCounter.setHolderTimer(mHelper, this);
    }

    /**
     * Shows the remaining time until it expires, then shows "00:00:00". The flag is mCountToEnd:
     * true means the countdown targets end_time and posts message 24, false posts 25. It posts
     * once: the ticks after expiry are left out until the row is bound again.
     */
    private void setTimeStamp(long time, boolean start) {
        if (!DateUtil.isExpire(time)) {
            mHelper.setText(R.id.tv_act_time_left_time, DateUtil.getRemainTime(time));
        } else {
            mCancelTime = -1;
            if (start) {
                EventBusUtil.post(new UIEvent.InnerMessage(24));
            } else {
                EventBusUtil.post(new UIEvent.InnerMessage(25));
            }
            mHelper.setText(R.id.tv_act_time_left_time, "00:00:00");
        }
    }

    @Override
    public void clearView() {
    }

    @Override
    public void onTimerUpdate() {
        // -1: before any successful render, when the activity is missing, or once the expiry was
        // posted.
        if (mCancelTime == -1)
            return;
        // Recomputes from the stored fields, so each tick reflects the latest renderView.
        setTimeStamp(mCancelTime, mCountToEnd);
    }
}
