/*
 * Shows a swipeable list of requirements, each row with edit and delete buttons and a tap target
 * that opens the requirement's detail. The constructor hands the activity, the item list and the
 * row layout to BaseSwipeAdapter. prepareView builds a holder for each new row view and stores it
 * as the view's tag, and bindItem fills that holder for one entity and attaches listeners that
 * capture it. Edit opens the form for a result, a row tap opens the detail screen, and delete asks
 * for confirmation, then removes the matching item from the adapter's own list and redraws.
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
import com.miviren.app.requirement.entity.BaseRequirementEntity;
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
 * Adapter for the list of created requirements
 */
public class CreatedRequirementAdapter extends BaseSwipeAdapter {

    /**
     * The list is passed straight to setItems, and deleteRequirement later removes from what
     * getItems returns, so every row and every deletion works on the list the base adapter holds;
     * the same row layout is used by RequirementPresenterAdapter.
     */
    public CreatedRequirementAdapter(List<RequirementEntity> list, Activity activity) {
        super();
        this.setActivity(activity);
        this.setItems(list);
        this.setLayoutId(R.layout.requirementcreated_listview);
    }

    @Override
    public void bindItem(BaseViewHolder holder, BaseEntity item) {
        // The casts rely on prepareView having created this holder type and on the list holding
        // only RequirementEntity; any other type throws ClassCastException here.
        CreatedRequirementViewHolder viewHolder = (CreatedRequirementViewHolder) holder;
        RequirementEntity requirement = (RequirementEntity) item;

        viewHolder.titleLine.setTitle(requirement.getRequirementTitle());
        // Only a completion ratio whose int value is exactly 100 counts as complete; any other
        // value, including one above 100, gets the "否" text, and a null ratio throws
        // NullPointerException before anything else is bound.
        viewHolder.completeView.setText(requirement.getCompletionRatio().intValue() == 100 ? "是" : "否");

        viewHolder.createTimeView.setText(requirement.getCreateTime());
        viewHolder.titleLine.setPriorityColor(requirement.getPriorityColor());
        viewHolder.middleLine.setProjectname(requirement.getProjectName());
        // Each middle-line text is a localized label, a colon, then the value; with plain string
        // concatenation a null source text shows as "label:null".
        viewHolder.middleLine.setSrc(this.getActivity().getString(R.string.requirementSrc_text)+":" + requirement.getRequirementSrcText());
        viewHolder.middleLine.setPresenter(this.getActivity().getString(R.string.text_requirement_presenter)+":" + requirement.getPresenter());
        viewHolder.middleLine.setWorkHour(this.getActivity().getString(R.string.workhours_text) + ":" + requirement.getWorkHours());
        // New listeners are made on every bind because row views are reused, so each listener
        // holds the entity bound now and never the row's earlier item.
        viewHolder.getEditBtn().setOnClickListener(new EditClickListener(requirement));
        viewHolder.getDelBtn().setOnClickListener(new DeleteClickListener(requirement));
        viewHolder.getItemContainer().setOnClickListener(new DetailClickListener(requirement));

        //若没有权限，则修改按钮需要隐藏
        boolean hasEditPermission = PermissionChecker.hasPermission(this.getActivity(), R.string.requirementMenuName, R.string.op_edit);

        //若没有权限，则删除按钮需要隐藏
        boolean hasRemovePermission = PermissionChecker.hasPermission(this.getActivity(), R.string.requirementMenuName, R.string.op_remove);

        // A completed requirement hides its edit and delete buttons even when the user holds the
        // permission; otherwise a reused row gets them and the plain label back.
        if(!hasEditPermission || requirement.getCompletionRatio().intValue() == 100){
            // The hidden state is set through ToastUtils.hide with the activity and the button,
            // not through setVisibility directly.
            ToastUtils.hide(this.getActivity(), viewHolder.getEditBtn());
        } else {
            viewHolder.getEditBtn().setVisibility(View.VISIBLE);
        }

        // The delete button follows the same rule as edit but checks the remove permission on its
        // own, so a user may see one button without the other.
        if(!hasRemovePermission || requirement.getCompletionRatio().intValue() == 100){
            ToastUtils.hide(this.getActivity(), viewHolder.getDelBtn());
        } else {
            viewHolder.getDelBtn().setVisibility(View.VISIBLE);
        }

        // Both branches are needed: a reused row that was styled for a completed item must be set
        // back to a plain label when it shows an incomplete one.
        if(requirement.getCompletionRatio().intValue() == 100) {
            styleButton(viewHolder.completeView);
        } else {
            ViewUtil.plainLabel(this.getActivity(), viewHolder.completeView);
        }
    }

    /**
     * Called for a newly created row view; bindHolder gets the holder and view first, and the
     * getEditBtn, getDelBtn and getItemContainer getters that bindItem uses are inherited from
     * BaseViewHolder.
     */
    @Override
    public void prepareView(int index, View view, ViewGroup parent) {

        CreatedRequirementViewHolder viewHolder = new CreatedRequirementViewHolder();
        bindHolder(viewHolder, view);

        viewHolder.titleLine = (TitleLine)view.findViewById(R.id.titleLine);
        viewHolder.middleLine = (RequirementMiddleLine)view.findViewById(R.id.requirementMiddleLine);
        viewHolder.completeView = (TextView)view.findViewById(R.id.completeTv);
        viewHolder.createTimeView = (TextView)view.findViewById(R.id.createTimeTv);

        // The tag is how the base adapter gets this holder back when the view is reused, so the
        // findViewById lookups run once per view rather than once per bind.
        view.setTag(viewHolder);
    }


    /**
     * Internal class
     */
    private class CreatedRequirementViewHolder extends BaseViewHolder{
        /**
         * Row-specific views that BaseViewHolder does not carry; they are filled in prepareView
         * and only read in bindItem.
         */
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
            // The entity goes in as a Serializable under "editObj", and the REQUIREMENT_EDIT
            // request code lets the activity's onActivityResult tell this result apart; the list
            // is not refreshed here.
            Intent intent = new Intent(CreatedRequirementAdapter.this.getActivity(), RequirementFormActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("editObj", this.entity);
            intent.putExtras(bundle);
            CreatedRequirementAdapter.this.getActivity().startActivityForResult(intent, RequestCodeEnum.REQUIREMENT_EDIT.getCode());
        }
    }

    /**
     * Delete clicked
     */
    public class DeleteClickListener implements View.OnClickListener{

        RequirementEntity entity;

        public DeleteClickListener(RequirementEntity prompt){
            this.entity = prompt;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CreatedRequirementAdapter.this.getActivity());
            builder.setTitle("提示");
            builder.setMessage("您确定要删除吗?");
            // Only the positive button deletes; the negative one has an empty handler, so the
            // dialog simply closes and the list stays as it is.
            builder.setPositiveButton("确定", (dialog, which) -> this.deleteRequirement(dialog, which));
            builder.setNegativeButton("关闭", (dialog, which) -> {} );
            builder.show();
        }

        /**
         * Scans by index and compares ids with equals, removes the first match, calls
         * notifyDataSetChanged and stops. Breaking right after the removal also keeps the loop
         * from reading indexes that have just shifted. With no match nothing changes, and a null
         * id on the captured entity throws NullPointerException. Only the in-memory list is
         * changed here.
         */
        private void deleteRequirement(DialogInterface dialog, int which) {
            for(int i=0; i< CreatedRequirementAdapter.this.getItems().size(); i++){
                // Each item is cast to RequirementEntity but held as BaseRequirementEntity, since
                // only getId is needed for the comparison.
                BaseRequirementEntity requirement = (RequirementEntity)CreatedRequirementAdapter.this.getItems().get(i);
                if(this.entity.getId().equals(requirement.getId())){
                    CreatedRequirementAdapter.this.getItems().remove(i);
                    CreatedRequirementAdapter.this.notifyDataSetChanged();
                    break;
                }
            }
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
                // The entity goes under "requirement" with isReview set to false, and
                // startActivity is used, so no result comes back to this activity.
                Intent intent = new Intent();
                intent.setClass(CreatedRequirementAdapter.this.getActivity(), RequirementDetailActivity.class);
                intent.putExtra("requirement", this.entity);
                intent.putExtra("isReview", false);
                CreatedRequirementAdapter.this.getActivity().startActivity(intent);
            }
        }
}
