/*
 * EditText that watches its own touches, text and focus. Each text change, focus change and
 * setDeleteImage call runs updateDeleteIcon, which puts the delete drawable in the right slot or
 * removes it and keeps the other three. onTouch clears the text when the finger lifts over the
 * right drawable; the clearing triggers afterTextChanged, which hides the icon again.
 */
package com.teldadex.sdk.uikit.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.ixtero.laiya.R;

/**
 * An EditText that shows a delete icon at its right end while it has focus and text; tapping the
 * icon clears the text. Any left icon set in the layout stays.
 */
public class ClearableEditTextWithIcon extends AppCompatEditText implements View.OnTouchListener, TextWatcher {

    private Drawable deleteImage;

    public ClearableEditTextWithIcon(Context context) {
        super(context);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDeleteImage(R.drawable.nim_grey_delete_icon);
        setOnTouchListener(this);
        addTextChangedListener(this);
        // A view holds one focus listener, so setting another later would stop the icon from
        // updating on focus.
        setOnFocusChangeListener((v, hasFocus) -> updateDeleteIcon());
    }

    public void setDeleteImage(int resId) {
        deleteImage = ContextCompat.getDrawable(getContext(), resId);
        // setCompoundDrawables draws with the drawable's own bounds, so bounds are set here; a
        // null drawable shows no icon.
        if (deleteImage != null) {
            deleteImage.setBounds(0, 0, deleteImage.getIntrinsicWidth(), deleteImage.getIntrinsicHeight());
        }
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteImage : null, drawables[3]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit area covers the icon width plus the right padding. With width 400, padding 20
        // and icon 40, x must exceed 340. Returning true consumes the lift.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDeleteIcon();
    }
}
