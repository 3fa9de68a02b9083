/*
 * Shows the same swipeable requirement rows as CreatedRequirementAdapter, with every label and
 * dialog text read from string resources, and hands deletion to a MyCreatedFragment instead of
 * editing the list itself. The constructor stores the activity, list, row layout and fragment.
 * prepareView caches the row's views in a tag holder, and bindItem fills it and attaches edit,
 * delete and detail listeners that each capture the bound entity. Completion at exactly 100 picks
 * the yes or no label, how that label is styled, and whether the edit and delete buttons are
 * hidden regardless of permissions.
 */
package com.miviren.app.requirement.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.entity.BaseEntity;
import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.RequirementMiddleLine;
import com.miviren.app.component.TitleLine;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.requirement.entity.RequirementEntity;
import com.miviren.app.requirement.ui.RequirementDetailActivity;
import com.miviren.app.requirement.ui.RequirementFormActivity;

import app.ui.adapter.BaseSwipeAdapter;
import app.ui.adapter.BaseViewHolder;
import app.util.PermissionChecker;
import app.util.ToastUtils;
import app.util.ViewUtil;

import java.util.List;

/**
 * Adapter for requirement items; deletion is delegated to the fragment
 */
public class RequirementPresenterAdapter extends BaseSwipeAdapter {

    /**
     * Receives the id of every confirmed deletion; whatever it does decides how the list changes,
     * because this adapter never removes items itself.
     */
    private MyCreatedFragment fragment;

    public RequirementPresenterAdapter(List<RequirementEntity> list, Activity activity, MyCreatedFragment fragment) {
        super();
        this.setActivity(activity);
        this.setItems(list);
        this.fragment = fragment;
        this.setLayoutId(R.layout.requirementcreated_listview);
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity item) {
        RequirementViewHolder viewHolder = (RequirementViewHolder) holder;
        RequirementEntity prompt = (RequirementEntity) item;

        viewHolder.titleLine.setTitle(prompt.getRequirementTitle());
        // The yes and no texts come from resources and are reused as the delete dialog's button
        // labels; only an int value of exactly 100 counts as complete.
        viewHolder.completeView.setText(prompt.getCompletionRatio().intValue() == 100 ? this.getActivity().getString(R.string.yes_text) : this.getActivity().getString(R.string.no_text));
        viewHolder.createTimeView.setText(prompt.getCreateTime());
        viewHolder.titleLine.setPriorityColor(prompt.getPriorityColor());
        viewHolder.middleLine.setProjectname(prompt.getProjectName());
        // Each line is a localized label, a colon, then the value, so a null value is shown as the
        // text "null".
        viewHolder.middleLine.setSrc(this.getActivity().getString(R.string.requirementSrc_text)+":" + prompt.getRequirementSrcText());
        viewHolder.middleLine.setPresenter(this.getActivity().getString(R.string.text_requirement_presenter)+":" + prompt.getPresenter());
        viewHolder.middleLine.setWorkHour(this.getActivity().getString(R.string.workhours_text) + ":" + prompt.getWorkHours());
        // Rebuilt on every bind because row views are reused, so each listener acts on the entity
        // shown now.
        viewHolder.getEditBtn().setOnClickListener(new EditClickListener(prompt));
        viewHolder.getDelBtn().setOnClickListener(new DeleteClickListener(prompt));
        viewHolder.getItemContainer().setOnClickListener(new DetailClickListener(prompt));

        //若没有权限，则修改按钮需要隐藏
        boolean hasEditPermission = PermissionChecker.hasPermission(this.getActivity(), R.string.requirementMenuName, R.string.op_edit);

        //若没有权限，则删除按钮需要隐藏
        boolean hasRemovePermission = PermissionChecker.hasPermission(this.getActivity(), R.string.requirementMenuName, R.string.op_remove);

        // A completed requirement loses edit even when the permission is held; otherwise the
        // button is set visible again, which a reused row needs after being hidden for an earlier
        // item.
        if(!hasEditPermission || prompt.getCompletionRatio().intValue() == 100){
            ToastUtils.hide(this.getActivity(), viewHolder.getEditBtn());
        } else {
            viewHolder.getEditBtn().setVisibility(View.VISIBLE);
        }

        // The remove permission is checked separately from edit, so the two buttons can differ for
        // the same row.
        if(!hasRemovePermission || prompt.getCompletionRatio().intValue() == 100){
            ToastUtils.hide(this.getActivity(), viewHolder.getDelBtn());
        } else {
            viewHolder.getDelBtn().setVisibility(View.VISIBLE);
        }

        // Both branches reset the label's look, so a reused row styled for a completed item goes
        // back to plain for an incomplete one.
        if(prompt.getCompletionRatio().intValue() == 100) {
            styleButton(viewHolder.completeView);
        } else {
            ViewUtil.plainLabel(this.getActivity(), viewHolder.completeView);
        }

    }

    /**
     * bindHolder lets the base class attach the edit, delete and container views that bindItem
     * reads through the inherited getters; the four row views are then looked up once and the
     * holder is stored as the tag for reuse.
     */
    @Override
    public void prepareView(int index, View view, ViewGroup parent) {

        RequirementViewHolder viewHolder = new RequirementViewHolder();
        bindHolder(viewHolder, view);

        viewHolder.titleLine = (TitleLine)view.findViewById(R.id.titleLine);
        viewHolder.middleLine = (RequirementMiddleLine)view.findViewById(R.id.requirementMiddleLine);
        viewHolder.completeView = (TextView)view.findViewById(R.id.completeTv);
        viewHolder.createTimeView = (TextView)view.findViewById(R.id.createTimeTv);

        view.setTag(viewHolder);
    }


    /**
     * Internal class
     */
    private class RequirementViewHolder extends BaseViewHolder {
        private TitleLine titleLine;
        private TextView completeView;
        private TextView createTimeView;
        private RequirementMiddleLine middleLine;
    }

    /**
     * Edit clicked
     */
    public class EditClickListener implements View.OnClickListener{

        RequirementEntity entity;

        public EditClickListener(RequirementEntity entity){
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RequirementPresenterAdapter.this.getActivity(), RequirementFormActivity.class);
            Bundle bundle = new Bundle();
            // The entity travels as a Serializable under "editObj"; the REQUIREMENT_EDIT request
            // code lets the hosting activity recognise the returning result, and this adapter does
            // not refresh anything itself.
            bundle.putSerializable("editObj", this.entity);
            intent.putExtras(bundle);
            RequirementPresenterAdapter.this.getActivity().startActivityForResult(intent, RequestCodeEnum.REQUIREMENT_EDIT.getCode());
        }
    }

    /**
     * Delete clicked
     */
    public class DeleteClickListener implements View.OnClickListener{

        RequirementEntity entity;

        public DeleteClickListener(RequirementEntity entity){
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(RequirementPresenterAdapter.this.getActivity());
            // Title, message and both buttons come from string resources; the positive button
            // reuses yes_text and the negative one reuses no_text.
            builder.setTitle(RequirementPresenterAdapter.this.getActivity().getString(R.string.app_tip));
            builder.setMessage(RequirementPresenterAdapter.this.getActivity().getString(R.string.del_tip));
            builder.setPositiveButton(RequirementPresenterAdapter.this.getActivity().getString(R.string.yes_text), (dialog, which) -> this.deleteRequirement(dialog, which));
            // The negative handler is empty, so cancelling only closes the dialog.
            builder.setNegativeButton(RequirementPresenterAdapter.this.getActivity().getString(R.string.no_text), (dialog, which) -> {} );
            builder.show();
        }

        /**
         * Passes only the id to the fragment; the list and notifyDataSetChanged are left to the
         * fragment's deleteRequirement.
         */
        private void deleteRequirement(DialogInterface dialog, int which) {
            RequirementPresenterAdapter.this.fragment.deleteRequirement(this.entity.getId());
        }
    }



    /**
     * Detail clicked
     */
        public class DetailClickListener implements View.OnClickListener{

            RequirementEntity entity;

            public DetailClickListener(RequirementEntity entity){
                this.entity = entity;
            }

            @Override
            public void onClick(final View v) {
                // Opens the detail screen with the entity under "requirement" and isReview false,
                // without waiting for a result.
                Intent intent = new Intent();
                intent.setClass(RequirementPresenterAdapter.this.getActivity(), RequirementDetailActivity.class);
                intent.putExtra("requirement", this.entity);
                intent.putExtra("isReview", false);
                RequirementPresenterAdapter.this.getActivity().startActivity(intent);
            }
        }
}
