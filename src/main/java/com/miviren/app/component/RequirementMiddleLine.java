/*
 * Middle line of a requirement list item. It inflates a layout with project name, source,
 * presenter and work-hour text views, and each setter writes its text straight into one of them.
 * The views are looked up once in the constructor, so the setters work as soon as the line is
 * built.
 */
package com.miviren.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.app.R;

public class RequirementMiddleLine extends LinearLayout {

    private TextView projectNameView;
    private TextView srcView;
    private TextView presenterView;
    private TextView workHourView;


    public RequirementMiddleLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.requirement_itemmiddleline, this);

        this.projectNameView = (TextView) findViewById(R.id.projectnametv);
        this.srcView = (TextView) findViewById(R.id.srctv);
        this.presenterView = (TextView) findViewById(R.id.presentertv);
        this.workHourView = (TextView) findViewById(R.id.workhourtv);


    }

    public void setPresenter(String text) {
        presenterView.setText(text);
    }
    public void setProjectname(String text) {
        projectNameView.setText(text);
    }
    public void setSrc(String text){ srcView.setText(text); }
    public void setWorkHour(String text){ workHourView.setText(text); }
}
