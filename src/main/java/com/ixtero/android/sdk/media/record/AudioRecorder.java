/*
 * Records audio into a new file in external storage through an AudioRecordEngine and reports each
 * stage to an IAudioRecordCallback. startRecord requests transient voice-call audio focus, checks
 * storage, builds the output path, configures the engine and starts it. completeRecord stops the
 * engine and hands off to handleEndRecord, which deletes the file on cancel or failure and reports
 * success only for an existing, non-empty file. The engine's progress listener routes error and
 * max-duration events. The isRecording flag is shared by all of these: it blocks a second start
 * and gates completeRecord.
 */
package com.ixtero.android.sdk.media.record;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import core.media.audio.record.AudioRecordEngine;
import core.media.audio.record.RecordProgressListener;

import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.net.http.util.FileUtils;
import com.ixtero.android.util.NetworkUtils;
import com.ixtero.android.util.storage.StorageType;
import com.ixtero.android.util.storage.StoragePathUtils;
import com.ixtero.android.util.storage.IxteRoExternalStorage;

import java.io.File;
import java.util.UUID;

/**
 * 录音控制类
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecordManager";

    /**
     * Used when the constructor gets a zero or negative maxDuration; the engine takes
     * milliseconds, so 60 becomes 60000.
     */
    public static final int DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND = 60;
    private Context context;                                                         // 上下文
    private int maxDuration;                                                         // 录音时长(sec)
    private IAudioRecordCallback audioRecordCB;                                 // 录音回调
    private boolean cancelRecord = false;                                            // 是否取消录音
    private File audioFile;
    private RecordType recordType;
    private AudioRecordEngine mAudioRecorder;
    private boolean isRecording = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * construction must happen on a thread that has a looper.
     */
    private Handler mUiHandler = new Handler();
    /**
     * Holds the last value from NetworkUtils.getNetworkClass; in startRecord, 2 and 1 select a
     * sample rate and any other value leaves the engine's default.
     */
    private int networkClass = 0;

    private AudioManager audioManager;


    public AudioRecorder(Context context, RecordType recordType, int maxDuration,
            IAudioRecordCallback audioRecordCB) {
        // Keeps the application context, so this object holds no reference to the context that was
        // passed in.
        this.context = context.getApplicationContext();
        this.recordType = recordType;
        if (maxDuration <= 0) {
            this.maxDuration = DEFAULT_MAX_AUDIO_RECORD_TIME_SECOND;
        } else {
            this.maxDuration = maxDuration;
        }
        this.audioRecordCB = audioRecordCB;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public boolean startRecord() {
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (isRecording) {
            LogWrapper.infoAudio("AudioRecordManager startRecord false, as current state is " +
                    "isRecording");
            return false;
        }

        // 检查外部存储是否可用及剩余空间
        StorageType type = StorageType.TYPE_AUDIO;
        IxteRoExternalStorage storage = IxteRoExternalStorage.get();
        // Refuses to start when external storage is unmounted or its free capacity is below what
        // TYPE_AUDIO requires.
        if (!storage.isMounted() || storage.getCapacity() < type.getCapacity()) {
            LogWrapper.infoAudio("AudioRecordManager startRecord false, as has no enough space" +
                    " to write");
            return false;
        }

        int outputFormat = recordType.getOutputFormat();
        String outputPath = StoragePathUtils.getWritePath(UUID.randomUUID().toString() + outputFormat, StorageType.TYPE_AUDIO);
        if (TextUtils.isEmpty(outputPath)) {
            LogWrapper.infoAudio("AudioRecordManager startRecord false, as outputFilePath is empty");
            return false;
        }
        outputPath += recordType.getFileExtension();
        audioFile = new File(outputPath);

        // Clears any cancel flag left over from an earlier completeRecord, so it cannot affect
        // this session.
        cancelRecord = false;

        try {
            // The engine takes its limit in milliseconds: 60 s becomes 60000.
            mAudioRecorder = new AudioRecordEngine(context, outputPath, maxDuration * 1000);
            mAudioRecorder.setOutputFormat(outputFormat);
            networkClass = NetworkUtils.getNetworkClass(context);
            if (networkClass == 2) {
                mAudioRecorder.setSampleRate(22050);
            } else if (networkClass == 1) {
                mAudioRecorder.setSampleRate(16000);
            }
            mAudioRecorder.setProgressListener(recordingMonitorer);
            if (!cancelRecord) {
                // onRecordReady fires before start(), and onRecordStart fires only after
                // isRecording is set, so the callback sees the recording state.
                audioRecordCB.onRecordReady();// 准备成功并开始录音
                mAudioRecorder.start();
                isRecording = true;
                audioRecordCB.onRecordStart(audioFile, recordType);
                mUiHandler.post(recordingUpdateUI);
            }
        } catch (Exception e) {
            // Any exception leaves isRecording false, so false is returned; if start() was the
            // call that threw, onRecordReady has already fired.
            e.printStackTrace();

        }
        return isRecording;
    }

    /**
     * The engine's time argument is treated as an event code: 2 means error and 1 means the
     * maximum duration was reached, in which case value carries the duration.
     */
    private RecordProgressListener recordingMonitorer = new RecordProgressListener() {
        @Override
        public void onProgress(int id, int time, int value) {
            // Error path: handleEndRecord(false, 0) clears isRecording, deletes the file and
            // reports onRecordFail, or onRecordCancel if a cancel was set.
            if (time == 2) {
                // 录音出错回调
                handleEndRecord(false, 0);
                mUiHandler.removeCallbacks(recordingUpdateUI);
            } else if (time == 1) {
                // Clearing the flag makes a later completeRecord a no-op; the file is kept, and
                // only onRecordReachedMaxTime is called, with the engine's value.
                isRecording = false;
                // 达到录音最大时长回调
                handleReachedMaxRecordTime(value);
                mUiHandler.removeCallbacks(recordingUpdateUI);
            }
        }
    };

    /**
     * 获取当前ui需要显示的Max Amplitude值
     *
     * @return Max Amplitude
     */
    public int getCurrentRecordMaxAmplitude() {
        // Returns 0 before the first start and after completeRecord has nulled the engine.
        if (mAudioRecorder != null) {
            return mAudioRecorder.getMaxAmplitude();
        }
        return 0;
    }

    // 录音结束
    public void completeRecord(boolean cancelRecord) {
        // Ignored unless recording, so repeated calls, or calls after an error or max-time event,
        // do nothing.
        if (isRecording) {
            // Stored before stopping so that handleEndRecord sees whether to cancel.
            this.cancelRecord = cancelRecord;
            audioManager.abandonAudioFocus(null);
            try {
                if (mAudioRecorder != null) {
                    mAudioRecorder.stop();
                    // Passing true selects the success path, where the file is checked for
                    // existence and a non-zero length.
                    handleEndRecord(true, mAudioRecorder.getDuration());
                    // A null engine also ends the self-reposting UI runnable on its next run.
                    mAudioRecorder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mUiHandler.removeCallbacks(recordingUpdateUI);
            isRecording = false;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 录音时间达到最长
     */
    private void handleReachedMaxRecordTime(int duration) {
        audioRecordCB.onRecordReachedMaxTime(duration);
    }

    /**
     * async true means the recording ended normally and false means it failed; a cancel overrides
     * both.
     */
    public void handleEndRecord(boolean async, int duration) {
        isRecording = false;
        if (cancelRecord) {
            // 录音被取消
            FileUtils.deleteFile(audioFile.getAbsolutePath());
            audioRecordCB.onRecordCancel();
        } else {
            if (!async) {
                FileUtils.deleteFile(audioFile.getAbsolutePath());
                audioRecordCB.onRecordFail();
            } else {
                // 录音成功
                if (audioFile == null || !(audioFile.exists()) || audioFile.length() <= 0) {
                    audioRecordCB.onRecordFail();
                } else {
                    audioRecordCB.onRecordSuccess(audioFile, duration, recordType);
                }
            }
        }
    }

    /**
     * Reposts itself every 100 ms while the engine exists and does nothing else; start, stop and
     * error paths add or remove it.
     */
    private Runnable recordingUpdateUI = new Runnable() {
        @Override
        public void run() {
            if (mAudioRecorder != null) {
                mUiHandler.postDelayed((Runnable) this, 100L);
            }
        }
    };
}
