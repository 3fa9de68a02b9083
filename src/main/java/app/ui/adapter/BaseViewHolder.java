/*
 * Plain holder for one row's swipe layout, delete and edit buttons and item container; Lombok
 * generates its accessors.
 */
package app.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import lombok.Data;

@Data
public class BaseViewHolder {
    private SwipeRevealLayout swipeLayout;

    private TextView delBtn;
    private TextView editBtn;

    private LinearLayout itemContainer;
}
