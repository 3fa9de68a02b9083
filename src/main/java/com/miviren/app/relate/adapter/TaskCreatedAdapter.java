/*
 * Shows tasks in a swipeable list, on top of BaseSwipeAdapter, which holds the activity, the item
 * list and the row layout set in the constructor. prepareView finds a row's child views and keeps
 * them in a CreatedViewHolder stored as the view's tag; bindItem casts the holder it receives back
 * to that type, so the two must agree. bindItem fills the row from a TaskEntity and attaches three
 * listeners that each capture that task. A row tap opens the view screen, the edit button opens
 * the form screen for a result, and the delete button asks for confirmation and then drops the
 * task from the adapter's own list.
 */
package com.miviren.app.relate.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;
import app.util.PermissionChecker;
import app.util.ViewUtil;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.TaskMiddleLine;
import com.miviren.app.component.TitleLine;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.ui.TaskFormActivity;
import com.miviren.app.task.ui.TaskViewActivity;

import java.util.List;

public class TaskCreatedAdapter extends BaseSwipeAdapter<TaskEntity> {
    /**
     * bindItem and every listener read the activity back through getActivity(), so it has to be
     * set here before any row is bound.
     */
    public TaskCreatedAdapter(List<TaskEntity> tasks, Activity activity){
        setActivity(activity);
        setItems(tasks);
        setLayoutId(R.layout.taskcreated_listitem);
    }

    @Override
    public void bindItem(BaseViewHolder baseHolder, BaseEntity baseEntity) {
        CreatedViewHolder holder = (CreatedViewHolder)baseHolder;
        TaskEntity task = (TaskEntity)baseEntity;
        holder.titleLine.setTitle(task.getTaskName());
        holder.titleLine.setPriorityColor(task.getPriorityColor());
        holder.middleLine.setProjectname(task.getProjectName());
        holder.middleLine.setTypeText(task.getTaskTypeText());
        holder.middleLine.setReceiver(task.getReceiverName());
        // Status 2 and above gets the solid blue drawable with white text; for example, status 2
        // or 3 gets it, while 0 or 1 does not.
        if(task.getTaskStatus()>=2) {
            holder.statusText.setBackground(getActivity().getDrawable(R.drawable.shape_bluesolid));
            holder.statusText.setTextColor(getActivity().getColor(R.color.white));
        }
        // Start S and end E give "计划: S 至 E"; StringBuffer.append writes a null time as the text
        // null, whereas TaskPendAdapter blanks it.
        StringBuffer planText = new StringBuffer("计划: ").append(task.getStartTime()).append(" 至 ")
                .append(task.getEndTime());
        holder.planTimeText.setText(planText.toString());
        holder.statusText.setText(task.getStatusText());
        // New listeners are made on every bind, so a reused row acts on the task it shows now and
        // not on one it showed before.
        holder.getItemContainer().setOnClickListener(new TaskCreatedViewListener(task));
        holder.getEditBtn().setOnClickListener(new TaskCreatedEditListener(task));
        holder.getDelBtn().setOnClickListener(new TaskCreatedDeleteListener(task));
        // Edit and delete are only available with permission and while the task has not started
        if(!PermissionChecker.hasPermission(getActivity(),R.string.taskMenuName,R.string.op_edit)
                || task.getTaskStatus()>0){
            // With edit permission, status 0 enables the button and status 1 disables it; without
            // the permission it is disabled at any status.
            ViewUtil.disable(getActivity(),holder.getEditBtn());
        } else {
            ViewUtil.enable(getActivity(),holder.getEditBtn());
        }
        // Delete checks its own op_remove permission, so a user may hold one permission without
        // the other and see only one button enabled.
        if(!PermissionChecker.hasPermission(getActivity(),R.string.taskMenuName,R.string.op_remove)
                || task.getTaskStatus()>0){
            ViewUtil.disable(getActivity(),holder.getDelBtn());
        } else {
            ViewUtil.enable(getActivity(),holder.getDelBtn());
        }
    }

    @Override
    public void prepareView(int i, View view, ViewGroup viewGroup) {
        CreatedViewHolder holder = new CreatedViewHolder();
        bindHolder(holder,view);
        holder.titleLine = view.findViewById(R.id.titleLine);
        holder.middleLine = view.findViewById(R.id.taskMiddleLine);
        holder.planTimeText = (TextView)view.findViewById(R.id.planTimeTv);
        holder.createTimeText = (TextView)view.findViewById(R.id.createTimeTv);
        holder.statusText = (TextView)view.findViewById(R.id.statusTv);
        holder.middleLine =  view.findViewById(R.id.taskMiddleLine);
        view.setTag(holder);
    }

    /**
     * Caches the row's child views; the item container and the edit and delete buttons come from
     * BaseViewHolder.
     */
    private static class CreatedViewHolder extends BaseViewHolder{
        private TitleLine titleLine;
        private TaskMiddleLine middleLine;
        private TextView planTimeText;
        private TextView createTimeText;
        private TextView statusText;
    }

    /**
     * Opens TaskViewActivity with the task under the extra key "task", using plain startActivity,
     * so no result comes back.
     */
    public class TaskCreatedViewListener implements View.OnClickListener{
        TaskEntity task;
        public TaskCreatedViewListener(TaskEntity task){
            this.task = task;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("task", task);
            intent.setClass(getActivity(), TaskViewActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Opens TaskFormActivity with the task under "editObj" and starts it for a result under the
     * TASK_EDIT request code, which the activity's result handler has to match.
     */
    public class TaskCreatedEditListener implements View.OnClickListener{
        TaskEntity task;
        public TaskCreatedEditListener(TaskEntity task){
            this.task = task;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), TaskFormActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("editObj", task);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, RequestCodeEnum.TASK_EDIT.getCode());
        }
    }

    public class TaskCreatedDeleteListener implements View.OnClickListener{
        TaskEntity task;
        public TaskCreatedDeleteListener(TaskEntity task){
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // Only the positive button removes the task; the negative button's handler is empty,
            // so it just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("您确定要删除吗?");
            builder.setPositiveButton("确定", (dialog, which) -> {
                removeTask(dialog,which);
            });
            builder.setNegativeButton("关闭", (dialog, which) -> {
            });
            builder.show();
        }
        /**
         * Matches by id rather than by reference, so a different object with the same id still
         * matches. Only the first match is removed: ids [a, b, b] minus b leave [a, b]. Breaking
         * right after remove also keeps the loop off the shifted indexes. The clicked task's id
         * must not be null, since equals is called on it. Only the list returned by getItems() is
         * changed.
         */
        private void removeTask(DialogInterface dialog, int which){
            for(int i=0;i<getItems().size();i++){
                TaskEntity selectTask = getItems().get(i);
                if(task.getId().equals(selectTask.getId())){
                    getItems().remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
