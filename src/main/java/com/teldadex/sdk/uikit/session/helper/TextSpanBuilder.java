/*
 * SpannableStringBuilder subclass whose append methods return the subclass so calls chain, with
 * null text skipped instead of appended.
 */
package com.teldadex.sdk.uikit.session.helper;

import android.text.SpannableStringBuilder;

/**
 * 带样式片段的消息文字（链接、表情、回复引用）。
 */
public class TextSpanBuilder extends SpannableStringBuilder {

    public TextSpanBuilder() {
        super();
    }

    public TextSpanBuilder(CharSequence text) {
        super(text);
    }

    /**
     * 追加一段文字；没有的（null，如没有前缀时）不追加。
     */
    @Override
    public TextSpanBuilder append(CharSequence text) {
        if (text != null) {
            super.append(text);
        }
        return this;
    }

    /**
     * 追加一段带样式的文字。
     */
    public TextSpanBuilder appendWithSpan(CharSequence text, Object span, int flags) {
        // Adds the text with the span over its range and returns this builder so calls can chain.
        append(text, span, flags);
        return this;
    }
}
