/*
 * Shows a user's avatar inside the rounded-rectangle view it extends. loadAvatar first shows the
 * provider's default icon, then looks the account up through the user info provider. When that
 * lookup returns info and the configured avatar download URL is valid, it builds an image URL from
 * that base and the account and loads it with Universal Image Loader, detached from the view. The
 * view's tag holds the account so that a result arriving for any other account is dropped.
 */
package com.teldadex.sdk.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.teldadex.sdk.uikit.StringCheckUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;

public class HeadImageView extends RectImageView {

    /**
     * Both sizes are read from dimension resources once, when the class is loaded, so the context
     * from UIKitManager must already be available by then.
     */
    public final static int maxAvatarSize = (int) UIKitManager.getContext().getResources().getDimension(R.dimen.avatar_max_size);
    public final static int notificationAvatarSize = (int) UIKitManager.getContext().getResources().getDimension(R.dimen.avatar_notification_size);

    /**
     * Built per instance: the default icon serves as both the loading and failure placeholder, and
     * RGB_565 stores 2 bytes per pixel instead of 4, with no alpha.
     */
    private DisplayImageOptions options = createDefaultOptions();

    public HeadImageView(Context context) {
        super(context);
    }

    private static final DisplayImageOptions createDefaultOptions() {
        int defaultIconResId = UIKitManager.getUserInfoProvider().getDefaultIconResId();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIconResId)
                .showImageOnFail(defaultIconResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    public void loadAvatar(String account) {
        if (!TextUtils.isEmpty(account)) {
            // A null or empty account does nothing, so the view keeps whatever it last showed.
            loadUserAvatar(account, maxAvatarSize);
        }
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadUserAvatar(final String account, final int size) {
        setImageResource(UIKitManager.getUserInfoProvider().getDefaultIconResId()); // 加载前先显示默认头像
        UserInfoProvider.UserInfo info = UIKitManager.getUserInfoProvider().getUserInfo(account);
        // Loading needs both provider info for the account and a valid download URL; otherwise
        // displayAvatar clears the tag, so the default icon stays.
        boolean needLoad = info != null && StringCheckUtils.isValid(AppConfigCache.getInstance().getAvatarDownloadUrl()); // 需要加载头像
        // Despite its name, this carries the download URL base, or null when there is no info.
        String name = info != null ? AppConfigCache.getInstance().getAvatarDownloadUrl() : null;
        displayAvatar(needLoad, account, name, size);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载头像
     *
     * @param needLoad true 加载
     */
    private void displayAvatar(boolean needLoad, final String fileName, String url, final int size) {
        if (needLoad) {
            setTag(fileName);
            // Example: base "u" and account "abc" give "u?imgfile=abc.jpeg".
            String headUrl = url + "?imgfile=" + fileName + ".jpeg";
            // NonViewAware keeps the loader from binding to this view; it decodes to size×size
            // with CROP scaling, and the listener below applies the bitmap.
            ImageLoader.getInstance().displayImage(headUrl, new NonViewAware(new ImageSize(size, size), ViewScaleType.CROP),
                    options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The tag check drops results that arrive after the view was cleared
                            // or switched to another account.
                            if (getTag() != null && getTag().equals(fileName)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            // Clearing the tag makes any load still in flight fail the check above, so it cannot
            // overwrite the default icon.
            setTag(null);
        }
    }

    /**
     * 清空当前显示的图片
     */
    public void init() {
        // Passing null through RectImageView.setImageBitmap also clears its stored bitmap, so
        // onDraw draws nothing.
        setImageBitmap(null);
    }

}
