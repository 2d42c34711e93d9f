/*
 * Produces video thumbnails for ImageViews. It checks, in order, a process-wide in-memory LRU
 * cache, then a JPEG stored under VideoThumbUtil.thumbDir, then a frame pulled from the video
 * itself. Lookups that miss memory run on an AsyncTask, which fills the cache and writes new
 * frames to disk. Each target view is tagged with its path, and a result is only shown if the tag
 * still matches, so recycled list rows do not show a stale thumbnail.
 */
package com.teldadex.sdk.uikit.common.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.media.VideoThumbUtil;

import java.io.File;

/**
 * 缓存工具类
 *
 */
public class ThumbnailCache {

    /**
     * Static, so every ThumbnailCache instance shares one cache, and its capacity is fixed by
     * whichever instance is constructed first.
     */
    public static LruCache<String, Bitmap> memoryCache;
    private Context context;

    @SuppressLint("NewApi")
    public ThumbnailCache(Context context) {
        this.context = context;

        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Capacity is a quarter of the VM heap limit in bytes. sizeOf measures each entry by its
        // pixel byte count, so the LRU evicts by memory use rather than by entry count.
        final int cacheSize = maxMemory / 4;


        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
    }

    /**
     * 保存bitmap到map中
     *
     * @param key
     * @param bitmap
     */
    public void saveBitmap(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key; later saves for the same key are ignored.
        if (getBitmap(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * 获取bitmap
     *
     * @param key 访问的key
     * @return bitmap
     */
    public Bitmap getBitmap(String key) {
        return memoryCache.get(key);
    }

    /**
     * 显示视频的缩略图
     *
     * @param path
     * @param imageView
     */
    public void displayThumbnail(String path, ImageView imageView) {
        // The tag records which path this view currently wants, so an older task that finishes
        // late can tell that its result is no longer needed.
        imageView.setTag(path);
        // 如果有Bitmap直接显示
        if (getBitmap(path) == null) {
            new LoadThumbnailTask(imageView, path).execute(path);
        } else {
            imageView.setImageBitmap(getBitmap(path));
        }
    }


    /**
     * 得到解码相关参数
     *
     * @return
     */
    private BitmapFactory.Options createDecodeOptions(@SuppressWarnings("SameParameterValue") int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and height, a quarter of the pixels.
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    class LoadThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private String path;

        public LoadThumbnailTask(ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
        }

        /**
         * 获取指定视频的帧
         *
         * @param videoSource
         * @return
         */
        public Bitmap extractFrame(String videoSource) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                //获得视频资源
                retriever.setDataSource(videoSource);
                // getFrameAtTime with no argument lets the retriever choose a representative
                // frame.
                bitmap = retriever.getFrameAtTime();
            } finally {
                try { retriever.release(); } catch (java.io.IOException ignored) { } // release() declares IOException on newer APIs
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            //首先判断map有没有
            if (getBitmap(params[0]) != null) {
                return getBitmap(params[0]);
            }
            Bitmap bitmap;
            try {
                path = params[0];
                //不包括扩展名
                int start = path.lastIndexOf("/") + 1;
                int end = path.lastIndexOf(".");
                String key = path.substring(start, end);
                String storePath = VideoThumbUtil.thumbDir + "/" + key + ".jpg";
                File tempFile = new File(storePath);
                //查看本地有没有
                if (tempFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(storePath, createDecodeOptions(2));
                    // The bitmap from disk is cached under the full path, not the short key, to
                    // match what displayThumbnail looks up.
                    saveBitmap(path, bitmap);
                } else {
                    bitmap = extractFrame(params[0]);
                    saveBitmap(path, bitmap);
                    if (!TextUtils.isEmpty(path)) {
                        VideoThumbUtil.saveThumbnail(bitmap, key, context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback drawable is returned but not cached, so the next display attempt
                // tries the real thumbnail again.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nim_image_default);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Sets the image only when the view's tag is still this path; a null or different tag
            // means the view was rebound meanwhile.
            if (path != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
