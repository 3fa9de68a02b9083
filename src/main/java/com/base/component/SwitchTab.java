/*
 * A two-tab switch. Tapping the base-info or description label paints that label blue with white
 * text and the other white with the normal color. Once both panels are supplied through the
 * setters, it also shows the matching panel and hides the other. The starting look comes from the
 * layout; code changes nothing until the first tap.
 */
package com.base.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miviren.app.R;

public class SwitchTab extends LinearLayout {

    private TextView baseInfoTv;
    private TextView descTv;

    private ScrollView infoScrollView;
    private LinearLayout editorLine;

    public SwitchTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_switchtab, this);

        baseInfoTv = (TextView) this.findViewById(R.id.baseinfotv);
        descTv = (TextView) this.findViewById(R.id.desctv);

        baseInfoTv.setOnClickListener(v -> selectBaseInfo(v));
        descTv.setOnClickListener(v -> selectDesc(v));
    }

    private void selectBaseInfo(View v) {
        baseInfoTv.setBackgroundColor(getResources().getColor(R.color.mainblue, null));
        baseInfoTv.setTextColor(getResources().getColor(R.color.white, null));
        descTv.setBackgroundColor(getResources().getColor(R.color.white, null));
        descTv.setTextColor(getResources().getColor(R.color.normal, null));

        // The visibility swap needs both panels to be set; with either missing, only the tab
        // colors change.
        if (infoScrollView != null && editorLine != null) {
            infoScrollView.setVisibility(View.VISIBLE);
            editorLine.setVisibility(View.GONE);
        }
    }

    private void selectDesc(View v) {
        descTv.setBackgroundColor(getResources().getColor(R.color.mainblue, null));
        descTv.setTextColor(getResources().getColor(R.color.white, null));
        baseInfoTv.setBackgroundColor(getResources().getColor(R.color.white, null));
        baseInfoTv.setTextColor(getResources().getColor(R.color.normal, null));

        // Mirror of selectBaseInfo: the editor line becomes visible and the scroll view is taken
        // out of layout with GONE.
        if (infoScrollView != null && editorLine != null) {
            infoScrollView.setVisibility(View.GONE);
            editorLine.setVisibility(View.VISIBLE);
        }
    }

    public void setEditorLine(LinearLayout editorLine) {
        this.editorLine = editorLine;
    }

    public void setInfoScrollView(ScrollView infoScrollView) {
        this.infoScrollView = infoScrollView;
    }
}
