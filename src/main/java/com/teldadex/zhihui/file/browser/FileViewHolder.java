package com.teldadex.zhihui.file.browser;

import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.zhihui.file.FileIcons;
import com.ixtero.laiya.R;

import java.io.File;

/**
 * A file browser row: folder or file-type icon and the name.
 */
public class FileViewHolder extends BaseViewHolder2 {

    private ImageView icon;
    private TextView name;

    @Override
    protected int getLayoutId() {
        return R.layout.app_file_browser_item;
    }

    @Override
    protected void findViews() {
        icon = findView(R.id.file_browser_icon);
        name = findView(R.id.file_browser_name);
    }

    @Override
    protected void bindData(Object item) {
        FileListAdapter.FileEntry entry = (FileListAdapter.FileEntry) item;
        // FileLocalStorageFragment puts "@1" (back to the root) or "@2" (up one level) in the first row.
        if ("@1".equals(entry.getName())) {
            name.setText("返回根目录");
        } else if ("@2".equals(entry.getName())) {
            name.setText("返回上一级");
        } else {
            name.setText(entry.getName());
        }
        icon.setImageResource(new File(entry.getPath()).isDirectory()
                ? FileIcons.getFolderIconRes() : FileIcons.getFileIconRes(entry.getName()));
    }
}
