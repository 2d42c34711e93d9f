// Stand-in for the IM SDK's internal core.media.audio.record.RecordProgressListener (part of an SDK
// that is not served by Maven Central), written from its caller (AudioRecorder): told the events of an
// AudioRecordEngine. id is the engine's id, time the event (EVENT_REACHED_MAX_TIME with value the
// length recorded in ms, or EVENT_ERROR with value the MediaRecorder error code).
package core.media.audio.record;

public interface RecordProgressListener {
    int EVENT_REACHED_MAX_TIME = 1;
    int EVENT_ERROR = 2;

    void onProgress(int id, int time, int value);
}
