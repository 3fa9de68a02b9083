/*
 * Shows tasks as rows with a title, priority colour, project, type, and the completed and planned
 * time spans, and opens a task screen when a row is tapped. The constructor takes the host
 * activity, the list and a view-mode flag. getView binds each row through a ViewHolder and
 * attaches a listener carrying that row's task. In view mode a tap only shows the task; otherwise
 * the task's status picks a start, complete or check screen started for a result, which comes back
 * to the host activity.
 */
package com.miviren.app.relate.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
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

public class TaskCheckAdapter extends BaseAdapter {
	private LayoutInflater inflater;
    private List<TaskEntity> tasks;
    private Activity activity;
    private boolean viewMode;
    
    public TaskCheckAdapter(Activity activity, List<TaskEntity> tasks,
                            boolean viewMode) {
        inflater = LayoutInflater.from(activity);
        // A null list becomes an empty one, so getCount gives 0 and getItem never reads from null.
        this.tasks = tasks == null ? new ArrayList<TaskEntity>() : tasks;
        this.activity = activity;
        this.viewMode = viewMode;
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
        return position;
    }

    private class ViewHolder {
    	private TitleLine titleLine;
    	private TaskMiddleLine middleLine;
    	private TextView completeTimeView;
    	private TextView planTimeView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only fresh rows are inflated and fitted with a holder; recycled rows take theirs from
        // the tag.
        if(null == convertView) {
        	convertView = inflater.inflate(R.layout.taskcheck_listitem, parent, false);
        	holder = new ViewHolder();
        	holder.titleLine = (TitleLine)convertView.findViewById(R.id.titleLine);
        	holder.middleLine = (TaskMiddleLine)convertView.findViewById(R.id.taskMiddleLine);
        	holder.completeTimeView = (TextView)convertView.findViewById(R.id.completeTimetv);
        	holder.planTimeView = (TextView)convertView.findViewById(R.id.planTimeTv);
        	convertView.setTag(holder);
        }
        holder = (ViewHolder)convertView.getTag();
        TaskEntity task = tasks.get(position);
        holder.titleLine.setTitle(task.getTaskName());
        holder.titleLine.setPriorityColor(task.getPriorityColor());
        // Both spans begin at getStartTime; the completed span ends at getRealEndTime and the
        // planned one at getEndTime.
        holder.completeTimeView.setText("完成: " + task.getStartTime() + " -> " + task.getRealEndTime());
        holder.planTimeView.setText("计划: " + task.getStartTime() + " -> " + task.getEndTime());
        holder.middleLine.setProjectname(task.getProjectName());
        holder.middleLine.setTypeText(task.getTaskTypeText());

        // Each bind makes a new listener for this position's task, so a recycled row opens the
        // task it now shows.
        convertView.setOnClickListener(new TaskClickListener(task));
        return convertView;
    }
    
    public class TaskClickListener implements View.OnClickListener {
		TaskEntity task;
		public TaskClickListener(TaskEntity task) {
			this.task = task;
		}
	    @Override
		public void onClick(View view) {
	    	Log.e("@@@@taskcheckadapter", String.valueOf(task.getTaskStatus()));
	    	Intent intent = new Intent();
			// The task travels as the task extra, so TaskEntity must be Parcelable or Serializable
			// for this putExtra call to compile.
			intent.putExtra("task", task);
			// View mode opens TaskViewActivity without expecting a result.
			if(viewMode) {
	    		intent.setClass(activity, TaskViewActivity.class);
	        	activity.startActivity(intent);
	    	} else {
				// Status 0 opens the start screen, 1 the complete screen and 2 the check screen,
				// each with its own RequestCodeEnum code so the host can tell the results apart.
				// Any other status opens nothing.
				if(task.getTaskStatus() == 0) {
					intent.setClass(activity, TaskStartActivity.class);
					activity.startActivityForResult(intent, RequestCodeEnum.TASK_START.getCode());
				} else if (task.getTaskStatus() == 1) {
					intent.setClass(activity, TaskCompleteActivity.class);
					activity.startActivityForResult(intent, RequestCodeEnum.TASK_COMPLETE.getCode());
				} else if (task.getTaskStatus() == 2) {
					intent.setClass(activity, TaskCheckActivity.class);
					activity.startActivityForResult(intent, RequestCodeEnum.TASK_CHECK.getCode());
				}
	    	}
		}
    }

}
