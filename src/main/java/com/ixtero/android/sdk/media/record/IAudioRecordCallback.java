/*
 * Receives the events of one audio recording; the start and success events carry the output file
 * and its RecordType.
 */
package com.ixtero.android.sdk.media.record;

import java.io.File;

/**
 * Events of an AudioRecorder session.
 */
public interface IAudioRecordCallback {

    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    /**
     * maxTime is the limit that was reached.
     */
    void onRecordReachedMaxTime(int maxTime);
}
