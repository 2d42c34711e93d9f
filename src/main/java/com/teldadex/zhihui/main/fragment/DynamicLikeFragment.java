/*
 * Subclass of DynamicAtMeFragment that changes only two hooks: the message type it reports is 3,
 * and its list adapter is a DynamicTabLikeAdapter; everything else is inherited unchanged.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.adapter.DynamicTabLikeAdapter;
import com.teldadex.zhihui.main.model.DynamicNewsModel;

/**
 * Likes of my dynamics (message type 3): the list of DynamicAtMeFragment with the like rows.
 */
public class DynamicLikeFragment extends DynamicAtMeFragment {

    @Override
    protected int messageType() {
        return 3;
    }

    @Override
    protected BaseQuickAdapter<DynamicNewsModel, BaseViewHolder> newAdapter(RecyclerView recyclerView) {
        return new DynamicTabLikeAdapter(recyclerView);
    }

    /**
     * Stores the given type in the arguments under the key "like_args", which survive fragment
     * recreation in a way a constructor argument would not.
     */
    public static DynamicLikeFragment newInstance(String type) {
        DynamicLikeFragment fragment = new DynamicLikeFragment();
        Bundle args = new Bundle();
        args.putString("like_args", type);
        fragment.setArguments(args);
        return fragment;
    }
}
