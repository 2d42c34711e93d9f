/*
 * Shows the emoji keys from EmojiManager in a seven-column grid and reports a tapped key to the
 * current EmoticonListener. show may be called more than once. The grid is created and added only
 * on the first call, while the adapter, click handler and listener are replaced on every call.
 */
package com.teldadex.sdk.uikit.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 输入面板的表情选择区：网格显示 EmojiManager 的表情，点选后回调 onEmojiSelected。
 */
public class EmoticonPickerView extends LinearLayout {

    private EmoticonListener listener;

    private boolean withSticker;

    private GridView gridView;

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    public void show(EmoticonListener listener) {
        this.listener = listener;
        if (gridView == null) {
            gridView = new GridView(getContext());
            gridView.setNumColumns(7);
            addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // This is the live list from EmojiManager, which stays empty until its init has run.
        final List<String> keys = EmojiManager.getInstance().getEmojiKeys();
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return keys.size();
            }

            @Override
            public Object getItem(int position) {
                return keys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                // Each bind decodes the image from assets again, because nothing here caches it.
                iv.setImageDrawable(EmojiManager.loadDrawable(parent.getContext(), keys.get(position)));
                return iv;
            }
        });
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the field rather than the argument, so the latest listener passed to show
            // receives the click.
            if (EmoticonPickerView.this.listener != null) {
                EmoticonPickerView.this.listener.onEmojiSelected(keys.get(position));
            }
        });
    }
}
