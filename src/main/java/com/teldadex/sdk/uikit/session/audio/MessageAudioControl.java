/*
 * Plays voice messages one at a time through a single MediaPlayer and reports start and end to an
 * AudioControlListener. Once a message is confirmed to hold audio, startPlayAudio stops the
 * current clip, so the old listener gets onAudioEnd before the new clip begins. The player and
 * playing fields are set only after prepare and start succeed. When playNext is on, completion
 * finds the next incoming audio message after the finished one in the source list and plays it
 * with the same listener.
 */
package com.teldadex.sdk.uikit.session.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.teldadex.sdk.uikit.session.module.list.MessageListAdapterHelper;

import java.io.File;
import java.util.List;

/**
 * 语音消息播放（一次只放一条）。设了连播时，放完后接着放列表里下一条收到的语音。
 */
public class MessageAudioControl {

    public interface AudioControlListener {
        void onAudioStart(IMMessage message);

        void onAudioEnd(IMMessage message);
    }

    private static MessageAudioControl instance;

    private final Context context;

    /**
     * Uses the main looper, so delayed starts run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer player;

    private IMMessage playing;

    private AudioControlListener listener;

    private boolean playNext;

    private MessageListAdapterHelper source;

    private MessageAudioControl(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }

    public void startPlayAudioDelay(long delayMs, final IMMessage message, final AudioControlListener listener) {
        handler.postDelayed(() -> startPlayAudio(message, listener), delayMs);
    }

    /**
     * 放完 current 后是否接着放 source 列表里其后的下一条收到的语音。
     */
    public void setPlayNext(boolean playNext, MessageListAdapterHelper source, IMMessage current) {
        this.playNext = playNext;
        this.source = source;
    }

    public boolean isPlaying(IMMessage message) {
        // Compares by uuid, so a different object for the same message still counts as playing.
        return playing != null && message != null && TextUtils.equals(playing.getUuid(), message.getUuid());
    }

    public void stopAudio() {
        // Captured before releasePlayer clears playing.
        IMMessage ended = playing;
        releasePlayer();
        if (ended != null && listener != null) {
            listener.onAudioEnd(ended);
        }
    }

    private void startPlayAudio(IMMessage message, AudioControlListener listener) {
        if (message == null || !(message.getAttachment() instanceof AudioAttachment)) {
            return;
        }
        stopAudio();
        AudioAttachment audio = (AudioAttachment) message.getAttachment();
        // This local source is the path or URL string and hides the list field of the same name. A
        // local file that exists wins over the URL.
        String source = !TextUtils.isEmpty(audio.getPath()) && new File(audio.getPath()).exists() ? audio.getPath() : audio.getUrl();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        this.listener = listener;
        MediaPlayer mp = new MediaPlayer();
        try {
            // prepare is synchronous, so a URL source is loaded before the call returns.
            mp.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(source);
            mp.setOnCompletionListener(p -> onCompleted());
            mp.setOnErrorListener((p, what, extra) -> {
                stopAudio();
                return true;
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            mp.release();
            return;
        }
        player = mp;
        playing = message;
        if (listener != null) {
            listener.onAudioStart(message);
        }
    }

    private void onCompleted() {
        IMMessage ended = playing;
        // stopAudio reports onAudioEnd for the finished clip before any next clip starts.
        stopAudio();
        if (playNext && source != null && ended != null) {
            IMMessage next = nextIncomingAudio(ended);
            if (next != null) {
                startPlayAudio(next, listener);
            }
        }
    }

    private IMMessage nextIncomingAudio(IMMessage after) {
        List<IMMessage> items = source.getItems();
        boolean passed = false;
        for (IMMessage m : items) {
            // The uuid match is checked after this test, so the finished message itself is never
            // returned. For example, with the list A finished, B text, C outgoing audio, D
            // incoming audio, the result is D. If A is not in the list, the result is null.
            if (passed && m.getMsgType() == MsgTypeEnum.audio && m.getDirect() == MsgDirectionEnum.In) {
                return m;
            }
            if (TextUtils.equals(m.getUuid(), after.getUuid())) {
                passed = true;
            }
        }
        return null;
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // 尚未开始播放
            }
            player.release();
            player = null;
        }
        playing = null;
    }
}
