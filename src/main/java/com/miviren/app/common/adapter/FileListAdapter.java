/*
 * Read-only list of attachments: each row shows the file's size and creation time, plus either a
 * server thumbnail for image files or the original name for other files. Rows are recycled through
 * a holder stored as the view's tag, and the files are read through the list reference given to
 * the constructor.
 */
package com.miviren.app.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.entity.FileEntity;
import com.miviren.app.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.Constants;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FileEntity> files;
    private Activity activity;

    public FileListAdapter(List<FileEntity> files, Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.files = files;
        this.activity = activity;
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
        // Only a freshly inflated row gets a new holder; recycled rows keep the one already in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_listview_item, parent, false);
            FileViewHolder holder = new FileViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.filenametv);
            holder.sizeView = (TextView) convertView.findViewById(R.id.filesizetv);
            holder.timeView = (TextView) convertView.findViewById(R.id.createtimetv);
            holder.imageView = (CircleImageView) convertView.findViewById(R.id.fileImage);

            convertView.setTag(holder);
        }
        FileViewHolder holder = (FileViewHolder) convertView.getTag();

        FileEntity file = files.get(pos);

        holder.sizeView.setText(file.getMFileSize());
        holder.timeView.setText(file.getCreateTime());

        if (file.getIsImage()) {
            // The URL is the server base from Constants, then sys/attachment/image/, the file id
            // and a trailing slash.
            String fileUrl = Constants.getBaseUrl(activity) + "sys/attachment/image/" + file.getId() + "/";

            Picasso.get().load(fileUrl).into(holder.imageView);

            // Visibility is set for both views on every bind, because a recycled row may have
            // shown a file of the other kind.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.nameView.setText(file.getOriginalName());
            holder.nameView.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Plain holder for the four row views; unlike the form adapter's holder, it has no delete
     * button.
     */
    private class FileViewHolder {
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;
        private CircleImageView imageView;
    }
}
