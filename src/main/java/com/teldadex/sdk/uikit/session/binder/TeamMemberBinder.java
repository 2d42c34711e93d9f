/*
 * Binds one cell of a team member grid from a TeamMemberItem. An ADD item shows the add icon and,
 * when tapped, asks the TeamSettingsPresenter to pick members for the stored teamId; any other
 * item shows a text avatar for its account, labelled with the member's name, and passes taps to
 * the item listener.
 */
package com.teldadex.sdk.uikit.session.binder;

import android.text.TextUtils;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.databinding.BinderTeamItemBinding;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.session.presenter.TeamSettingsPresenter;
import com.teldadex.sdk.uikit.team.adapter.TeamMemberAdapter;
import com.ixtero.android.sdk.team.model.TeamMember;

public class TeamMemberBinder extends BaseItemBinder<TeamMemberAdapter.TeamMemberItem, BinderTeamItemBinding> {

    private AvatarLoader emojiHelper;
    private OnItemClickListener<TeamMemberAdapter.TeamMemberItem> itemClickListener;
    private TeamSettingsPresenter actionListener;
    private String teamId;

    public TeamMemberBinder(TeamSettingsPresenter actionListener,
                            AvatarLoader emojiHelper,
                            OnItemClickListener<TeamMemberAdapter.TeamMemberItem> itemClickListener,
                            String teamId) {
        this.actionListener = actionListener;
        this.emojiHelper = emojiHelper;
        this.itemClickListener = itemClickListener;
        this.teamId = teamId;
    }

    @Override
    public void bind(BaseViewHolder<BinderTeamItemBinding> holder, TeamMemberAdapter.TeamMemberItem data) {
        if (data.getTag() == TeamMemberAdapter.TeamMemberItemTag.ADD) {
            emojiHelper.loadResource(R.drawable.ic_nim_team_member_add, holder.binding.avatarImage);
            holder.getBinding().getRoot().setOnClickListener(v -> actionListener.selectMembersToAdd(teamId));
        } else {
            // A member missing from the cache, or one with an empty team nickname, falls back to
            // the cache's display name for that team and account.
            TeamMember member = TeamDataCache.getInstance().getTeamMember(data.getTid(), data.getAccount());
            String showName = member != null ? member.getTeamNick() : "";
            if (TextUtils.isEmpty(showName)) {
                showName = TeamDataCache.getInstance().getTeamMemberDisplayName(data.getTid(), data.getAccount());
            }

            String imageUrl = emojiHelper.buildAvatarUrl(data.getAccount());
            // Width and height are read at bind time, so a view that has not been laid out yet
            // passes 0 for both.
            emojiHelper.loadTextAvatar(imageUrl, holder.binding.avatarImage,
                    showName, holder.binding.avatarImage.getWidth(), holder.binding.avatarImage.getHeight());
            // The adapter position is read when the click happens, not at bind time, so it
            // reflects moves made after binding.
            holder.getBinding().getRoot().setOnClickListener(view -> itemClickListener.onItemClick(holder.getAdapterPosition(), data));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.binder_team_item;
    }
}
