/*
 * Checks the report tab: per-project counts in a paged list, and the two pie charts of one
 * project's bugs and task hours. The test seeds twelve projects and gives one of them three tasks,
 * three bugs and one requirement. It reads the counters off that project's row and the chart
 * entries off the detail screen's fragments, including after the screen is recreated. It ends the
 * session and pulls again, so a refused load must still clear the reloading flag.
 */
package com.miviren.app.report;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.miviren.app.AppTestBase;
import com.miviren.app.MainTabActivity;
import com.miviren.app.R;
import com.miviren.server.Rows;
import com.miviren.server.Tables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.common.SessionStore;

public class ReportTest extends AppTestBase {

    /** The grid's count (and its done count after the slash). */
    private String grid(View row, int id) {
        // Joins the count, slash and done-count texts of one grid. When the slash and done count
        // are empty only the count is left, as in "3", while the bug grid gives "3/2".
        View grid = row.findViewById(id);
        return ((TextView) grid.findViewById(R.id.numbertv)).getText() + ""
                + ((TextView) grid.findViewById(R.id.slashtv)).getText() + ((TextView) grid.findViewById(R.id.completenumbertv)).getText();
    }

    /** The slices of the pie that the fragment of that type in the report screen shows, as "label=value,...". */
    private String slices(ReportDetailedActivity report, Class<?> type) {
        // A one-element array lets the lambda keep the chart it finds. The wait repeats until a
        // fragment of that type has a view holding a chart with data, since the fragment, its view
        // and its data appear at different times.
        PieChart[] chart = new PieChart[1];
        waitUntil(type.getSimpleName() + "'s data", () -> {
            for (Fragment f : report.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    chart[0] = f.getView().findViewById(R.id.chart);
                }
            }
            return chart[0] != null && chart[0].getData() != null;
        });
        PieDataSet set = chart[0].getData().getDataSet();
        StringBuilder text = new StringBuilder();
        // Entries are joined as label=value in dataset order. Values are floats, so 2 prints as
        // "2.0", and a dataset with no entries gives "".
        for (int i = 0; i < set.getEntryCount(); i++) {
            text.append(i == 0 ? "" : ",").append(set.getEntryForIndex(i).getLabel()).append('=').append(set.getEntryForIndex(i).getValue());
        }
        return text.toString();
    }

    private ReportDetailedActivity open(MainTabActivity main, ListView list, String name) {
        waitUntil(name + " in the report", () -> findText(list, name) != null);
        row(list, name).performClick();
        return next(main, ReportDetailedActivity.class);
    }

    @Test
    public void reportTabCountsProjectsAndChartsTheirBugsAndHours() throws Exception {
        // Twelve projects in all: a first page of 10, then 2 more on pull-up.
        for (int i = 1; i <= 10; i++) {
            newProject("项目" + i);
        }
        String id = newProject("官网");
        newProject("内网");
        // Tasks of type "1" give 4 + 2.5 = 6.5 hours under 开发 and the type "2" task gives 1.5
        // under 测试. All three sum to 8, the row's hour count.
        String[][] tasks = {{"1", "4"}, {"1", "2.5"}, {"2", "1.5"}};
        for (String[] t : tasks) {
            server.store().table(Tables.TASK).insert(Rows.obj("projectId", id, "taskType", t[0], "workHours", Double.valueOf(t[1])));
        }
        // Each pair is bug type and bugStatus. Two bugs of type "1" and one of type "2" give the
        // slices 代码错误=2.0 and 界面优化=1.0. The row expects 3 bugs, 2 of them counted done.
        int[][] bugs = {{1, 3}, {1, 1}, {2, 2}};
        for (int[] b : bugs) {
            server.store().table(Tables.BUG).insert(Rows.obj("projectId", id, "bugType", String.valueOf(b[0]), "bugStatus", b[1]));
        }
        server.store().table(Tables.REQUIREMENT).insert(Rows.obj("projectId", id, "requirementName", "导航"));

        MainTabActivity main = signIn();
        tab(main, "报表");
        ProStatFragment stat = fragment(main, ProStatFragment.class);
        ListView list = stat.getListView().getRefreshableView();
        waitUntil("the first page", () -> rows(stat.getListView()) != null && rows(stat.getListView()).getCount() == 10);
        pullUp(stat.getListView());
        waitUntil("the next page", () -> rows(stat.getListView()).getCount() == 12);
        waitUntil("the projects' rows", () -> findText(list, "官网") != null && findText(list, "内网") != null);
        View row = row(list, "官网");
        assertEquals("3", grid(row, R.id.taskReportGrid));
        assertEquals("3/2", grid(row, R.id.bugReportGrid));
        assertEquals("1", grid(row, R.id.requirementReportGrid));
        assertEquals("8", grid(row, R.id.workhourReportGrid));

        ReportDetailedActivity report = open(main, list, "官网");
        assertEquals("代码错误=2.0,界面优化=1.0", slices(report, BugPieFragment.class));
        assertEquals("开发=6.5,测试=1.5", slices(report, CostPieFragment.class));
        // Turned, the screen is made again with the fragments the system restores
        ActivityController<ReportDetailedActivity> turned = Robolectric.buildActivity(ReportDetailedActivity.class,
                report.getIntent()).setup().recreate();
        assertEquals("代码错误=2.0,界面优化=1.0", slices(turned.get(), BugPieFragment.class));

        // 内网 has no bugs and no tasks, so both of its charts give an empty string.
        ReportDetailedActivity empty = open(main, list, "内网");
        assertEquals("", slices(empty, BugPieFragment.class));
        assertEquals("", slices(empty, CostPieFragment.class));

        // A refused pull ends its spinner, so the list can be pulled again
        server.endSession(SessionStore.readToken(app));
        // The session was ended using the token the app stored, so this pull is refused;
        // getReloading must still turn false.
        pullUp(stat.getListView());
        waitUntil("the refused pull to end", () -> !stat.getReloading());
    }
}
