/*
 * Shows tasks in a swipeable list with the same holder set-up, row filling, view and edit actions,
 * and permission and status rules for the edit and delete buttons as TaskCreatedAdapter. The
 * difference is where a delete goes. After the user confirms, the task id is handed to the
 * MyCreatedFragment given to the constructor, and this class leaves the list itself untouched. The
 * confirmation dialog takes its texts from string resources instead of inline strings.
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
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.task.entity.TaskEntity;
import com.miviren.app.task.ui.TaskFormActivity;
import com.miviren.app.task.ui.TaskViewActivity;

import java.util.List;

//简单的适配器
public class TaskCreatedWithCallbackAdapter extends BaseSwipeAdapter<TaskEntity> {
    /**
     * Receives every confirmed delete as a task id; it must not be null by the time a delete is
     * confirmed, since deleteTask is called on it without a check.
     */
    private MyCreatedFragment taskOperator;
    /**
     * getActivity() feeds every resource lookup and listener in this class, so the activity is
     * stored before any binding happens.
     */
    public TaskCreatedWithCallbackAdapter(List<TaskEntity> tasks, Activity activity, MyCreatedFragment taskOperator){
        setActivity(activity);
        setItems(tasks);
        this.taskOperator = taskOperator;
        setLayoutId(R.layout.taskcreated_listitem);
    }

    @Override
    public void bindItem(BaseViewHolder baseHolder, BaseEntity baseEntity) {
        CreatedWithCallbackViewHolder holder = (CreatedWithCallbackViewHolder)baseHolder;
        TaskEntity task = (TaskEntity) baseEntity;
        holder.titleLine.setTitle(task.getTaskName());
        holder.titleLine.setPriorityColor(task.getPriorityColor());
        holder.middleLine.setProjectname(task.getProjectName());
        holder.middleLine.setTypeText(task.getTaskTypeText());
        holder.middleLine.setReceiver(task.getReceiverName());
        // Status 2 and above gets the solid blue badge with white text. Lower statuses get the
        // look defined in the layout back, since a recycled row may carry the badge.
        if(task.getTaskStatus() >= 2) {
            holder.statusText.setBackground(getActivity().getDrawable(R.drawable.shape_bluesolid));
            holder.statusText.setTextColor(getActivity().getColor(R.color.white));
        } else {
            ViewUtil.plainLabel(getActivity(), holder.statusText);
        }
        // Start S and end E give "计划: S 至 E"; a null time shows as the word null, because
        // StringBuffer.append writes it that way.
        StringBuffer planText = new StringBuffer("计划: ").append(task.getStartTime()).append(" 至 ").append(task.getEndTime());
        holder.planTimeText.setText(planText.toString());
        holder.statusText.setText(task.getStatusText());
        // Listeners are recreated on every bind, so a recycled row acts on the task it now shows
        // and not on an earlier one.
        holder.getItemContainer().setOnClickListener(new TaskCallbackViewListener(task));
        holder.getEditBtn().setOnClickListener(new TaskCallbackEditListener(task));
        holder.getDelBtn().setOnClickListener(new TaskCallbackDeleteListener(task));
        // Edit and delete are only available with permission and while the task has not started
        if(!PermissionChecker.hasPermission(getActivity(),R.string.taskMenuName,R.string.op_edit)
                || task.getTaskStatus()>0){
            // If the permission is held, status 0 enables edit; status 1 or 2 disables it whatever
            // the permission.
            ViewUtil.disable(getActivity(),holder.getEditBtn());
        } else {
            ViewUtil.enable(getActivity(),holder.getEditBtn());
        }
        // Delete uses the separate op_remove permission, so edit and delete can be enabled
        // differently for the same task.
        if(!PermissionChecker.hasPermission(getActivity(),R.string.taskMenuName,R.string.op_remove)
                || task.getTaskStatus()>0){
            ViewUtil.disable(getActivity(),holder.getDelBtn());
        } else {
            ViewUtil.enable(getActivity(),holder.getDelBtn());
        }
    }

    @Override
    public void prepareView(int i, View view, ViewGroup viewGroup) {
        CreatedWithCallbackViewHolder holder = new CreatedWithCallbackViewHolder();
        bindHolder(holder,view);
        holder.titleLine = (TitleLine)view.findViewById(R.id.titleLine);
        holder.middleLine = (TaskMiddleLine)view.findViewById(R.id.taskMiddleLine);
        holder.planTimeText = (TextView)view.findViewById(R.id.planTimeTv);
        holder.createTimeText = (TextView)view.findViewById(R.id.createTimeTv);
        holder.statusText = (TextView)view.findViewById(R.id.statusTv);
        holder.middleLine = (TaskMiddleLine)view.findViewById(R.id.taskMiddleLine);
        view.setTag(holder);
    }

    /**
     * Caches the row's child views; the item container and the edit and delete buttons are
     * inherited from BaseViewHolder.
     */
    private static class CreatedWithCallbackViewHolder extends BaseViewHolder {
        private TitleLine titleLine;
        private TaskMiddleLine middleLine;
        private TextView planTimeText;
        private TextView createTimeText;
        private TextView statusText;
    }

    /**
     * Passes the task under "task" to TaskViewActivity with plain startActivity, so no result
     * returns.
     */
    public class TaskCallbackViewListener implements View.OnClickListener{
        TaskEntity task;
        public TaskCallbackViewListener(TaskEntity task){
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
     * The form's result goes to the activity under TASK_EDIT and not to this adapter.
     */
    public class TaskCallbackEditListener implements View.OnClickListener{
        TaskEntity task;
        public TaskCallbackEditListener(TaskEntity task){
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

    public class TaskCallbackDeleteListener implements View.OnClickListener{
        TaskEntity task;
        public TaskCallbackDeleteListener(TaskEntity task){
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // The texts come from the app_tip, del_tip, yes_text and no_text resources; the
            // negative button's handler is empty, so it only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getString(R.string.app_tip));
            builder.setMessage(getActivity().getString(R.string.del_tip));
            builder.setPositiveButton(getActivity().getString(R.string.yes_text), (dialog, which) -> {
                deleteTask(dialog,which);
            });
            builder.setNegativeButton(getActivity().getString(R.string.no_text), (dialog, which) -> {
            });
            builder.show();
        }
        /**
         * Only the id is passed on. This adapter neither removes the item nor calls
         * notifyDataSetChanged itself, so any change to the list depends on the fragment's
         * deleteTask.
         */
        private void deleteTask(DialogInterface dialog, int which){
            taskOperator.deleteTask(task.getId());
        }
    }
}
