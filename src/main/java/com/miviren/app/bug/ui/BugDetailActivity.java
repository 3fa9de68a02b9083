/*
 * Shows one bug's fields, description and change history, and lets the user act on it. onCreate
 * reads the bug and a detail-type code from the launching intent, fills the header views and shows
 * one of three button rows. It then asks for attachments, and the attachments callback starts a
 * chain of requests: first the HTML description, then, once that reply is handled, the bug's log
 * entries. Every server reply comes through handleResponse, which branches on the request path.
 * The solve dialog and the close and reopen buttons post their own requests, and their replies set
 * a result code and finish the activity for the calling list.
 */
package com.miviren.app.bug.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DictType;
import app.util.ToastUtils;

import com.miviren.app.R;
import com.miviren.app.base.BaseActivity;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.base.constant.SpinnerTextEnum;
import com.base.entity.BdEntity;
import com.base.entity.CommonEntity;
import com.miviren.app.base.spinner.DictSpinnerAdapter;
import com.miviren.app.bug.entity.BugDetailTypeEnum;
import com.miviren.app.bug.entity.BugEntity;
import com.miviren.app.bug.entity.BugLog;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.miviren.app.buglog.adapter.BugLogAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class BugDetailActivity extends BaseActivity {
    /**
     * 项目名称
     */
    private TextView projectNameTv;

    /**
     * 模块名称
     */
    private TextView moduleNameTv;
    /**
     * 优先级
     */
    private TextView priorityLevelTv;
    /**
     * 严重程度
     */
    private TextView seriousLevelTv;
    /**
     * 状态
     */
    private TextView statusTv;
    /**
     * 类型
     */
    private TextView bugTypeTv;

    /**
     * 结束描述
     */
    private EditText closeDescEt;

    /**
     * 浏览器
     */
    private TextView browserTv;

    /**
     * 操作系统
     */
    private TextView osTypeTv;

    /**
     * 创建时间
     */
    private TextView createTimeTv;

    /**
     * 内容
     */
    private WebView bugWebView;

    /**
     * 修改历史
     */
    private ListView bugLogListView;

    /**
     * 解决方案控件
     */
    private NiceSpinner solutionSpinner;

    /**
     * 指派给控件
     */
    private NiceSpinner receiverSpinner;

    /**
     * 下拉辅助类
     */
    private DictSpinnerAdapter spinnerHelper;

    /**
     * Holds the solve dialog most recently built by SolveClickListener; the doSolve reply
     * dismisses it through getDialog.
     */
    private AlertDialog dialog;

    /**
     * These are the button rows. onCreate makes one of backLine, solveLine or closeLine visible
     * according to the detail type from the intent.
     */
    private LinearLayout backLine;

    private LinearLayout solveLine;

    private LinearLayout closeLine;

    /**
     * 返回按钮
     */
    private Button backBtn;

    /**
     * 解决按钮
     */
    private Button solveBtn;

    /**
     * 关闭按钮
     */
    private Button closeBtn;

    /**
     * 重新打开按钮
     */
    private Button reopenBtn;

    public BugEntity getBug() {
        return bug;
    }

    /**
     * Returns null until the solve button has been pressed at least once.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * 需传递到详情页的数据
     */
    private BugEntity bug;

    /**
     * The description request is posted from this callback, so it goes out only after attachments
     * have loaded; its reply is handled under pro/bug/getDesc.
     */
    @Override
    public void onAttachmentsLoaded() {
        super.onAttachmentsLoaded();
        // 加载详情
        postRequest("pro/bug/getDesc", bug, this);
    }

    /**
     * Dispatches server replies by request path. The branches that touch views post their work
     * through runOnUiThread, while the close branch calls setResult and finish directly.
     */
    @Override
    public void handleResponse(String url, String result, CommonEntity data,
                               final Activity activity) {
        super.handleResponse(url, result, data, activity);

        if ("pro/buglog/doSolve".equals(url)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDialog().dismiss();
                    // BugFragment matches BUG_SOLVE to decide that the fix tab is the one to
                    // refresh.
                    setResult(ResultEnum.BUG_SOLVE.getCode());
                    finish();
                }
            });
        }

        if ("pro/bug/close".equals(url)) {
            // BUB_CLOSE is the code BugFragment matches to refresh its close tab.
            activity.setResult(ResultEnum.BUB_CLOSE.getCode());
            activity.finish();
        }

        if ("pro/prouser/taskuser".equals(url)) {
            Type t = new TypeToken<CommonEntity<List<ProUsertEntity>>>() {
            }.getType();
            CommonEntity<List<ProUsertEntity>> usersEntity = getGson().fromJson(result, t);
            final List<ProUsertEntity> users = new ArrayList<>();
            // A placeholder with an empty id sits at index 0 as the prompt; DialogConfirmListener
            // rejects index 0, so the user has to pick a real person.
            users.add(new ProUsertEntity("", SpinnerTextEnum.RECEIVER.getCodeText()));
            users.addAll(usersEntity.getResult());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiverSpinner.attachDataSource(users);
                }
            });
        }

        if ("pro/bug/getDesc".equals(url)) {
            Type t = new TypeToken<CommonEntity<String>>() {
            }.getType();
            final CommonEntity<String> descEntity = getGson().fromJson(result, t);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty description hides the WebView instead of loading blank HTML.
                    if (descEntity.getResult() != null && !descEntity.getResult().isEmpty()) {
                        bugWebView.getSettings().setJavaScriptEnabled(false);
                        // Because a plain WebViewClient is set, links load inside this view rather
                        // than being handed to another app.
                        bugWebView.setWebViewClient(new WebViewClient());
                        // The description passes through wrapHtmlImages before loading. With a
                        // null base URL, relative references have no host to resolve against.
                        String descContent = wrapHtmlImages(descEntity.getResult());
                        bugWebView.loadDataWithBaseURL(null, descContent, "text/html", "utf-8"
                                , null);
                        // Only API levels above LOLLIPOP take this branch. Mixed-content
                        // compatibility lets http images appear inside the loaded HTML.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            bugWebView.getSettings().setMixedContentMode(
                                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                    } else {
                        bugWebView.setVisibility(View.GONE);
                    }

                    // 更新日志
                    BugLog param = new BugLog(bug.getId());
                    postRequest("pro/buglog/byBugId", param, getActivity());
                }
            });
        }

        if ("pro/buglog/byBugId".equals(url)) {
            Type t = new TypeToken<CommonEntity<List<BugLog>>>() {
            }.getType();
            CommonEntity<List<BugLog>> bugLogEntity = getGson().fromJson(result, t);
            // A missing or empty log list leaves both the history list and the bug's stored logs
            // untouched.
            if (bugLogEntity.getResult() != null && bugLogEntity.getResult().size() > 0) {
                bug.setBuglogList(bugLogEntity.getResult());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BugLogAdapter bugLogAdapter = new BugLogAdapter(BugDetailActivity.this, bug.getBuglogList());
                        bugLogListView.setAdapter(bugLogAdapter);
                        // The list is sized after the adapter is attached, because its height
                        // depends on the rows the adapter holds.
                        fitListViewHeight(bugLogListView);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bugdetail);

        projectNameTv = (TextView) findViewById(R.id.projectNameTv);
        moduleNameTv = (TextView) findViewById(R.id.moduleNameTv);
        priorityLevelTv = (TextView) findViewById(R.id.bugPriorityLevelTv);
        seriousLevelTv = (TextView) findViewById(R.id.seriousLevelTv);
        statusTv = (TextView) findViewById(R.id.statusTv);
        bugTypeTv = (TextView) findViewById(R.id.bugTypeTv);
        createTimeTv = (TextView) findViewById(R.id.createtimeTv);

        closeDescEt = (EditText) findViewById(R.id.closeDescEt);

        bugWebView = (WebView) findViewById(R.id.bugWebView);
        osTypeTv = (TextView) findViewById(R.id.systv);
        browserTv = (TextView) findViewById(R.id.browsertv);

        bugLogListView = (ListView) findViewById(R.id.bugloglv);

        backBtn = (Button) findViewById(R.id.viewBackBtn);
        solveBtn = (Button) findViewById(R.id.solveBtn);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        reopenBtn = (Button) findViewById(R.id.reopenBtn);
        backLine = (LinearLayout) findViewById(R.id.backline);
        solveLine = (LinearLayout) findViewById(R.id.solveline);
        closeLine = (LinearLayout) findViewById(R.id.closeline);

        // A missing extra reads as 0. If the code matches none of the three types, every button
        // row keeps the visibility given by the layout.
        int detailTypeCode = getIntent().getIntExtra("detailType", 0);
        if (BugDetailTypeEnum.DEFAULT.getCode() == detailTypeCode) {
            backLine.setVisibility(View.VISIBLE);
        } else if (BugDetailTypeEnum.SOLVE.getCode() == detailTypeCode) {
            solveLine.setVisibility(View.VISIBLE);
        } else if (BugDetailTypeEnum.CLOSE.getCode() == detailTypeCode) {
            closeLine.setVisibility(View.VISIBLE);
        }

        // The bug must be present in the intent, because the lines below dereference it without a
        // null check.
        bug = (BugEntity) getIntent().getSerializableExtra("bug");

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the solve variant is wired here, so the dialog requires a solution choice rather
        // than an assignee.
        solveBtn.setOnClickListener(new SolveClickListener(true));
        // Close sends status 3 and allows an empty note; reopen sends status 1 and requires a
        // note. Both post to pro/bug/close, and that reply finishes the activity.
        closeBtn.setOnClickListener(new SubmitClickListener(3, false));
        reopenBtn.setOnClickListener(new SubmitClickListener(1,
                true));

        bindBackButton();

        projectNameTv.setText(bug.getProjectName());
        // The module row and the browser row are filled and shown only when their value is
        // non-empty; otherwise they keep their layout visibility.
        if (bug.getModuleName() != null && !bug.getModuleName().isEmpty()) {
            moduleNameTv.setText(bug.getModuleName());
            moduleNameTv.setVisibility(View.VISIBLE);
        }

        priorityLevelTv.setText(bug.getPriorityLevelText());
        seriousLevelTv.setText(bug.getSeriousLevelText());
        statusTv.setText(bug.getBugStatusText());
        StringBuffer createTime = new StringBuffer("创建: ");
        createTime.append(bug.getCreateTime());
        createTimeTv.setText(createTime.toString());
        bugTypeTv.setText(bug.getBugTypeText());

        if (bug.getBrowserNames() != null && !bug.getBrowserNames().isEmpty()) {
            browserTv.setText(bug.getBrowserNames());
            browserTv.setVisibility(View.VISIBLE);
        }
        osTypeTv.setText(bug.getOsTypeText());
        setHeadTitle(bug.getBugTitle());
        showHeadTitle();

        // Loads the bug's attachments. The onAttachmentsLoaded override then requests the
        // description, which starts the rest of the request chain.
        loadAttachments(bug.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog's confirm and cancel buttons share this listener and are told apart by view id.
     * Confirm validates the form and posts a BugLog to pro/buglog/doSolve, and any other button
     * dismisses the dialog. The listener reads the solutionSpinner and receiverSpinner fields,
     * which hold the spinners of the latest dialog.
     */
    class DialogConfirmListener implements View.OnClickListener {
        private boolean solve;
        private EditText workHourEt;
        private EditText descEt;
        private CheckBox writeLogBox;

        public DialogConfirmListener(boolean solve, EditText workHourEt, EditText descEt,
                                     CheckBox writeLogBox) {
            this.solve = solve;
            this.workHourEt = workHourEt;
            this.descEt = descEt;
            this.writeLogBox = writeLogBox;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.dlgConfigBtn) {
                BugLog bugLog = new BugLog();

                // In solve mode index 0 is the prompt, so a real solution is required and the log
                // gets opType 2 and the solution id. Otherwise the assignee path records opType 1
                // and the chosen user's id.
                if (solve) {
                    if (solutionSpinner.getSelectedIndex() == 0) {
                        ToastUtils.showToast(BugDetailActivity.this, "请选择解决方案");
                        return;
                    } else {
                        BdEntity item = (BdEntity) solutionSpinner.getSelectedItem();
                        bugLog.setOpType(2);
                        bugLog.setSolution(item.id);
                    }
                } else {
                    if (receiverSpinner.getSelectedIndex() == 0) {
                        ToastUtils.showToast(BugDetailActivity.this, "请选择指派给");
                        return;
                    } else {
                        ProUsertEntity item = (ProUsertEntity) receiverSpinner.getSelectedItem();
                        bugLog.setOpType(1);
                        bugLog.setToUserId(item.getUserId());
                    }
                }
                // Work hours are required and stored as the entered text; the description is
                // optional. Example: in solve mode, with a solution picked, hours "2", an empty
                // description and the box left ticked, the log gets opType 2, workHours "2", no
                // description and isWriteLog true.
                if (!workHourEt.getText().toString().isEmpty()) {
                    bugLog.setWorkHours(workHourEt.getText().toString());
                } else {
                    ToastUtils.showToast(BugDetailActivity.this, "请输入耗时");
                    return;
                }
                if (!descEt.getText().toString().isEmpty()) {
                    bugLog.setDescContent(descEt.getText().toString());
                }
                bugLog.setBugId(bug.getId());
                bugLog.setIsWriteLog(writeLogBox.isChecked());
                postRequest("pro/buglog/doSolve", bugLog, BugDetailActivity.this);
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Handles the close and reopen buttons: opType is the status sent to the server, and needDesc
     * makes the note mandatory. The note check runs before the confirmation dialog, and the
     * request is built only when the user confirms.
     */
    class SubmitClickListener implements View.OnClickListener {

        private int opType = 0;
        private boolean needDesc = false;

        public SubmitClickListener(int opType, boolean needDesc) {
            this.opType = opType;
            this.needDesc = needDesc;
        }

        @Override
        public void onClick(View view) {

            if (needDesc && closeDescEt.getText().toString().isEmpty()) {
                ToastUtils.showToast(BugDetailActivity.this, "请填写备注");
                return;
            }

            new AlertDialog.Builder(BugDetailActivity.this).setTitle("您确认提交吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BugEntity param = new BugEntity();
                            // The request carries its ids as a list; here the list holds only this
                            // bug's id.
                            param.setIds(new ArrayList<>());
                            param.getIds().add(bug.getId());
                            param.setBugStatus(opType);
                            // The note is sent even when empty, which the close action permits.
                            param.setDesc(closeDescEt.getText().toString());

                            postRequest("pro/bug/close", param, BugDetailActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Builds a new solve dialog on every click and replaces the spinner, spinnerHelper and dialog
     * fields that DialogConfirmListener and handleResponse read.
     */
    class SolveClickListener implements View.OnClickListener {

        private boolean solve = false;

        public SolveClickListener(boolean solve) {
            this.solve = solve;
        }

        @Override
        public void onClick(View view) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.bugclosedialog, null);
            solutionSpinner = (NiceSpinner) dialogView.findViewById(R.id.solutionsp);
            solutionSpinner.setSelectedIndex(0);
            // When not solving, the solution spinner is hidden and the confirm step validates the
            // assignee instead.
            if (!solve) {
                solutionSpinner.setVisibility(View.GONE);
            }
            receiverSpinner = (NiceSpinner) dialogView.findViewById(R.id.receiversp);
            // 加载任务用户下拉列表
            postRequest("pro/prouser/taskuser", new ProUsertEntity(bug.getProjectId()),
                    getActivity());
            // The assignee list arrives later through the pro/prouser/taskuser reply; until then
            // this spinner has no entries.
            receiverSpinner.setSelectedIndex(0);
            EditText workHourEt = (EditText) dialogView.findViewById(R.id.worHourEt);
            EditText descEt = (EditText) dialogView.findViewById(R.id.descContentEt);
            CheckBox writeLogBox = (CheckBox) dialogView.findViewById(R.id.writeLog);
            // Writing a log is ticked by default, so confirming without touching the box sends
            // isWriteLog true.
            writeLogBox.setChecked(true);

            // The helper is bound to solutionSpinner with the bug-solution dictionary type and a
            // prompt text, and the confirm step treats index 0 as unselected.
            spinnerHelper = new DictSpinnerAdapter(BugDetailActivity.this, solutionSpinner,
                    DictType.BUG_SOLUTION, SpinnerTextEnum.SOLUTION.getCodeText());

            // The stored reference lets the doSolve reply dismiss this dialog later.
            dialog = new AlertDialog.Builder(BugDetailActivity.this).setTitle("").
                    setIcon(null).setView(dialogView).show();
            dialog.show();
            Button btnOk = (Button) dialogView.findViewById(R.id.dlgConfigBtn);
            Button btnCancel = (Button) dialogView.findViewById(R.id.dlgCancelBtn);
            // Both buttons get a listener over the same form fields; onClick tells them apart by
            // the button id.
            btnOk.setOnClickListener(new DialogConfirmListener(solve, workHourEt, descEt,
                    writeLogBox));
            btnCancel.setOnClickListener(new DialogConfirmListener(solve, workHourEt, descEt,
                    writeLogBox));
        }
    }
}
