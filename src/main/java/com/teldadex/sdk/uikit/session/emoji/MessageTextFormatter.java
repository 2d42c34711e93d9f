/*
 * Turns raw message strings into styled Android text: reply markers become a short label or a
 * quote block, HTML anchors become link spans, emoji codes matched by EmojiManager's pattern
 * become scaled ImageSpans, and bare URLs become blue clickable spans. The build methods return a
 * SpannableString or TextSpanBuilder, and the set methods hand that result to a TextView. Reply
 * markers of the form "[reply:id]" are resolved through MessageDao and TeamDataCache to show the
 * quoted sender, time and content. parseLinks and buildLinkedText share the static urls, ranges
 * and matcherLink fields, so parseLinks must fill them right before buildLinkedText reads them.
 */
package com.teldadex.sdk.uikit.session.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncodeUtils;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.ui.widget.textview.ShowAllTextView;
import com.teldadex.sdk.uikit.recent.AitHelper;
import com.teldadex.sdk.uikit.session.helper.TextSpanBuilder;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来处理格式化消息内容的工具类
 */
public class MessageTextFormatter {

    /**
     * Non-greedy match of one anchor element from "<a" to the first following "</a>", so
     * consecutive anchors are matched separately rather than as one span.
     */
    private static Pattern anchorPattern;

    static {
        anchorPattern = Pattern.compile("<a.*?>.*?</a>");
    }

    /**
     * 把表情信息转换成图片
     */
    public static void setEmojiText(Context context, View view, String text, int alignment) {
        // Fixed half scale; reply markers are resolved into a quote block by buildEmojiSpannable,
        // and anchors and links are left as plain text.
        setEmojiTextAtScale(context, view, text, alignment, 0.5f);
    }

    /**
     * Renders a reply marker as a short label rather than a quote, and makes anchor links
     * clickable because buildEmojiText passes true.
     */
    public static void setEmojiTextWithReply(Context context, View view, String text, int alignment) {
        // 转换成emoji spannable
        SpannableString spannable = buildEmojiText(context, text, 0.5f, alignment);
        // 设置
        setViewText(view, spannable);
    }

    /**
     * Full quote rendering with the quoted message's sender and time, plus clickable URLs, because
     * buildReplyHelper goes through parseLinks.
     */
    public static void setEmojiTextWithReplyHelper(Context context, View view, String text, int alignment) {
        // 转换成emoji spannable
        TextSpanBuilder spannable = buildReplyHelper(context, text, 0.5f, alignment);
        // 设置
        setViewTextBuilder(view, spannable);
    }


    /**
     * 把表情信息转换成图片
     */
    public static void setExpandableText(Context context, ShowAllTextView view, SpannableString lotteryName, String text, int alignment) {
        // The name spannable goes first so its own spans stay at the start, and the formatted
        // message is appended after it.
        TextSpanBuilder stringBuilder = new TextSpanBuilder();
        stringBuilder.append(lotteryName);
        // 转换成emoji spannable
        SpannableStringBuilder spannable = buildReplyHelper(context, text, 0.5f, alignment);
        // 设置
        stringBuilder.append(spannable);
        view.setFullText(stringBuilder);
    }


    /**
     * 1.把表情信息转换成图片
     * 2.处理@
     */
    public static void setEmojiTextScaled(Context context, View view, String text, int alignment, float scale) {
        // parse emoji and expression
        SpannableString spannable = buildFormattedText(context, text, scale, alignment, false);
        // replace @
        AitHelper.replaceAitForeground(text, spannable);
        // set to view
        setViewText(view, spannable);
    }

    /**
     * Any view that is not a TextView gets no text set.
     */
    private static void setViewText(View view, SpannableString spannable) {
        if (view instanceof TextView) {
            ((TextView) view).setText(spannable);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(spannable);
        }
    }

    private static void setViewTextBuilder(View view, TextSpanBuilder spannable) {
        if (view instanceof TextView) {
            ((TextView) view).setText(spannable);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(spannable);
        }
    }


    /**
     * Emoji-only rendering at a caller-chosen scale; a reply marker is expanded into a quote
     * through the message store.
     */
    public static void setEmojiTextAtScale(Context context, View view, String text, int alignment, float scale) {
        // 转换成emoji spannable
        SpannableString spannable = buildEmojiSpannable(context, text, scale, alignment);
        setViewText(view, spannable);
    }

    /**
     * Only the first occurrence of the keyword is coloured; see buildHighlightedText.
     */
    public static void setHighlightedText(Context context, View view, String text, int alignment, float scale, String keyword) {
        // 转换高亮的spannable
        SpannableString spannable = buildHighlightedText(context, text, scale, alignment, false, keyword);
        setViewText(view, spannable);
    }

    public static SpannableString buildEmojiText(Context context, String text, float scale, int alignment) {
        // Passing true attaches the parsed anchor LinkSpans to the result as clickable spans.
        return buildFormattedText(context, text, scale, alignment, true);
    }

    /**
     * Order matters: reply rewriting and anchor replacement change the string, so both finish
     * before the SpannableString is created and emoji are matched; otherwise every span offset
     * would point into the old text.
     */
    public static SpannableString buildFormattedText(Context context, String text, float scale, int alignment, boolean makeLinksClickable) {
        ArrayList<LinkSpan> tmpLinkSpans = new ArrayList<LinkSpan>();

        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // The marker sits either at the front, where everything after its first "]" is kept as the
        // user's text, or after the text, where only what precedes "[reply:" is kept. For
        // "[reply:42]ok" the result is "[回复] ok".
        boolean isReplyMessage = !TextUtils.isEmpty(text) && text.contains("[reply:");
        if (isReplyMessage) {
            String replyContent = text.toString();
            if (replyContent.startsWith("[reply:")) {
                replyContent = replyContent.substring(replyContent.indexOf("]") + 1, replyContent.length());
            } else {
                replyContent = replyContent.substring(0, replyContent.indexOf("[reply:"));
            }
            if (!TextUtils.isEmpty(replyContent)) {
                // Both line-break orders are removed so the label stays on one line.
                if (replyContent.contains("\n\r")) {
                    replyContent = replyContent.replace("\n\r", "");
                }
                if (replyContent.contains("\r\n")) {
                    replyContent = replyContent.replace("\r\n", "");
                }
            }
            text = "[回复] " + replyContent;
        }
        // parse link href
        Matcher ma = anchorPattern.matcher(text);
        // Each anchor is replaced by its inner text and the matcher is rebuilt on the shorter
        // string, so the next search restarts at index 0 of the new text. For "a<a
        // href=\"u\">go</a>" the text becomes "ago" and the span range is 1 to 3.
        while (ma.find()) {
            int start = ma.start();
            int end = ma.end();
            LinkSpan span = parseAnchor(text.substring(start, end));
            text = text.substring(0, start)
                    + span.getText()
                    + text.substring(end);
            span.setRange(start, start + span.getText().length());
            ma = anchorPattern.matcher(text);
            tmpLinkSpans.add(span);
        }

        SpannableString spannable = new SpannableString(text);

        // add emoji span
        Matcher m = EmojiManager.getEmojiPattern().matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            CharSequence emoji = text.substring(start, end);

            Drawable bmp = loadEmojiDrawable(context, emoji.toString(), scale);
            // Codes with no drawable stay as plain text.
            if (bmp != null) {
                spannable.setSpan(new ImageSpan(bmp, alignment), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (makeLinksClickable) {
            // add link span
            for (LinkSpan span : tmpLinkSpans) {
                spannable.setSpan(span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The draft label "[草稿] " is five characters long, so the red span from 0 to 5 covers
        // exactly that label.
        if (text.startsWith("[草稿] ")){
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(UikitColorRes.color_red_ff4949)),0,5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return spannable;
    }

    /**
     * Colours every literal occurrence of keyword by splitting on it and walking the parts, since
     * the gap after each part is one occurrence. For "aXX" with keyword "X", split gives ["a"]
     * because trailing empty strings are dropped; the loop colours 1 to 2 and leaves offset at 2,
     * and the final check colours 2 to 3.
     */
    public static SpannableString highlightParts(String text, String keyword) {
        SpannableString spannable = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // the keyword is matched literally, not as a regular expression
            String[] parts = text.split(Pattern.quote(keyword));
            int partEnd;
            int offset;
            // Text made only of repeats of the keyword splits into an empty array, so the whole
            // text is coloured at once.
            if ((parts != null) && (parts.length == 0) && (text.contains(keyword))) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0888ff")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            } else {
                if (parts != null) {
                    offset = 0;
                    for (int index = 0; index < parts.length; index++) {
                        partEnd = offset + parts[index].length();
                        int highlightEnd = partEnd + keyword.length();
                        if (partEnd >= 0) {
                            // The last part can reach the end of the text, so highlightEnd is
                            // clamped to the length and that span then has zero length.
                            if (highlightEnd > text.length()) {
                                highlightEnd = text.length();
                            }
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0888ff")), partEnd, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        offset += parts[index].length() + keyword.length();
                    }
                    // Trailing occurrences dropped by split are covered here by one span from
                    // offset to the end.
                    if (offset < text.length()) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0888ff")), offset, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannable;
    }

    /**
     * Start and end offsets of one URL match within the text that parseLinks scanned.
     */
    public static class LinkRange {
        public int start;
        public int end;
    }

    /**
     * Filled by parseLinks and read by buildLinkedText; each parseLinks call clears both lists
     * first, so their contents describe only the most recent call.
     */
    static LinkedList<String> urls = new LinkedList<>();
    static LinkedList<LinkRange> ranges = new LinkedList<>();
    static Matcher matcherLink;

    /**
     * Clickable span for one parsed anchor, holding its inner text and href; its range is set
     * afterwards through setRange because it is only known once the anchor has been replaced in
     * the text.
     */
    private static class LinkSpan extends ClickableSpan {
        // link text
        private String text;
        private String url;
        private int start;
        private int end;

        LinkSpan(String text, String url) {
            this.text = text;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String schema = Uri.parse(url).getScheme();
                if (TextUtils.isEmpty(schema)) {
                    url = "http://" + url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Underlining is forced on after the superclass applies its default link styling.
            ds.setUnderlineText(true);
        }

        public String getText() {
            return text;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    // matches http/ftp/https/file links and bare www. addresses
    private static final String urlRegex = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?" +
            "(?=(&nbsp;|\\s|　|<br />" +
            "|$|[<>]|[^0-9A-Za-z_!~*'.;?:@&=+$/,%#-]))";
    static Pattern urlPattern = Pattern.compile(urlRegex);

    /**
     * Rebuilds cs as a TextSpanBuilder with URLs made clickable; null is treated as empty. If cs
     * already carries ClickableSpans, the range from the first array entry's start to the last
     * entry's end is kept as a leading part, and only the text after it is scanned, so the offsets
     * in ranges are relative to that remainder.
     */
    public static TextSpanBuilder parseLinks(CharSequence cs, Context context) {
        urls.clear();
        ranges.clear();
        if (cs == null) {
            cs = "";
        }
        CharSequence leading = null;
        TextSpanBuilder textSpanBuilder = new TextSpanBuilder(cs);
        ClickableSpan[] swipChars = textSpanBuilder.getSpans(0, cs.length(), ClickableSpan.class);
        if (swipChars.length > 0) {
            int start = 0, end = 0;
            for (int i = 0; i < swipChars.length; i++) {
                start = textSpanBuilder.getSpanStart(swipChars[0]);
                end = textSpanBuilder.getSpanEnd(swipChars[i]);
            }
            leading = cs.subSequence(start, end);
            cs = cs.subSequence(end, cs.length());
        }
        matcherLink = urlPattern.matcher(cs);
        // Records each match's text and offsets in order; buildLinkedText uses the offsets to cut
        // out the text around each URL.
        while (matcherLink.find()) {
            LinkRange range = new LinkRange();
            range.start = matcherLink.start();
            range.end = matcherLink.end();
            urls.add(matcherLink.group());
            ranges.add(range);
        }
        return buildLinkedText(leading, cs, context);
    }

    private static TextSpanBuilder buildLinkedText(CharSequence leading, CharSequence substring, Context context) {
        TextSpanBuilder spanBuilder;
        if (leading != null) {
            spanBuilder = new TextSpanBuilder(leading);
        } else {
            spanBuilder = new TextSpanBuilder();
        }
        if (urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // 获取链接之前的文本
                if (i == 0) {
                    String prefix = substring.toString().substring(0, ranges.get(0).start);
                    spanBuilder.append(prefix);
                }
                // from and to bracket the URL just appended, so the colour and click spans cover
                // exactly that URL.
                int from = spanBuilder.length();
                spanBuilder.appendWithSpan(urls.get(i), new UnderlineSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int to = spanBuilder.length();
                String url = urls.get(i);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        try {
                            // A URL without "http" in it gets an https scheme; "browsertype=1"
                            // anywhere in the result selects the in-app web view with
                            // forced_closure set.
                            String schema = url.contains("http") ? url : "https://" + url;
                            boolean isForcedClosure = !TextUtils.isEmpty(schema) && schema.contains("browsertype=1");
                            // When a redirect template is configured, the encoded target URL and
                            // the stored access token replace its two placeholders, so the address
                            // opened is the filled template rather than the link itself.
                            String urlSchema = AppConfigCache.getInstance().getRedirectUrlTemplate();
                            if (!StringUtils.isEmpty(urlSchema)) {
                                schema = urlSchema
                                        .replace("#redirect_url", EncodeUtils.urlEncode(schema))
                                        .replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                            }
                            if (isForcedClosure) {
                                // This branch casts context to Activity to start for a result with
                                // request code 120, so context must be an Activity here; a failed
                                // cast is caught and logged like any other error.
                                ARouter.getInstance().build("/app/WebViewGeneralActivity")
                                        .withString("url", schema)
                                        .withBoolean("forced_closure", true)
                                        .navigation((Activity) context, 120);
                            } else {
                                // Without the flag, the URL goes to whichever app handles
                                // ACTION_VIEW.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(schema));
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            Log.e("WEBVIEW", "跳转到webview报错", e);
                        }
                    }
                };
                int type = 0xFF0000FF;//蓝色
                // Skips styling when the appended URL is empty.
                if (from >= 0 && to > 0 && to > from) {
                    spanBuilder.setSpan(new ForegroundColorSpan(type), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(clickableSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String suffix = substring.toString();
                // ranges matches urls index for index, since parseLinks adds to both in the same
                // loop.
                if (i == urls.size() - 1) {
                    suffix = suffix.substring(ranges.get(i).end);
                } else {
                    suffix = suffix.substring(ranges.get(i).end, ranges.get(i + 1).start);
                }
                spanBuilder.append(suffix);
            }
        } else {
            // With no URLs, the remainder is appended unchanged after the leading part.
            spanBuilder.append(substring);
        }
        return spanBuilder;
    }

    /**
     * Same pipeline as buildFormattedText but with a different reply label, no line-break
     * stripping and no draft colouring, plus one keyword highlight.
     */
    public static SpannableString buildHighlightedText(Context context, String text, float scale, int alignment, boolean makeLinksClickable, String keyword) {
        ArrayList<LinkSpan> tmpLinkSpans = new ArrayList<LinkSpan>();

        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (!TextUtils.isEmpty(text) && text.toString().contains("[reply:")) {
            String replyContent = text.toString();
            if (replyContent.startsWith("[reply:")) {
                replyContent = replyContent.substring(replyContent.indexOf("]") + 1, replyContent.length());
            } else {
                replyContent = replyContent.substring(0, replyContent.indexOf("[reply:"));
            }
            // For "[reply:42]ok" this gives "[回复：]ok".
            text = "[回复：]" + replyContent;
        }
        // parse link href
        Matcher ma = anchorPattern.matcher(text);
        while (ma.find()) {
            int start = ma.start();
            int end = ma.end();
            LinkSpan span = parseAnchor(text.substring(start, end));
            text = text.substring(0, start)
                    + span.getText()
                    + text.substring(end);
            span.setRange(start, start + span.getText().length());
            ma = anchorPattern.matcher(text);
            tmpLinkSpans.add(span);
        }

        SpannableString spannable = new SpannableString(text);

        // add emoji span
        Matcher m = EmojiManager.getEmojiPattern().matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            CharSequence emoji = text.substring(start, end);

            Drawable bmp = loadEmojiDrawable(context, emoji.toString(), scale);
            if (bmp != null) {
                spannable.setSpan(new ImageSpan(bmp, alignment), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (makeLinksClickable) {
            // add link span
            for (LinkSpan span : tmpLinkSpans) {
                spannable.setSpan(span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // add highlight
        if (!TextUtils.isEmpty(keyword)) {
            // indexOf is case-sensitive and finds only the first occurrence; the position is taken
            // in the rewritten text, so it lines up with the spannable's offsets.
            int pos = indexOfText(text, keyword);
            if (pos >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0888ff")), pos, pos + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    static int indexOfText(String text, String keyword) {
        return text.indexOf(keyword);
    }

    /**
     * Scans only the count characters starting at start for emoji codes, and shifts each match
     * offset by start back into s.
     */
    public static void applyEmojiSpans(Context context, Editable s, int start, int count) {
        // An empty change needs no work, and a region running past the end of s would make
        // subSequence throw.
        if (count <= 0 || s.length() < start + count) {
            return;
        }
        CharSequence text = s.subSequence(start, start + count);
        Matcher m = EmojiManager.getEmojiPattern().matcher(text);
        while (m.find()) {
            int emojiStart = m.start() + start;
            int emojiEnd = m.end() + start;

            CharSequence sequence = s.subSequence(emojiStart, emojiEnd);
            // Uses a fixed 0.4 scale and the ImageSpan default alignment, unlike the display
            // paths, which take both as parameters.
            Drawable bmp = loadEmojiDrawable(context, sequence.toString(), 0.4F);
            if (bmp != null) {
                s.setSpan(new ImageSpan(bmp), emojiStart, emojiEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Scales the drawable's bounds from its intrinsic size and truncates toward zero, so a 64 by
     * 64 drawable at 0.5 gets 32 by 32 bounds. Returns null when EmojiManager has no drawable for
     * the code.
     */
    private static Drawable loadEmojiDrawable(Context context, String text, float scale) {
        Drawable bmp = EmojiManager.loadDrawable(context, text);
        if (bmp != null) {
            bmp.setBounds(0, 0, (int) (bmp.getIntrinsicWidth() * scale),
                    (int) (bmp.getIntrinsicHeight() * scale));
        }
        return bmp;
    }

    /**
     * The URL is taken between the first two double quotes, and only when "href" appears in any
     * letter case; the text is taken between the first ">" and the next "<". For <a
     * href="u">go</a> this gives url "u" and text "go"; the url stays null without two quotes.
     */
    private static LinkSpan parseAnchor(String anchor) {
        String url = null;
        if (anchor.toLowerCase().contains("href")) {
            int pos1 = anchor.indexOf("\"");
            int pos2 = anchor.indexOf("\"", pos1 + 1);
            if (pos2 > pos1) {
                url = anchor.substring(pos1 + 1, pos2);
            }
        }

        String text = null;
        int pos1 = anchor.indexOf(">");
        int pos2 = anchor.indexOf("<", pos1);
        if (pos2 > pos1) {
            text = anchor.substring(pos1 + 1, pos2);
        }
        return new LinkSpan(text, url);
    }

    /**
     * Resolves a "[reply:id]" marker into a quote block. The id between "[reply:" (seven
     * characters) and the next "]" is looked up in MessageDao, and the quote shows the sender's
     * team display name and the quoted content, or a placeholder for image and file attachments,
     * then a separator line and the new text. For "[reply:42]ok" the id is "42" and "ok" follows
     * the separator.
     */
    private static SpannableString buildEmojiSpannable(Context context, String text, float scale, int alignment) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        boolean isReplyMessage = !TextUtils.isEmpty(text) && text.contains("[reply:");
        if (isReplyMessage) {
            String rawText = text.toString();
            String replyPrefix = rawText.substring(rawText.indexOf("[reply:") + 7, rawText.indexOf("]", rawText.indexOf("[reply:")));
            String replyContent = "";
            if (rawText.startsWith("[reply:")) {
                replyContent = rawText.substring(rawText.indexOf("]") + 1, rawText.length());
            } else {
                replyContent = rawText.substring(0, rawText.indexOf("[reply:"));
            }
            IMMessage replyMessage = MessageDao.findMsgById(replyPrefix);
            if (replyMessage != null) {
                String replyText = replyMessage.getContent();
                if (!TextUtils.isEmpty(replyText)) {
                    // A quoted message that is itself a reply shows only its own text, and one
                    // leading line break is dropped.
                    if (replyText.startsWith("[reply:")) {
                        replyText = replyText.substring(replyText.indexOf("]") + 1, replyText.length());
                    }
                    if (replyText.startsWith("\n\r") || replyText.startsWith("\r\n")) {
                        replyText = replyText.substring(2);
                    }
                }
                String senderName = TeamDataCache.getInstance().getTeamMemberDisplayName(replyMessage.getSessionId(), replyMessage.getFromAccount());
                if (replyMessage.getAttachment() instanceof ImageAttachment) {
                    text = "“" + senderName + "    " + "\r\n[图片]";
                } else if (replyMessage.getAttachment() instanceof FileAttachment) {
                    text = "“" + senderName + "    " + "\r\n[文件]";
                } else {
                    text = "“" + senderName + "    " + "\r\n" + replyText;
                }
                text = text + "\r\n＿＿＿＿＿＿＿＿＿＿＿" + replyContent;
                isReplyMessage = true;
            } else {
                // If the quoted message is not found, the raw text is shown unchanged, marker
                // included, and is not tinted.
                isReplyMessage = false;
            }
        }
        SpannableString spannable = new SpannableString(text);

        // add emoji span
        Matcher m = EmojiManager.getEmojiPattern().matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            CharSequence emoji = text.substring(start, end);

            Drawable bmp = loadEmojiDrawable(context, emoji.toString(), scale);
            if (bmp != null) {
                spannable.setSpan(new ImageSpan(bmp, alignment), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Tints the quote block in translucent black up to and including the separator, so only
        // the new text keeps the view's normal colour.
        if (isReplyMessage) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#55000000")), 0, text.indexOf("＿＿＿＿＿＿＿＿＿＿＿") + "＿＿＿＿＿＿＿＿＿＿＿".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Builds the same quote as buildEmojiSpannable with the quoted message's formatted time added,
     * but the result comes from parseLinks, so URLs are clickable.
     */
    private static TextSpanBuilder buildReplyHelper(Context context, String text, float scale, int alignment) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        boolean isReplyMessage = !TextUtils.isEmpty(text) && text.contains("[reply:");
        if (isReplyMessage) {
            String rawText = text;
            String replyPrefix = rawText.substring(rawText.indexOf("[reply:") + 7, rawText.indexOf("]", rawText.indexOf("[reply:")));
            String replyContent = "";
            if (rawText.startsWith("[reply:")) {
                replyContent = rawText.substring(rawText.indexOf("]") + 1);
            } else {
                replyContent = rawText.substring(0, rawText.indexOf("[reply:"));
            }
            IMMessage replyMessage = MessageDao.findMsgById(replyPrefix);
            if (replyMessage != null) {
                String time = TimeFormatter.formatTime(replyMessage.getTime(), false);
                String replyText = replyMessage.getContent();
                if (!TextUtils.isEmpty(replyText)) {
                    if (replyText.startsWith("[reply:")) {
                        replyText = replyText.substring(replyText.indexOf("]") + 1, replyText.length());
                    }
                    if (replyText.startsWith("\n\r") || replyText.startsWith("\r\n")) {
                        replyText = replyText.substring(2);
                    }
                }
                String senderName = TeamDataCache.getInstance().getTeamMemberDisplayName(replyMessage.getSessionId(), replyMessage.getFromAccount());
                if (replyMessage.getAttachment() instanceof ImageAttachment) {
                    text = "“" + senderName + "  " + time + "  " + "\r\n[图片]";
                } else if (replyMessage.getAttachment() instanceof FileAttachment) {
                    text = "“" + senderName + "  " + time + "  " + "\r\n[文件]";
                } else {
                    text = "“" + senderName + "  " + time + "  " + "\r\n" + replyText;
                }
                text = text + "\r\n＿＿＿＿＿＿＿＿＿＿＿" + replyContent;
                isReplyMessage = true;
            } else {
                isReplyMessage = false;
            }
        }
        // text is a String with no spans, so parseLinks finds no leading part and reproduces text
        // character for character; that is why the emoji and tint offsets computed on text below
        // also fit the builder.
        TextSpanBuilder spannable = parseLinks(text, context);

        // add emoji span
        Matcher m = EmojiManager.getEmojiPattern().matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            CharSequence emoji = text.substring(start, end);
            Drawable bmp = loadEmojiDrawable(context, emoji.toString(), scale);
            if (bmp != null) {
                spannable.setSpan(new ImageSpan(bmp, alignment), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (isReplyMessage) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#55000000")), 0, text.indexOf("＿＿＿＿＿＿＿＿＿＿＿") + "＿＿＿＿＿＿＿＿＿＿＿".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
