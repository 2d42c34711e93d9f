/*
 * ArrayAdapter that shows each IconItem as a row holding its title and icon, reusing recycled row
 * views. IconItem is an immutable holder whose tag lets callers attach their own data to a row.
 */
package com.teldadex.zhihui.iconlist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtero.laiya.R;

import java.util.List;

public class IconArrayAdapter extends ArrayAdapter<IconArrayAdapter.IconItem> {
    protected LayoutInflater inflater;

    public IconArrayAdapter(final Context context, List<IconItem> iconItems) {
        super(context, R.layout.icon_list_item, iconItems);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Inflates a new row only when the list has no recycled view to reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.icon_list_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = view.findViewById(R.id.text1);
        textView.setText(getItem(position).getTitle());
        // The icon is found by an id from androidx.media's R while the title uses the app's R, so
        // the row layout must contain both ids or findViewById returns null here.
        ImageView imageView = view.findViewById(androidx.media.R.id.icon);
        // Set as background, not image content, so the drawable stretches to the view's bounds.
        imageView.setBackgroundDrawable(getItem(position).getIcon());
        return view;
    }

    public static class IconItem {
        private final Drawable icon;
        private final String title;
        /**
         * Not shown in the row; carries caller data back when a row is picked.
         */
        private final Object tag;

        public IconItem(String title, Drawable icon, Object tag) {
            this.icon = icon;
            this.title = title;
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
