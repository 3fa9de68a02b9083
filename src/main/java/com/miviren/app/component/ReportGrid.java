/*
 * Report tile that shows a number with its description and, optionally, a completed count
 * separated by a slash.
 */
package com.miviren.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.app.R;

public class ReportGrid extends LinearLayout {

    private TextView numberView;
    private TextView completeNumberView;
    private TextView slashView;
    private TextView descView;


    public ReportGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.report_grid, this);

        this.numberView = (TextView) findViewById(R.id.numbertv);
        this.completeNumberView = (TextView) findViewById(R.id.completenumbertv);
        this.slashView = (TextView) findViewById(R.id.slashtv);
        this.descView = (TextView) findViewById(R.id.desctv);

    }

    /**
     * When completeNumber is null, the completed count and the slash are left as they were. For
     * example, ("Bugs", "10", "4") sets 10, 4 and the slash, while ("Bugs", "10", null) sets only
     * 10 and Bugs.
     */
    public void setReportData(String desc, String number, String completeNumber) {
        numberView.setText(number);
        descView.setText(desc);

        if(completeNumber!=null){
            completeNumberView.setText(completeNumber);
            slashView.setText("/");
        }
    }

    /**
     * Only the main number is recoloured.
     */
    public void setColor(int color){
        numberView.setTextColor(color);
    }

}
