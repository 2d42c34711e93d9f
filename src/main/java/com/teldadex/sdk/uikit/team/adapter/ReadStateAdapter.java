package com.teldadex.sdk.uikit.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.team.model.ReadUserInfo;

import java.util.List;

/**
 * 消息已读/未读成员列表：头像 + 名字。
 */
public class ReadStateAdapter extends BaseAdapter {

    private final Context context;

    private final List<ReadUserInfo> users;

    public ReadStateAdapter(Context context, List<ReadUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public ReadUserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(12);
            row.setPadding(dp(15), pad, dp(15), pad);
            holder.avatar = new ImageView(context);
            row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(36), dp(36)));
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.name.setTextColor(0xff333333);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(12);
            row.addView(holder.name, lp);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        ReadUserInfo user = getItem(position);
        holder.name.setText(user.getName() != null ? user.getName() : user.getAccount());
        AvatarLoader loader = AvatarLoader.getInstance();
        if (context instanceof Activity) {
            loader.loadDefaultAvatarInActivity((Activity) context, loader.buildAvatarUrl(user.getAccount()), holder.avatar);
        }
        return convertView;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private static class Holder {
        ImageView avatar;
        TextView name;
    }
}
