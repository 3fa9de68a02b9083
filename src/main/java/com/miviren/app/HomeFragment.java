/*
 * Shows a home dashboard of counts and unread notices, filled by four requests sent when the view
 * is created. Each response arrives in onRequestSuccess, which picks a branch by route, parses the
 * JSON body with a route-specific TypeToken and writes into the views found in onCreateView, so
 * those fields must be set before any request goes out. Buttons open the work log form, work log
 * list, notice list, duty list and requirement review screens. The form and review screens are
 * launched for a result, and onActivityResult reloads the matching counts or notices.
 */
package com.miviren.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ui.fragment.BaseFragment;
import app.util.Constants;

import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.base.entity.CommonEntity;
import com.miviren.app.base.entity.WorkbenchCount;
import com.miviren.app.my.entity.DutyEntity;
import com.miviren.app.my.entity.NoticeEntity;
import com.miviren.app.my.ui.DutyActivity;
import com.miviren.app.my.ui.NoticeListActivity;
import com.miviren.app.my.ui.WorkLogActivity;
import com.miviren.app.my.ui.WorkLogFormActivity;
import com.miviren.app.requirement.ui.RequirementReviewActivity;
import com.miviren.app.my.adapter.NoticeAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class HomeFragment extends BaseFragment {


    /**
     * Open task, bug and review counts, paired with the three done fields below; all six come from
     * one sys/workbench/count response.
     */
    private TextView taskCountText;
    private TextView bugCountText;
    private TextView reviewCountText;
    private TextView doneTaskCountText;
    private TextView doneBugCountText;
    private TextView doneReviewCountText;
    /**
     * Number of today's duty entries, taken as the size of the pro/duty/toDay list.
     */
    private TextView dutyCountText;
    /**
     * Today's work log count, sent by the server as an Integer result.
     */
    private TextView worklogCountText;

    /**
     * Pull-to-refresh list that gets a new NoticeAdapter on each unread-notice response.
     */
    private PullToRefreshListView noticeListView;

    private TextView noticeCountText;


    /**
     * Calls the base handler first, then tests each route in a separate if; the route strings all
     * differ, so at most one branch runs.
     */
    @Override
    public void onRequestSuccess(final String route, final String content, final Activity activity) {
        super.onRequestSuccess(route, content, activity);
        if ("sys/workbench/count".equals(route)) {
            TypeToken<CommonEntity<WorkbenchCount>> resultType = new TypeToken<CommonEntity<WorkbenchCount>>() {
            };
            // Parsing runs on the calling thread; only the view updates are posted to the UI
            // thread below.
            final CommonEntity<WorkbenchCount> result = getGson().fromJson(content, resultType.getType());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskCountText.setText(String.valueOf(result.getResult().taskCount));
                    bugCountText.setText(String.valueOf(result.getResult().bugCount));
                    reviewCountText.setText(String.valueOf(result.getResult().reviewCount));
                    doneTaskCountText.setText(String.valueOf(result.getResult().taskCompleteCount));
                    doneBugCountText.setText(String.valueOf(result.getResult().bugCompleteCount));
                    doneReviewCountText.setText(String.valueOf(result.getResult().reviewCompleteCount));
                }
            });
        }

        if ("pro/duty/toDay".equals(route)) {
            TypeToken<CommonEntity<List<DutyEntity>>> resultType = new TypeToken<CommonEntity<List<DutyEntity>>>() {
            };
            final CommonEntity<List<DutyEntity>> result = getGson().fromJson(content, resultType.getType());
            // A null result leaves the previous duty count on screen.
            if (result.getResult() != null) {
                dutyCountText.setText(String.valueOf(result.getResult().size()));
            }
        }

        if ("sys/worklog/toDayCount".equals(route)) {
            TypeToken<CommonEntity<Integer>> resultType = new TypeToken<CommonEntity<Integer>>() {
            };
            final CommonEntity<Integer> result = getGson().fromJson(content, resultType.getType());
            worklogCountText.setText(String.valueOf(result.getResult()));
        }

        if ("pro/notice/unread".equals(route)) {
            Log.e("@@@@ notice", content);
            // The server answers the list of unread notices; its size is the count.
            TypeToken<CommonEntity<List<NoticeEntity>>> resultType = new TypeToken<CommonEntity<List<NoticeEntity>>>() {
            };
            CommonEntity<List<NoticeEntity>> result = getGson().fromJson(content, resultType.getType());
            // Example: a result of three notices shows 3 and fills the list with three rows.
            noticeCountText.setText(String.valueOf(result.getResult().size()));
            final NoticeAdapter adapter = new NoticeAdapter(result.getResult(), getActivity());
            noticeListView.setAdapter(adapter);


        }


    }

    /**
     * Reloads all six workbench counts; called at creation and after the review screen returns.
     */
    public void loadWorkbenchCount() {
        sendRequest("sys/workbench/count", null);
    }

    /**
     * 加载后台返回结果, 更新界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked by result code alone, so any screen ending with WORKLOG_CREATE triggers the
        // reload, whatever request code launched it.
        if (ResultEnum.WORKLOG_CREATE.getCode() == resultCode) {
            loadWorklogCount();
        }
        // The three checks are separate ifs, so one result can trigger more than one reload.
        if (RequestCodeEnum.NOTICE_READ.getCode() == requestCode) {
            loadUnreadNotices();
        }

        if(RequestCodeEnum.REVIEW.getCode()==requestCode) {
            loadWorkbenchCount();
        }


    }

    public void loadWorklogCount() {
        sendRequest("sys/worklog/toDayCount", null);
    }

    public void loadUnreadNotices() {
        sendRequest("pro/notice/unread", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false; the framework adds the returned view to the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home, container, false);
        final Button addWorklogBtn = (Button) view.findViewById(R.id.addworklogBtn);
        addWorklogBtn.setOnClickListener(v -> openWorkLogForm(v));
        final Button moreWorklogBtn = (Button) view.findViewById(R.id.moreWorkLogBtn);
        moreWorklogBtn.setOnClickListener(v -> openWorkLogList(v));
        final Button noticemoreBtn = (Button) view.findViewById(R.id.noticemoreBtn);
        noticemoreBtn.setOnClickListener(v -> openNoticeList(v));
        final Button moreDutyBtn = (Button) view.findViewById(R.id.moreDutyBtn);
        moreDutyBtn.setOnClickListener(v -> requestDutyPermissionAndOpen(v));
        final Button morereviewBtn = (Button) view.findViewById(R.id.morereviewBtn);
        morereviewBtn.setOnClickListener(v->openRequirementReview(v));


        // Views are looked up before the requests below are sent, because every response branch
        // writes into these fields.
        taskCountText = (TextView) view.findViewById(R.id.pendTaskCountTv);
        bugCountText = (TextView) view.findViewById(R.id.pendbugCountTv);
        reviewCountText = (TextView) view.findViewById(R.id.reviewCountTv);
        doneTaskCountText = (TextView) view.findViewById(R.id.doneTaskCountTv);
        doneBugCountText = (TextView) view.findViewById(R.id.doneBugCountTv);
        doneReviewCountText = (TextView) view.findViewById(R.id.doneReviewCountTv);
        dutyCountText = (TextView) view.findViewById(R.id.dutyCountTV);
        worklogCountText = (TextView) view.findViewById(R.id.worklogCountTv);
        noticeListView = (PullToRefreshListView) view.findViewById(R.id.lv);
        noticeCountText = (TextView) view.findViewById(R.id.noticeCountTv);

        loadWorkbenchCount();
        // Today's duty list has no loader method; its response sets dutyCountText.
        sendRequest("pro/duty/toDay", null);
        loadWorklogCount();
        loadUnreadNotices();

        return view;
    }


    private void openWorkLogForm(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WorkLogFormActivity.class);
        // Launched through the host activity with request code WORKLOGADD, so the result reaches
        // onActivityResult here only if that activity passes it on.
        getActivity().startActivityForResult(intent, RequestCodeEnum.WORKLOGADD.getCode());
    }

    private void openWorkLogList(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WorkLogActivity.class);
        // Started without a request code, so returning from the list reloads nothing.
        getActivity().startActivity(intent);
    }

    private void openNoticeList(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NoticeListActivity.class);
        // No request code is used, so returning from the list does not reach the NOTICE_READ
        // branch of onActivityResult.
        getActivity().startActivity(intent);
    }

    /**
     * The duty list opens only through the onGranted callback. The onDenied callback is empty,
     * so in that case the user stays on this screen.
     */
    private void requestDutyPermissionAndOpen(View view) {
        AndPermission.with(getActivity())
                .runtime()
                .permission(Constants.PERMISSIONS)
                .onGranted(permissions -> openDutyList(permissions))
                .onDenied(permissions -> {

                })
                .start();
    }

    /**
     * The granted permission list is not used; it only fits the onGranted callback shape.
     */
    private void openDutyList(List<String> permissions) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), DutyActivity.class);
        getActivity().startActivity(intent);
    }

    private void openRequirementReview(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RequirementReviewActivity.class);
        // REVIEW as request code makes onActivityResult reload the workbench counts; the result
        // passes through the host activity as with the work log form.
        getActivity().startActivityForResult(intent, RequestCodeEnum.REVIEW.getCode());
    }

}
