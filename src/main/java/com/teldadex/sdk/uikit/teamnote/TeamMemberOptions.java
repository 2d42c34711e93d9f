/*
 * Builds Option objects that configure the contact selector for team tasks: service selection,
 * inviting members, picking members up to a capacity, and picking a single manager. It also maps
 * team setting enums to string resource ids for display. The member and manager builders start
 * from the invite and service builders, then overwrite limits and flags on the returned Option. A
 * static role-rank table backs a comparator that orders team members by role.
 */
package com.teldadex.sdk.uikit.teamnote;

import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.contact.core.item.ContactIdFilter;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.ixtero.android.sdk.team.constant.TeamBeInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.constant.TeamUpdateModeEnum;
import com.ixtero.android.sdk.team.constant.VerifyTypeEnum;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊选项构造器
 */
public class TeamMemberOptions {

    /**
     * 选择联系人
     */
    public static Option createServiceSelectOption(List<String> originAccounts) {
        Option option = new Option();
        option.title = UIKitManager.getContext().getString(StringResources.select_service);

        // 传入的账号通过ItemDisableFilter置为不可选
        if (originAccounts != null) {
            // The accounts are copied into a new list before the filter wraps them, so later
            // changes to the caller's list do not change which items are disabled; a null argument
            // leaves itemDisableFilter unset.
            ArrayList<String> disableAccounts = new ArrayList<>();
            disableAccounts.addAll(originAccounts);
            option.itemDisableFilter = new ContactIdFilter(disableAccounts);
        }

        return option;
    }

    /**
     * Lower rank sorts first: Owner 0, Manager 1, Normal 2, Apply 3; read only by roleComparator.
     */
    private static Map<TeamMemberType, Integer> roleRanks = new HashMap<>(4);

    static {
        roleRanks.put(TeamMemberType.Owner, 0);
        roleRanks.put(TeamMemberType.Manager, 1);
        roleRanks.put(TeamMemberType.Normal, 2);
        roleRanks.put(TeamMemberType.Apply, 3);
    }

    /**
     * Any value other than Free or Apply, including null, falls through to the not-allowed label.
     */
    public static int getVerifyTypeLabel(VerifyTypeEnum type) {
        if (type == VerifyTypeEnum.Free) {
            return StringResources.team_allow_anyone_join;
        } else if (type == VerifyTypeEnum.Apply) {
            return StringResources.team_need_authentication;
        } else {
            return StringResources.team_not_allow_anyone_join;
        }
    }

    /**
     * Only Manager gets the admin label; every other value, including null, maps to the everyone
     * label, and getUpdateModeLabel follows the same pattern.
     */
    public static int getInviteModeLabel(TeamInviteModeEnum type) {
        if (type == TeamInviteModeEnum.Manager) {
            return StringResources.team_admin_invite;
        } else {
            return StringResources.team_everyone_invite;
        }
    }

    public static int getUpdateModeLabel(TeamUpdateModeEnum type) {
        if (type == TeamUpdateModeEnum.Manager) {
            return StringResources.team_admin_update;
        } else {
            return StringResources.team_everyone_update;
        }
    }

    /**
     * Only NeedAuth maps to the needs-authentication label; any other value, including null, maps
     * to the no-authentication label.
     */
    public static int getBeInviteModeLabel(TeamBeInviteModeEnum type) {
        if (type == TeamBeInviteModeEnum.NeedAuth) {
            return StringResources.team_invitee_need_authen;
        } else {
            return StringResources.team_invitee_not_need_authen;
        }
    }

    /**
     * Null members sort after non-null ones; otherwise the rank difference orders owners,
     * managers, normal members, then applicants, e.g. Manager against Normal gives 1 - 2 = -1.
     */
    public static Comparator<TeamMember> roleComparator = new Comparator<TeamMember>() {

        @Override
        public int compare(TeamMember lhs, TeamMember rhs) {
            if (lhs == null) {
                return 1;
            }

            if (rhs == null) {
                return -1;
            }

            return roleRanks.get(lhs.getType()) - roleRanks.get(rhs.getType());
        }
    };

    /**
     * 选择群成员
     */
    public static Option createTeamMemberSelectOption(ArrayList<String> alreadySelectedAccounts, int maxNum) {
        // Remaining slots: with maxNum 200 and 3 accounts already selected, maxSelectNum becomes
        // 197; a null list counts as zero.
        int selectNum = (alreadySelectedAccounts == null ? 0 : alreadySelectedAccounts.size());
        int selectableNum = maxNum - selectNum; // 最多还可选人数

        Option option = createInviteMemberOption(alreadySelectedAccounts);
        option.maxSelectNum = selectableNum;
        // The tip shows the total capacity maxNum, not the remaining count.
        option.maxSelectedTip = UIKitManager.getContext().getString(StringResources.reach_team_member_capacity, maxNum);
        option.allowSelectEmpty = true;
        // Replaces the copy stored by createInviteMemberOption with the caller's own list, or null
        // when none was given.
        option.alreadySelectedAccounts = alreadySelectedAccounts;
        return option;
    }

    /**
     * 选择管理员
     */
    public static Option createManagerSelectOption(ArrayList<String> alreadySelectedAccounts, int maxNum, boolean isOnlyManage) {
        // Starts from the service option, so the given accounts are disabled, then limits it to
        // one single-choice pick; maxNum only feeds the tip text.
        Option option = createServiceSelectOption(alreadySelectedAccounts);
        option.maxSelectNum = 1;
        option.maxSelectedTip = UIKitManager.getContext().getString(StringResources.reach_team_member_capacity, maxNum);
        option.allowSelectEmpty = true;
        option.alreadySelectedAccounts = alreadySelectedAccounts;
        option.multi = false;
        option.isOnlyShowManager = isOnlyManage;
        return option;
    }

    /**
     * 邀请成员
     */
    public static Option createInviteMemberOption(List<String> originAccounts) {
        Option option = new Option();
        option.title = UIKitManager.getContext().getString(StringResources.invite_member);

        // 传入的账号通过ItemDisableFilter置为不可选，并作为已选账号
        if (originAccounts != null) {
            ArrayList<String> disableAccounts = new ArrayList<>();
            disableAccounts.addAll(originAccounts);
            option.itemDisableFilter = new ContactIdFilter(disableAccounts);
            // The same copied list backs both the disable filter and the already-selected
            // accounts.
            option.alreadySelectedAccounts = disableAccounts;
        }

        return option;
    }
}
