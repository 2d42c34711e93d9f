/*
 * Pairs each audio recording format with the MediaRecorder output format constant and the file
 * extension that go with it.
 */
package com.ixtero.android.sdk.media.record;

import android.media.MediaRecorder;

/**
 * Audio recording formats: the recorder's output format and the file extension.
 */
public enum RecordType {
    AMR(MediaRecorder.OutputFormat.AMR_NB, ".amr"),
    /**
     * AAC_ADTS writes a raw ADTS stream, which matches the ".aac" extension.
     */
    AAC(MediaRecorder.OutputFormat.AAC_ADTS, ".aac");

    private final int outputFormat;
    /**
     * Includes its leading dot, so append it directly: "voice" + AMR's extension gives
     * "voice.amr".
     */
    private final String fileExtension;

    RecordType(int outputFormat, String fileExtension) {
        this.outputFormat = outputFormat;
        this.fileExtension = fileExtension;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public String getFileExtension() {
        return fileExtension;
    }
}
