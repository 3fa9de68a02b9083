/*
 * Sets a ListView's height to the sum of its rows' heights plus dividers, so a list inside a
 * scrolling parent shows every row.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动布局中的 ListView 按全部行的高度展开
 */
public class ListViewUtil {

    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measuring with 0, 0 leaves width and height unspecified, so each freshly built row
            // reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows get 2 dividers, and an empty list gets none.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
