/*
 * Builds the home screen: onCreateView inflates the layout, wires five grid tiles to one shared
 * click listener, prepares the notice banner and sends two requests, one for unread notices and
 * one for a page of work-item logs. onRequestSuccess tells the replies apart by URL. The log reply
 * becomes a WorkItemLogAdapter on the list view. The notice reply is stored in notices and turned
 * into banner slides that are posted to the UI thread. Tapping a slide opens that notice for
 * result, and onActivityResult reloads unread notices when that screen returns. The attendance
 * tile asks for location permission through a dialog and PermissionX before it opens DutyActivity.
 */
package com.miviren.app.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.PermissionUtils;
import app.ui.fragment.ListFragment;
import app.util.ToastUtils;

import com.base.component.ImageGrid;
import com.base.entity.CommonEntity;
import com.base.page.RowsEntity;
import com.base.query.PageQuery;
import com.miviren.app.R;
import com.miviren.app.bug.ui.BugCloseListActivity;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.component.SliderRelativeLayout;
import com.miviren.app.my.entity.NoticeBannerEntity;
import com.miviren.app.my.entity.NoticeEntity;
import com.miviren.app.my.ui.DutyActivity;
import com.miviren.app.my.ui.NoticeActivity;
import com.miviren.app.my.ui.WorkLogActivity;
import com.miviren.app.pro.entity.WorkItemLogEntity;
import com.miviren.app.pro.ui.ProjectLisActivity;
import com.miviren.app.task.ui.TaskCheckListActivity;
import com.miviren.app.util.NoticeBannerFactory;
import com.miviren.app.worklog.adapter.WorkItemLogAdapter;
import com.developer.kalert.KAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.permissionx.guolindev.PermissionX;

import java.lang.reflect.Type;
import java.util.List;

public class HomeFragment extends ListFragment<NoticeEntity> {

    //公告栏
    private SliderRelativeLayout noticeBanner;

    //项目
    private ImageGrid projectGrid;

    //考勤
    private ImageGrid dutyGrid;

    //博客日志
    private ImageGrid workLogGrid;

    private ImageGrid checkGrid;

    private ImageGrid closeGrid;

    private PullToRefreshListView workItemLogListView;

    /**
     * One listener instance is shared by all five tiles, and onGridClick picks the destination by
     * view id.
     */
    private View.OnClickListener gridClickListener = (v) -> {
        onGridClick(v);
    };

    /**
     * Holds the latest unread notice list from the server, in the same order as the banner slides
     * built from it, so a slide index is also an index into this list; it is null until the first
     * notice reply arrives.
     */
    private List<NoticeEntity> notices;


    /**
     * groupId is the clicked slide position: with three notices, a tap on the third slide passes 2
     * and opens notices.get(2). Nothing opens when the list is null or empty. The NOTICE_READ
     * request code is what lets onActivityResult reload the notices afterwards.
     */
    private void openNotice(Activity activity, int groupId) {
        if (notices != null && notices.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("notice", notices.get(groupId));
            intent.setClass(activity, NoticeActivity.class);
            activity.startActivityForResult(intent, RequestCodeEnum.NOTICE_READ.getCode());//带返回效果
        }
    }

    private void loadUnreadNotices() {
        // The path string must stay identical to the one compared in onRequestSuccess, otherwise
        // the reply is ignored.
        sendRequest("pro/notice/unread", null);
    }

    //加载工作项操作日志
    private void loadWorkItemLogs() {
        // Asks for a page with a default PageQuery, and the reply is matched by this same path in
        // onRequestSuccess.
        sendRequest("pro/workitemlog/doPage", new PageQuery());
    }

    /**
     * 打卡
     * 跳转打卡界面
     */
    private void openDuty() {
        Intent intent = new Intent();
        intent.setClass(getCurActivity(), DutyActivity.class);
        getCurActivity().startActivity(intent);
    }

    /**
     * 显示公告
     * 显示轮播图的控件
     * 设置监听器
     */
    private void showBanner(NoticeBannerEntity noticeBanner, Activity activity) {
        // The URL and description lists come from NoticeBannerFactory as index-aligned pairs, one
        // pair per slide.
        this.noticeBanner.setBannerData(noticeBanner.getUrlList(), noticeBanner.getDesList());
        // The slide index i is passed straight through as the notice index, which relies on
        // createBanner keeping the list order.
        this.noticeBanner.getSlider().setOnSlideClickListener(i -> openNotice(activity, i));
    }

    private void showEmptyBanner(NoticeBannerEntity noticeBanner) {
        // No slide click listener is set here; the placeholder slide has no notice behind it, and
        // openNotice does nothing with an empty list.
        this.noticeBanner.setBannerData(noticeBanner.getUrlList(), noticeBanner.getDesList());
    }

    /**
     * The work log and attendance branches start their screens directly and return. The project,
     * check and close branches only fill intent, activity and requestCode, then break to the
     * shared startActivityForResult at the end. Unknown ids return without doing anything.
     */
    private void onGridClick(View v) {
        Intent intent;
        Activity activity;
        RequestCodeEnum requestCode;
        switch (v.getId()) {
            case R.id.workloggrid:
                //跳转到 WorkLog界面
                intent = new Intent();
                intent.setClass(getCurActivity(), WorkLogActivity.class);
                getCurActivity().startActivity(intent);
                return;
            case R.id.projectgrid:
                intent = new Intent();
                intent.setClass(getCurActivity(), ProjectLisActivity.class);
                activity = getCurActivity();
                requestCode = RequestCodeEnum.TASK_CHECK;
                break;
            case R.id.dutygrid:
                // Without all required permissions, a notice dialog is shown first, and the
                // permission request starts only when its confirm button is pressed; the duty
                // screen then opens from onLocationPermissionResult.
                if (!PermissionUtils.hasPermissions(getCurActivity(), PermissionUtils.requiredPermissions)) {
                    new KAlertDialog(getContext(), 0, false).
                            setTitleText("提示")
                            .confirmButtonColor(R.drawable.confirmbutton)
                            .setContentText("位置权限将作用于获取wifi信息，用于考勤功能")
                            .showCancelButton(false)
                            .setConfirmClickListener("我知道了", (dialog) -> {
                                requestLocationPermission(dialog);
                            })
                            .show();
                    return;
                }
                openDuty();
                return;
            case R.id.checkgrid:
                intent = new Intent();
                intent.setClass(getCurActivity(), TaskCheckListActivity.class);
                activity = getCurActivity();
                requestCode = RequestCodeEnum.TASK_CHECK;
                break;
            case R.id.closegrid:
                intent = new Intent();
                intent.setClass(getCurActivity(), BugCloseListActivity.class);
                activity = getCurActivity();
                requestCode = RequestCodeEnum.BUG_CLOSE;
                break;
            default:
                return;
        }
        // Reached only from the three break branches, and each of them assigns all three locals.
        activity.startActivityForResult(intent, requestCode.getCode());
    }

    /**
     * 请求位置权限的回调
     */
    private void onLocationPermissionResult(boolean success, List<String> grantedList, List<String> deniedList) {
        // Only the all-granted case opens the duty screen; a partial or denied result does
        // nothing, and the user must tap the tile again.
        if (success) {
            openDuty();//成功打开考勤界面
        }
    }

    /**
     * 点击 我知道了 确认按钮之后的触发动作
     * 开始动态申请权限
     * @param dialog 提示对话框
     */
    private void requestLocationPermission(KAlertDialog dialog) {
        //取消提示
        dialog.hide();

        //请求权限
        PermissionX.init(this).permissions(PermissionUtils.requiredPermissions)
                .request((allGranted, grantedList, deniedList)->{
                    // allGranted is true only when every permission in requiredPermissions was
                    // granted.
                    onLocationPermissionResult(allGranted, grantedList, deniedList);
                });
    }

    @Override
    public void onRequestSuccess(String requestUrl, String result, Activity activity) {
        // The base class handles the reply first, and the checks below then parse only the two
        // paths this fragment sent.
        super.onRequestSuccess(requestUrl, result, activity);
        // The two URL checks are independent and must match the paths passed to sendRequest.
        if ("pro/workitemlog/doPage".equals(requestUrl)) {
            Type type = new TypeToken<CommonEntity<RowsEntity<WorkItemLogEntity>>>() {
            }.getType();
            // The work-item log reply is a CommonEntity whose result is a RowsEntity page; only
            // its rows reach the adapter.
            CommonEntity<RowsEntity<WorkItemLogEntity>> entity = getGson().fromJson(result, type);
            // Each reply puts a new adapter in place of the old one, and false keeps log remarks
            // hidden on the home list.
            WorkItemLogAdapter adapter = new WorkItemLogAdapter(entity.getResult().getRows(), activity,false);
            workItemLogListView.setAdapter(adapter);
        }
        if ("pro/notice/unread".equals(requestUrl)) {
            Type type = new TypeToken<CommonEntity<List<NoticeEntity>>>() {
            }.getType();
            CommonEntity<List<NoticeEntity>> entity = getGson().fromJson(result, type);
            // Stored before the banner is built, so openNotice indexes the same list the slides
            // came from.
            notices = entity.getResult();
            Runnable runnable = null;
            // An empty list gives a single placeholder slide instead of a blank banner.
            if (entity.getResult().size() > 0) {
                NoticeBannerEntity noticeBanner = NoticeBannerFactory.createBanner(entity.getResult(), activity);//将得到的公告列表数据根据需求造成 NoticeBannerEntity
                runnable = () -> {
                    showBanner(noticeBanner, activity);//设置公告栏的控件
                };
            } else {
                NoticeBannerEntity noticeBanner = NoticeBannerFactory.createEmptyBanner();
                runnable = () -> {
                    showEmptyBanner(noticeBanner);
                };
            }
            // Banner views are touched only inside the runnable, which runs on the UI thread.
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the notice screen trigger a reload; all other request codes go no
        // further than the base class.
        if (RequestCodeEnum.NOTICE_READ.getCode() == requestCode) {
            loadUnreadNotices();
        }
    }


    /**
     * 创建 View 的地方
     * 加载未读公告以及工作日志
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is not used; this fragment returns its own inflated
        // home layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = LayoutInflater.from(getCurActivity()).inflate(R.layout.home, container, false);
        //公告栏加载
        this.noticeBanner = view.findViewById(R.id.notice_banner);

        //项目
        this.projectGrid = view.findViewById(R.id.projectgrid);
        projectGrid.setImageView(R.drawable.homepage_task);
        projectGrid.setText(getString(R.string.project_title));
        // Every tile gets the same 0.2f factor against the current activity.
        ToastUtils.resize(this.projectGrid, getCurActivity(), 0.2f);
        projectGrid.setOnClickListener(gridClickListener);

        //考勤
        this.dutyGrid = view.findViewById(R.id.dutygrid);
        dutyGrid.setImageView(R.drawable.homepage_duty);
        dutyGrid.setText(getString(R.string.dutytext));
        ToastUtils.resize(this.dutyGrid, getCurActivity(), 0.2f);
        dutyGrid.setOnClickListener(gridClickListener);

        //博客日志
        this.workLogGrid = view.findViewById(R.id.workloggrid);
        workLogGrid.setImageView(R.drawable.homepage_worklog);
        workLogGrid.setText(getString(R.string.worklogtext));
        ToastUtils.resize(this.workLogGrid, getCurActivity(), 0.2f);
        workLogGrid.setOnClickListener(gridClickListener);


        //代我审核
        this.checkGrid = view.findViewById(R.id.checkgrid);
        checkGrid.setImageView(R.drawable.homepage_check);
        checkGrid.setText(getString(R.string.tochecktext));
        ToastUtils.resize(this.checkGrid, getCurActivity(), 0.2f);
        checkGrid.setOnClickListener(gridClickListener);

        this.closeGrid = view.findViewById(R.id.closegrid);
        closeGrid.setImageView(R.drawable.homepage_close);
        closeGrid.setText(getString(R.string.toclosetext));
        ToastUtils.resize(this.closeGrid, getCurActivity(), 0.2f);
        closeGrid.setOnClickListener(gridClickListener);

        workItemLogListView = (PullToRefreshListView) view.findViewById(R.id.lv);

        // The banner is set up before loadUnreadNotices, so it is ready when the reply's runnable
        // fills it.
        noticeBanner.initBanner(getCurActivity());//加载公告栏

        // Both requests go out together. Their replies may arrive in either order, because
        // onRequestSuccess handles each path on its own.
        loadUnreadNotices();//加载公告
        loadWorkItemLogs();//加载工作日志
        return view;
    }
}
