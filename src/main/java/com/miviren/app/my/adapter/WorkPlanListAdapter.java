/*
 * Swipe list adapter for work plans, each row showing a title, a priority swatch, a time range and
 * a done flag, with edit, delete and view actions. The constructor hands the list, activity and
 * layout to BaseSwipeAdapter and keeps the WorkPlanFragment that owns the list. prepareView
 * creates a WorkPlanViewHolder, passes it to bindHolder, finds four text views and stores the
 * holder as the view tag; bindItem casts it back and fills it. Finished plans lose their edit and
 * delete buttons. Edit results return to the fragment, deletes go through the fragment, and
 * viewing opens WorkPlanViewActivity.
 */
package com.miviren.app.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.my.entity.WorkPlanEntity;
import com.miviren.app.my.ui.WorkPlanActivity;
import com.miviren.app.my.ui.WorkPlanFragment;
import com.miviren.app.my.ui.WorkPlanViewActivity;

import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;

import java.util.List;

public class WorkPlanListAdapter extends BaseSwipeAdapter<WorkPlanEntity> {

    /**
     * Receives edit results and delete requests, so it must be non-null before any edit or delete
     * tap.
     */
    private WorkPlanFragment fragment;

    public WorkPlanListAdapter(List<WorkPlanEntity> list, Activity activity, WorkPlanFragment fragment) {
        setItems(list);
        setActivity(activity);
        setLayoutId(R.layout.workplan_item);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity entity) {
        WorkPlanViewHolder viewHolder = (WorkPlanViewHolder) holder;
        WorkPlanEntity workPlanEntity = (WorkPlanEntity) entity;
        viewHolder.titleView.setText(workPlanEntity.getTitle());
        // The background must be a GradientDrawable or the cast throws; recoloring it changes only
        // the fill and keeps its shape.
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.priorityView.getBackground();
        // Color.parseColor throws IllegalArgumentException for a null or unparseable value, so
        // every plan needs a valid color string.
        gradientDrawable.setColor(Color.parseColor(workPlanEntity.getPriorityColor()));

        // 时间
        String endText = "";
        // Start S with end E reads "S 至 E"; a null or empty end shows just S, with no separator
        // left behind.
        if (!TextUtils.isEmpty(workPlanEntity.getEndTime())) {
            endText = " 至 " + workPlanEntity.getEndTime();
        }
        viewHolder.timeView.setText(workPlanEntity.getStartTime() + endText);

        // 状态
        viewHolder.statusView.setText(workPlanEntity.getPlanState() ? "是" : "否");

        // 绑定监听
        viewHolder.getEditBtn().setOnClickListener(new EditPlanListener(workPlanEntity));
        viewHolder.getDelBtn().setOnClickListener(new DeletePlanListener(workPlanEntity));

        // 计划完成 不让操作
        if (workPlanEntity.getPlanState()) {
            viewHolder.getEditBtn().setVisibility(View.GONE);
            viewHolder.getDelBtn().setVisibility(View.GONE);
        } else {
            // A reused row of a finished plan gets its buttons back.
            viewHolder.getEditBtn().setVisibility(View.VISIBLE);
            viewHolder.getDelBtn().setVisibility(View.VISIBLE);
        }

        // 查看
        viewHolder.getItemContainer().setOnClickListener(new ViewPlanListener(workPlanEntity));
    }

    @Override
    public void prepareView(int position, View view, ViewGroup parent) {
        WorkPlanViewHolder viewHolder = new WorkPlanViewHolder();
        bindHolder(viewHolder, view);
        viewHolder.titleView = (TextView) view.findViewById(R.id.scheduletitleTv);
        viewHolder.priorityView = (TextView) view.findViewById(R.id.priorityTextTv);
        viewHolder.timeView = (TextView) view.findViewById(R.id.pendtv);
        viewHolder.statusView = (TextView) view.findViewById(R.id.statusTv);
        view.setTag(viewHolder);
    }

    private class WorkPlanViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView statusView;
        private TextView priorityView;
    }

    public class EditPlanListener implements View.OnClickListener {

        WorkPlanEntity workPlan;

        public EditPlanListener(WorkPlanEntity workPlan) {
            this.workPlan = workPlan;
        }

        @Override
        public void onClick(View v) {
            // The plan travels under the extra key "workplan". The result returns to the list's
            // fragment with request code WORKPLAN_EDIT, which reloads the list.
            Intent intent = new Intent(getActivity(), WorkPlanActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("workplan", workPlan);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, RequestCodeEnum.WORKPLAN_EDIT.getCode());
        }
    }

    public class DeletePlanListener implements View.OnClickListener {

        WorkPlanEntity workPlan;

        public DeletePlanListener(WorkPlanEntity workPlan) {
            this.workPlan = workPlan;
        }

        @Override
        public void onClick(View v) {
            // Tapping delete asks the fragment to delete at once, with no confirmation dialog, and
            // then takes the matching plan out of the adapter's own items.
            fragment.deleteWorkPlan(workPlan.getId());

            for (int i = 0; i < getItems().size(); i++) {
                // Matches on id, which must be non-null for each item; the break removes at most
                // one entry and avoids skipping the element shifted into index i.
                if (getItems().get(i).getId().equals(workPlan.getId())) {
                    getItems().remove(i);
                    break;
                }
            }
        }
    }

    public class ViewPlanListener implements View.OnClickListener {

        WorkPlanEntity workPlan;

        public ViewPlanListener(WorkPlanEntity workPlan) {
            this.workPlan = workPlan;
        }

        @Override
        public void onClick(View v) {
            // Started from the activity without a request code, so no result comes back, unlike
            // editing, which goes through the fragment.
            Intent intent = new Intent(getActivity(), WorkPlanViewActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("workplan", workPlan);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }
}
