/*
 * Hosts the app's five main tabs and the start-up work behind them. onCreate reads the saved user,
 * builds the tab bar and sends three requests: the workbench count (only for users in the normal
 * state), the authorization check and the latest version. All replies arrive in onRequestSuccess,
 * which dispatches on the action string. The check-auth reply builds the fragment pager, which
 * then requests business types and the count. The version reply may lead to an update dialog, a
 * permission request, a download and an install. onActivityResult routes results from child
 * screens to the fragment that shows the affected data.
 */
package com.miviren.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.base.activitys.BaseActivity;
import com.base.entity.BdTypeEntity;
import com.base.entity.CommonEntity;
import com.base.enums.UserStateEnum;
import com.miviren.app.common.constant.RequestCodeEnum;
import com.miviren.app.common.constant.ResultEnum;
import com.miviren.app.common.entity.VersionEntity;
import com.miviren.app.common.entity.WorkbenchCount;
import com.miviren.app.mycreated.MyCreatedFragment;
import com.miviren.app.home.ui.HomeFragment;
import com.miviren.app.my.ui.MyFragment;
import com.miviren.app.pro.entity.CheckAuth;
import com.miviren.app.report.ProStatFragment;
import com.google.gson.reflect.TypeToken;
import com.developer.kalert.KAlertDialog;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.permissionx.guolindev.PermissionX;

import d.a.a.LoadingDialog;

import dmax.dialog.SpotsDialog;

import app.common.PermissionUtils;
import app.common.SessionStore;
import app.ui.adapter.ListPagerAdapter;
import app.ui.fragment.BaseFragment;

import app.util.AppUtils;
import app.util.DictLoader;
import app.util.download.ApkDownloader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity{
    /**
     * Both storage permissions are checked and requested together before an update package is
     * downloaded.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Icons are matched to tabs by index, so both arrays and getTabTitles must keep the same
     * five-entry order as the fragments added in setupTabs.
     */
    private static final int[] tabIcons = {
            R.drawable.home,
            R.drawable.report,
            R.drawable.pend,
            R.drawable.pro,
            R.drawable.my
    };

    private static final int[] tabSelectedIcons = {
            R.drawable.home_sel,
            R.drawable.report_sel,
            R.drawable.pend_sel,
            R.drawable.pro_sel,
            R.drawable.my_sel
    };
    /**
     * Assigned only in setupTabs; onActivityResult forwards to it directly.
     */
    private HomeFragment homeFragment;
    private PendingFragment pendingFragment;
    private ViewPager viewPager;
    private JPTabBar tabBar;
    /**
     * Insertion order fixes the indices used elsewhere: 0 home, 1 statistics, 2 pending, 3
     * created, 4 my. Index 2 also carries the badge.
     */
    private List<BaseFragment> fragments;
    private LoadingDialog loadingDialog = null;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    /**
     * Read from the saved user in onCreate; it decides whether the workbench count is requested at
     * start.
     */
    private int userStatus = 0;

    /**
     * 安装 APK
     *
     * @param context   上下文
     * @param apkFile   APK 安装包
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // From API 24 on, a plain file URI cannot be handed to another app. The APK is therefore
        // exposed through a FileProvider content URI with a temporary read grant, and older
        // versions use the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 (API级别24)或更高版本的文件保护解决方案
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a provider declared for this app, or getUriForFile
            // throws.
            Uri contentUri = FileProvider.getUriForFile(context, "com.base.provider.PmFileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // On the older path the flags are replaced with NEW_TASK, which lets the install start
            // from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    private void setupTabs(int takeProCount) {
        // Runs only when the check-auth reply arrives, so fragments and homeFragment are null
        // until then. The order of the adds must match tabIcons and getTabTitles.
        fragments = new ArrayList<BaseFragment>();
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        ProStatFragment proStatFragment = new ProStatFragment();
        fragments.add(proStatFragment);
        pendingFragment = new PendingFragment();
        fragments.add(pendingFragment);
        MyCreatedFragment createdFragment = new MyCreatedFragment();
        fragments.add(createdFragment);
        MyFragment myFragment = new MyFragment();
        fragments.add(myFragment);
        ListPagerAdapter adapter = new ListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabBar.setContainer(viewPager);
        // Once the pages exist, this fetches business types and refreshes the workbench count for
        // every user.
        sendRequest("sys/bd/types", null, MainTabActivity.this);
        loadWorkbenchCount();
    }

    private void downloadApk(VersionEntity versionEntity) {
        // A progress dialog covers the whole download. The listener posts every dialog change to
        // the UI thread, and both success and failure hide it.
        AlertDialog dialog = new SpotsDialog(getActivity());
        dialog.show();
        // The two parts are joined as they are, with no separator added, so any slash must already
        // be part of apkPath.
        String url = versionEntity.apkPath + versionEntity.outputFile;
        ApkDownloader.getInstance().download(url, "download", MainTabActivity.this, new ApkDownloader.DownloadListener() {
            @Override
            public void onSuccess(File file) {
                // installApk runs directly in the callback, before the dialog is hidden.
                installApk(MainTabActivity.this, file);
                runOnUiThread(()->{
                    dialog.hide();
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(()->{
                    // Progress is shown as a bare percentage; for example, 42 becomes "42%".
                    dialog.setMessage(String.valueOf(progress) + "%");
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(()->{dialog.hide();});
            }
        });
    }

    private String[] getTabTitles() {
        return new String[]{
                getString(R.string.home_text), getString(R.string.report_text),
                getString(R.string.pending_text), getString(R.string.tab_create_text), getString(R.string.home_user)
        };
    }

    private void showUpdateDialog(VersionEntity versionEntity) {
        KAlertDialog upgradeDialog = new KAlertDialog(this.getActivity(), 0, false);
        upgradeDialog.setTitleText(this.getActivity().getString(R.string.upgrade_text));
        upgradeDialog.confirmButtonColor(R.drawable.confirmbutton);
        upgradeDialog.cancelButtonColor(R.drawable.cancelbutton);
        upgradeDialog.setContentText("发现新的版本,是否立即更新?(是:将会请求读写权限用于下载更新包以及安装)");
        upgradeDialog.showCancelButton(true);
        // Skipping stores the version code, so the version check in onRequestSuccess will not
        // offer this version again.
        upgradeDialog.setCancelClickListener("跳过此版本", (sDialog) -> {
            sDialog.hide();
            // 用户点击跳过更新,记录下这个值，之后不再提示
            SessionStore.addJumpVersion(this.getActivity(), versionEntity.versionCode);
        });
        upgradeDialog.setConfirmClickListener(this.getActivity().getString(R.string.yes_text), (sDialog) -> {
            // If the permissions are already held, the download starts at once. Otherwise
            // PermissionX asks, and only a full grant starts it.
            sDialog.hide();
            //判断是否已经授权
            if (PermissionUtils.hasPermissions(this.getActivity(), storagePermissions)) {
                //已经授权
                downloadApk(versionEntity);
            } else {
                PermissionX.init(this)
                        .permissions(storagePermissions)
                        .request((isGranted, permissions, grantedPermissions) -> {
                            if (isGranted) {
                                this.downloadApk(versionEntity);
                            }
                        });
            }
        });
        upgradeDialog.show();
    }

    private void onCheckAuthResult(CommonEntity<CheckAuth> reply) {
        // The pager is built only here, so the tab contents depend on this reply having arrived.
        setupTabs(reply.getResult().getTakeProCount());
    }

    /**
     * Runs on the UI thread. Only a true result clears the token, opens the password login screen
     * and finishes this activity.
     */
    private void handleLogoutResult(String result) {
        CommonEntity<Boolean> reply = getGson().fromJson(result, new TypeToken<CommonEntity<Boolean>>() {}.getType());
        Boolean success = reply.getResult();
        if (success) {
            Intent i = new Intent();
            SessionStore.clearToken(getActivity());
            i.setClass(getActivity(), LoginActivity.class);
            startActivity(i);
            getActivity().finish();
        }
    }

    public void logout() {
        // The reply comes back through onRequestSuccess and is handled by handleLogoutResult.
        sendRequest("sys/user/logout", null, MainTabActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is taken here and never reaches the default handling; handleBackPress
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBackPress() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the hint and records the
        // time; a second at 11500 ms is 1500 ms later and exits, while one at 12500 ms only shows
        // the hint again. Because the stored value starts at 0, the first press always shows the
        // hint.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    public JPTabBar getTabBar() {
        return tabBar;
    }

    private void updateWorkbenchBadge(CommonEntity<WorkbenchCount> result, Activity activity) {
        // A missing result leaves both the stored count and the badge unchanged.
        if (result.getResult() != null) {
            WorkbenchCount workbenchCount = result.getResult();
            SessionStore.saveWorkbenchCount(workbenchCount, activity);
            // The badge is the sum of bugs, tasks and reviews: 2 + 1 + 0 = 3 shows "3" on tab 2
            // (pending), and a total of 0 hides it.
            int badge = workbenchCount.getBugCount() + workbenchCount.getTaskCount() + workbenchCount.getReviewCount();
            if (badge > 0) {
                this.getTabBar().showBadge(2, String.valueOf(badge));
            }
            else{
                this.getTabBar().hideBadge(2);
            }
        }
    }

    @Override
    public void onRequestSuccess(String action, String result, CommonEntity commonEntity, Activity activity) {
        // Each action string is tested on its own. Parsing happens on the calling thread, and any
        // view work is posted to the UI thread.
        super.onRequestSuccess(action, result, commonEntity, activity);
        if ("sys/toVersion".equals(action)) {
            Type resType = new TypeToken<CommonEntity<VersionEntity>>() {}.getType();
            CommonEntity<VersionEntity> reply = getGson().fromJson(result, resType);
            VersionEntity versionEntity = reply.getResult();
            int appVersion = AppUtils.getVersionCode(this);
            // No release on record gives no version, and nothing to offer.
            if (versionEntity != null) {
                Log.e("@@@@version", String.valueOf(appVersion) + ": 最新" + versionEntity.versionCode);
                // The dialog appears only for a newer version the user has not skipped. With
                // installed code 5, server code 7 shows it unless 7 was stored by the skip button;
                // a server code of 5 or lower never does.
                if(!SessionStore.containsJumpVersion(getActivity(), versionEntity.versionCode) && versionEntity.versionCode > appVersion) {
                    runOnUiThread(() -> showUpdateDialog(versionEntity));
                }
            }
        }
        if ("sys/bd/types".equals(action)) {
            Type resType = new TypeToken<CommonEntity<List<BdTypeEntity>>>() {}.getType();
            CommonEntity<List<BdTypeEntity>> reply = getGson().fromJson(result, resType);
            // Business types go into DictLoader's static field only on success, so a failed reply
            // keeps the previous list.
            if (reply.isSuccess()) {
                DictLoader.bdTypes = reply.getResult();
            }
        }
        if("pro/project/toCheckAuth".equals(action)){
            Type resType = new TypeToken<CommonEntity<CheckAuth>>(){}.getType();
            CommonEntity<CheckAuth> reply = getGson().fromJson(result, resType);
            // The auth result is stored before the pager is built on the UI thread.
            SessionStore.saveCheckAuth(reply.getResult(), MainTabActivity.this);
            runOnUiThread(() -> onCheckAuthResult(reply));
        }
        if("sys/user/logout".equals(action)){
            runOnUiThread(() -> handleLogoutResult(result));
        }
        if("sys/workbench/count".equals(action)){
            Type workbenchCountType = new TypeToken<CommonEntity<WorkbenchCount>>() {}.getType();
            CommonEntity<WorkbenchCount> resultEntity = getGson().fromJson(result, workbenchCountType);
            // The passed-in activity both posts the update and serves as the context for storing
            // the count.
            activity.runOnUiThread(() -> updateWorkbenchBadge(resultEntity, activity));
        }
    }

    private void loadWorkbenchCount() {
        sendRequest("sys/workbench/count", null, MainTabActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Home is refreshed for work-log creation, notice reads, reviews, task checks and bug
        // closes. Notice reads and reviews are matched by request code and the rest by result
        // code.
        if (ResultEnum.WORKLOG_CREATE.getCode() == resultCode
                || RequestCodeEnum.NOTICE_READ.getCode() == requestCode
                || RequestCodeEnum.REVIEW.getCode() == requestCode
                || ResultEnum.TASK_CHECK.getCode() == resultCode
                || ResultEnum.BUB_CLOSE.getCode() == resultCode
        ) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Create and update results for bugs, tasks and requirements go to index 3, the created
        // tab.
        if (ResultEnum.BUG_CREATE.getCode() == resultCode
                || ResultEnum.BUG_UPATE.getCode() == resultCode
                || ResultEnum.TASK_CREATE.getCode() == resultCode
                || ResultEnum.TASK_UPDATE.getCode() == resultCode
                || ResultEnum.REQUIREMENT_CREATE.getCode() == resultCode
                || ResultEnum.REQUIREMENT_UPDATE.getCode() == resultCode) {
            BaseFragment fragment = fragments.get(3);
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Start, complete, solve and review results change the pending list, so index 2 is told
        // and the badge count is fetched again. The groups are checked separately, so one result
        // can reach several fragments.
        if (ResultEnum.TASK_START.getCode() == resultCode
                || ResultEnum.TASK_COMPLETE.getCode() == resultCode
                || ResultEnum.BUG_SOLVE.getCode() == resultCode
                || ResultEnum.BUG_START.getCode() == resultCode
                || ResultEnum.REQUIREMENT_REVIEW.getCode() == resultCode) {
            BaseFragment fragment = fragments.get(2);
            fragment.onActivityResult(requestCode, resultCode, data);
            // 更新待办事项计数
            loadWorkbenchCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Needs a user already saved in SessionStore; the login and register screens save one
        // before leading here.
        userStatus = SessionStore.getUser(MainTabActivity.this).getUserStatus();
        tabBar = (JPTabBar) findViewById(R.id.tabbar);
        // Titles and both icon arrays are matched by index when the bar is generated.
        tabBar.setTitles(getTabTitles())
                .setNormalIcons(tabIcons).setSelectedIcons(tabSelectedIcons)
                .generate();
        tabBar.setTabListener(new OnTabSelectListener() {
            @Override
            public boolean onInterruptSelect(int index) {
                // Returning false lets every tab selection go through.
                return false;
            }

            @Override
            public void onTabSelect(int position) {
            }
        });
        // Only users in the normal state get the count up front; setupTabs requests it again later
        // for everyone.
        if (userStatus == UserStateEnum.NORAML.getCode()) {
            sendRequest("sys/workbench/count", null, MainTabActivity.this);
        }
        sendRequest("pro/project/toCheckAuth", null, MainTabActivity.this);
        //获取更新数据
        sendRequest("sys/toVersion", null, this);
        loadingDialog = new LoadingDialog.Builder(this)
                .setSize(100)
                .setColor(getResources().getColor(R.color.mainblue))
                .setText("加载中")
                .setBgColor(getResources().getColor(R.color.page_bg))
                .setTextColor(Color.DKGRAY)
                .create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        setContentView(R.layout.main);
    }
}
