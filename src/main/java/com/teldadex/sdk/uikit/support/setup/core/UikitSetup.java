package com.teldadex.sdk.uikit.support.setup.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader the UI kit draws avatars and stickers with (universal-image-loader),
 * which must be configured before anything uses ImageLoader.getInstance(): {@link #init} builds
 * the configuration for the app, {@link #start} hands it to the loader.
 */
public class UikitSetup {

    private static final int MEMORY_CACHE_PERCENT = 15;
    private static final int DISK_CACHE_SIZE = 64 * 1024 * 1024;

    private static ImageLoaderConfiguration configuration;

    public static synchronized void init(Context context) {
        configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(MEMORY_CACHE_PERCENT)
                .diskCacheSize(DISK_CACHE_SIZE)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build();
    }

    /**
     * Starts the loader with the configuration from {@link #init}; a loader already started keeps
     * its configuration.
     */
    public static synchronized void start() {
        if (configuration == null) {
            throw new IllegalStateException("UikitSetup.init must run before start");
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(configuration);
        }
    }
}
