/*
 * Shows a focusable popup with two text buttons, praise and comment, to the left of an anchor view
 * and centred on it vertically. Items must be added in order, because index 0 labels and reports
 * praise and index 1 labels and reports comment. So at least two items are needed before showAt,
 * and a listener must be set before any tap. A tap dismisses the popup and then reports the item
 * and its index.
 */
package com.teldadex.zhihui.net.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtero.laiya.R;

import java.util.ArrayList;

public class CommentPopup extends PopupWindow {

    private Context context;

    private Rect anchorRect = new Rect();

    /**
     * Reused on each showAt to receive the anchor's screen coordinates.
     */
    private final int[] anchorLocation = new int[2];

    private OnItemClickListener2 listener;

    private ArrayList<PopupItem> items = new ArrayList<PopupItem>();

    private boolean hasItems = false;

    private TextView praiseView;

    private TextView commentView;

    public CommentPopup(Context context, int width, int height) {
        this.context = context;

        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // 设置弹窗窗体的宽和高
        this.setWidth(width);
        this.setHeight(height);

        // A non-null background lets taps outside and the back key dismiss the popup on older
        // platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(this.context).inflate(R.layout.item_comment_popu,null);
        setContentView(view);
        praiseView = (TextView) view.findViewById(R.id.popu_praise);
        commentView = (TextView) view.findViewById(R.id.popu_comment);
        praiseView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dismissed before the callback, so the listener may open other UI without this popup
            // in the way.
            dismiss();
            switch (v.getId()) {
                case R.id.popu_comment:
                    // Reports position 1 for comment and position 0 for praise, matching the order
                    // used by showAt.
                    listener.onItemClick(items.get(1), 1);
                    break;

                case R.id.popu_praise:
                    listener.onItemClick(items.get(0), 0);
                    break;

                default:
                    break;
            }
        }
    };

    public void showAt(View anchor) {

        // Placement uses these coordinates: x is the anchor's left minus the popup width minus 10
        // px, and y centres it, e.g. anchor y 500, height 100, popup 40 gives 500 - (40 - 100) / 2
        // = 530.
        anchor.getLocationOnScreen(anchorLocation);
        anchorRect.set(anchorLocation[0], anchorLocation[1], anchorLocation[0]
                + anchor.getWidth(), anchorLocation[1] + anchor.getHeight());
        praiseView.setText(items.get(0).text);
        commentView.setText(items.get(1).text);
        // 显示在anchor view的左边
        showAtLocation(anchor, Gravity.NO_GRAVITY, anchorLocation[0] - getWidth() - 10, anchorLocation[1] - (getHeight() - anchor.getHeight()) / 2);

    }

    /**
     * Null items are skipped and duplicates are kept, so the order of non-null calls decides which
     * item is praise and which is comment.
     */
    public void addItem(PopupItem item) {
        if (item != null) {
            items.add(item);
            hasItems = true;
        }
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(PopupItem item, int position);
    }

}
