/*
 * Shows the role choices for one top-level role in a RecyclerView that always holds a single row.
 * When any role in the list has child roles, the row shows one tab per role and an inner list of
 * the selected tab's children. Otherwise it hides the tabs and lists the roles themselves. The
 * chosen role lives in two static fields: the constructor seeds them, a click in the inner list
 * overwrites them, and the owning dialog reads them on submit. setSelectedPath should be called
 * before the row is bound so that the tab holding the current choice is preselected.
 */
package com.teldadex.zhihui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.lihang.ShadowLayout;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.retrofit.KanbanRole;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KanbanChooseRolesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Roles of the currently shown top-level tab; setDatas replaces the whole list.
     */
    private List<KanbanRole> roles;
    private Context context;
    /**
     * Static, so the value is shared by every instance and by each ChildRolesAdapter row; it is
     * the uri compared to decide which row is checked.
     */
    public static String selectedUri;
    public static String selectedRoleName;
    /**
     * Uri path from the chosen role up to its top-level role, with the chosen role first; null or
     * shorter than two entries skips the inner tab preselection.
     */
    private List<String> selectedPath;

    /**
     * Writes the given choice into the static fields, replacing whatever an earlier adapter or
     * click left there.
     */
    public KanbanChooseRolesAdapter(Context context, List<KanbanRole> roles, String selectedUri, String selectedRoleName) {
        this.context = context;
        this.roles = roles;
        KanbanChooseRolesAdapter.selectedUri = selectedUri;
        KanbanChooseRolesAdapter.selectedRoleName = selectedRoleName;
    }

    /**
     * Type 1 is the role row and type 0 the empty placeholder, chosen only by whether the current
     * role list is empty.
     */
    @Override
    public int getItemViewType(int position) {
        if (roles.size() != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Any view type other than 0 falls through to the role row layout.
     */
    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_party, parent, false));
            case 1:
                return new SecondLevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_construction_party, parent, false));
        }
        return new SecondLevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_construction_party, parent, false));
    }

    /**
     * Rebuilds the whole row on each bind, including a fresh inner adapter, so a setDatas call
     * fully replaces the tabs and the list shown.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SecondLevelViewHolder) {
            // Tabs are shown if at least one role has children; each role's child list must be
            // non-null for the size() call here.
            boolean showTabLayout = false;
            for (KanbanRole role : roles) {
                if (role.getChildRoles().size() > 0) {
                    showTabLayout = true;
                }
            }
            if (showTabLayout) {
                SecondLevelViewHolder secondLevelHolder = (SecondLevelViewHolder) holder;
                secondLevelHolder.shadowLayout.setVisibility(View.VISIBLE);
                // Tabs are rebuilt on every bind so they always match the current role list.
                secondLevelHolder.tabLayout.clearOnTabSelectedListeners();
                secondLevelHolder.tabLayout.removeAllTabs();
                if (secondLevelHolder.tabLayout.getTabCount() == 0) {
                    for (KanbanRole role : roles) {
                        secondLevelHolder.tabLayout.addTab(secondLevelHolder.tabLayout.newTab().setText(role.getName()));
                    }
                }
                // The first tab added to an empty TabLayout becomes selected, so on each bind
                // this is index 0.
                List<KanbanRole> childRoles = roles.get(secondLevelHolder.tabLayout.getSelectedTabPosition()).getChildRoles();
                // The inner list starts on the children of tab 0; a tab with no children shows the
                // empty layout instead.
                ChildRolesAdapter adapter = new ChildRolesAdapter(secondLevelHolder.recyclerView, childRoles);
                adapter.setEmptyView(View.inflate(context, R.layout.item_other_party, null));
                secondLevelHolder.recyclerView.setAdapter(adapter);
                // Added after the tabs are built so that building them does not fire it, and
                // before the preselection loop so that selecting a tab there also swaps the inner
                // list to that tab's children.
                secondLevelHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int position = tab.getPosition();
                        adapter.setNewData(roles.get(position).getChildRoles());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // 选中路径的倒数第二项为当前选中角色所属的二级角色
                for (int i = 0; i < roles.size(); i++) {
                    // With path [c, b, a] for a chosen role c under b under top role a, the tab
                    // whose role uri is b is selected; if that is tab 0, which is already
                    // selected, only the empty reselect callback runs and the list already
                    // matches.
                    if (selectedPath != null && selectedPath.size() >= 2 && selectedPath.get(selectedPath.size() - 2).equals(roles.get(i).getUri())) {
                        secondLevelHolder.tabLayout.getTabAt(i).select();
                    }
                }
            } else {
                SecondLevelViewHolder secondLevelHolder = (SecondLevelViewHolder) holder;
                secondLevelHolder.shadowLayout.setVisibility(View.GONE);
                // No role has children, so the roles themselves are the selectable items and no
                // empty view is set.
                ChildRolesAdapter adapter = new ChildRolesAdapter(secondLevelHolder.recyclerView, roles);
                secondLevelHolder.recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Called when the dialog's top-level tab changes; the single row is rebound against the new
     * list.
     */
    public void setDatas(List<KanbanRole> data) {
        roles = data;
        notifyDataSetChanged();
    }

    /**
     * Only stores the path; it takes effect on the next bind.
     */
    public void setSelectedPath(List<String> selectedPath) {
        this.selectedPath = selectedPath;
    }

    /**
     * Exactly one row, either the role row or the empty placeholder.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds the tab strip's shadow container, the tab strip and the inner list for the bound row.
     */
    static class SecondLevelViewHolder extends RecyclerView.ViewHolder {
        ShadowLayout shadowLayout;
        TabLayout tabLayout;
        RecyclerView recyclerView;

        public SecondLevelViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            shadowLayout = itemView.findViewById(R.id.secondLevelLayout);
            tabLayout = itemView.findViewById(R.id.secondLevelTabLayout);
            recyclerView = itemView.findViewById(R.id.rvRoles);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Lists selectable roles and checks the one whose uri equals the outer class's static
     * selectedUri.
     */
    static class ChildRolesAdapter extends BaseQuickAdapter<KanbanRole, BaseViewHolder> {

        public ChildRolesAdapter(RecyclerView recyclerView, List<KanbanRole> data) {
            super(recyclerView, R.layout.item_child_roles, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, KanbanRole model, int position, boolean isScrolling) {
            holder.setText(R.id.roleName, model.getName());
            // A flag of 0 draws the role greyed out with a disabled checkbox, and its click shows
            // a toast instead of selecting it.
            if (model.getFlag() == 0) {
                holder.setTextColor(R.id.roleName, mContext.getResources().getColor(R.color.color_CCCCCC));
                holder.setImageResource(R.id.checkBox, R.drawable.invalid_checkbox);
            } else {
                holder.setTextColor(R.id.roleName, mContext.getResources().getColor(R.color.color_black_333333));
                // While nothing is chosen, selectedUri is null and equals returns false, so no row
                // is checked.
                if (model.getUri().equals(selectedUri)) {
                    holder.setImageResource(R.id.checkBox, R.drawable.message_selected);
                } else {
                    holder.setImageResource(R.id.checkBox, R.drawable.message_select_normal);
                }
            }
            holder.getView(R.id.checkRoleLayout).setOnClickListener(v -> {
                if (model.getFlag() == 0) {
                    GlobalToastUtils.showNormalShort("敬请期待");
                } else {
                    // Stores the choice in the outer class's static fields, then redraws every row
                    // of this list so the previous check mark clears.
                    selectedUri = model.getUri();
                    selectedRoleName = model.getName();
                    notifyDataSetChanged();
                }
            });

            // The icon size is set in both branches because recycled holders keep their old
            // params: a list holding a single level-2 role gets a 120 dp icon, and every other row
            // gets 72 dp.
            ViewGroup.LayoutParams params = holder.getView(R.id.roleIcon).getLayoutParams();
            if (mData.size() == 1 && model.getLevel() == 2) {
                params.width = SizeUtils.dp2px(120.0F);
                params.height = SizeUtils.dp2px(120.0F);
            } else {
                params.width = SizeUtils.dp2px(72.0F);
                params.height = SizeUtils.dp2px(72.0F);
            }
            holder.getView(R.id.roleIcon).setLayoutParams(params);

            // Loads the role image into the icon and shows the default role icon when loading
            // fails.
            Glide.with(mContext).load(model.getImgUrl())
                    .apply((new RequestOptions().error(R.drawable.icon_default_role)))
                    .into((ImageView) holder.getView(R.id.roleIcon));
        }
    }
}
