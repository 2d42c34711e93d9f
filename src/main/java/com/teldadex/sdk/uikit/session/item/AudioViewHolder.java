/*
 * Voice-message row that shows the clip length in whole seconds and a play or stop glyph, and on
 * tap toggles playback through the shared MessageAudioControl. An incoming clip can be played only
 * after its attachment has transferred. After playback starts, the control is given the list panel
 * and this message through setPlayNext, and the glyph follows the control's start and end
 * callbacks.
 */
package com.teldadex.sdk.uikit.session.item;

import android.widget.TextView;

import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.session.audio.MessageAudioControl;

/**
 * 语音消息：显示时长，点按播放/停止；收到的语音要先下载完成才能播放。
 */
public class AudioViewHolder extends BaseMessageViewHolder {

    private TextView playingView;

    private TextView durationView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.uikit_message_item_audio;
    }

    @Override
    protected void initSubviews() {
        playingView = findView(R.id.message_item_audio_playing);
        durationView = findView(R.id.message_item_audio_duration);
    }

    @Override
    protected void setupContent() {
        AudioAttachment audio = (AudioAttachment) message.getAttachment();
        // Duration is in milliseconds and is rounded to the nearest second with a floor of 1: 1499
        // gives 1, 1500 gives 2, and 200 still shows as 1".
        long seconds = Math.max(1, (audio.getDuration() + 500) / 1000);
        durationView.setText(seconds + "\"");
        // The glyph is recomputed on each bind, so a recycled row shows ■ only if its own message
        // is the one playing.
        playingView.setText(MessageAudioControl.getInstance(context).isPlaying(message) ? "■" : "▶");
    }

    @Override
    protected void onContentClick() {
        MessageAudioControl control = MessageAudioControl.getInstance(context);
        // A tap on the clip that is playing stops it instead of restarting it.
        if (control.isPlaying(message)) {
            control.stopAudio();
            playingView.setText("▶");
            return;
        }
        // Tapping an incoming clip before its download completes does nothing; outgoing clips play
        // from their local file at once.
        if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() != AttachStatusEnum.transferred) {
            return;
        }
        control.startPlayAudioDelay(0, message, new MessageAudioControl.AudioControlListener() {
            @Override
            public void onAudioStart(IMMessage m) {
                playingView.setText("■");
            }

            @Override
            public void onAudioEnd(IMMessage m) {
                playingView.setText("▶");
            }
        });
        control.setPlayNext(true, getListPanel(), message);
    }
}
