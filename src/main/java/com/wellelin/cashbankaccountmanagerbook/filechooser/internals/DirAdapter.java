/*
 * Fills each row of a file-chooser list from a list of File entries, showing a name, a size, a
 * last-modified time and an icon. A null entry stands for the parent-directory row and gets "..",
 * blank size and date, and an up-folder icon. Directories show no size, while files get a
 * human-readable size from FileUtil.
 */
package com.wellelin.cashbankaccountmanagerbook.filechooser.internals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellelin.cashbankaccountmanagerbook.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DirAdapter extends ArrayAdapter<File> {
    private final List<File> m_entries;
    private final static SimpleDateFormat _formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public DirAdapter(Context  context, List<File> m_entries) {
        // The base adapter inflates the row layout and puts each entry's toString into text1;
        // getView then overwrites that text.
        super(context, R.layout.li_row_textview, R.id.text1, m_entries);
        this.m_entries = m_entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row layout's root is a ViewGroup.
        ViewGroup row = (ViewGroup) super.getView(position, convertView, parent);
        TextView name = (TextView) row.findViewById(R.id.text1);
        TextView size = (TextView) row.findViewById(R.id.txt_size);
        TextView date = (TextView) row.findViewById(R.id.txt_date);
        ImageView iv = (ImageView) row.findViewById(R.id.icon);
        File item = m_entries.get(position);

        int imageResource;
        if (item == null) {
            name.setText("..");
            size.setText("");
            date.setText("");
            imageResource = R.drawable.folder_upload;
        } else {
            // The directory branch sets its own icon and returns early, skipping the shared icon
            // step below.
            if (item.isDirectory()) {
                name.setText(m_entries.get(position).getName());
                size.setText("");
                iv.setImageResource(R.drawable.folder);
                date.setText(_formatter.format(new Date(item.lastModified())));
                return row;
            } else {
                name.setText(m_entries.get(position).getName());
                // Example: a 3145728-byte file shows "3 MB".
                size.setText(FileUtil.getReadableFileSize(item.length()));
                date.setText(_formatter.format(new Date(item.lastModified())));
                imageResource = R.drawable.file;
            }
        }
        iv.setImageResource(imageResource);
        return row;
    }
}
