/*
 * Toast with a custom layout that shows only a message. The icon is hidden and the text is set
 * once at construction. The view is then centred on screen for the given duration.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.ixtero.laiya.R;
import com.tencent.liteav.trtccalling.databinding.ToastLayoutBinding;

public class CustomToast extends Toast {
    private ToastLayoutBinding binding;

    public CustomToast(Context context, String message, int duration) {
        super(context);
        if (binding == null) {
            binding = DataBindingUtil.bind(LayoutInflater.from(context).inflate(R.layout.toast_layout, null));
            binding.ivIcon.setVisibility(View.GONE);
            binding.tvContent.setText(message);
        }
        // setView replaces the standard toast view with the inflated layout.
        setView(binding.getRoot());
        setDuration(duration);
        // Centre gravity with zero x and y offsets places the toast in the middle of the screen.
        setGravity(Gravity.CENTER, 0, 0);
    }
}
