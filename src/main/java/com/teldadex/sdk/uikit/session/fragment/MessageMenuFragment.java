/*
 * Builds a plain white ListView with the two ITEMS entries and forwards the tapped row index to
 * the host activity, so the order of ITEMS fixes the action codes that
 * OnLineMessageActivity.onMenuAction receives.
 */
package com.teldadex.sdk.uikit.session.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldadex.sdk.uikit.session.activity.OnLineMessageActivity;

/**
 * 在线客服会话右侧抽屉菜单：0 邀请坐席，1 转移坐席（交给 OnLineMessageActivity.onMenuAction）。
 */
public class MessageMenuFragment extends Fragment {

    private static final String[] ITEMS = {"邀请坐席", "转移坐席"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(0xffffffff);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, ITEMS));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clicks are dropped when the fragment is detached or hosted by another activity,
            // because getActivity() is then null or of another type.
            if (getActivity() instanceof OnLineMessageActivity) {
                ((OnLineMessageActivity) getActivity()).onMenuAction(position);
            }
        });
        return listView;
    }
}
