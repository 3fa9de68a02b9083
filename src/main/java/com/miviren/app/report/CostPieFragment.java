/*
 * Shows a project's work hours by task type as a percentage pie chart. onCreateView reads the
 * project id from the arguments, inflates the chart, sets its no-data text and sends the
 * "pro/report/plus/getProCost" request. The parsed response is posted to the UI thread, where
 * renderResult styles the chart and adds one slice per task entry. It then picks the centre text
 * according to whether any entries came back. The chart field is assigned in onCreateView, so
 * rendering depends on the view having been created first.
 */
package com.miviren.app.report;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.entity.CommonEntity;
import com.base.query.BaseQuery;
import com.base.query.DynamicQuery;
import com.miviren.app.R;
import com.miviren.app.common.chart.PercentValueFormatter;
import com.miviren.app.task.entity.TaskEntity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.reflect.TypeToken;

import app.ui.fragment.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 成本统计
 */
public class CostPieFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; setupChart and fillPieData both read it.
     */
    private PieChart chart;
    private String projectId;

    /**
     * The one the system uses when it makes the fragment again; the id comes from the arguments.
     */
    public CostPieFragment() {
    }

    /**
     * The id is kept in a field and the arguments, and sent as the "projectId" query parameter when
     * the view is created.
     */
    public CostPieFragment(String projectId) {
        this.projectId = projectId;
        // The id is also stored in the arguments because onCreateView reads it from there, which
        // keeps it available when the system recreates the fragment through the empty constructor.
        Bundle arguments = new Bundle();
        arguments.putString("projectId", projectId);
        setArguments(arguments);
    }


    @Override
    public void onRequestSuccess(String url, String text, Activity activity) {
        super.onRequestSuccess(url, text, activity);
        // Only the cost report response is handled; any other URL goes only to the base class.
        if ("pro/report/plus/getProCost".equals(url)) {
            //get result
            Type type = new TypeToken<CommonEntity<List<TaskEntity>>>() {
            }.getType();
            CommonEntity<List<TaskEntity>> result = getGson().fromJson(text, type);
            // Runs on the main thread because Android views may only be changed there.
            activity.runOnUiThread(() -> renderResult(result, activity));
        }

    }

    /**
     * 呈现最终的渲染结果
     */
    private void renderResult(CommonEntity<List<TaskEntity>> result, Activity activity) {
        // setupChart's literal centre text is replaced by the branch below, so what finally shows
        // is either nodata_text or cost_text.
        setupChart();
        fillPieData(result.getResult(), activity);
        // For example, an empty list gives a chart with no slices and nodata_text in the centre.
        if (result.getResult() == null || result.getResult().size() == 0) {
            chart.setCenterText(activity.getString(R.string.nodata_text));
        } else {
            chart.setCenterText(activity.getString(R.string.cost_text));

        }

    }

    /**
     * 填充数据
     *
     * @param result
     */
    private void fillPieData(List<TaskEntity> result, Activity activity) {
        ArrayList<PieEntry> yEntrys = new ArrayList<PieEntry>();
        // Each task becomes one slice; floatValue keeps fractional hours, so 2.5 hours stays 2.5,
        // and the task type text becomes the slice label.
        for (TaskEntity task : result) {
            PieEntry xEntry = new PieEntry(task.getWorkHours().floatValue(), task
                    .getTaskTypeText());
            yEntrys.add(xEntry);
        }
        PieDataSet pieDataSet;
        ArrayList<Integer> colors = new ArrayList<>();
        // The two palettes are joined; colours are picked by index modulo the list size, so extra
        // slices reuse colours from the start.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        pieDataSet = new PieDataSet(yEntrys, activity.getString(R.string.cost_text));

        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        // With percent values enabled, the formatter receives each slice's share of the total
        // hours; for example, 6 and 2 hours become 75 and 25.
        pieData.setValueFormatter(new PercentValueFormatter());
        pieData.setValueTextSize(12);
        pieData.setValueTextColor(Color.BLACK);
        chart.setData(pieData);
        chart.invalidate();
        // The slices grow in over 1400 ms with an ease-in-out curve.
        chart.animateY(1400, Easing.EaseInOutQuad);
    }


    private void setupChart() {
        chart.setDrawHoleEnabled(true);
        chart.setUsePercentValues(true);
        chart.setEntryLabelTextSize(12);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setCenterText("Spending by Category");
        chart.setCenterTextSize(24);
        chart.getDescription().setEnabled(false);
        // The legend is stacked vertically in the top-right corner, outside the pie area.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must have arguments here; the id comes from the Bundle set in the
        // one-argument constructor.
        projectId = getArguments().getString("projectId");
        LayoutInflater layoutInflater = LayoutInflater.from(getCurActivity());
        // Reuses the bug chart layout; only the chart view with id chart is looked up from it.
        View view = layoutInflater.inflate(R.layout.bugpie, container, false);
        chart = (PieChart) view.findViewById(R.id.chart);
        // Set before any data arrives, so this text is what the chart shows while the request is
        // pending.
        chart.setNoDataText(getCurActivity().getString(R.string.nodata_text));
        // Selecting a slice only logs the entry; clearing the selection does nothing.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.e("@@@@----->", e.toString());

            }

            @Override
            public void onNothingSelected() {

            }
        });
        // The response returns through onRequestSuccess under this same URL string, which must
        // match the one checked there.
        BaseQuery query = new DynamicQuery();
        query.getParamsMap().put("projectId", projectId);
        sendRequest("pro/report/plus/getProCost", query);
        return view;
    }
}
