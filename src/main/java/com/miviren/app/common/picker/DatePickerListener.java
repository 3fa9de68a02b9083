/*
 * Click listener that opens a date-time picker dialog for the clicked field and writes the chosen
 * date into it, formatted with the pattern given at construction.
 */
package com.miviren.app.common.picker;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatePickerListener implements View.OnClickListener {
    private Context context;
    private String format;

    private boolean[] timeFields = new boolean[]{true, true, true, true, true, false};

    public DatePickerListener(Context context, String format) {
        this.context = context;
        this.format = format;
    }

    public DatePickerListener(Context context, String format, boolean[] timeFields) {
        this.context = context;
        this.format = format;

        this.timeFields = timeFields;
    }

    /**
     * view is the field that was clicked, captured in onClick; it must be an EditText, or the cast
     * fails. A new SimpleDateFormat is built for each pick.
     */
    private void onDatePicked(View view, Date date, View v) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        ((EditText) view).setText(sdf.format(date));
    }

    public boolean[] getTimeFields() {
        return timeFields;
    }

    @Override
    public void onClick(View view) {
        new TimePickerBuilder(context, (date, v) -> onDatePicked(view, date, v)

        ).build().show();
    }
}
