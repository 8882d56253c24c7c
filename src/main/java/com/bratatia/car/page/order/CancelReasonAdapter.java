/*
 * Backs a ListView of refund reasons, one text row per OrderModel.RefundReason, and reuses row
 * views through a ViewHolder kept in each view's tag.
 */
package com.bratatia.car.page.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.model.OrderModel;

import java.util.List;

public class CancelReasonAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list reference; null counts as an empty list.
     */
    private List<OrderModel.RefundReason> mDatas;


    public CancelReasonAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Does not notify the list, so callers must call notifyDataSetChanged after swapping data.
     */
    public void setData(List<OrderModel.RefundReason> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        if (mDatas == null) {
            return null;
        }
        // An index out of range returns null instead of throwing; getView clears the text for
        // null.
        if (i < 0 || i >= mDatas.size()) {
            return null;
        }
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its TextView cached in the tag. A recycled row takes the
        // cached holder and skips findViewById.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.widget_cancel_reason_content, null);

            holder.tvReasonTips = (TextView) view.findViewById(R.id.tv_reason_tips);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderModel.RefundReason data = (OrderModel.RefundReason) getItem(i);
        // Text is only set for a non-empty reason; otherwise the TextView is cleared.
        if (data != null && !TextUtils.isEmpty(data.reason_info())) {
            holder.tvReasonTips.setText(data.reason_info());
        } else {
            holder.tvReasonTips.setText("");
        }

        return view;
    }

    private class ViewHolder {
        TextView tvReasonTips;
    }
}
