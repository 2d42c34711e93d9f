/*
 * Keeps the dialog's title, message, gravity and two button configs as plain fields, so setters
 * can be called at any time. refresh() copies that state onto the views only once onCreate has
 * inflated them; before that it returns at once. onCreate calls it last, so values set before
 * show() still appear. Each button's click handler reads the config's listener at click time, so a
 * later setter takes effect without any rebinding.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtero.laiya.R;

/**
 * A message dialog with an optional title and up to two buttons (negative on the left, positive
 * on the right). A button shows once it is set; a click runs its listener, or just closes the
 * dialog when the listener is null. Everything may be set before or after show().
 */
public class CommonDialog extends Dialog {

    /**
     * Passed to {@link #addPositiveButton}/{@link #addNegativeButton} to keep the default color or
     * size.
     */
    public static final int NO_TEXT_COLOR = -99999999;
    /**
     * Compared with != in bind, so only this exact value keeps the layout's text size.
     */
    public static final float NO_TEXT_SIZE = -1.0E8f;

    private CharSequence title;
    private CharSequence message;
    /**
     * -1 means no gravity was set, and the layout's own gravity is kept.
     */
    private int messageGravity = -1;
    private final ButtonConfig positive = new ButtonConfig();
    private final ButtonConfig negative = new ButtonConfig();

    private TextView titleView;
    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    private View dividerView;

    /**
     * Holds one button's wanted state. shown turns true on the first set call and never back to
     * false.
     */
    private static class ButtonConfig {
        boolean shown;
        CharSequence text;
        int color = NO_TEXT_COLOR;
        float size = NO_TEXT_SIZE;
        View.OnClickListener listener;
    }

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uikit_common_dialog);
        titleView = findViewById(R.id.easy_dialog_title_text_view);
        messageView = findViewById(R.id.easy_dialog_message_text_view);
        positiveView = findViewById(R.id.easy_dialog_positive_btn);
        negativeView = findViewById(R.id.easy_dialog_negative_btn);
        dividerView = findViewById(R.id.easy_dialog_btn_divide_view);
        // Applies everything set before the dialog was created.
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        refresh();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        refresh();
    }

    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        refresh();
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        addPositiveButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        addNegativeButton(text, NO_TEXT_COLOR, NO_TEXT_SIZE, listener);
    }

    public void setPositiveButton(int textResId, View.OnClickListener listener) {
        setPositiveButton(getContext().getString(textResId), listener);
    }

    public void setNegativeButton(int textResId, View.OnClickListener listener) {
        setNegativeButton(getContext().getString(textResId), listener);
    }

    public void addPositiveButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        set(positive, text, color, size, listener);
    }

    public void addNegativeButton(CharSequence text, int color, float size, View.OnClickListener listener) {
        set(negative, text, color, size, listener);
    }

    private void set(ButtonConfig config, CharSequence text, int color, float size, View.OnClickListener listener) {
        config.shown = true;
        config.text = text;
        config.color = color;
        config.size = size;
        config.listener = listener;
        refresh();
    }

    private void refresh() {
        // messageView is null until onCreate runs. Setters called before show() only store their
        // value here.
        if (messageView == null) {
            return;
        }
        // An empty or null title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        messageView.setText(message);
        if (messageGravity != -1) {
            messageView.setGravity(messageGravity);
        }
        bind(positiveView, positive);
        bind(negativeView, negative);
        // The divider between the buttons shows only when both buttons are shown.
        dividerView.setVisibility(positive.shown && negative.shown ? View.VISIBLE : View.GONE);
    }

    private void bind(TextView view, ButtonConfig config) {
        view.setVisibility(config.shown ? View.VISIBLE : View.GONE);
        view.setText(config.text);
        if (config.color != NO_TEXT_COLOR) {
            view.setTextColor(config.color);
        }
        if (config.size != NO_TEXT_SIZE) {
            // Sizes are taken in sp: a size of 16 gives 16sp text.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.size);
        }
        // Every refresh installs a new handler. With no listener, a click dismisses the dialog.
        view.setOnClickListener(v -> {
            if (config.listener != null) {
                config.listener.onClick(v);
            } else {
                dismiss();
            }
        });
    }
}
