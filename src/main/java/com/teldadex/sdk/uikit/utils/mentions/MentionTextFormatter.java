/*
 * Rebuilds server text into display text. Each mention token found by the shared pattern is
 * replaced by its "@name", and that stretch gets a clickable span that opens the home page route
 * with the mention's type and id. Text between and after the tokens is copied unchanged.
 */
package com.teldadex.sdk.uikit.utils.mentions;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;

import java.util.regex.Matcher;

/**
 * Turns server text with mentions ({@link MentionsUser#uploadFormatText()}) into display text:
 * each mention reads "@name" in the link color and opens the person's or organization's home page
 * when tapped (the view needs a LinkMovementMethod).
 */
public class MentionTextFormatter {

    private static final int MENTION_COLOR = Color.parseColor("#4876F9");

    public static SpannableString toSpannable(String text, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Null text gives an empty spannable rather than null, so callers can set it directly.
        if (text == null) {
            return new SpannableString(builder);
        }
        Matcher matcher = MentionsUser.UPLOAD_PATTERN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Copies the plain text between the previous match and this one.
            builder.append(text, last, matcher.start());
            final MentionsUser user = MentionsUser.fromMatch(matcher);
            // The span starts where the display text is appended, so its range covers exactly
            // "@name" in the built text, not the token's place in the source.
            int start = builder.length();
            builder.append(user.displayText());
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ARouter.getInstance().build("/app/HomePageActivity")
                            .withInt("key_authorType", user.getType())
                            .withString("key_username", user.getId())
                            .navigation(context);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Keeps the link color but drops the default link underline.
                    ds.setColor(MENTION_COLOR);
                    ds.setUnderlineText(false);
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        // Appends the tail after the last match, or the whole text when nothing matched.
        builder.append(text, last, text.length());
        return new SpannableString(builder);
    }

    public static CharSequence format(String text, Context context) {
        return toSpannable(text, context);
    }
}
