/*
 * Plays one video file full screen in a loop, starting from a position passed in the launching
 * Intent and handing the current position back as the result when the screen closes. onCreate
 * builds the MediaPlayer, finds the SurfaceView and registers the surface callback, in that order,
 * because the callback uses both. The first surfaceCreated sets the data source and starts async
 * preparation. onPrepared seeks, starts playback and resizes the view to the video's aspect ratio.
 * Later surface re-creations resume a prepared player that onPause paused, and onDestroy stops and
 * releases it.
 */
package com.teldadex.sdk.uikit.common.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;

import java.io.IOException;

/**
 * 视频播放
 */
public class PlayVideoActivity extends UI implements View.OnClickListener {

    /**
     * Intent extra keys: EXTRA_PATH carries the video location in, and EXTRA_CURRENT_POSITION
     * carries a millisecond offset both in (where to start) and out (where playback stopped).
     */
    public static String EXTRA_PATH = "path";
    public static String EXTRA_CURRENT_POSITION = "current_position";

    private String videoPath;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Offset in milliseconds handed to seekTo once the player is prepared; 0 when the Intent has
     * no position extra.
     */
    private int startPosition = 0;
    /**
     * Set only in onPrepared, so a re-created surface restarts playback only if preparation has
     * finished.
     */
    private boolean isPrepared;
    /**
     * Guards against setting the data source twice, because setDataSource on an already
     * initialised player is illegal. Surfaces are created again each time the screen returns from
     * the background.
     */
    private boolean isSourceSet;
    private SurfaceView surfaceView;

    // 初始化MediaPlayer
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    // 初始化SurfaceView回调
    private void initSurfaceCallback() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player must be re-attached to each new holder, because the previous surface
                // is gone after the activity was hidden.
                mediaPlayer.setDisplay(holder);
                if (!isSourceSet) {
                    isSourceSet = true;
                    prepareVideo(videoPath);
                } else if (isPrepared) {
                    // back on screen: the player paused in onPause plays on
                    mediaPlayer.start();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    // 初始化组件
    public void initView() {
        surfaceView = (SurfaceView) findViewById(ResourceIds.video_play_surfaceview);
        surfaceView.setOnClickListener(this);
        // On this first call the player has no source yet, so the width and height are 0 and
        // nothing changes; the real resize happens from onPrepared.
        updateVideoLayout();
    }

    // 更新播放视频的尺寸
    private void updateVideoLayout() {
        if (mediaPlayer == null) {
            return;
        }

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // Zero sizes mean the video is unknown or has no video track; the view then keeps its
        // layout from XML.
        if (videoWidth > 0 && videoHeight > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;// 屏幕宽度
            int screenHeight = dm.heightPixels;// 屏幕高度
            int view_width = screenWidth;// 视频的目标宽度
            int view_height = screenHeight;// 视频的目标高度
            int margin_left = 0;// 左边距

            // 比较屏幕与视频的宽高比
            if ((long) screenWidth * videoHeight > (long) videoWidth * screenHeight) {
                // Continuing the example: 1920*1080/2400 = 864 px wide, and (1080-864)/2 = 108 px
                // margin on each side, which centres the video horizontally.
                view_width = screenHeight * videoWidth / videoHeight;
                margin_left = (screenWidth - view_width) / 2;

                FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(view_width, view_height);
                lay.setMargins(margin_left, 0, margin_left, 0);
                surfaceView.setLayoutParams(lay);
            } else {
                // Video is wider than the screen, so it fills the width. Example: screen 1080x1920
                // with video 1920x1080 gives a height of 1080*1080/1920 = 607, and margin_top =
                // (1920-607)/3 = 437. The top margin is one third of the spare space rather than
                // half.
                view_height = screenWidth * videoHeight / videoWidth;
                int margin_top = (screenHeight - view_height) / 3;
                FrameLayout.LayoutParams lay = new FrameLayout.LayoutParams(view_width, view_height);
                lay.setMargins(0, margin_top, 0, margin_top);
                surfaceView.setLayoutParams(lay);
            }

        }
    }

    // 暂停播放
    private void pausePlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void finish() {
        // The player is null after onDestroy. The result then carries no position, and the
        // setResult call is skipped.
        if (mediaPlayer != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_CURRENT_POSITION, mediaPlayer.getCurrentPosition());
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.video_play_surfaceview) {
            // Tapping anywhere on the video closes the screen, which also returns the playback
            // position through finish.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nim_play_video_activity);

        // 初始化ActionBar
        ActionBarConfig config = new ActionBarConfig();
        config.backIconResId = R.drawable.nim_actionbar_white_back_icon;
        setToolBar(ResourceIds.toolbar, config);

        String path = getIntent().getStringExtra(EXTRA_PATH);
        startPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);

        this.videoPath = path;

        initPlayer();
        initView();
        initSurfaceCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // release frees native decoder resources. The field is nulled so that finish and
            // updateVideoLayout skip the freed player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; surfaceCreated resumes playback when the activity becomes visible again.
        pausePlayer();
    }

    // 异步加载缓冲播放
    private void prepareVideo(String videoPath) {
        try {
            // An IOException here is only logged. isSourceSet is already true, so no retry happens
            // and the screen stays blank.
            mediaPlayer.setDataSource(videoPath);
            // Looping means the player never completes on its own; playback ends only through
            // finish or onDestroy.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // 设置是否循坏播放
            mediaPlayer.setLooping(true);
            // 异步加载缓冲
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once preparation succeeds. It marks the player ready, seeks to the
                    // requested offset, starts, and resizes the view now that the video dimensions
                    // are known.
                    isPrepared = true;
                    // 设置开始播放位置
                    mp.seekTo(startPosition);
                    mp.start();// 等缓冲完成即可播放
                    updateVideoLayout();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * **************************** 启动 ***********************************
     */

    public static void start(Context context, String videoPath) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PATH, videoPath);
        intent.setClass(context, PlayVideoActivity.class);
        context.startActivity(intent);
    }
}
