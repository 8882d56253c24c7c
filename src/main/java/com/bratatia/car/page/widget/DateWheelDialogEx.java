/*
 * Bottom-sheet picker for a date and time from the current year up to three years ahead, with
 * year, month, day, hour and minute wheels. The day wheel has no adapter until updateDays runs,
 * which setDateNow does after setting the title and placing every wheel. A shared listener
 * rebuilds the day range when year or month moves, and confirm turns the wheels into epoch
 * milliseconds, refusing any moment already past with a toast.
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

public class DateWheelDialogEx extends BottomSheetDialog {
    private WheelView mViewYear;
    private WheelView mViewMonth;// 月
    private WheelView mViewDay;// 日
    private WheelView mViewHour;
    private WheelView mViewMinute;
    private TextView mTitle;
    private DateNumericAdapter mYearAdapter;
    /**
     * Shared scratch calendar: setDateNow, updateDays and refreshCurrentSelMs all overwrite its
     * fields.
     */
    private Calendar mCalendar;
    private OnResultListener onResultListener;

    /**
     * Year at construction; year wheel index 0 stands for it.
     */
    private int mMinYear;
    private int mCurYear;
    private int mCurMonth;
    private int mCurDay;
    private int mCurHour;
    private int mCurMinute;

    public DateWheelDialogEx(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datewheel_ex);
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance(Locale.getDefault());
        }
        mViewYear = findViewById(R.id.year);
        mViewMonth = findViewById(R.id.month);
        mViewDay = findViewById(R.id.day);
        mViewHour = findViewById(R.id.hour);
        mViewMinute = findViewById(R.id.minute);
        mTitle = findViewById(R.id.title);
        mMinYear = mCalendar.get(Calendar.YEAR);
        this.mCurYear = mMinYear;
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
            if (mViewYear == null || mViewMonth == null || mViewDay == null) {
                return;
            }
            if (wheel == mViewYear || wheel == mViewMonth) {
                updateDays();
            }
            if (wheel == mViewDay) {
                // Remembers the chosen day so updateDays can try to keep it when the month
                // changes.
                mCurDay = mViewDay.getCurrentItem() + 1;
            }
        };
        // Four years, from the construction year to three after it.
        mViewYear.setViewAdapter(mYearAdapter = new DateNumericAdapter(getContext(), mCurYear, mCurYear + 3, false));
        // Shows 1 to 12, but the wheel index 0 to 11 is what goes into Calendar.MONTH.
        mViewMonth.setViewAdapter(new DateNumericAdapter(getContext(), 1, 12, false));
        mViewHour.setViewAdapter(new DateNumericAdapter(getContext(), 0, 23, true));
        mViewMinute.setViewAdapter(new DateNumericAdapter(getContext(), 0, 59, true));

        mViewYear.addChangingListener(listener);
        mViewMonth.addChangingListener(listener);
        mViewDay.addChangingListener(listener);
        mViewHour.addChangingListener(listener);
        mViewMinute.addChangingListener(listener);
        mViewYear.setSoundEffectsEnabled(true);
        mViewMonth.setSoundEffectsEnabled(true);
        mViewDay.setSoundEffectsEnabled(true);
        mViewHour.setSoundEffectsEnabled(true);
        mViewMinute.setSoundEffectsEnabled(true);

        findViewById(R.id.bt_confirm).setOnClickListener(v -> {
            long curTime = refreshCurrentSelMs();
            // A choice earlier than now is refused and the dialog stays open.
            if (curTime < System.currentTimeMillis()) {
                ToastEx.show("选择的日期低于当前时间!");
                return;
            }
            if (onResultListener != null) {
                onResultListener.onResult(curTime);
            }
            DateWheelDialogEx.this.dismiss();
        });

        findViewById(R.id.btn_cancel).setOnClickListener(v -> DateWheelDialogEx.this.dismiss());
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }

    /**
     * curTimeMillis is epoch milliseconds; the update order matters because updateDays reads the
     * year and month wheels placed just before it.
     */
    public void setDateNow(long curTimeMillis, String title) {
        mTitle.setText(title);
        mCalendar.setTimeInMillis(curTimeMillis);
        mCurYear = mCalendar.get(Calendar.YEAR);
        mCurMonth = mCalendar.get(Calendar.MONTH);
        mCurDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCurHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mCurMinute = mCalendar.get(Calendar.MINUTE);
        updateYear();
        updateMonths();
        updateDays();
        updateHour();
        updateMinute();
    }

    /**
     * Only year through minute are set, so seconds and milliseconds stay as last loaded into
     * mCalendar at construction or by setDateNow.
     */
    private long refreshCurrentSelMs() {
        mCalendar.set(Calendar.YEAR, mYearAdapter.getCurrentValue(mViewYear.getCurrentItem()));
        mCalendar.set(Calendar.MONTH, mViewMonth.getCurrentItem());
        mCalendar.set(Calendar.DAY_OF_MONTH, mViewDay.getCurrentItem() + 1);
        mCalendar.set(Calendar.HOUR_OF_DAY, mViewHour.getCurrentItem());
        mCalendar.set(Calendar.MINUTE, mViewMinute.getCurrentItem());
        return mCalendar.getTimeInMillis();
    }

    private void updateYear() {
        // The index is the year minus mMinYear.
        mViewYear.setCurrentItem(mCurYear - mMinYear, false);
    }

    private void updateMonths() {
        mViewMonth.setCurrentItem(mCurMonth, false);
    }

    private void updateDays() {
        int selectedYear = mYearAdapter.getCurrentValue(mViewYear.getCurrentItem());
        int selectedMonth = mViewMonth.getCurrentItem();
        mCalendar.set(Calendar.YEAR, selectedYear);
        mCalendar.set(Calendar.MONTH, selectedMonth);
        // Day 1 keeps the calendar from rolling into the next month before the month length is
        // read.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int numDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A fresh adapter each time, so the day list matches the selected month.
        mViewDay.setViewAdapter(new DateNumericAdapter(getContext(), 1, numDays, false));
        // Clamps the remembered day, e.g. 31 becomes 30 in a 30-day month; the clamped value is
        // kept, so a later longer month starts from it.
        mCurDay = mCurDay > numDays ? (numDays) : mCurDay;
        mViewDay.setCurrentItem(mCurDay - 1, false);
    }

    private void updateHour() {
        mViewHour.setCurrentItem(mCurHour, false);
    }

    private void updateMinute() {
        mViewMinute.setCurrentItem(mCurMinute, false);
    }

    private class DateNumericAdapter extends NumericWheelAdapter {
        private int minValue;
        private boolean mAddZero = true;

        DateNumericAdapter(Context context, int minValue, int maxValue, boolean addZero) {
            super(context, minValue, maxValue);
            this.minValue = minValue;
            this.mAddZero = addZero;
            setTextSize(16);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setPadding(0,
                    context.getResources().getDimensionPixelSize(R.dimen.date_wheel_text_top_padding),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.date_wheel_text_bottom_padding));
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Indices outside the range give null.
            if (index >= 0 && index < getItemsCount()) {
                int value = minValue + index;
                return formatNum(value);
            }
            return null;
        }

        int getCurrentValue(int index) {
            return this.minValue + index;
        }

        private String formatNum(int value) {
            // Zero-pads single digits when enabled, e.g. 7 becomes "07"; hours and minutes pad,
            // while year, month and day do not.
            return mAddZero && value < 10 ? "0" + value : String.valueOf(value);
        }
    }

    public interface OnResultListener {
        /**
         * curTime is the confirmed selection in epoch milliseconds.
         */
        void onResult(long curTime);
    }
}
