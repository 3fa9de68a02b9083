/*
 * Base for screens that send JSON POST requests, show image attachments and use a few dialog and
 * layout helpers. postRequest sends through ApiClient, checks the common success flag and hands
 * the raw body to handleResponse, which subclasses extend by route and which here lists and
 * deletes attachments. The attachments list and the Gson instance are created in onCreate, so
 * requests, parsing and attachment calls need onCreate to have run. Thumbnails in the imageline
 * row are added in the order of the attachments list, which is what lets a delete remove the view
 * and the entry at one index. New images are picked through a permission request and the Matisse
 * picker with request code 301.
 */
package com.miviren.app.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtils;
import app.util.Constants;
import app.common.util.ImageUtils;

import com.miviren.app.R;
import com.miviren.app.base.entity.AttaEntity;
import com.base.entity.CommonEntity;
import com.miviren.app.base.entity.FileEntity;
import app.http.ApiClient;
import com.miviren.app.common.GlideImageEngine;
import com.miviren.app.base.listener.ImageClickListener;
import com.miviren.app.pro.entity.ProUsertEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Text set by subclasses and shown by showHeadTitle in headtitletv.
     */
    private String headTitle;

    /**
     * Current attachments, in the order their thumbnails were added to imageline; handleResponse
     * replaces the whole list and removeAttachment drops one entry.
     */
    private List<FileEntity> attachments;

    /**
     * Shared parser for typed responses; null until onCreate runs.
     */
    private Gson gson;

    /**
     * Runtime permissions asked before the image picker opens: storage read and write plus camera.
     */
    public final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 50 dp at density 2.75 gives
     * 137.5 + 0.5 = 138.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Finds the attachment whose id equals the deleted id sent back by the server, then removes
     * the thumbnail view and the list entry at that index, which relies on both sharing one order.
     */
    private void removeAttachment(CommonEntity<String> result) {
        int cursor = 0;
        for (int i = 0; i < getAttachments().size(); ++i) {
            if (getAttachments().get(i).id.equals(result.getResult())) {
                cursor = i;
                break;
            }
        }
        getImageLine().removeViewAt(cursor);
        getAttachments().remove(cursor);
    }


    /**
     * Shows a tip dialog whose OK button calls onConfirm and whose neutral button, labelled
     * cancel, calls onCancel; subclasses override those hooks to act on the answer.
     */
    public void showConfirmDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String okStr = getActivity().getResources().getString(R.string.common_ok);
        String cancelStr = getActivity().getResources().getString(R.string.common_cancel);
        String tipStr = getActivity().getResources().getString(R.string.app_tip);
        builder.setTitle(tipStr).setMessage(message);
        builder.setPositiveButton(okStr, (di, i) -> onDialogConfirmed(di, i));
        builder.setNeutralButton(cancelStr, (di, i) -> onDialogCancelled(di, i));
        builder.show();
    }

    private void onDialogConfirmed(DialogInterface di, int i) {
        onConfirm();
    }

    private void onDialogCancelled(DialogInterface di, int i) {
        onCancel();
    }


    /**
     * Sends param as JSON to route asynchronously and also logs the param as JSON.
     */
    public void postRequest(final String route, Object param, final Activity activity) {
        Log.e("@@@@param json is:", new Gson().toJson(param));
        // OkHttp runs these callbacks on a background thread, so view work further down must be
        // posted to the UI thread.
        ApiClient.postJson(param, route, activity).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showToast(activity, "failure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so its text is kept and passed on for
                // typed parsing in handleResponse.
                String responseString = response.body().string();
                final CommonEntity<String> commonEntity;
                try {
                    // This first parse uses the raw CommonEntity class only to read the success
                    // flag; the typed result is parsed again per route.
                    commonEntity = getGson().fromJson(responseString, CommonEntity.class);
                } catch (JsonParseException e) {
                    // A body that is no JSON (an error page) fails as a lost connection does.
                    onFailure(call, new IOException(e));
                    return;
                }
                // Gson returns null for an empty body, which is handled here as a failure too.
                if (commonEntity == null) {
                    onFailure(call, new IOException(getString(R.string.request_fail)));
                    return;
                }
                commonEntity.setUrl(route);
                // On success the route decides the handling; otherwise subclasses get
                // onRequestFailed and the server's error is shown as a toast.
                if (commonEntity.isSuccess()) {
                    handleResponse(route, responseString, commonEntity, activity);
                } else {
                    onRequestFailed(route);
                    ToastUtils.showError(activity, commonEntity);
                }
            }
        });
    }

    /**
     * Hook for subclasses, called on the callback thread when the server reports failure, not on
     * transport errors.
     */
    public void onRequestFailed(String route) {

    }

    /**
     * Hook for subclasses, run on the UI thread after an attachment list response, even when the
     * list is empty.
     */
    public void onAttachmentsLoaded() {

    }


    private void onBackClicked(View view) {
        getActivity().finish();
    }

    /**
     * Prefixes every src=" with the base URL so relative image paths load, then appends a script
     * tag for mobileImg.js from the same base; null or empty input gives an empty string. Example:
     * <img src="a.png"> becomes <img  src="BASEa.png"> with BASE the base URL.
     */
    public String wrapHtmlImages(String html) {
        if (!TextUtils.isEmpty(html)) {
            html = html.replaceAll("src=\"", " src=\"" + Constants.getBaseUrl(this));
            html += "<script type=\"text/javascript\" src=\"" + Constants.getBaseUrl(this) + "common/js/mobileImg.js\"></script>";
            return html;
        }
        return "";
    }


    /**
     * Dispatches by route; content is the raw body, reparsed here with a TypeToken so the result
     * has its real type, while commonEntity holds only the first untyped parse.
     */
    public void handleResponse(final String route, String content, CommonEntity commonEntity, Activity activity) {
        if ("sys/attachment/byfk".equals(route)) {
            TypeToken<CommonEntity<List<FileEntity>>> resultType =
                    new TypeToken<CommonEntity<List<FileEntity>>>() {
                    };


            final CommonEntity<List<FileEntity>> result = gson.fromJson(content, resultType.getType());
            final int imageSize = ImageUtils.getImageWidth(getActivity()) ;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result keeps the current list and adds no views, yet
                    // onAttachmentsLoaded still runs.
                    if (result.getResult() != null && result.getResult().size() > 0) {
                        setAttachments(result.getResult());
                        for (int i = 0; i < getAttachments().size(); ++i) {
                            // Example: an attachment with id 42 loads from the base URL followed
                            // by sys/attachment/image/42/.
                            final String fileUrl = Constants.getBaseUrl(getActivity()) + "sys/attachment/image/" + getAttachments().get(i).id + "/";
                            ImageView imageView = new ImageView(getApplicationContext());
                            // Each thumbnail is a square with the getImageWidth value as its
                            // side. A tap opens the image; a long press requests deletion.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize, 0);
                            params.setMargins(1, 0, 0, 0);
                            imageView.setLayoutParams(params);
                            imageView.setOnClickListener(new ImageClickListener(fileUrl, getActivity()));
                            // The id is captured per thumbnail, so a long press deletes exactly
                            // that attachment.
                            imageView.setOnLongClickListener(new FileDeleteClickListener(getAttachments().get(i).id));
                            Picasso.get().load(fileUrl).into(imageView);
                            getImageLine().addView(imageView);

                        }


                    }
                    onAttachmentsLoaded();
                }
            });
        }

        // The server returns the deleted attachment id as the result, used to locate the
        // thumbnail.
        if ("sys/attachment/singleDel".equals(route)) {
            TypeToken<CommonEntity<String>> resultType =
                    new TypeToken<CommonEntity<String>>() {
                    };

            final CommonEntity<String> result = gson.fromJson(content, resultType.getType());
            getActivity().runOnUiThread(() -> removeAttachment(result));
        }

    }

    /**
     * Hooks for the confirm dialog buttons; empty here, so the dialog only closes unless a
     * subclass overrides them.
     */
    public void onCancel(){

    }
    public void onConfirm(){

    }

    /**
     * Long-press handler that posts a single delete request for one attachment id; the reply goes
     * through handleResponse under sys/attachment/singleDel.
     */
    public class FileDeleteClickListener implements View.OnLongClickListener {
        private final String fileId;

        public FileDeleteClickListener(String fileId) {
            this.fileId = fileId;
        }

        @Override
        public boolean onLongClick(View view) {
            postRequest("sys/attachment/singleDel", new FileEntity(fileId), getActivity());
            // Returning true consumes the long press, so the thumbnail's click listener does not
            // also open the image.
            return true;
        }

    }


    /**
     * Returns this activity, giving subclasses and inner listeners one accessor for the current
     * context.
     */
    public Activity getActivity() {
        return this;
    }

    public List<FileEntity> getAttachments() {
        return attachments;
    }

    /**
     * Ids in the order of the attachments list; empty when there are none.
     */
    public List<String> getAttachmentIds() {
        List<String> fileIds = new ArrayList<>();
        for (int i = 0; i < getAttachments().size(); ++i) {
            fileIds.add(getAttachments().get(i).id);
        }
        return fileIds;
    }

    public Gson getGson() {
        return gson;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public PickImageClickListener createPickClickListener() {
        return new PickImageClickListener();
    }

    /**
     * Each call resets the row to getImageWidth tall and full width so the square thumbnails
     * fit. The current layout must contain imageline.
     */
    public LinearLayout getImageLine() {
        LinearLayout imageLine = (LinearLayout) findViewById(R.id.imageline);
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) imageLine.getLayoutParams();
        layoutParam.height = ImageUtils.getImageWidth(getActivity());
        layoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        imageLine.setLayoutParams(layoutParam);
        return imageLine;
    }

    /**
     * Returns the position of the user whose id equals userId, falling back to 0 when userId is
     * null or no user matches.
     */
    public int indexOfUser(List<ProUsertEntity> users, String userId) {
        int index = 0;
        if (userId != null) {

            for (int i = 0; i < users.size(); ++i) {
                if (userId.equals(users.get(i).getUserId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * A tap on chooseTv starts the permission request and then the picker.
     */
    public void bindChooseButton() {
        TextView chooseTv = (TextView) findViewById(R.id.chooseTv);
        chooseTv.setOnClickListener(createPickClickListener());
    }


    private class PickImageClickListener implements View.OnClickListener {
        /**
         * Remaining room is the file limit minus the current attachment count; at zero a toast
         * reports the limit.
         */
        private void pickImages(List<String> permissions) {

            int availableCount = Constants.MAX_FILE_COUNT - getAttachments().size();
            if (availableCount == 0) {
                ToastUtils.showToast(getApplicationContext(), "最多只能传" + Constants.MAX_FILE_COUNT + "个文件");
            } else {
                // The picker allows at most the remaining count, and the picked images come back
                // through onActivityResult with request code 301.
                Matisse.from(getActivity())
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(Constants.MAX_FILE_COUNT - getAttachments().size())
                        .gridExpectedSize(120)
                        .restrictOrientation(Configuration.ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_Zhihu)
                        .imageEngine(new GlideImageEngine())
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.jsf.piccompresstest"))
                        .forResult(301);
            }
        }

        @Override
        public void onClick(View view) {
            // Picking starts only through the onGranted callback after the storage and camera
            // permissions are requested. The onDenied callback is empty.
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(permissions)
                    .onGranted(granted -> pickImages(granted))
                    .onDenied(denied -> {

                    })
                    .start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, so getAttachments and getGson return null before onCreate.
        attachments = new ArrayList<FileEntity>();
        gson = new Gson();

    }

    public void loadAttachments(String modelName) {

        // The reply reaches handleResponse under sys/attachment/byfk, which adds thumbnails to the
        // imageline row.
        postRequest("sys/attachment/byfk", new AttaEntity(modelName), getActivity());

    }

    /**
     * Drops the last character without checking it is a comma: "a,b," gives "a,b" and "ab" gives
     * "a"; null or empty input is returned as is.
     */
    public String trimComma(String v) {
        if (v == null || v.length() <= 0) {
            return v;
        }
        return v.substring(0, v.length() - 1);
    }


    public void bindBackButton() {
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener((v) -> onBackClicked(v));
    }

    public void setAttachments(List<FileEntity> attachments) {
        // Stores the given list itself, so later adds or removes change the caller's list too.
        this.attachments = attachments;
    }

    public void showHeadTitle() {
        TextView headtitletv = (TextView) findViewById(R.id.headtitletv);
        headtitletv.setText(getHeadTitle());
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    /**
     * Builds every row through getView, measures it unconstrained and sets the list tall enough
     * for all rows; a list without an adapter is left unchanged.
     */
    public void fitListViewHeight(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Height is the sum of the item heights plus the dividers between them plus 50 dp;
        // example: three rows of 100 px, 2 px dividers and density 2 give 300 + 4 + 100 = 404 px.
        // The margins set next are raw pixels, not dp.
        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1)) + dpToPx(getActivity(), 50);
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        lv.setLayoutParams(params);
    }

    public void showSubmitSuccess(){
        // Uses the confirm dialog, so OK and cancel still reach onConfirm and onCancel.
        showConfirmDialog(getActivity().getResources().getString(R.string.submitsuccess_text));
    }

}
