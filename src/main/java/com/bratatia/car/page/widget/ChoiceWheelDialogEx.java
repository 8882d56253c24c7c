/*
 * Bottom sheet with one wheel of text options that returns the picked index. The dialog and its
 * adapter hold the same list object, so setData fills the wheel by replacing that list's contents
 * rather than setting a new adapter. The wheel's change listener keeps mCurPos in step with the
 * wheel. Confirm hands mCurPos to the listener and closes; cancel closes without a callback.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.page.widget.wheel.OnWheelChangedListener;
import com.bratatia.car.page.widget.wheel.WheelView;
import com.bratatia.car.page.widget.wheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 滚动条选择控件
 */
public class ChoiceWheelDialogEx extends BottomSheetDialog {

    private WheelView mViewChoice;
    /**
     * Held by reference by the adapter; replace its contents only, never reassign it, or the wheel
     * keeps reading the old list.
     */
    private List<String> mDatas = new ArrayList<>();
    /**
     * Index of the current option, passed as is to setCurrentItem and to the listener.
     */
    private int mCurPos;

    private OnResultListener onResultListener;
    private TextView mTitle;

    public ChoiceWheelDialogEx(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);

        mViewChoice = (WheelView) findViewById(R.id.choice);
        mTitle = (TextView) findViewById(R.id.title);

        OnWheelChangedListener onWheelChangedListener = (view, oldValue, newValue) -> {
            if (mViewChoice == null) {
                return;
            }
            // newValue is the wheel's new index.
            mCurPos = newValue;
            resetCurrentPos();

        };

        // The adapter is built while the list is still empty; it reads the list on each query.
        mViewChoice.setViewAdapter(new DateNumericAdapter(getContext(), mDatas));
        mViewChoice.addChangingListener(onWheelChangedListener);

        mViewChoice.setSoundEffectsEnabled(true);
        findViewById(R.id.bt_confirm).setOnClickListener((v) -> {
            if (onResultListener != null) {
                // Gives back the index, not the text; the caller maps it to its own items.
                onResultListener.onResult(mCurPos);
            }
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener((v) -> dismiss());


    }

    /**
     * 用以返回选择结果
     */
    public interface OnResultListener {
        void onResult(int sel);
    }

    /**
     * 设置结果监听
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }



    /**
     * 设置选项数据
     */
    public void setData(String[] items, int currentPos, String title) {
        mCurPos = currentPos;
        mTitle.setText(title);
        mDatas.clear();
        // Old items are cleared before the new ones are added, and the position is applied
        // afterwards.
        Collections.addAll(mDatas, items);
        resetCurrentPos();
    }
    /**
     * 设置选项数据
     */
    public void setData(List<String> list, int currentPos, String title) {
        mCurPos = currentPos;
        mTitle.setText(title);
        mDatas.clear();
        // The elements are copied in, so the caller's list is not kept.
        mDatas.addAll(list);
        resetCurrentPos();
    }


    private void resetCurrentPos() {
        mViewChoice.setCurrentItem(mCurPos);
    }

    /**
     * 选项文字的adapter
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        private List<String> mDatas;


        DateNumericAdapter(Context context, List<String> datas) {
            // The 0–100 range given here does not set the count, since getItemsCount is overridden
            // to the list size.
            super(context, 0, 100);
            mDatas = datas;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.date_wheel_text_top_padding),
                    0, context.getResources().getDimensionPixelSize(R.dimen.date_wheel_text_bottom_padding));
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            if (index >= 0 && index < getItemsCount()) {
                return mDatas.get(index);
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            // A null list counts as zero items.
            return mDatas == null ? 0 : mDatas.size();
        }
    }


}
