/*
 * Checks AitEditText's mention tracking together with the text watcher that keeps mention ranges
 * in step with edits. Text inserted ahead of the mentions shifts their ranges, and a mention whose
 * own text is edited loses its markup. The upload format encodes the remaining mentions, and
 * MentionTextFormatter turns that format back into display text with one clickable span per
 * mention.
 */
package com.teldadex.sdk.uikit.utils.mentions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;

import com.teldadex.sdk.uikit.utils.mentions.model.MentionsUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class MentionsTest {

    @Test
    public void mentionsFollowEditsAndComeBackAsClickableNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AitEditText edit = new AitEditText(activity);
        // the same watcher the posting screens install
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each replacement passes its start, its end (start + count) and the length change
                // (after - count) before the edit applies; edits starting at the very end of the
                // text are skipped.
                if (start < edit.getText().length()) {
                    edit.updateMentionRange(start, start + count, after - count);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit.insertText("hi ");
        edit.insertMention(new MentionsUser("Ann", 0, "u1", "u1"));
        edit.insertMention(new MentionsUser("Bob", 0, "u2", "u2"));
        edit.getText().insert(0, ">> ");
        // After the ">> " insert the text is ">> hi @Ann @Bob ", so index 13 is the "o" after "@B"
        // at 11 and 12.
        edit.getText().delete(13, 14); // the "o" of "@Bob" goes: that mention is dropped

        String upload = edit.getUploadFormatText();
        // Ann keeps the markup built from the MentionsUser's name and fields, while the edited
        // "@Bb " is left as plain text.
        assertEquals(">> hi @[Ann](0,u1,u1) @Bb ", upload);

        Spanned shown = MentionTextFormatter.toSpannable(upload, activity);
        assertEquals(">> hi @Ann @Bb ", shown.toString());
        // Only Ann's mention yields a span, starting at 6, right after ">> hi ".
        ClickableSpan[] spans = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(6, shown.getSpanStart(spans[0]));
        // Text without mention markup is returned unchanged.
        assertTrue(MentionTextFormatter.format("plain", activity).toString().equals("plain"));
    }
}
