/*
 * Click listener that lets a form activity add images, from the gallery or the camera, up to a
 * fixed file limit. If any of the given permissions is missing, it first shows a notice dialog. It
 * then requests them through PermissionX and starts picking only when all are granted; with the
 * permissions already held it picks at once. The picker's result returns to the activity under the
 * request code given at construction.
 */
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
import com.developer.kalert.KAlertDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import com.permissionx.guolindev.PermissionX;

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
        // On denial nothing further happens, and the next click shows the notice again.
        if (!PermissionUtils.hasPermissions(activity, this.permissions)) {
            new KAlertDialog(activity, 0, false)
                    .setTitleText("提示").confirmButtonColor(R.drawable.confirmbutton)
                    .setContentText("我们将获取相机与相册的权限，以便直接上传采集的资料")
                    .showCancelButton(false)
                    .setConfirmClickListener("我知道了", (kDialog) -> {
                        kDialog.hide();
                        PermissionX.init(activity)
                                .permissions(permissions)
                                .request((allGranted, grantedList, deniedList) -> {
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
        // Remaining slots are the limit minus files already in the form's list; at zero a toast
        // states the limit instead of opening the picker.
        if ((Constants.MAX_FILE_COUNT - activity.getFileEntityList().size()) == 0) {
            ToastUtils.showMessage(activity, "最多只能传" + Constants.MAX_FILE_COUNT + "个文件");
        } else {
            // Caps selection at the remaining slots: were the limit 9 with 3 files attached, up to
            // 6 images could be picked; camera capture is offered alongside the gallery.
            Matisse.from(activity)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(Constants.MAX_FILE_COUNT - activity.getFileEntityList().size())
                    .gridExpectedSize(120)
                    .restrictOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .theme(R.style.Matisse_Zhihu)
                    .imageEngine(new GlideImageEngine())
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.jsf.piccompresstest"))
                    .forResult(requestCode);
        }
    }
}
