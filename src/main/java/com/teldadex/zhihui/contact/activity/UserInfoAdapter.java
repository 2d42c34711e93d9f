/*
 * List adapter over user-info records. It passes the items and the file-browser callback to the
 * base adapter. It keeps a listener for select and long-press actions, which row-binding code
 * reaches through getListener.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;

import com.teldadex.sdk.uikit.util.adapter.BaseListAdapter;
import com.teldadex.sdk.uikit.util.adapter.FileBrowserCallback;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;

import java.util.List;

public class UserInfoAdapter  extends BaseListAdapter<UserInfoProvider.UserInfo> {
    /**
     * Stored exactly as the constructor receives it, so it is null when the caller passes null.
     */
    private OnUserActionListener listener;

    public UserInfoAdapter(Context context, List<UserInfoProvider.UserInfo> items, FileBrowserCallback callback, OnUserActionListener listener) {
        super(context, items, callback);
        this.listener = listener;
    }

    public OnUserActionListener getListener() {
        return listener;
    }

    public interface OnUserActionListener {
        void onUserSelected(UserInfoProvider.UserInfo data);

        void onUserLongPressed(UserInfoProvider.UserInfo data);
    }
}
