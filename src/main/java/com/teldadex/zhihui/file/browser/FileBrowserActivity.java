package com.teldadex.zhihui.file.browser;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.file.FileIxteRoFragment;
import com.teldadex.zhihui.file.FileLocalStorageFragment;
import com.teldadex.zhihui.file.FolderPopupWindow;
import com.ixtero.laiya.R;

import java.util.Arrays;
import java.util.List;

/**
 * 选择要发送的文件 (FileAction). The folder line above the list drops down FolderPopupWindow to switch
 * between the downloaded/shared files and the phone storage. The fragments hand the chosen path
 * back under "EXTRA_DATA_PATH" with RESULT_OK and finish this screen.
 */
@Route(path = "/app/FileBrowserActivity")
public class FileBrowserActivity extends UI {

    private final List<String> folders = Arrays.asList("已下载文件", "手机存储");
    private TextView folderText;
    private FolderPopupWindow folderPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser_activity);
        ActionBarConfig config = new ActionBarConfig();
        config.title = "选择文件";
        setToolBar(R.id.toolbar, config);

        folderText = findView(R.id.file_browser_folder);
        folderText.setOnClickListener(v -> showFolders());
        showFolder(0);
    }

    private void showFolders() {
        if (folderPopup == null) {
            folderPopup = new FolderPopupWindow(this, folders);
            // Set before the rows are bound, so every row gets the click handler.
            folderPopup.getAdapter().setOnFolderClickListener((view, position) -> {
                folderPopup.dismiss();
                showFolder(position);
            });
        }
        folderPopup.showAsDropDown(folderText);
    }

    private void showFolder(int position) {
        folderText.setText(folders.get(position));
        switchContent(position == 0 ? new FileIxteRoFragment() : new FileLocalStorageFragment());
    }
}
