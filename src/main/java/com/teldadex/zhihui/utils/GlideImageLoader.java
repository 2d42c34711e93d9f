/*
 * Loads images for a preview library through Glide, binds each request to the fragment's lifecycle
 * and reports the outcome to the library's MySimpleTarget. Both display methods skip all work when
 * the host activity is missing or gone, show a default drawable on error and cache the decoded
 * resource on disk. onStop and clearMemory pass straight through to Glide's request pausing and
 * memory cache.
 */
package com.teldadex.zhihui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.ixtero.laiya.R;

/**
 * Glide-backed implementation of IZoomMediaLoader. Both load methods issue the same request, and both report
 * through callback.
 */
public class GlideImageLoader implements IZoomMediaLoader {

    @Override
    public void displayGifImage(@NonNull Fragment fragSupport, @NonNull String uri, ImageView imageView, @NonNull final MySimpleTarget callback) {
        // Glide refuses to start a load for a detached fragment or a destroyed activity, so the
        // load is skipped instead; the callback is then never invoked.
        if(isActivityGone(fragSupport.getActivity())){
            return;
        }

        RequestOptions options = new RequestOptions();
        // RESOURCE caches the decoded, transformed result rather than the source bytes.
        options.error(R.drawable.nim_image_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(fragSupport)
                .load(uri)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The GlideException is dropped; the callback learns only that the load
                        // failed.
                        callback.onLoadFailed(null);
                        // Returning false lets Glide finish its default handling, so the error
                        // drawable is still set into imageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onResourceReady();
                        // Returning false lets Glide set the drawable into imageView itself.
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void displayImage(@NonNull Fragment fragSupport, @NonNull String uri, ImageView imageView, @NonNull final MySimpleTarget callback) {
        // Same guard as in displayGifImage: no request and no callback once the activity is gone.
        if(isActivityGone(fragSupport.getActivity())){
            return;
        }
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.nim_image_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(fragSupport)
                .load(uri)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onResourceReady();
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        // Pauses the requests bound to this fragment's lifecycle.
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context context) {
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    private boolean isActivityGone(Activity context){
        // isDestroyed exists only from API 17, so on older devices only a null or finishing
        // activity counts as gone; && binds tighter than ||.
        return context == null || context.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed();
    }
}
