/*
 * Shows a FormActivity's attachments as list rows, each with a delete button. Image files get a
 * thumbnail loaded from the server, and other files show their original name; size and creation
 * time are shown for both. Pressing delete opens a confirmation dialog, and confirming passes the
 * file id to the activity's deleteAttachment. The list is read through the reference given to the
 * constructor, not through a copy.
 */
package com.miviren.app.common.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.activitys.FormActivity;
import com.base.entity.FileEntity;
import com.miviren.app.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.Constants;

import app.ui.adapter.BaseViewHolder;

import java.util.List;

public class FileFormListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FileEntity> files;
    private FormActivity activity;

    public FileFormListAdapter(List<FileEntity> files, FormActivity activity) {
        inflater = LayoutInflater.from(activity);
        this.files = files;
        this.activity = activity;
    }


    /**
     * The negative button has an empty handler: the dialog closes on its own and nothing is
     * deleted.
     */
    private void showDeleteDialog(FileEntity entry, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("您确定要删除吗?");

        //取消按钮处理
        builder.setNegativeButton("关闭", (dialog, which) -> {

        });
        //确定按钮
        builder.setPositiveButton("确定", (dialog, which) -> deleteEntry(entry, dialog, which));

        builder.show();
    }

    /**
     * Only the entry's id is used; the dialog and the button index are not read.
     */
    private void deleteEntry(FileEntity entry, DialogInterface dialog, int which) {
        activity.deleteAttachment(entry.getId());
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A holder is built only for a newly inflated row and stored as its tag; recycled rows
        // reuse it, which is what makes the cast below valid.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.fileform_listview_item, parent, false);

            FileFormViewHolder holder = new FileFormViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.filenametv);
            holder.sizeView = (TextView) convertView.findViewById(R.id.filesizetv);
            holder.timeView = (TextView) convertView.findViewById(R.id.createtimetv);
            holder.imageView = (CircleImageView) convertView.findViewById(R.id.fileImage);
            // The delete button lives on the BaseViewHolder base, so it is set through the
            // setter.
            holder.setDelBtn((TextView) convertView.findViewById(R.id.delBtn));

            convertView.setTag(holder);
        }
        FileFormViewHolder holder = (FileFormViewHolder) convertView.getTag();

        FileEntity file = files.get(pos);

        holder.sizeView.setText(file.getMFileSize());
        holder.timeView.setText(file.getCreateTime());

        // Both branches set the visibility of both views, because a recycled row may still carry
        // the settings of the other kind of file.
        if (file.getIsImage()) {

            // For example, a file id of 42 gives the server base URL followed by
            // sys/attachment/image/42/.
            String fileUrl = Constants.getBaseUrl(activity) + "sys/attachment/image/" + file.getId() + "/";

            // Picasso loads the image in the background, so the thumbnail may appear after the row
            // is already on screen.
            Picasso.get().load(fileUrl).into(holder.imageView);

            holder.imageView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.nameView.setText(file.getOriginalName());
            holder.nameView.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind so that a recycled row deletes the file it now
        // shows, not the one it was first built for.
        holder.getDelBtn().setOnClickListener((v) -> showDeleteDialog(file, v));
        return convertView;
    }

    /**
     * Extends BaseViewHolder so the delete button can be kept in the base holder's field.
     */
    private class FileFormViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;
        private CircleImageView imageView;
    }
}
