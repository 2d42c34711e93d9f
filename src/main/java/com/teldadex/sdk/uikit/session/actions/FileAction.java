/*
 * Input-panel action that first asks for the storage permission group. Once it is granted, it
 * opens a routed file browser for result and sends the returned path to the session as a file
 * message.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.ixtero.android.sdk.msg.MessageBuilder;

import java.io.File;

public class FileAction extends BaseAction {

    public FileAction() {
        super(R.drawable.message_plus_file_selector, StringResources.input_panel_file);
    }

    private void openFileBrowser() {
        // The local request code 3 wrapped here is the same value onActivityResult matches.
        ARouter.getInstance().build("/app/FileBrowserActivity").navigation(getActivity(), makeRequestCode(3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            String path = data.getStringExtra("EXTRA_DATA_PATH");
            // The file's own name becomes the display name of the file message.
            File file = new File(path);
            sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName()));
        }
    }

    @Override
    public void onClick() {
        PermissionRequester.requestPermission(getActivity(), "android.permission-group.STORAGE", () -> FileAction.this.openFileBrowser());
    }
}
