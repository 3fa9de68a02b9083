/*
 * Shows an image captcha for SmsCodeActivity. Once the image view is laid out, it fetches a
 * captcha sized to it under a new random id, and tapping the image fetches another. Confirm passes
 * the id and typed code to the activity's checkImageCode, and the activity can read them back
 * through getVerifyId and getVerifyCode.
 */
package com.base.component;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.miviren.app.R;
import com.miviren.app.common.SmsCodeActivity;
import com.squareup.picasso.Picasso;

import app.util.Constants;
import app.util.ToastUtils;

import java.util.UUID;

public class SmsCodeDialog extends Dialog {

    private SmsCodeActivity activity;
    private ImageView verifyImg;
    private EditText verifyCodeEt;
    private Button confirmBtn;

    private Button cancelBtn;
    /**
     * Replaced on every loadImage, so it matches only the newest requested image; a code typed for
     * an earlier image is checked against the new id.
     */
    private String imageId;

    private int width = 0;

    private int height = 0;

    public SmsCodeDialog(SmsCodeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private void refreshImage(View v) {// 刷新验证码
        loadImage();
    }

    private void onConfirmClick(View v) {
        // With an empty field only a toast appears; the dialog stays open and the activity is not
        // called.
        if (TextUtils.isEmpty(verifyCodeEt.getText().toString())) {
            ToastUtils.show(activity, "请输入验证码");
        } else {
            activity.checkImageCode(imageId, verifyCodeEt.getText().toString());
        }

    }

    private void onCancelClick(View v) {
        // 取消
        this.dismiss();
    }

    public String getVerifyId() {
        return imageId;
    }

    public String getVerifyCode() {
        return verifyCodeEt.getText().toString();
    }

    public void loadImage() {
        // 加载图片
        imageId = UUID.randomUUID().toString();
        //获取图片
        StringBuffer buffer = new StringBuffer(Constants.getBaseUrl(activity))
                .append("sys/imagecode/toVerifyImg").append("?width=").append(width)
                .append("&height=").append(height).append("&id=").append(imageId);

        // The request carries the measured width, the height and the new id; before layout both
        // sizes are still 0.
        Picasso.get().load(buffer.toString()).into(verifyImg);
    }

    // 对话框onCreate回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagecodedialog); // 初始化layout

        confirmBtn = (Button) findViewById(R.id.dlgConfigBtn);
        cancelBtn = (Button) findViewById(R.id.dlgCancelBtn);
        verifyImg = (ImageView) findViewById(R.id.verifyImg);
        verifyCodeEt = (EditText) findViewById(R.id.verifyCode);

        // 获取控件大小
        verifyImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means only the first layout pass loads an image, so
                // later passes leave the id unchanged.
                verifyImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = verifyImg.getWidth();
                height = verifyImg.getHeight();
                loadImage();
            }
        });
        verifyImg.setOnClickListener(v -> refreshImage(v));
        confirmBtn.setOnClickListener(v -> onConfirmClick(v));
        cancelBtn.setOnClickListener(v -> onCancelClick(v));


    }

    @Override
    public void show() {
        super.show();
        // super.show() triggers onCreate on the first show, so verifyCodeEt exists before it is
        // cleared; each reopen begins with an empty field.
        verifyCodeEt.setText("");
    }
}
