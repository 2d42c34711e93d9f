/*
 * Alert dialog that lists text options, each with its own colour and callback, under an optional
 * title, at full screen width. Options go into two parallel lists, labels and callbacks, and both
 * are kept at the same index, so a tap at position i runs callbacks[i] and then dismisses. show
 * does nothing while itemCount is 0, and each show rebinds the adapter and click listener to the
 * list view. setAdapter instead installs a caller's adapter and DialogInterface listener in place
 * of the option callbacks.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.sdk.uikit.util.adapter.FileBrowserCallback;
import com.teldadex.sdk.uikit.util.adapter.BaseListAdapter;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 自定义的提示框dialog
 * <p/>
 * 包括title和选项列表
 */
public class EasyAlertDialog extends AlertDialog {
    private Context context;

    /**
     * Number of options. onCreate and show bind the list only when it is above 0, and addItem
     * keeps it equal to labels.size().
     */
    private int itemCount = 0;

    private TextView titleView;
    private boolean titleVisible = false;
    private String title;

    // 列表
    private ListView listView;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Parallel to callbacks: the option at index i has its text and colour resource here and its
     * action at callbacks[i].
     */
    private List<Pair<String, Integer>> labels = new LinkedList<>();
    private List<OptionClickListener> callbacks = new LinkedList<>();
    private DialogInterface.OnClickListener clickListener;

    /**
     * Colour resource used by the addItem overloads that take no colour.
     */
    private int textColor = UikitColorRes.color_text_333333;

    public EasyAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        initAdapter();
    }

    public EasyAlertDialog(Context context, int itemCount) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.itemCount = itemCount;
    }

    // 列表选项的点击回调
    public interface OptionClickListener {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_easy_alert_dialog_with_listview);

        // dialog窗口宽度
        LinearLayout layout = (LinearLayout) findViewById(ResourceIds.easy_alert_dialog_layout);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // Width in pixels equal to the screen width reported by DensityUtil, so the dialog spans
        // the screen.
        lp.width = DensityUtil.getScreenWidth();

        layout.setLayoutParams(lp);

        titleView = (TextView) findViewById(ResourceIds.easy_dialog_title_text_view);
        // Title state set before onCreate is kept in fields and applied here, once the view
        // exists.
        if (titleView != null) {
            setTitleVisible(titleVisible);
        }
        if (titleView != null) {
            setTitleText(title);
        }
        // 列表
        listView = (ListView) findViewById(ResourceIds.easy_dialog_list_view);
        // With no options yet, the list is left unbound; show binds it later.
        if (itemCount > 0) {
            refreshList(); // 刷新列表
        }
    }

    @Override
    public void setTitle(int titleId) {
        // The title is shown only when the resolved string is non-empty; an empty one hides the
        // title view.
        title = context.getString(titleId);
        titleVisible = !TextUtils.isEmpty(title);
        setTitleVisible(titleVisible);
        if (titleVisible && titleView != null) {
            titleView.setText(title);
        }
    }

    public void addItem(String item, OptionClickListener cb) {
        addItem(item, textColor, cb);
    }

    public void addItem(String item, OptionClickListener cb, boolean isRefresh) {
        addItem(item, textColor, cb);
        // For options added while the dialog is already showing, this updates the list at once.
        if (isRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends to both lists together so indexes stay aligned. Duplicate labels are allowed, and
     * each keeps its own callback.
     */
    public void addItem(String item, int itemColor, OptionClickListener cb) {
        labels.add(new Pair<>(item, itemColor));
        callbacks.add(cb);
        itemCount = labels.size();
    }

    public void addItem(int resId, OptionClickListener cb) {
        addItem(context.getString(resId), cb);
    }

    /**
     * Does not notify the adapter, so the list changes only on the next refresh or show.
     */
    public void clearItems() {
        labels.clear();
        callbacks.clear();
        itemCount = 0;
    }

    @Override
    public void show() {
        // show returns without showing anything when there are no options.
        if (itemCount <= 0) {
            return;
        }
        refreshList();
        super.show();
    }

    private void initAdapter() {

        adapter = new BaseListAdapter<>(context, labels, new FileBrowserCallback() {

            @Override
            public Class<? extends BaseViewHolder2> viewHolderAtPosition(int position) {
                // Every row uses DialogListItemHolder, whatever its position.
                return DialogListItemHolder.class;
            }

            @Override
            public int getViewTypeCount() {
                return labels.size();
            }

            @Override
            public boolean enabled(int position) {
                return true;
            }
        });

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs the option's callback first and dismisses after. callbacks needs a non-null
                // entry at every index, because it is called without a check.
                callbacks.get(i).onClick();
                dismiss();
            }
        };
    }


    private void refreshList() {
        // The notify comes before setAdapter. Setting the adapter again also makes the list view
        // re-read its data.
        adapter.notifyDataSetChanged();

        // 绑定Adapter
        if (listView != null) {
            // Rebinding on each show picks up an adapter or listener that setAdapter has replaced.
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Replaces the option adapter and tap handling, so options from addItem are no longer shown
     * through it. show still needs itemCount above 0, which the itemCount constructor can supply.
     */
    public void setAdapter(BaseAdapter adapter, final DialogInterface.OnClickListener clickListener) {
        this.adapter = adapter;
        this.clickListener = clickListener;

        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Here the dismiss comes before the callback, the reverse of the option-list
                // order. The dialog and the tapped position are passed on.
                dismiss();
                EasyAlertDialog.this.clickListener.onClick(EasyAlertDialog.this, i);
            }
        };
    }

    /**
     * Before onCreate only the flag is stored, and onCreate applies it to the view.
     */
    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (titleView != null) {
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null or empty text hides the title; any other text shows it.
     */
    public void setTitleText(String text) {
        title = text;
        titleVisible = !TextUtils.isEmpty(text);
        setTitleVisible(titleVisible);
        if (titleVisible && titleView != null) {
            titleView.setText(text);
        }
    }
}
