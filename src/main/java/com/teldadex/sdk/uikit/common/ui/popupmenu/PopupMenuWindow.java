/*
 * Builds a popup that shows the given items as a vertical column of text rows in a white
 * LinearLayout, placed under an anchor view. The constructor makes the content layout and a
 * focusable PopupWindow around it, then fills the rows through notifyData. Each row's click
 * handler closes the window before it passes the item to the listener. show works as a toggle, so
 * calling it while the menu is open closes the menu.
 */
package com.teldadex.sdk.uikit.common.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

import java.util.List;

/**
 * A drop-down menu of {@link PopupMenuItem}s under an anchor view. The window shows the item list
 * it was made with; after that list changes, {@link #notifyData()} rebuilds the rows. A tap on a
 * row closes the menu and goes to the listener.
 */
public class PopupMenuWindow {

    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }

    private final Context context;
    /**
     * Held by reference. Changes the caller makes to this list appear only after notifyData.
     */
    private final List<PopupMenuItem> items;
    private final MenuItemClickListener listener;
    private final LinearLayout content;
    private final PopupWindow window;

    public PopupMenuWindow(Context context, List<PopupMenuItem> items, MenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The last argument makes the window focusable, so it takes key events such as back while
        // it is open.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable goes with setOutsideTouchable so that a touch outside the window
        // closes it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        notifyData();
    }

    public void notifyData() {
        // Clears the old rows first, so repeated calls rebuild the rows instead of adding
        // duplicates.
        content.removeAllViews();
        int padH = DensityUtil.dip2px(16);
        int padV = DensityUtil.dip2px(12);
        for (final PopupMenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padH, padV, padH, padV);
            row.setMinWidth(DensityUtil.dip2px(120));
            row.setOnClickListener(v -> {
                // The menu closes before the listener runs, so a listener that opens another
                // window does not stack it over this one.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            content.addView(row);
        }
    }

    public void show(View anchor) {
        // A second show on an open menu closes it rather than moving it.
        if (window.isShowing()) {
            window.dismiss();
            return;
        }
        // Gravity.END aligns the menu with the anchor's end edge, with no offset.
        window.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void dismiss() {
        window.dismiss();
    }
}
