/*
 * Builds and shows a three-column popup grid below an anchor in a single static call. The returned
 * object can then check, close or release the popup. Taps and dismissals both go through report,
 * which gives the listener at most one index.
 */
package com.bratatia.car.page.filter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratatia.car.R;

import java.util.List;

/**
 * Grid popup of choices under an anchor, shown at once, in the look of CarFilterBar's payment
 * popups (three columns). A tap reports its index and closes; closing it any other way reports -1.
 */
public class GridFilterDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private PopupWindow mWindow;
    private OnItemSelectedListener mListener;

    public static GridFilterDialog createWindow(Context context, View anchor, List<String> data, int selectedPos,
                                                OnItemSelectedListener listener) {
        GridFilterDialog dialog = new GridFilterDialog();
        dialog.mListener = listener;
        View view = View.inflate(context, R.layout.filter_down_payment_list, null);
        GridView grid = view.findViewById(R.id.list);
        // density converts 16dp into pixels; at density 2 the spacing is 32px.
        float density = context.getResources().getDisplayMetrics().density;
        grid.setNumColumns(3);
        grid.setHorizontalSpacing((int) (16 * density));
        grid.setVerticalSpacing((int) (16 * density));
        grid.setAdapter(new ArrayAdapter<String>(context, R.layout.filter_down_payment_item, R.id.text, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.filter_down_payment_item, parent, false);
                ((TextView) item.findViewById(R.id.text)).setText(getItem(position));
                // Only the row at selectedPos gets the selected state, and a selectedPos of -1
                // marks none.
                item.setSelected(position == selectedPos);
                return item;
            }
        });
        dialog.mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup is dismissed by an outside touch or by Back, and
        // that dismissal reports -1.
        dialog.mWindow.setFocusable(true);
        dialog.mWindow.setOutsideTouchable(true);
        grid.setOnItemClickListener((parent, v, position, id) -> dialog.report(position));
        // This also runs after a tap closes the popup. By then report has cleared the listener, so
        // nothing further is sent.
        dialog.mWindow.setOnDismissListener(() -> dialog.report(-1));
        dialog.mWindow.showAsDropDown(anchor, 0, 0);
        return dialog;
    }

    /** Reports once: the first of a tap or the closing. */
    private void report(int position) {
        OnItemSelectedListener listener = mListener;
        // The listener is cleared before it is called, so a tap followed by its dismissal reaches
        // the caller only as the tap's index.
        mListener = null;
        if (listener != null) listener.onItemSelected(position);
        // A tap closes the popup itself. On dismissal (-1) the window is already closing.
        if (position >= 0) close();
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    public void close() {
        if (mWindow != null && mWindow.isShowing()) mWindow.dismiss();
    }

    public void release() {
        mListener = null;
        // The popup is not dismissed here. After release, isShowing returns false and close does
        // nothing.
        mWindow = null;
    }
}
