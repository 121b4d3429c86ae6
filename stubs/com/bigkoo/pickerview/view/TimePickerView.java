// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by the registry: picks a
// year, month and day within the builder's date range (today when it lies in the range, else the
// range start); confirming reports that date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final Calendar start, end;
    private final NumberPicker year, month, day;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : date(1900, 0, 1);
        end = options.endDate != null ? options.endDate : date(2100, 11, 31);
        Calendar selected = Calendar.getInstance();
        if (selected.before(start) || selected.after(end)) selected = (Calendar) start.clone();

        // Always these three columns; the library shows whichever of year to second its setType
        // asks for.
        year = addColumn();
        month = addColumn();
        day = addColumn();
        year.setFormatter(v -> v + "年");
        month.setFormatter(v -> v + "月");
        day.setFormatter(v -> v + "日");
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        year.setWrapSelectorWheel(false);
        year.setValue(selected.get(Calendar.YEAR));
        limitMonths();
        month.setValue(selected.get(Calendar.MONTH) + 1);
        limitDays();
        day.setValue(selected.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((picker, oldVal, newVal) -> limitMonths());
        month.setOnValueChangedListener((picker, oldVal, newVal) -> limitDays());
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    private void limitMonths() {
        int y = year.getValue();
        month.setMinValue(y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12);
        month.setWrapSelectorWheel(false);
        limitDays();
    }

    private void limitDays() {
        int y = year.getValue(), m = month.getValue();
        Calendar first = date(y, m - 1, 1);
        boolean startMonth = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1;
        boolean endMonth = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1;
        day.setMinValue(startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(endMonth ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setWrapSelectorWheel(false);
    }

    @Override
    protected void onSubmit(View submitView) {
        Calendar chosen = date(year.getValue(), month.getValue() - 1, day.getValue());
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), submitView);
        }
    }
}
