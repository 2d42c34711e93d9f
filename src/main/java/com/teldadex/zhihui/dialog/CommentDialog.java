/*
 * Bottom-anchored, full-width comment box that raises the soft keyboard when shown and passes the
 * trimmed text to an OnCommentSendListener. Dialog.show() runs onCreate first, which sets
 * commentInput, so the keyboard task that show() posts 150 ms later can use the field. Sending
 * hides the keyboard, calls the listener and clears the field. Touching outside the window only
 * hides the keyboard and leaves dismissal to the base Dialog.
 */
package com.teldadex.zhihui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private EditText commentInput;
    /**
     * Applied in onCreate only when non-empty. Only the two-argument constructor sets it.
     */
    private String hint;
    private OnCommentSendListener listener;
    /**
     * Main-thread handler, used only for the delayed keyboard request in show().
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CommentDialog(@NonNull Activity activity) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
    }

    /**
     * Event coordinates are relative to the dialog window, and the bounds are widened by the
     * window touch slop on every side. Example: width 1080 and slop 16 give x = 1090 inside, x =
     * 1100 outside, and x = -10 still inside.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void initWindow() {
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
        // Pins the dialog to the bottom edge at full screen width. onWindowAttributesChanged
        // pushes the edited params to the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        onWindowAttributesChanged(params);
    }

    public void setOnCommentSendListener(OnCommentSendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSendComment) {
            // Trimming makes whitespace-only input count as empty, so only the toast appears.
            String comment = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                GlobalToastUtils.showNormalShort("请输入评论内容");
                return;
            }

            // 键盘回收
            if (listener != null) {
                // Runs only when a listener is set. Without one, the keyboard stays up and the
                // text is kept.
                hideKeyboard();
                listener.onCommentSend(v, comment);
                // Cleared after the callback so the field is empty for the next comment.
                commentInput.setText("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        initWindow();

        // Clearing these flags lets the window take focus and work with the soft keyboard.
        // SOFT_INPUT_STATE_VISIBLE then asks for the keyboard when the window gains focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        commentInput = findViewById(R.id.etCommentContent);
        if (!TextUtils.isEmpty(hint)) {
            commentInput.setHint(hint);
        }
        findViewById(R.id.tvSendComment).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard on an outside ACTION_DOWN. The event still goes to the base Dialog,
        // which decides whether to close.
        if (isShowing() && shouldCloseOnTouch(getContext(), event)) {
            hideKeyboard();
        }
        return super.onTouchEvent(event);
    }

    private void hideKeyboard() {
        InputMethodManager cIMM = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (cIMM != null) {
            // Uses the input field's window token, so it depends on onCreate having run.
            cIMM.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    @Override
    public void show() {
        super.show();

        // The request waits 150 ms so it comes after the window is showing. With no focused view
        // the keyboard is toggled; otherwise it is shown for the focused view. The input field is
        // then made focusable and given focus.
        handler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(2, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
            commentInput.setFocusable(true);
            commentInput.setFocusableInTouchMode(true);
            commentInput.requestFocus();

        }, 150);
    }

    public CommentDialog(@NonNull Activity activity, String hint) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.hint = hint;
    }

    /**
     * Only updates an existing field. Called before onCreate it does nothing and the hint is not
     * kept, so use the two-argument constructor to set a hint in advance.
     */
    public void setCommentHint(String hint) {
        if (commentInput != null) {
            commentInput.setHint(hint);
        }
    }

    /**
     * True only for an ACTION_DOWN outside the slop-widened bounds while a decor view exists.
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
                && isTouchOutside(context, event)
                && getWindow().peekDecorView() != null;
    }

    public interface OnCommentSendListener {
        void onCommentSend(View v, String comment);
    }

}
