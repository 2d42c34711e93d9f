/*
 * Turns CommonDialog's message area into a text input. onCreate hides the message view and inserts
 * a vertical box with a single-line EditText and a gray counter right after it. The hint, input
 * type, max length and text are stored in fields, so they can be set before show(). apply() pushes
 * them to the views once these exist, and a TextWatcher copies each edit back into inputText and
 * updates the counter.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

/**
 * A {@link CommonDialog} that asks for one line of text in place of a message.
 */
public class InputDialog extends CommonDialog {

    private EditText inputView;
    private TextView countView;
    private CharSequence hint;
    private CharSequence inputText;
    /**
     * -1 means keep the EditText's default input type. A maxLength of 0 or less means no cap.
     */
    private int inputType = -1;
    private int maxLength = -1;
    private boolean showCount;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = findViewById(R.id.easy_dialog_message_text_view);
        // CommonDialog.refresh only sets the message text and never changes its visibility, so the
        // message stays hidden.
        messageView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) messageView.getParent();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(20);
        box.setPadding(padding, padding / 2, padding, padding / 2);
        inputView = new EditText(getContext());
        inputView.setSingleLine(true);
        countView = new TextView(getContext());
        countView.setGravity(Gravity.END);
        countView.setTextColor(Color.parseColor("#999999"));
        box.addView(inputView);
        box.addView(countView);
        // Index + 1 puts the input box right after the hidden message view in the same parent.
        parent.addView(box, parent.indexOfChild(messageView) + 1);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps inputText equal to what is typed, so apply's comparison below finds no
                // difference and does not rewrite the user's text.
                inputText = s.toString();
                updateCount();
            }
        });
        apply();
    }

    private void apply() {
        // Views don't exist before onCreate. Values set earlier wait here until the apply() call
        // at the end of onCreate.
        if (inputView == null) {
            return;
        }
        inputView.setHint(hint);
        if (inputType != -1) {
            inputView.setInputType(inputType);
        }
        if (maxLength > 0) {
            // setFilters replaces any filters the EditText had with this single length cap.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // The text is rewritten only when it differs, so the cursor isn't moved on each setter
        // call. When it is set, the cursor goes to the end.
        if (inputText != null && !inputText.toString().equals(inputView.getText().toString())) {
            inputView.setText(inputText);
            inputView.setSelection(inputView.getText().length());
        }
        updateCount();
    }

    private void updateCount() {
        if (countView == null) {
            return;
        }
        // The counter shows only when it was asked for and there is a cap. With 3 characters typed
        // and a cap of 20 it reads "3/20".
        countView.setVisibility(showCount && maxLength > 0 ? View.VISIBLE : View.GONE);
        countView.setText(inputView.getText().length() + "/" + maxLength);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        apply();
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        apply();
    }

    /**
     * Caps the input at {@code maxLength} characters; {@code showCount} shows "typed/max" under it.
     */
    public void setMaxLength(int maxLength, boolean showCount) {
        this.maxLength = maxLength;
        this.showCount = showCount;
        apply();
    }

    public void setInputText(CharSequence text) {
        this.inputText = text;
        apply();
    }

    /**
     * The text typed, trimmed ("" when none).
     */
    public String getInputText() {
        // Once the view exists, its live text wins over the stored one. Trimming turns "  hi "
        // into "hi" and whitespace-only input into "".
        if (inputView != null) {
            return inputView.getText().toString().trim();
        }
        return inputText == null ? "" : inputText.toString().trim();
    }
}
