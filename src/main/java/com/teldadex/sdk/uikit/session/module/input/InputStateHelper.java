/*
 * Installs a four-column grid of input actions into the layout found at ResourceIds.actionsLayout.
 * It keeps a static reference to the adapter of the grid currently attached, so reset can redraw
 * the action cells from anywhere without access to the view.
 */
package com.teldadex.sdk.uikit.session.module.input;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.session.actions.BaseAction;

import java.util.List;

/**
 * 输入面板"更多"区：把操作填进 actionsLayout；reset 在一次发送后刷新操作格子的状态。
 */
public class InputStateHelper {

    private static ActionsPagerAdapter boundAdapter;

    public static void bindActions(View rootView, List<BaseAction> actions) {
        View layout = rootView.findViewById(ResourceIds.actionsLayout);
        // When the layout id is absent or is not a container, no grid is added and the earlier
        // adapter reference stays as it was.
        if (!(layout instanceof ViewGroup)) {
            return;
        }
        GridView grid = new GridView(rootView.getContext());
        grid.setNumColumns(4);
        final ActionsPagerAdapter adapter = new ActionsPagerAdapter(rootView.getContext(), actions);
        // Set at once so reset works before the grid is attached; the attach listener below keeps
        // it current afterwards.
        boundAdapter = adapter;
        grid.setAdapter(adapter);
        grid.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Attaching makes this grid current again, and detaching clears the reference only
                // if no newer grid has replaced it.
                boundAdapter = adapter;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (boundAdapter == adapter) {
                    boundAdapter = null;
                }
            }
        });
        ((ViewGroup) layout).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void reset() {
        if (boundAdapter != null) {
            boundAdapter.notifyDataSetChanged();
        }
    }
}
