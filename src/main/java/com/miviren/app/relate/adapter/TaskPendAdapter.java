/*
 * Shows tasks in a plain list, reusing row views through a holder kept in each view's tag. getView
 * fills a row from a TaskEntity with the title, priority colour, status label, project, type and
 * plan times. A row tap opens the task's view screen when the adapter was built read-only.
 * Otherwise it opens a screen chosen by the task's status and starts it for a result under
 * TASK_PEND. The task list is kept by reference, and a null list becomes an empty one.
 */
package com.miviren.app.relate.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.TaskMiddleLine;
import com.miviren.app.component.TitleLine;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.ui.TaskCheckActivity;
import com.miviren.app.task.ui.TaskCompleteActivity;
import com.miviren.app.task.ui.TaskStartActivity;
import com.miviren.app.task.ui.TaskViewActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ViewUtil;

//简单的适配器
public class TaskPendAdapter extends BaseAdapter {
    /**
     * Never null after construction; the list passed in is kept as is rather than copied, so later
     * changes to it appear after notifyDataSetChanged.
     */
    private List<TaskEntity> tasks;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Fixed at construction; PendViewListener uses it to choose between the view-only tap and the
     * status-driven action tap.
     */
    private boolean readOnly;
    public TaskPendAdapter(Activity activity, List<TaskEntity> tasks, boolean rdOnly){
        inflater = LayoutInflater.from(activity);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.tasks = (tasks==null)?new ArrayList<>():tasks;
        this.activity = activity;
        readOnly = rdOnly;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes order or
        // length.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PendViewHolder holder = null;
        // A null view means there is no row to recycle, so the layout is inflated with
        // attachToRoot false, because the list adds the row itself. The holder is built once and
        // stored as the tag.
        if(view == null){
            view = inflater.inflate(R.layout.taskpend_listitem,viewGroup,false);
            holder = new PendViewHolder();
            holder.titleLine = (TitleLine)view.findViewById(R.id.titleLine);
            holder.middleLine = (TaskMiddleLine)view.findViewById(R.id.taskMiddleLine);
            holder.planText = (TextView)view.findViewById(R.id.planTv);
            holder.statusText = (TextView)view.findViewById(R.id.statusTextTv);
            view.setTag(holder);
        }
        // Reads the holder back from the tag for both new and recycled rows, so both follow one
        // path from here.
        holder = (PendViewHolder) view.getTag();
        TaskEntity task = tasks.get(position);
        holder.titleLine.setTitle(task.getTaskName());
        holder.titleLine.setPriorityColor(task.getPriorityColor());
        holder.statusText.setText(task.getStatusText());
        // Only status 1 gets the blue badge here. The created-task adapters use status 2 and
        // above. Other statuses get the layout's look back, since a recycled row may carry the badge.
        if(task.getTaskStatus() == 1) {
            holder.statusText.setBackground(activity.getDrawable(R.drawable.shape_bluesolid));
            holder.statusText.setTextColor(activity.getColor(R.color.white));
        } else {
            ViewUtil.plainLabel(activity, holder.statusText);
        }
        holder.middleLine.setProjectname(task.getProjectName());
        holder.middleLine.setTypeText(task.getTaskTypeText());
        // Null or empty times become empty strings; start null and end E give "计划:  -> E".
        StringBuffer planText = new StringBuffer("计划: ").append((task.getStartTime()==null || task.getStartTime().isEmpty())?"":task.getStartTime())
                .append(" -> ").append((task.getEndTime()==null || task.getEndTime().isEmpty())?"":task.getEndTime());
        holder.planText.setText(planText.toString());
        // A new listener on each call keeps a recycled row tied to the task now at that position.
        view.setOnClickListener(new PendViewListener(task));
        return view;
    }

    /**
     * Caches the row's child views so getView does not look them up again on recycled rows.
     */
    private class PendViewHolder{
        private TitleLine titleLine;
        private TaskMiddleLine middleLine;
        private TextView statusText;
        private TextView planText;
    }

    public class PendViewListener implements View.OnClickListener{
        TaskEntity task;
        public PendViewListener(TaskEntity task){
            this.task = task;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("task", task);
            // Read-only taps use plain startActivity, so no result comes back to the activity.
            if(readOnly){
                intent.setClass(activity, TaskViewActivity.class);
                activity.startActivity(intent);
            }else{
                // The target screen depends on the task status
                Class target = null;
                // Status 0 goes to the start screen, 1 to the completion screen and 2 to the
                // checking screen; the task travels under the "task" extra in each case.
                switch (task.getTaskStatus()){
                    case 0:
                        target = TaskStartActivity.class;
                        break;
                    case 1:
                        target = TaskCompleteActivity.class;
                        break;
                    case 2:
                        target = TaskCheckActivity.class;
                        break;
                    default:
                        break;
                }
                if(target != null){
                    intent.setClass(activity, target);
                }
                // Uses TASK_PEND rather than the TASK_EDIT code of the created-task adapters, so
                // the activity's result handler can tell the two apart.
                activity.startActivityForResult(intent, RequestCodeEnum.TASK_PEND.getCode());
            }
        }
    }
}
