/*
 * Holds view holders for order and refund screens. Each holder is bound to its own layout and is
 * filled through its own initView, since every renderView is empty. TextView shows an optional
 * title, a divider and up to five text lines. Ship shows a full info text. Payment shows the order
 * number and creation time with a copy button. StateShip and StateMoney draw a four-step and a
 * three-step progress bar by mapping a state number to backgrounds for step icons and lines and to
 * text colors. Each clearView resets its holder to a blank or first-step look.
 */
package com.bratatia.car.page.order;

import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.CopyBoardManager;
import com.bratatia.car.helper.FunctorHelper;
import com.prilevel.annotation.Holder;
import com.prilevel.library.MultiStyleAdapter;
import com.prilevel.library.MultiStyleHolder;

import java.util.List;

public class RefundHolder {

    /**
     * Holder:widget_textview_content
     */
    @Holder
    public static class TextView extends ViewHolderWithHelper<Object>{
        public TextView(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_textview_content;
        }

        @Override
        public void clearView(){
            // A reused holder shows nothing until initView makes its title, divider and lines
            // visible again.
            mHelper.setVisible(false, R.id.divider_space,R.id.tv_title,R.id.tv_first,R.id.tv_second,R.id.tv_third,R.id.tv_forth,R.id.tv_fifth);
        }
        /**
         * Slots in display order: contentList entry i goes to viewIds[i].
         */
        int[] viewIds = {R.id.tv_first, R.id.tv_second, R.id.tv_third, R.id.tv_forth, R.id.tv_fifth};

        public void initView(String title,boolean needSplitLine,List<String> contentList){
            // Clearing first hides slots left from an earlier binding. contentList may hold at
            // most five entries, one per slot. For example, three entries fill the first three
            // lines and leave the fourth and fifth hidden.
            clearView();
            // The title is shown only when it is non-empty; otherwise it stays hidden from
            // clearView.
            if (!TextUtils.isEmpty(title)){mHelper.setText(R.id.tv_title,title);mHelper.setVisible(true,R.id.tv_title);}
            mHelper.setVisible(needSplitLine, R.id.divider_space);
            for (int i = 0; i < contentList.size(); i++) {
                mHelper.setVisible(true,viewIds[i]);
                mHelper.setText(viewIds[i],contentList.get(i));
            }
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object info, List<Object> dataSource, MultiStyleHolder.OnActionListener<Object> listener) {

        }
    }


    /**
     * Holder:widget_order_ship_cell
     */
    @Holder
    public static class Ship extends ViewHolderWithHelper<Object>{
        public Ship(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_order_ship_cell;
        }

        @Override
        public void clearView() {
            // Empties both the ship-number input and the info text so a reused cell starts blank.
            mHelper.setEditText(R.id.et_ship_num,"");
            mHelper.clearText(R.id.full_info);
        }

        public void initView(String fullInfo){
            mHelper.setText(R.id.full_info,fullInfo);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object info, List<Object> dataSource, MultiStyleHolder.OnActionListener<Object> listener) {

        }
    }


    /**
     * Holder:widget_order_payment
     */
    @Holder
    public static class Payment extends ViewHolderWithHelper<Object>{
        public Payment(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_order_payment;
        }

        @Override
        public void clearView() {
            mHelper.clearText(R.id.tv_order_sn,R.id.tv_order_time);
        }
        public void initView(boolean needSpace,String orderSN, long createTime,String pay_method){
            mHelper.setVisible(needSpace,R.id.divider_space);
            // The label and the value are joined with FunctorHelper.addBlank(2).
            mHelper.setText(R.id.tv_order_sn,"订单编号:" + FunctorHelper.addBlank(2) + orderSN);
            mHelper.setText(R.id.tv_order_time,"下单时间:" + FunctorHelper.addBlank(2) + FunctorHelper.realTimeLong(createTime));

            // The copied text is what tv_order_sn currently shows, including the "订单编号:" label.
            // The listener is set again on each initView.
            mHelper.setClick(v -> {
                CopyBoardManager.copyDataToClipboard(mHelper.getTextViewText(R.id.tv_order_sn),mContext);
            },R.id.bt_copy);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object info, List<Object> dataSource, MultiStyleHolder.OnActionListener<Object> listener) {

        }
    }



    /**
     * Holder:widget_cancel_state_2
     */
    @Holder
    public static class StateShip extends ViewHolderWithHelper<Object>{
        /**
         * State numbers accepted by setState, one for each of the four step icons.
         */
        private final int STATE_BEGIN =1;
        private final int STATE_REFUND =2;
        private final int STATE_REFUND_FINISH =3;
        private final int STATE_FINISH =4;
        public StateShip(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_cancel_state_2;
        }

        @Override
        public void clearView() {
            // A cleared holder shows the first step as the only one reached.
            setState(STATE_BEGIN);
        }

        public void initView(int currentState,long finishTime){
            setState(currentState);
            // The formatted finishTime is passed as the argument of the cancel_state_tips string
            // resource, which becomes the title.
            String time = FunctorHelper.realTimeLongPreciseNoSeconds(finishTime);
            String tips = mContext.getResources().getString(R.string.cancel_state_tips, time);
            mHelper.setText(R.id.tv_title,tips);
        }

        private void setState(int currentState){
            // Four icons, then the three lines between them. resourceIds uses the same order, so
            // index 4 is the line between step 1 and step 2.
            int[] allView = {R.id.iv_state_1,R.id.iv_state_2,R.id.iv_state_3,R.id.iv_state_4,R.id.v_line_1,R.id.v_line_2,R.id.v_line_3};
            int[] textIds = {R.id.tv_state_tips_1,R.id.tv_state_tips_2,R.id.tv_state_tips_3,R.id.tv_state_tips_4};

            // For a state outside 1 to 4, none of the cases assign these arrays, so they are
            // passed on at their default lengths.
            int[] resourceIds = new int[7];
            int[] colors = new int[4];
            switch (currentState){
                case STATE_BEGIN:// 初始态
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_unfinished,R.drawable.order_state_unfinished, R.drawable.order_state_unfinished, R.color.grey_background,R.color.grey_background,R.color.grey_background};
                    colors = new int[]{R.color.primary_green,R.color.primary_black, R.color.primary_black,R.color.primary_black};
                    break;
                case STATE_REFUND:// 已进入退款
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_finished,R.drawable.order_state_unfinished, R.drawable.order_state_unfinished, R.color.primary_green,R.color.grey_background,R.color.grey_background};
                    colors = new int[]{R.color.primary_green,R.color.primary_green, R.color.primary_black,R.color.primary_black};
                    break;
                case STATE_REFUND_FINISH:// 退款已到账
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_finished,R.drawable.order_state_finished, R.drawable.order_state_unfinished, R.color.primary_green,R.color.primary_green,R.color.grey_background};
                    colors = new int[]{R.color.primary_green,R.color.primary_green, R.color.primary_green,R.color.primary_black};
                    break;
                case STATE_FINISH:// 交易完成
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_finished,R.drawable.order_state_finished, R.drawable.order_state_finished, R.color.primary_green,R.color.primary_green,R.color.primary_green};
                    colors = new int[]{R.color.primary_green,R.color.primary_green, R.color.primary_green,R.color.primary_green};
                    break;
                default:
                    break;
            }
            // Both arrays are passed alongside their id arrays, so lengths and order must match: 7
            // with 7, and 4 with 4.
            mHelper.setBackGroundRes(resourceIds,allView);
            mHelper.setTextColor(colors,textIds);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object info, List<Object> dataSource, MultiStyleHolder.OnActionListener<Object> listener) {

        }
    }

    /**
     * Holder:widget_cancel_state
     */
    @Holder
    public static class StateMoney extends ViewHolderWithHelper<Object>{
        /**
         * Here 3 means STATE_FINISH, while in StateShip 3 means STATE_REFUND_FINISH; callers must
         * use the numbering of the holder they bind.
         */
        private final int STATE_BEGIN =1;
        private final int STATE_REFUND =2;
        private final int STATE_FINISH =3;
        public StateMoney(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.widget_cancel_state;
        }

        @Override
        public void clearView() {
            setState(STATE_BEGIN);
        }

        public void initView(int currentState,long finishTime){
            setState(currentState);
            String time = FunctorHelper.realTimeLongPreciseNoSeconds(finishTime);
            String tips = mContext.getResources().getString(R.string.cancel_state_tips, time);
            mHelper.setText(R.id.tv_title,tips);
        }

        private void setState(int currentState){
            // Three icons, then the two lines between them; resourceIds follows this order.
            int[] allView = {R.id.iv_state_1,R.id.iv_state_2,R.id.iv_state_3,R.id.v_line_1,R.id.v_line_2};
            int[] textIds = {R.id.tv_state_tips_1,R.id.tv_state_tips_2,R.id.tv_state_tips_3};

            // For a state outside 1 to 3, these arrays of length 5 and 3 are passed on as they
            // are.
            int[] resourceIds = new int[5];
            int[] colors = new int[3];
            switch (currentState){
                case STATE_BEGIN:// 初始态
                    // STATE_REFUND (2) changes this to icons 1 and 2 finished, the first line
                    // green and texts 1 and 2 green.
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_unfinished,R.drawable.order_state_unfinished, R.color.grey_background,R.color.grey_background};
                    colors = new int[]{R.color.primary_green,R.color.primary_black, R.color.primary_black};
                    break;
                case STATE_REFUND:// 已进入退款
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_finished,R.drawable.order_state_unfinished,  R.color.primary_green,R.color.grey_background};
                    colors = new int[]{R.color.primary_green,R.color.primary_green, R.color.primary_black};
                    break;
                case STATE_FINISH:// 退款已到账
                    resourceIds = new int[]{R.drawable.order_state_finished,R.drawable.order_state_finished,R.drawable.order_state_finished,  R.color.primary_green,R.color.primary_green};
                    colors = new int[]{R.color.primary_green,R.color.primary_green, R.color.primary_green};
                    break;
                default:
                    break;
            }
            // Array lengths must match their id arrays: 5 with 5, and 3 with 3.
            mHelper.setBackGroundRes(resourceIds,allView);
            mHelper.setTextColor(colors,textIds);
        }

        @Override
        public void renderView(MultiStyleAdapter adapter, Object info, List<Object> dataSource, MultiStyleHolder.OnActionListener<Object> listener) {

        }
    }

}
