package com.teldadex.sdk.uikit.session.extension;

/**
 * 自定义消息附件的类型码（附件 JSON 的 "type"）。6 = 合并转发的聊天记录（ChatHistoryViewHolder 按 6 处理）。
 */
public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
    int GroupVote = 5;
    int ChatHistory = 6;
}
