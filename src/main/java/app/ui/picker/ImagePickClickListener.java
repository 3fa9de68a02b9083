package app.ui.picker;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.View;

import app.common.PermissionUtils;
import app.util.Constants;
import app.util.ToastUtils;

import com.base.activitys.FormActivity;
import com.miviren.app.R;
import com.miviren.app.common.GlideImageEngine;
import com.developer.kalert.d_2;
import com.zhihu.matisse.MimeType;

import f.h.a.b_2;

/**
 * Opens the image picker. If any of the given permissions is missing, it explains why and asks for
 * them first.
 */
public class ImagePickClickListener implements View.OnClickListener {
    private int requestCode;
    private FormActivity activity;
    private String[] permissions;
    public ImagePickClickListener(FormActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // The permission request starts only from the dialog button, never straight from the
        // click.
        if (!PermissionUtils.hasPermissions(activity, this.permissions)) {
            new d_2(activity, 0, false)
                    .S("提示").v(R.drawable.confirmbutton)
                    .N("我们将获取相机与相册的权限，以便直接上传采集的资料")
                    .X(false)
                    .K("我知道了", (kDialog) -> {
                        kDialog.hide();
                        b_2.c(activity)
                                .b(permissions)
                                .h((allGranted, grantedList, deniedList) -> {
                                    // Picking starts only when every permission was granted. A
                                    // partial grant does nothing.
                                    if (allGranted) {
                                        this.startPick(this.activity);
                                    }
                                });
                    }).show();
        } else {
            this.startPick(this.activity);
        }
    }

    public void startPick(FormActivity activity) {
        // Free slots are MAX_FILE_COUNT minus files already attached. When none are left, a toast
        // appears and the picker does not open.
        if ((Constants.MAX_FILE_COUNT - activity.getFileEntityList().size()) == 0) {
            ToastUtils.showMessage(activity, "最多只能传" + Constants.MAX_FILE_COUNT + "个文件");
        } else {
            com.zhihu.matisse.a.c(activity)
                    .a(MimeType.ofImage())
                    .c(true)
                    .g(Constants.MAX_FILE_COUNT - activity.getFileEntityList().size())
                    .e(120)
                    .h(Configuration.ORIENTATION_PORTRAIT)
                    .j(0.85f)
                    .i(R.style.Matisse_Zhihu)
                    .f(new GlideImageEngine())
                    .a(true)
                    .b(new com.zhihu.matisse.m.a.b_2(true, "com.jsf.piccompresstest"))
                    .d(requestCode);
        }
    }
}
