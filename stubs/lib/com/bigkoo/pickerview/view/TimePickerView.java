// Stand-in for Android-PickerView's TimePickerView (a date dialog, then a time dialog when hours or minutes are picked).
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String title;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String title) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.title = title;
    }

    private boolean picks(int field) {
        return type != null && field < type.length && type[field];
    }

    /** Starts from now; the fields that are not picked keep their current value, seconds become 0. */
    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (picks(0) || picks(1) || picks(2)) {
            DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
                calendar.set(year, month, day);
                pickTime(calendar);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (title != null) dialog.setTitle(title);
            dialog.show();
        } else {
            pickTime(calendar);
        }
    }

    private void pickTime(Calendar calendar) {
        if (!picks(3) && !picks(4)) {
            deliver(calendar);
            return;
        }
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hour, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            deliver(calendar);
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        if (title != null) dialog.setTitle(title);
        dialog.show();
    }

    private void deliver(Calendar calendar) {
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime(), null);
        }
    }
}
