/*
 * Shows a title-less dialog with year, month and day wheels that cannot go past today, keeps a
 * formatted label in step with the wheels, and reports the chosen day as epoch seconds in a
 * String. One change listener on all three wheels rebuilds the month list when the year moves and
 * the day list when year or month moves, replacing the adapters each time. setDateNow takes epoch
 * seconds as a String and moves the wheels to that day; it reads the wheels built in initView.
 */
package com.bratatia.car.page.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.page.widget.wheel.OnWheelChangedListener;
import com.bratatia.car.page.widget.wheel.WheelView;
import com.bratatia.car.page.widget.wheel.adapters.ArrayWheelAdapter;
import com.bratatia.car.page.widget.wheel.adapters.NumericWheelAdapter;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateWheelDialog extends Dialog {

    /**
     * Lowest year on the year wheel; a year wheel index is the year minus this value.
     */
    private static final int YEAR_MIN_VALUE = 1900; // 最小值

    private WheelView year; // 年
    private WheelView month; // 月
    private WheelView day; // 日

    /**
     * Today's year, zero-based month and day of month, read once at construction; they cap the
     * selectable range.
     */
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    /**
     * Zero-based month and 1-based day used to place the wheels when useInitMonth or useInitDay is
     * set or a wheel has no adapter yet.
     */
    private int currentMonth;
    private int currentDay;
    private String dateNow;

    private Calendar calendar;
    private DateNumericAdapter yearViewAdapter;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private OnResultListener onResultListener;
    private TextView dateDisplay;
    private Button btConfirm;

    public DateWheelDialog(Context context) {
        super(context);
        initView();
    }

    public DateWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected DateWheelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datewheel);
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.getDefault());
        }

        dateDisplay = findViewById(R.id.current_date);
        btConfirm = findViewById(R.id.bt_confirm);
        Context  context = getContext();
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
            // If this fires while initView is still assigning the wheels, the null check skips it.
            if (year == null || month == null || day == null) {
                return;
            }
            if (wheel == year) {
                updateMonths(true, false);
            }
            // Year and month changes both rebuild the days, since the month length and the cap at
            // today depend on them; a day change only refreshes the label.
            if (wheel != day) {
                updateDays(true, false);
            }
            dateDisplay.setText(formatDate(this.getCurrentDate()));
        };
        int curYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar maxCalendar = Calendar.getInstance(Locale.getDefault());
        maxYear = maxCalendar.get(Calendar.YEAR);
        maxMonth = maxCalendar.get(Calendar.MONTH);
        maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
        year = findViewById(R.id.year);
        yearViewAdapter = new DateNumericAdapter(context, YEAR_MIN_VALUE, maxYear, curYear);
        year.setViewAdapter(yearViewAdapter);
        year.addChangingListener(listener);
        // Sound effects are switched off while each wheel is positioned in code, then restored to
        // that wheel's previous setting.
        boolean yearSound = year.isSoundEffectsEnabled();
        year.setSoundEffectsEnabled(false);
        year.setCurrentItem(curYear - YEAR_MIN_VALUE);
        year.setSoundEffectsEnabled(yearSound);

        month = findViewById(R.id.month);
        month.addChangingListener(listener);
        boolean monthSound = month.isSoundEffectsEnabled();
        month.setSoundEffectsEnabled(false);
        // useInitMonth is false here, but with no adapter yet the month falls back to
        // currentMonth.
        updateMonths(false, false);
        month.setSoundEffectsEnabled(monthSound);

        day = findViewById(R.id.day);
        day.addChangingListener(listener);
        boolean daySound = day.isSoundEffectsEnabled();
        day.setSoundEffectsEnabled(false);
        updateDays(false, false);
        day.setSoundEffectsEnabled(daySound);
        dateDisplay.setText(formatDate(calendar));
        btConfirm.setOnClickListener(v -> {
            if (onResultListener != null) {
                Calendar curCalendar = Calendar.getInstance(Locale.getDefault());
                // Starts from the current moment, so the time of day is now's, not midnight.
                curCalendar.set(Calendar.YEAR, yearViewAdapter.getCurrentValue(year.getCurrentItem()));
                curCalendar.set(Calendar.MONTH, month.getCurrentItem());
                curCalendar.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
                // Reports epoch seconds as a decimal String; the dialog closes even when no
                // listener is set.
                onResultListener.onResult(curCalendar.getTimeInMillis() / 1000 + "");
            }
            DateWheelDialog.this.dismiss();
        });
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }


    public void setDateNow(String now) {
        this.dateNow = now;
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // now is epoch seconds; appending "000" turns it into milliseconds, e.g. "1234" becomes
        // 1234000. A non-numeric string makes parseLong throw.
        c.setTimeInMillis(Long.parseLong(now + "000"));
        int curYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        year.setCurrentItem(curYear - YEAR_MIN_VALUE);
        // Passing true makes both updates use the parsed month and day instead of what the wheels
        // currently show.
        updateMonths(false, true);
        updateDays(false, true);
    }

    private String formatDate(Calendar calendar) {
        return format.format(calendar.getTime());
    }

    private Calendar getCurrentDate() {
        Calendar curCalendar = Calendar.getInstance(Locale.getDefault());
        // Copies the time from calendar so that only year, month and day follow the wheels; the
        // result feeds the label.
        curCalendar.setTimeInMillis(calendar.getTimeInMillis());
        curCalendar.set(Calendar.YEAR, yearViewAdapter.getCurrentValue(year.getCurrentItem()));
        curCalendar.set(Calendar.MONTH, month.getCurrentItem());
        curCalendar.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
        return curCalendar;
    }

    private void updateMonths(boolean animated, boolean useInitMonth) {
        if (month == null) {
            return;
        }
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        int curMonth = this.currentMonth;
        // A wheel that already has an adapter keeps its current position unless the initial month
        // is forced.
        if (month.getViewAdapter() != null && !useInitMonth) {
            curMonth = month.getCurrentItem();
        }
        int selectedYear = yearViewAdapter.getCurrentValue(year.getCurrentItem());
        // Earlier years list all twelve short month names; the current year lists only up to
        // today's month.
        if (selectedYear < maxYear) {
            String[] newMonths = new String[12];
            System.arraycopy(months, 0, newMonths, 0, newMonths.length);
            month.setViewAdapter(new DateArryAdapter(getContext(), newMonths, curMonth));
            month.setCurrentItem(curMonth);
        } else {
            String[] newMonths = new String[maxMonth + 1];
            System.arraycopy(months, 0, newMonths, 0, newMonths.length);
            // Clamps to today's month; e.g. with maxMonth 5 only six names are listed and a
            // previous index of 8 becomes 5.
            curMonth = Math.min(curMonth, maxMonth);
            month.setViewAdapter(new DateArryAdapter(getContext(), newMonths, curMonth));
        }
        month.setCurrentItem(curMonth, animated);
    }

    private void updateDays(boolean animated, boolean useInitDay) {
        if (day == null) {
            return;
        }
        // currentDay is 1-based while wheel indices are 0-based, so one is taken off.
        int curDay = this.currentDay - 1;
        if (day.getViewAdapter() != null && !useInitDay) {
            curDay = day.getCurrentItem();
        }
        int selectedYear = yearViewAdapter.getCurrentValue(year.getCurrentItem());
        int selectedMonth = month.getCurrentItem();
        // In today's month of today's year the days stop at today, e.g. maxDay 12 lists 1 to 12
        // and an index of 20 becomes 11.
        if (selectedYear >= maxYear && selectedMonth >= maxMonth) {
            curDay = Math.min(maxDay - 1, curDay);
            day.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxDay, curDay));
        } else {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            // keep the day inside the selected month so it does not roll over
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Keeps the index inside the month, e.g. index 30 (the 31st) becomes 29 in a 30-day
            // month.
            curDay = Math.min(numDays - 1, curDay);
            day.setViewAdapter(new DateNumericAdapter(getContext(), 1, numDays, curDay));
        }
        day.setCurrentItem(curDay, animated);
    }

    /**
     * Numeric wheel adapter with text size 20, sans-serif and resource paddings; getCurrentValue
     * maps a wheel index back to its number.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        private int minValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.minValue = minValue;
            setTextSize(20);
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

        /**
         * Index 0 is minValue, so on the year wheel index k means YEAR_MIN_VALUE + k.
         */
        public int getCurrentValue(int index) {
            return this.minValue + index;
        }
    }

    /**
     * Month-name adapter styled the same way as DateNumericAdapter.
     */
    private class DateArryAdapter extends ArrayWheelAdapter<String> {

        public DateArryAdapter(Context context, String[] items, int current) {
            super(context, items);
            setTextSize(20);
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
    }

    public interface OnResultListener {
        /**
         * time is epoch seconds as a decimal String.
         */
        void onResult(String time);
    }
}
