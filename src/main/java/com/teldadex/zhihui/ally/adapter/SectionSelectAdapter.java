/*
 * Each section row shows a title and a nested LaunchTeamChatAdapter, with selection enabled,
 * listing the section's root directories. Tapping a root-directory entry forwards it to the host
 * activity. SelectedNewActivity pushes a fragment built from the entry's type and name.
 * ObjectSelectActivity receives it through onDirectorySelected. Any other host ignores the tap.
 * The touch listener is stored as a tag on the child RecyclerView so that a later bind can remove
 * it before adding a new one.
 */
package com.teldadex.zhihui.ally.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.ally.model.SectionRootModel;
import com.teldadex.zhihui.ally.model.TeamChatRootDirectory;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.ixtero.laiya.R;

/**
 * 分栏选择对象
 */
public class SectionSelectAdapter extends BaseQuickAdapter<SectionRootModel, BaseViewHolder> {
    /**
     * These fields only hold the child list and adapter of the most recently bound row.
     */
    private RecyclerView childRecycler;
    private LaunchTeamChatAdapter childAdapter;
    private Activity activity;

    public SectionSelectAdapter(RecyclerView recyclerView, Activity activity) {
        super(recyclerView, R.layout.item_section_select_layout, null);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionRootModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tvHeaderTitle, item.getTitle());
        childRecycler = (RecyclerView) helper.getView(R.id.childRecyclerView);
        // mContext becomes the child adapter's context, so its selection state only works when
        // that context is a SelectedNewActivity.
        childAdapter = new LaunchTeamChatAdapter(mContext, childRecycler, item.getRootDirectories(), true);
        childRecycler.setAdapter(childAdapter);
        childAdapter.notifyDataSetChanged();

        // A recycled child RecyclerView still carries the listener from its previous bind;
        // removing it keeps one tap from firing several handlers.
        Object oldListener = childRecycler.getTag(R.id.childRecyclerView);
        if (oldListener instanceof RecyclerView.OnItemTouchListener) {
            childRecycler.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) oldListener);
        }
        OnItemClickListener<LaunchTeamChatAdapter> listener = new OnItemClickListener<LaunchTeamChatAdapter>() {
            @Override
            public void onItemClick(LaunchTeamChatAdapter adapter, View view, int childAdapterPosition) {
                // Items that are not root directories are ignored on tap.
                Object data = adapter.getItem(childAdapterPosition);
                if (data instanceof TeamChatRootDirectory) {
                    TeamChatRootDirectory rootDirectory = (TeamChatRootDirectory) data;
                    if (activity instanceof SelectedNewActivity) {
                        ((SelectedNewActivity) activity).pushFragment("", rootDirectory.getType(), rootDirectory.getName(),null);
                    } else if (activity instanceof ObjectSelectActivity) {
                        ((ObjectSelectActivity) activity).onDirectorySelected(rootDirectory);
                    }
                }
            }
        };
        childRecycler.addOnItemTouchListener(listener);
        // Saved under the view's own id so the next bind of this view can find it and remove it.
        childRecycler.setTag(R.id.childRecyclerView, listener);
    }
}
