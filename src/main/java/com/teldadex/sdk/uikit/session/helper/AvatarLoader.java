/*
 * Loads avatar and logo images into ImageViews with Glide, and skips the request when the view has
 * no context or the bound Activity is destroyed. Public loaders pick a default drawable and hand
 * it to loadWithOptions, loadUrlInActivity, loadUrlWithOptions or loadResourceWithOptions. The
 * default comes from the user-info provider, the team type or the organisation logo. These helpers
 * differ in whether the request is bound to a passed Activity or to the view's context, and in
 * whether the default is an error image or a circle-cropped placeholder thumbnail. Text-avatar
 * loaders fall back to the last two characters of a user name when loading fails. The class also
 * builds avatar URLs from the configured download URL and clears Glide's memory and disk caches on
 * the threads Glide requires.
 */
package com.teldadex.sdk.uikit.session.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;

public class AvatarLoader {

    public static AvatarLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the single instance lazily, on the first
     * getInstance call, with class-loading thread safety.
     */
    private static class InstanceHolder {
        private final static AvatarLoader instance = new AvatarLoader();
    }

    private AvatarLoader() {
    }


    /**
     * Sets the default icon only as the error image, with no placeholder, so the view shows
     * nothing until the load ends. Memory and disk caching are both off, so every call fetches the
     * URL again. Returns silently if the view is null or the activity is null or destroyed.
     */
    public void loadWithOptions(Activity activity, String url,
                                @DrawableRes int defaultIcon, RequestOptions options,
                                ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity)
                .load(url)
                .apply(options.error(defaultIcon).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 加载用户头像
     */
    public void loadAvatarInActivity(@NonNull Activity activity, String url,
                                     @NonNull ImageView imageView) {
        loadWithOptions(activity, url,
                UIKitManager.getUserInfoProvider().getDefaultIconResId(),
                RequestOptions.bitmapTransform(new CircleCrop()), imageView);
    }

    /**
     * 加载用户头像
     */
    public void loadDefaultAvatarInActivity(@NonNull Activity activity, String url,
                                            @NonNull ImageView imageView) {
        // Unlike loadAvatarInActivity, the default icon is shown as a placeholder and as a
        // circle-cropped thumbnail while the URL loads, and the memory cache stays enabled.
        loadUrlInActivity(activity, url,
                UIKitManager.getUserInfoProvider().getDefaultIconResId(),
                RequestOptions.bitmapTransform(new CircleCrop()), imageView);
    }


    /**
     * The main request is bound to the passed Activity, but the placeholder thumbnail is built
     * with the view's context. Disk caching is off for the URL.
     */
    public void loadUrlInActivity(@NonNull Activity activity, String url,
                                  @DrawableRes int defaultIcon, RequestOptions options,
                                  @NonNull ImageView imageView) {
        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        Glide.with(activity)
                .load(url)
                .apply(options.placeholder(defaultIcon)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .thumbnail(buildPlaceholderRequest(context, defaultIcon))
                .into(imageView);

    }

    /**
     * 加载用户头像
     */
    public void loadUserTextAvatar(@NonNull Activity activity, String url, final AvatarImageView imageView, String userName) {
        // The load is bound to the passed activity, so a destroyed activity stops it.
        if (imageView.getContext() == null || activity.isDestroyed()) {
            return;
        }


        // Used as the background of the text avatar when the image fails to load.
        int color = ContextCompat.getColor(imageView.getContext(), UikitColorRes.main_color_4876F9);
        RequestOptions requestOptions = new RequestOptions();

        Glide.with(activity)
                .load(url).apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // With no user name, the default icon is set and true is returned, so
                        // Glide does no further failure handling on the target. With a name, the
                        // last two characters are drawn in white on the theme color, and false
                        // leaves the failure to Glide's target handling.
                        if (TextUtils.isEmpty(userName)) {
                            imageView.setImageResource(UIKitManager.getUserInfoProvider().getDefaultIconResId());
                            return true;
                        } else {
                            imageView.setTextColor(Color.WHITE);
                            imageView.setTextAndColor(lastTwoChars(userName), color);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on the view as usual.
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * 加载文字头像
     */
    public void loadTextAvatar(String url, final AvatarImageView imageView, final String userName, int width, int height) {
        // Loads through the view's context rather than a passed Activity; a destroyed Activity
        // stops the load.
        Context context = imageView.getContext();
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }

        int color = ContextCompat.getColor(context, UikitColorRes.main_color_4876F9);
        int textBgColor = ContextCompat.getColor(context, UikitColorRes.main_color_4876F9);
        int textColor = ContextCompat.getColor(context, UikitColorRes.white);
        // Bound to the view's context and circle-cropped, unlike loadUserTextAvatar, which applies
        // empty options.
        Glide.with(context)
                .load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (TextUtils.isEmpty(userName)) {
                            imageView.setImageResource(UIKitManager.getUserInfoProvider().getDefaultIconResId());
                            return true;
                        } else {
                            imageView.setTextColor(Color.WHITE);
                            imageView.setTextAndColor(lastTwoChars(userName), color);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * For example, "Zhang Wei" gives "ei", "A" gives "A", and null or "" gives "". Lengths count
     * UTF-16 chars.
     */
    public String lastTwoChars(String str) {
        if (str == null || TextUtils.isEmpty(str)) {
            return "";
        }
        return str.length() >= 2 ? str.substring(str.length() - 2) : str;
    }

    /**
     * 加载群头像(群)
     */
    public void loadTeamAvatar(String teamId, final ImageView imageView) {
        // The team-type drawable is the placeholder. The URL comes from getAvatarUrl, which treats
        // the team id as an account.
        int placeHolderId = getTeamAvatarRes(teamId);
        final String avatar = getAvatarUrl(teamId);
        loadUrlWithOptions(avatar, placeHolderId, RequestOptions.bitmapTransform(new CircleCrop()), imageView);
    }

    /**
     * 获取群默认头像资源
     */
    public int getTeamAvatarRes(String teamId) {
        // Normal and NormalInner teams share the normal-group drawable and Corp teams get the corp
        // drawable. An unknown team id, or any other type, falls back to the generic group
        // drawable.
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team != null && (TeamTypeEnum.Normal == team.getType() || TeamTypeEnum.NormalInner == team.getType())) {
            return R.drawable.nim_avatar_normal_group;
        } else if (team != null && TeamTypeEnum.Corp == team.getType()) {
            return R.drawable.nim_avatar_corp_group;
        }
        return R.drawable.nim_avatar_group;
    }


    /**
     * 加载机构头像（企业）
     */
    public void loadOrgLogo(@NonNull Activity activity, String url, ImageView imageView) {
        // The organisation default logo is used only as the error image, through loadWithOptions.
        loadWithOptions(activity, url, R.drawable.organization_default_logo,
                RequestOptions.bitmapTransform(new CircleCrop()), imageView);
    }

    /**
     * 加载默认头像
     */
    public void loadDefaultAvatar(String avatar, final ImageView imageView) {
        final int defaultAvatarId = UIKitManager.getUserInfoProvider().getDefaultIconResId();
        loadUrlWithOptions(avatar, defaultAvatarId,
                RequestOptions.bitmapTransform(new CircleCrop()), imageView);
    }

    /**
     * 加载资源图片
     */
    public void loadResource(int id, ImageView imageView) {
        final int defaultAvatarId = UIKitManager.getUserInfoProvider().getDefaultIconResId();
        loadResourceWithOptions(id, defaultAvatarId, RequestOptions.bitmapTransform(new CircleCrop()), imageView);
    }

    /**
     * Uses the view's context for both the main request and the thumbnail, so callers need no
     * Activity. Glide's default caching applies, with resourceId as both the placeholder and the
     * circle-cropped thumbnail.
     */
    public void loadUrlWithOptions(String url,
                                   @DrawableRes int resourceId,
                                   RequestOptions options,
                                   ImageView imageView) {

        Context context = imageView.getContext();
        if (context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }

        Glide.with(context).load(url)
                .apply(options.placeholder(resourceId))
                .thumbnail(buildPlaceholderRequest(context, resourceId))
                .into(imageView);
    }

    public void loadUrl(String url,
                        ImageView imageView) {

        Context context = imageView.getContext();
        // Only a destroyed Activity context stops the load.
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }

        // No placeholder, transform or cache override, so Glide's defaults apply.
        Glide.with(context).load(url)
                .into(imageView);
    }

    public void loadResourceWithOptions(int resourceId,
                                        @DrawableRes int placeholderId,
                                        RequestOptions options,
                                        ImageView imageView) {

        Context context = imageView.getContext();
        if (context == null || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }

        // Loads a drawable resource id rather than a URL. The placeholder is shown until the
        // resource decodes.
        Glide.with(context).load(resourceId)
                .apply(options.placeholder(placeholderId))
                .thumbnail(buildPlaceholderRequest(context, placeholderId))
                .into(imageView);
    }

    /**
     * 获取用户头像地址
     */
    public String getAvatarUrl(String account) {
        // An empty account gives "". An account the provider knows gets the bare configured
        // download URL. Any other account is appended as a query: account "u1" gives base +
        // "?imgfile=u1.jpeg".
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        if (UIKitManager.getUserInfoProvider().getUserInfo(account) != null) {
            return AppConfigCache.getInstance().getAvatarDownloadUrl();
        } else {
            return AppConfigCache.getInstance().getAvatarDownloadUrl() + "?imgfile=" + account + ".jpeg";
        }
    }

    /**
     * 拼接头像地址，地址为空或已以该文件名结尾时原样返回
     */
    public String buildAvatarUrl(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String baseUrl = AppConfigCache.getInstance().getAvatarDownloadUrl();
        String fileName = account + ".jpeg";
        // With base "B" and account "u1" the result is "B?imgfile=u1.jpeg". If the base is empty,
        // or already ends with "u1.jpeg", it is returned unchanged.
        return !TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith(fileName) ? baseUrl + "?imgfile=" + fileName : baseUrl;
    }

    /**
     * 构建占位图请求
     */
    private RequestBuilder<Drawable> buildPlaceholderRequest(Context context, @DrawableRes int placeholderId) {
        RequestOptions phOptions = new RequestOptions().centerCrop();
        // phOptions is a fresh, unlocked RequestOptions, so transform changes it in place even
        // though the return value is ignored.
        phOptions.transform(new CircleCrop());
        return Glide.with(context).load(placeholderId).apply(phOptions);
    }

    /**
     * Pauses all Glide requests for a live Activity; any other context is ignored. Nothing here
     * resumes them, so resuming is left to the caller.
     */
    public void controlRequests(Context context) {
        if (context instanceof Activity && !((Activity) context).isDestroyed()) {
            Glide.with(context).pauseRequests();
        }
    }

    /**
     * 释放内存
     */
    public void clearMemory(Context context) {
        // Calls from any thread other than the main one do nothing. Exceptions are printed and
        // swallowed.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {  //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放硬盘缓存
     */
    public void clearDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {  //不能在主线程执行
                // From the main thread a new plain thread does the clearing. From any other thread
                // it runs inline and blocks the caller until the disk cache is cleared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清除图片所有缓存
     */
    public void clearAllCaches(Context context) {
        // Called from the main thread, the disk clear runs on its own thread and may finish after
        // the memory clear.
        clearDiskCache(context);
        clearMemory(context);
        String ExternalCacheDir = context.getExternalCacheDir() + "image_manager_disk_cache";
    }
}
