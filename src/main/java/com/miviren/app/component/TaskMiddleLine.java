/*
 * Middle line of a task list item. It inflates a layout with project name, type and receiver text
 * views, looks them up once in the constructor, and has one setter for each view that writes the
 * given text straight into it.
 */
package com.miviren.app.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.app.R;

public class TaskMiddleLine extends LinearLayout {

    private TextView projectNameView;
    private TextView typeView;
    private TextView receiverView;



    public TaskMiddleLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.task_itemmiddleline, this);

        this.projectNameView = (TextView) findViewById(R.id.projectnametv);
        this.typeView = (TextView) findViewById(R.id.typetv);
        this.receiverView= (TextView) findViewById(R.id.receivertv);

    }

    public void setProjectname(String text) {
        projectNameView.setText(text);
    }

    public void setReceiver(String text) {
        receiverView.setText(text);
    }

    public void setTypeText(String text){
        typeView.setText(text);

    }

}
