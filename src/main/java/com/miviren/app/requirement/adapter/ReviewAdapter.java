/*
 * Lists requirements waiting for review on a plain BaseAdapter over a caller-supplied list.
 * getView inflates a row only when no recycled view is given, caching its views in a tag holder,
 * and then fills the holder from the ReviewEntity at that position. Tapping a row opens the review
 * screen for a result, so the hosting activity can react when the review finishes.
 */
package com.miviren.app.requirement.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.app.R;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.RequirementMiddleLine;
import com.miviren.app.component.TitleLine;
import com.miviren.app.requirement.entity.ReviewEntity;
import com.miviren.app.requirement.ui.RequirementReviewActivity;

import java.util.List;

/**
 * Adapter for review
 */
public class ReviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReviewEntity> reviews;
    private Activity activity;

    public ReviewAdapter(List<ReviewEntity> list, Activity context) {
        // The inflater and activity both come from the passed activity; the activity is also used
        // for label strings and for starting the review screen.
        inflater = LayoutInflater.from(context);
        reviews = list;
        activity = context;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * A null convertView means a new row: it is inflated with attachToRoot false, because the list
     * attaches it itself, and its views are cached in the tag. A reused view keeps its holder, so
     * only the binding below runs again.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        View view = v;
        if (view == null) {
            view = inflater.inflate(R.layout.requirement_review_listitem, parent, false);
            ReviewViewHolder viewHolder = new ReviewViewHolder();
            viewHolder.titleLine = (TitleLine) view.findViewById(R.id.titleLine);
            viewHolder.createTimeView = (TextView) view.findViewById(R.id.createTimeTv);
            viewHolder.middleLine = (RequirementMiddleLine)view.findViewById(R.id.requirementMiddleLine);
            view.setTag(viewHolder);
        }

        final ReviewViewHolder viewHolder = (ReviewViewHolder) view.getTag();

        ReviewEntity review = (ReviewEntity) this.reviews.get(position);

        viewHolder.titleLine.setTitle(review.getRequirementTitle());
        viewHolder.titleLine.setPriorityColor(review.getPriorityColor());
        viewHolder.createTimeView.setText(review.getCreateTime());
        viewHolder.middleLine.setProjectname(review.getProjectName());
        viewHolder.middleLine.setSrc(activity.getString(R.string.requirementSrc_text)+":"+review.getRequirementSrcText());
        viewHolder.middleLine.setPresenter(activity.getString(R.string.text_requirement_presenter)+":"+review.getPresenter());
        viewHolder.middleLine.setWorkHour(activity.getString(R.string.workhours_text)+":" + review.getWorkHours());
        // The click listener is replaced on every call, so a recycled row always opens the review
        // currently shown in it.
        view.setOnClickListener(new ReviewDetailClickListener(review));

        return view;

    }

    /**
    * Internal class
    */
    private class ReviewViewHolder {
        private TitleLine titleLine;
        private TextView createTimeView;
        private RequirementMiddleLine middleLine;
    }

    /**
     * Detail clicked
     */
    public class ReviewDetailClickListener implements View.OnClickListener{

        ReviewEntity entity;

        public ReviewDetailClickListener(ReviewEntity entity){
            this.entity = entity;
        }

        @Override
        public void onClick(final View v) {
            Intent intent = new Intent();
            intent.setClass(activity, RequirementReviewActivity.class);
            intent.putExtra("requirement", this.entity);
            // The DOREVIEW request code lets the activity's onActivityResult pick out results from
            // this review screen; the entity is passed under "requirement".
            activity.startActivityForResult(intent, RequestCodeEnum.DOREVIEW.getCode());
        }
    }
}
