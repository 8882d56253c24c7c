/*
 * Bottom sheet with year, month and day wheels that returns the picked date as milliseconds. The
 * year runs from MIN_YEAR to the current year and the month from 1 to 12. The day wheel is rebuilt
 * whenever year or month changes, so it holds that month's day count. setDateNow positions the
 * wheels and title from a timestamp. Confirm builds a time from the wheels, rejects one later than
 * now with a toast, and otherwise passes it to the listener and closes. One Calendar instance
 * serves for reading the start date, counting days and building the result.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.R;
import com.bratatia.car.page.widget.wheel.OnWheelChangedListener;
import com.bratatia.car.page.widget.wheel.WheelView;
import com.bratatia.car.page.widget.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日滚动条选择控件
 */
public class BirthdayWheelDialogEx extends BottomSheetDialog {

    private static final int MIN_YEAR = 1970;

    private WheelView mViewYear, mViewMonth, mViewDay;
    /**
     * Shared scratch calendar; updateDays and refreshCurrentSelMs both overwrite its fields, and
     * fields not taken from the wheels, such as time of day, keep whatever it last held.
     */
    private Calendar mCalendar;
    private DateNumericAdapter mYearAdapter;
    /**
     * mCurMonth is 0-based like Calendar.MONTH; mCurDay is 1-based and is the day kept when the
     * day wheel is rebuilt.
     */
    private int mCurYear;
    private int mCurMonth;
    private int mCurDay;

    private OnResultListener onResultListener;

    private TextView mTitle;

    public BirthdayWheelDialogEx(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_birthday_wheel_ex);

        if (mCalendar == null) {
            // The year wheel's upper bound is the year at construction time.
            mCalendar = Calendar.getInstance(Locale.getDefault());
        }
        mViewYear = (WheelView) findViewById(R.id.year);
        mViewMonth = (WheelView) findViewById(R.id.month);
        mViewDay = (WheelView) findViewById(R.id.day);
        mTitle = (TextView) findViewById(R.id.title);

        OnWheelChangedListener onWheelChangedListener = (view, oldValue, newValue) -> {

            if (mViewYear == null || mViewMonth == null || mViewDay == null) {
                return;
            }
            // A year or month change rebuilds the day wheel; a day change only records the day.
            if (view == mViewYear || view == mViewMonth) {
                updateDays();
            }

            if (view == mViewDay) {
                // Wheel index 0 is day 1.
                mCurDay = mViewDay.getCurrentItem() + 1;
            }
        };

        // mYearAdapter is kept to turn a year wheel index back into a year.
        mViewYear.setViewAdapter(mYearAdapter = new DateNumericAdapter(getContext(), MIN_YEAR, mCalendar.get(Calendar.YEAR), false));
        // Index 0 shows 1, so the month wheel index equals Calendar.MONTH.
        mViewMonth.setViewAdapter(new DateNumericAdapter(getContext(), 1, 12, false));

        mViewYear.addChangingListener(onWheelChangedListener);
        mViewMonth.addChangingListener(onWheelChangedListener);
        mViewDay.addChangingListener(onWheelChangedListener);

        mViewYear.setSoundEffectsEnabled(true);
        mViewMonth.setSoundEffectsEnabled(true);
        mViewDay.setSoundEffectsEnabled(true);
        findViewById(R.id.bt_confirm).setOnClickListener((v) -> {
            long timeSelMs = refreshCurrentSelMs();
            // Compared against the device clock at the moment of confirm.
            if (timeSelMs > System.currentTimeMillis()) {
                ToastEx.show("选择的日期高于当前时间!");
            } else {
                if (onResultListener != null) {
                    onResultListener.onResult(timeSelMs);
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener((v) -> dismiss());


    }


    /**
     * 用以返回选择结果
     */
    public interface OnResultListener {
        void onResult(long timeMS);
    }

    /**
     * 设置结果监听
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * 初始化生日
     *
     * @param timeMillis 时间戳
     */
    public void setDateNow(long timeMillis, String title) {
        mTitle.setText(title);
        mCalendar.setTimeInMillis(timeMillis);
        mCurYear = mCalendar.get(Calendar.YEAR);
        mCurMonth = mCalendar.get(Calendar.MONTH);
        mCurDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Year and month wheels are set before updateDays so the rebuilt day list matches that
        // month.
        updateYear();
        updateMonths();
        updateDays();
    }

    private long refreshCurrentSelMs() {
        // For example, year index 50 gives 1970 + 50 = 2020.
        mCalendar.set(Calendar.YEAR, mYearAdapter.getCurrentValue(mViewYear.getCurrentItem()));
        mCalendar.set(Calendar.MONTH, mViewMonth.getCurrentItem());
        mCalendar.set(Calendar.DAY_OF_MONTH, mViewDay.getCurrentItem() + 1);
        return mCalendar.getTimeInMillis();
    }

    /**
     * 年份滚动条
     */
    private void updateYear() {
        // The index is the year minus MIN_YEAR, e.g. 2000 → 30.
        mViewYear.setCurrentItem(mCurYear - MIN_YEAR, false);
    }

    /**
     * 月份滚动条
     */
    private void updateMonths() {
        mViewMonth.setCurrentItem(mCurMonth, false);
    }

    /**
     * 天滚动条
     */
    private void updateDays() {
        int iCurYear = mYearAdapter.getCurrentValue(mViewYear.getCurrentItem());
        int iCurMonth = mViewMonth.getCurrentItem();
        mCalendar.set(Calendar.YEAR, iCurYear);
        mCalendar.set(Calendar.MONTH, iCurMonth);
        // The day is set to 1 before the maximum is read, so a day such as 31 cannot roll the
        // month forward when a shorter month is set.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // For example, February 2020 gives 29 and February 2021 gives 28.
        int maxday = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        mViewDay.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxday, false));
        // The kept day is clamped to the month length and mCurDay itself is overwritten, e.g. 31
        // becomes 30 for April.
        if (mCurDay > maxday) {
            mCurDay = maxday;
        }
        mViewDay.setCurrentItem(mCurDay - 1, false);
    }

    /**
     * 数字式的adapter
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        private int minValue;

        /**
         * Every adapter built here passes false, so numbers show without a leading zero.
         */
        private boolean mAddZero = true;

        DateNumericAdapter(Context context, int minValue, int maxValue, boolean addZero) {
            super(context, minValue, maxValue);
            this.minValue = minValue;
            mAddZero = addZero;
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
            // Indexes outside the range give null.
            if (index >= 0 && index < getItemsCount()) {
                return formatNum(minValue + index);
            }
            return null;
        }

        int getCurrentValue(int index) {
            return minValue + index;
        }

        private String formatNum(int num) {
            // With mAddZero on, 5 → "05"; 10 and above are unchanged.
            return mAddZero && (num < 10) ? "0" + num : String.valueOf(num);
        }
    }


}
