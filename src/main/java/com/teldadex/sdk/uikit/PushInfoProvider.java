/*
 * Contract for supplying the push text and push payload attached to an outgoing message.
 */
package com.teldadex.sdk.uikit;

import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * 发送消息时填充推送文案和推送 payload 的提供者。
 */
public interface PushInfoProvider {

    String getPushContent(IMMessage message);

    Map<String, Object> getPushPayload(IMMessage message);
}
