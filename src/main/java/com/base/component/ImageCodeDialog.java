/*
 * A generic image captcha dialog. On first layout it measures the image view and loads a captcha
 * of that size under a new random id. A tap on the image reloads it, and cancel dismisses. Confirm
 * gets no listener here: callers attach one through getConfirmButton after show(), and read
 * getImageId and getVerifyCodeEt to submit the code.
 */
package com.base.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.miviren.app.R;
import com.squareup.picasso.Picasso;

import app.util.Constants;

import java.util.UUID;

// 图文验证码对话框
public class ImageCodeDialog extends Dialog {

    private Context context;
    private ImageView verifyImg;
    private EditText verifyCodeEt;
    private Button confirmBtn;

    private Button cancelBtn;
    /**
     * Changes on every loadImage, so it names the image most recently requested.
     */
    private String imageId;

    private int width = 0;

    private int height = 0;

    public ImageCodeDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void refreshImage(View v) {// 刷新验证码
        loadImage();
    }

    private void onCancelClick(View v) {
        // 取消
        this.dismiss();
    }

    /**
     * These button getters return null until onCreate has run, which happens on the first show().
     */
    public Button getCancelButton() {
        return cancelBtn;
    }

    public Button getConfirmButton() {
        return confirmBtn;
    }

    public String getImageId() {
        return imageId;
    }

    public EditText getVerifyCodeEt() {
        return verifyCodeEt;
    }

    public void loadImage() {
        // 加载图片
        imageId = UUID.randomUUID().toString();
        //获取图片
        StringBuffer buffer = new StringBuffer(Constants.getBaseUrl(context))
                .append("sys/imagecode/toVerifyImg").append("?width=").append(width)
                .append("&height=").append(height).append("&id=").append(imageId);

        // Picasso loads asynchronously, so imageId is already updated before the new image
        // appears.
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
                // One-shot: the listener removes itself, so only the first layout pass triggers a
                // load with the measured sizes.
                verifyImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = verifyImg.getWidth();
                height = verifyImg.getHeight();
                loadImage();
            }
        });
        verifyImg.setOnClickListener(v -> refreshImage(v));
        cancelBtn.setOnClickListener(v -> onCancelClick(v));


    }

    @Override
    public void show() {
        super.show();
        // Clears leftover input each time the dialog is shown.
        verifyCodeEt.setText("");
    }
}
