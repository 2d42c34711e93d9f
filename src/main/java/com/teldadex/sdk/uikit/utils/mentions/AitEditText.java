package com.teldadex.sdk.uikit.utils.mentions;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An EditText that holds mentions: {@link #insertMention} types "@name " and remembers where it
 * is; {@link #getUploadFormatText()} gives the text with each mention in server form. The host's
 * TextWatcher reports each edit through {@link #updateMentionRange} (in beforeTextChanged) so the
 * mentions follow the text; an edit inside a mention drops it (its text stays as typed).
 */
public class AitEditText extends AppCompatEditText {

    private static final int MENTION_COLOR = Color.parseColor("#4876F9");

    private static class Mention {
        int start;
        int end;
        final MentionsUser user;

        Mention(int start, int end, MentionsUser user) {
            this.start = start;
            this.end = end;
            this.user = user;
        }
    }

    private final List<Mention> mentions = new ArrayList<>();

    public AitEditText(Context context) {
        super(context);
    }

    public AitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inserts plain text at the cursor.
     */
    public void insertText(String text) {
        Editable editable = getText();
        if (editable == null || text == null) {
            return;
        }
        int at = Math.max(0, getSelectionStart());
        editable.insert(at, text);
    }

    /**
     * Inserts "@name " at the cursor as a mention of the user.
     */
    public void insertMention(MentionsUser user) {
        Editable editable = getText();
        if (editable == null || user == null) {
            return;
        }
        int at = Math.max(0, getSelectionStart());
        String shown = user.displayText();
        editable.insert(at, shown + " ");
        // The insert went through updateMentionRange (host watcher), so the ranges after it moved.
        Mention mention = new Mention(at, at + shown.length(), user);
        mentions.add(mention);
        editable.setSpan(new ForegroundColorSpan(MENTION_COLOR), mention.start, mention.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The text in [start, end) is about to be replaced, changing the length by {@code delta}.
     */
    public void updateMentionRange(int start, int end, int delta) {
        for (int i = mentions.size() - 1; i >= 0; i--) {
            Mention m = mentions.get(i);
            boolean touches = end > start ? (start < m.end && end > m.start) : (start > m.start && start < m.end);
            if (touches) {
                mentions.remove(i);
            } else if (m.start >= end) {
                m.start += delta;
                m.end += delta;
            }
        }
    }

    /**
     * The text with every mention written in server form.
     */
    public String getUploadFormatText() {
        Editable editable = getText();
        if (editable == null) {
            return "";
        }
        String text = editable.toString();
        List<Mention> sorted = new ArrayList<>(mentions);
        Collections.sort(sorted, (a, b) -> a.start - b.start);
        StringBuilder builder = new StringBuilder();
        int last = 0;
        for (Mention m : sorted) {
            if (m.start < last || m.end > text.length()) {
                continue;
            }
            builder.append(text, last, m.start);
            builder.append(m.user.uploadFormatText());
            last = m.end;
        }
        builder.append(text.substring(last));
        return builder.toString();
    }
}
