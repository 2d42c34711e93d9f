/*
 * Adapter for the input panel's grid of extra actions. Each cell is a vertical LinearLayout built
 * in code, with a 52dp icon above a 12sp grey title, and is bound to one BaseAction whose onClick
 * runs when the cell is tapped. The static burnAfterReadMode flag is not tied to any adapter; it
 * holds one value across every adapter and session.
 */
package com.teldadex.sdk.uikit.session.module.input;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.session.actions.BaseAction;

import java.util.List;

/**
 * 输入面板"更多"区的操作格子（图标 + 标题），点击执行该操作。
 * burnAfterReadMode：下一条消息以阅后即焚发送，发送后由 MessageFragment 清除。
 */
public class ActionsPagerAdapter extends BaseAdapter {

    /**
     * Static, so the flag outlives the adapter and is seen by every session until it is cleared.
     */
    public static boolean burnAfterReadMode = false;

    private final Context context;

    private final List<BaseAction> actions;

    public ActionsPagerAdapter(Context context, List<BaseAction> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public int getCount() {
        // A null action list shows an empty grid instead of failing.
        return actions == null ? 0 : actions.size();
    }

    @Override
    public BaseAction getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        ImageView icon;
        TextView title;
        // A recycled cell is recognised by its type, and its children are read back by index, so
        // the icon must stay child 0 and the title child 1.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
            icon = (ImageView) cell.getChildAt(0);
            title = (TextView) cell.getChildAt(1);
        } else {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = dp(8);
            cell.setPadding(0, pad, 0, pad);
            icon = new ImageView(context);
            cell.addView(icon, new LinearLayout.LayoutParams(dp(52), dp(52)));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(0xff666666);
            title.setGravity(Gravity.CENTER);
            cell.addView(title);
        }
        final BaseAction action = getItem(position);
        icon.setImageResource(action.getIconResId());
        title.setText(action.getTitleId());
        // The listener is replaced on every bind, so a recycled cell runs the action of its new
        // position and not the one it showed before.
        cell.setOnClickListener(v -> action.onClick());
        return cell;
    }

    private int dp(int v) {
        // Converts dp to pixels with the screen density, and the cast truncates; for example, 8dp
        // at density 1.5 gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }
}
