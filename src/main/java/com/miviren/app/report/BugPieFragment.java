/*
 * Shows a project's bug counts by bug type as a percentage pie chart. onCreateView reads the
 * project id from the fragment arguments, inflates the chart and sends the
 * "pro/report/plus/getProQuality" request. The base fragment later passes the response text to
 * onRequestSuccess, which parses it and posts renderResult to the UI thread. renderResult styles
 * the chart, adds one slice per returned entry, and then sets the centre text according to whether
 * any entries came back. The chart field is assigned in onCreateView and read by every later step,
 * so a response can only be rendered after the view has been created.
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
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.common.chart.PercentValueFormatter;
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
 * Bug质量统计等,
 */
public class BugPieFragment extends BaseFragment {
    /**
     * Assigned in onCreateView from the inflated layout; setupChart and fillPieData both rely on
     * it being set.
     */
    private PieChart chart;
    /**
     * Read again from the arguments in onCreateView, so an instance rebuilt through the empty
     * constructor still gets the id.
     */
    private String projectId;//项目ID

    /**
     * The one the system uses when it makes the fragment again; the id comes from the arguments.
     */
    public BugPieFragment() {
    }

    /**
     * The id is kept in a field and the arguments, and sent as the "projectId" query parameter when
     * the view is created.
     */
    public BugPieFragment(String projectId) {
        this.projectId = projectId;
        // The Bundle copy is the one onCreateView reads back; the field alone would be lost when
        // the system recreates the fragment with the empty constructor.
        Bundle arguments = new Bundle();
        arguments.putString("projectId", projectId);
        setArguments(arguments);
    }

    @Override
    public void onRequestSuccess(String url, String text, Activity activity) {
        super.onRequestSuccess(url, text, activity);
        // Only the quality report response is handled here; any other URL goes only to the base
        // class.
        if ("pro/report/plus/getProQuality".equals(url)) {
            //get result
            Log.e("@@@@bugreport", projectId + " " + text);
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
            // CommonEntity holding a List of BugEntity rather than untyped maps.
            Type type = new TypeToken<CommonEntity<List<BugEntity>>>() {
            }.getType();
            CommonEntity<List<BugEntity>> result = getGson().fromJson(text, type);
            // Chart changes are posted through runOnUiThread because Android views may only be
            // changed on the main thread; if the caller is already on it, the runnable runs at
            // once.
            activity.runOnUiThread(() -> renderResult(activity, result));
        }

    }


    private void renderResult(Activity activity, CommonEntity<List<BugEntity>> result) {
        // Order matters: setupChart sets the quality centre text, fillPieData sets the data and
        // starts the animation, and the branch below then overwrites the centre text.
        setupChart(activity);
        fillPieData(result.getResult(), activity);
        // A null list and an empty list are handled alike; for example, zero entries give a data
        // set with no slices, and the centre shows nodata_text.
        if (result.getResult() == null || result.getResult().size() == 0) {
            chart.setCenterText(activity.getString(R.string.nodata_text));
        } else {
            chart.setCenterText(activity.getString(R.string.quality_text));
        }


    }

    /**
     * 视图配置
     *
     * @param activity
     */
    private void setupChart(Activity activity) {
        chart.setDrawHoleEnabled(true);
        // Slices show their share of the total rather than raw counts; for example, counts of 3
        // and 1 are shown as 75 and 25 before PercentValueFormatter formats them.
        chart.setUsePercentValues(true);
        chart.setEntryLabelTextSize(12);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setCenterText(activity.getString(R.string.quality_text));
        chart.setCenterTextSize(24);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText(getCurActivity().getString(R.string.nodata_text));
        // The legend is stacked vertically in the top-right corner, outside the pie area.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(true);


    }

    /**
     * 填充数据
     *
     * @param result
     * @param activity
     */
    private void fillPieData(List<BugEntity> result, Activity activity) {
        ArrayList<PieEntry> yEntrys = new ArrayList<PieEntry>();
        // One slice is added per entry, in the order the server returned them; intValue drops any
        // fraction of the count, and the bug type text becomes the slice label. A null or empty
        // list adds no entries.
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                BugEntity bugPie = result.get(i);
                PieEntry pieEntry = new PieEntry(bugPie.getBugCount().intValue(),
                        bugPie.getBugTypeText());
                yEntrys.add(pieEntry);
            }
        }

        // The two ColorTemplate palettes are joined into one list; the chart picks slice colours
        // by index modulo the list size, so slices past the end of the list reuse colours from the
        // start.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        PieDataSet pieDataSet = new PieDataSet(yEntrys, activity.getString(R.string.quality_text));
        //设置数据颜色
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(true);
        pieData.setValueTextSize(12);
        pieData.setValueTextColor(Color.BLACK);
        // Because percent values are enabled, the formatter receives each slice's percentage, not
        // its raw count.
        pieData.setValueFormatter(new PercentValueFormatter());
        chart.setData(pieData);
        // The slices grow in over 1400 ms with an ease-in-out curve.
        chart.animateY(1400, Easing.EaseInOutQuad);
        chart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment must have arguments here; both constructors' paths depend on the Bundle set
        // in the one-argument constructor.
        projectId = getArguments().getString("projectId");
        LayoutInflater layoutInflater = LayoutInflater.from(getCurActivity());
        View view = layoutInflater.inflate(R.layout.bugpie, container, false);
        chart = (PieChart) view.findViewById(R.id.chart);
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
        // The request carries only projectId; its response comes back through onRequestSuccess
        // under the same URL string, so both strings must stay identical.
        BaseQuery query = new DynamicQuery();
        query.getParamsMap().put("projectId", projectId);
        sendRequest("pro/report/plus/getProQuality", query);
        return view;
    }
}
