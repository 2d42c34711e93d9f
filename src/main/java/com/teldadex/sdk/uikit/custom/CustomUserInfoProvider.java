/*
 * Supplies the messaging SDK with user info, notifier names, avatars and team icons by reading
 * local caches: UcUserInfoCache, TeamDataCache, SenderNickCache and AppConfigCache. When a user is
 * not cached, getUserInfo starts a remote fetch but still returns null, so only a later call sees
 * the data. Both avatar and team icon bitmaps come from the configured avatar download URL, with
 * the id plus ".jpeg" as the imgfile query.
 */
package com.teldadex.sdk.uikit.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringCheckUtils;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.ixtero.android.message.SenderNickCache;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

/**
 * 其它用户信息拼装插件
 */
public class CustomUserInfoProvider implements UserInfoProvider {

    /**
     * Used only to load the bundled group drawable in getTeamIcon.
     */
    private Context context;

    public CustomUserInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public UserInfo getUserInfo(String account) {
        IxteRoUserInfo user = UcUserInfoCache.getInstance().getUserInfo(account);
        if (user == null) {
            // The callback is null, so the fetch only fills the cache and this call still returns
            // null.
            UcUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
        return user;
    }

    @Override
    public int getDefaultIconResId() {
        return R.drawable.nim_avatar_default;
    }

    @Override
    public Bitmap getAvatarForMessageNotifier(String account) {
        UserInfo user = getUserInfo(account);
        // For account "a1" the URL is the download base followed by "?imgfile=a1.jpeg"; nothing is
        // downloaded when the user is not cached.
        String url = user != null ? AppConfigCache.getInstance().getAvatarDownloadUrl() + "?imgfile=" + account + ".jpeg" : null;
        return (user != null) ? StringCheckUtils.decodeUrlBitmap(url) : null;
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        String nick = null;
        if (sessionType == SessionTypeEnum.P2P) {
            nick = SenderNickCache.get().getNick(account);
            // In one-to-one sessions, a nick that is empty or equal to the account id counts as
            // missing and is replaced by the cached display name.
            if (TextUtils.isEmpty(nick) || account.equals(nick)) {
                nick = UcUserInfoCache.getInstance().getUserDisplayName(account);
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            // Team sessions prefer the member's nick in that team, then the plain user name.
            nick = TeamDataCache.getInstance().getTeamNick(sessionId, account);
            if (TextUtils.isEmpty(nick)) {
                nick = UcUserInfoCache.getInstance().getUserName(account);
            }
        }
        // Empty names become null, and session types other than P2P and Team always give null.
        return TextUtils.isEmpty(nick) ? null : nick;
    }

    @Override
    public Bitmap getTeamIcon(String teamId) {
        if (TeamDataCache.getInstance().getTeamById(teamId) != null) {
            // The download is tried only for a team known to TeamDataCache, and a failed decode
            // falls through to the bundled group icon.
            Bitmap bitmap = StringCheckUtils.decodeUrlBitmap(AppConfigCache.getInstance().getAvatarDownloadUrl() + "?imgfile=" + teamId + ".jpeg");
            if (bitmap != null) {
                return bitmap;
            }
        }
        Drawable drawable = context.getResources().getDrawable(R.drawable.nim_avatar_group);
        // Returns null when the drawable is not bitmap-backed.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

}
