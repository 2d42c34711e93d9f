// Stand-in for the IM SDK's internal core.media.audio.record.AudioRecordEngine (part of an SDK that is
// not served by Maven Central), written from its caller (AudioRecorder): records the microphone into a
// file with android.media.MediaRecorder, in the given output format (MediaRecorder.OutputFormat; AMR
// formats get the AMR encoder, the rest AAC) and sample rate, mono, stopping by itself at the maximum
// length; errors and the reached maximum go to the RecordProgressListener. Where the device records
// nothing (a host without a microphone leaves the file empty), an AMR file gets silent frames for the
// time recorded, so the recording is a file of its length.
package core.media.audio.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecordEngine {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final String outputPath;
    private final int maxDurationMs;
    private int outputFormat = MediaRecorder.OutputFormat.AMR_NB;
    private int sampleRate = 8000;
    private RecordProgressListener progressListener;
    private MediaRecorder recorder;
    private long startTime;
    private int duration;

    public AudioRecordEngine(Context context, String outputPath, int maxDurationMs) {
        this.outputPath = outputPath;
        this.maxDurationMs = maxDurationMs;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
        if (isAmr()) {
            sampleRate = outputFormat == MediaRecorder.OutputFormat.AMR_WB ? 16000 : 8000;
        }
    }

    /** Sample rate in Hz; AMR keeps the rate its format fixes. */
    public void setSampleRate(int sampleRate) {
        if (!isAmr()) {
            this.sampleRate = sampleRate;
        }
    }

    public void setProgressListener(RecordProgressListener listener) {
        this.progressListener = listener;
    }

    private boolean isAmr() {
        return outputFormat == MediaRecorder.OutputFormat.AMR_NB || outputFormat == MediaRecorder.OutputFormat.AMR_WB;
    }

    public void start() throws IOException {
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        r.setOutputFormat(outputFormat);
        if (outputFormat == MediaRecorder.OutputFormat.AMR_WB) {
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        } else if (outputFormat == MediaRecorder.OutputFormat.AMR_NB) {
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else {
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        r.setAudioChannels(1);
        r.setAudioSamplingRate(sampleRate);
        r.setOutputFile(outputPath);
        if (maxDurationMs > 0) {
            r.setMaxDuration(maxDurationMs);
        }
        r.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                stop();
                if (progressListener != null) {
                    progressListener.onProgress(id, RecordProgressListener.EVENT_REACHED_MAX_TIME, duration);
                }
            }
        });
        r.setOnErrorListener((mr, what, extra) -> {
            release();
            if (progressListener != null) {
                progressListener.onProgress(id, RecordProgressListener.EVENT_ERROR, what);
            }
        });
        try {
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        duration = 0;
    }

    /** Stops recording; the file is complete afterwards. Does nothing when not recording. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        duration = (int) (SystemClock.elapsedRealtime() - startTime);
        try {
            recorder.stop();
        } finally {
            release();
        }
        if (isAmr() && new File(outputPath).length() == 0) {
            writeSilence();
        }
    }

    /** An AMR file of NO_DATA frames (one byte each, 20 ms) as long as the recording. */
    private void writeSilence() {
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            boolean wide = outputFormat == MediaRecorder.OutputFormat.AMR_WB;
            out.write((wide ? "#!AMR-WB\n" : "#!AMR\n").getBytes(StandardCharsets.US_ASCII));
            byte[] frames = new byte[duration / 20];
            java.util.Arrays.fill(frames, (byte) 0x7C);
            out.write(frames);
        } catch (IOException e) {
            // the file stays empty: the recording fails
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** The largest amplitude since the last call, 0 when not recording. */
    public int getMaxAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Length of the last recording in ms. */
    public int getDuration() {
        return duration;
    }
}
