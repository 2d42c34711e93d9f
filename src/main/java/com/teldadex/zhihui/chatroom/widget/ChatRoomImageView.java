package com.teldadex.zhihui.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;

/**
 * 聊天室成员头像: a round avatar loaded from the URL a chat room member carries (not from an
 * account, as HeadImageView does). The default icon shows while loading and when there is no URL.
 */
public class ChatRoomImageView extends AppCompatImageView {

    public ChatRoomImageView(Context context) {
        super(context);
    }

    public ChatRoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAvatar(String url) {
        int defaultIcon = UIKitManager.getUserInfoProvider().getDefaultIconResId();
        AvatarLoader.getInstance().loadUrlWithOptions(url, defaultIcon,
                RequestOptions.circleCropTransform().error(defaultIcon).fallback(defaultIcon), this);
    }
}
