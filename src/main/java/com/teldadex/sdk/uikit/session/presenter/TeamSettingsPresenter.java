/*
 * Drives a team's settings screen: it keeps the team's member roster and role lists, turns them
 * into grid tiles for a TeamSettingsView, and runs team operations through the SDK services. Those
 * operations are dismissing or quitting the team, transferring ownership, renaming the user's own
 * nick, uploading the icon, adding members and clearing history. Member data enters through
 * loadMembers or the TeamDataCache observers and goes through updateMembers, which sorts the
 * roster and recomputes owner and manager state. refreshMemberList then rebuilds the tiles and
 * pushes them to the view. setTeam must be called before the actions that read team, and
 * setObserving(true) should be paired with setObserving(false).
 */
package com.teldadex.sdk.uikit.session.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.contact.core.item.ContactIdFilter;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.ContactSelectType;
import com.teldadex.sdk.uikit.contact_selector.activity.extra.Option;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.helper.TeamObservers;
import com.teldadex.sdk.uikit.session.helper.MessageObservers;
import com.teldadex.sdk.uikit.team.activity.AdvancedTeamDetailsInfoActivity;
import com.teldadex.sdk.uikit.team.adapter.TeamMemberAdapter;
import com.teldadex.sdk.uikit.team.model.TeamMemberProfile;
import com.teldadex.sdk.uikit.teamnote.TeamMemberOptions;
import com.teldadex.sdk.uikit.teamnote.TeamNoteJson;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.nos.NosService;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TeamSettingsPresenter {

    private String teamId;
    private Team team;

    private AdvancedTeamDetailsInfoActivity activity;
    /**
     * Non-null from the start of an icon upload until clearUploadState, including while the
     * follow-up team update runs; cancelUpload treats it as the in-flight flag.
     */
    private AbortableFuture<String> uploadFuture;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the presenter, and the timeout task runs there.
     */
    private final Handler uploadTimeoutHandler = new Handler();

    // state
    private boolean isOwner = false;
    /**
     * Both flags are reset to false and recomputed from the caller's own member entry on every
     * updateMembers call. They decide whether the add tile is shown and how many member tiles fit.
     */
    private boolean isManager = false;

    /**
     * Set by updateMembers from the member whose type is Owner, and set directly by transferOwner
     * on success; getRole compares accounts against it.
     */
    private String ownerAccount;
    /**
     * Rebuilt from member types in updateMembers; setManager edits it directly so role labels
     * change before the server data does.
     */
    private List<String> managerAccounts = new ArrayList<>();
    /**
     * Account ids in the same order as the sorted memberList, rebuilt after every sort; it fixes
     * tile order and is passed to the contact pickers.
     */
    private List<String> memberAccounts = new ArrayList<>();
    /**
     * Roster sorted by TeamMemberOptions.roleComparator and handed to the view as is.
     */
    private List<TeamMember> memberList = new ArrayList<>();

    /**
     * Grid tiles: NORMAL tiles for the leading members followed by at most one ADD tile.
     * refreshMemberList clears and rebuilds it, and removeMember trims it in place.
     */
    private List<TeamMemberAdapter.TeamMemberItem> adapterItems = new ArrayList<>();

    // view
    private TeamSettingsView view;

    /**
     * Created on first registration and kept, so unregistering later receives the same instance
     * that was registered.
     */
    private TeamObservers.MembersObserver teamObserver;

    /**
     * Loads nothing by itself; loadMembers fills the roster and setTeam supplies the Team the tile
     * and navigation logic read.
     */
    public TeamSettingsPresenter(AdvancedTeamDetailsInfoActivity activity, String teamId, TeamSettingsView view) {
        this.activity = activity;
        this.teamId = teamId;
        this.view = view;
    }

    /**
     * Cache callbacks for member changes; events whose tid differs from teamId are ignored.
     */
    TeamDataCache.TeamMemberDataChangedObserver memberDataListener = new TeamDataCache.TeamMemberDataChangedObserver() {

        @Override
        public void onRemoveTeamMember(TeamMember member) {
            // Goes through removeMember, which edits the lists in place without re-sorting or
            // recomputing roles.
            if (TextUtils.equals(teamId, member.getTid())) {
                removeMember(member.getAccount());
            }
        }

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Collects only this team's members and swaps each one into memberList over the stale
            // entry with the same account, so changed fields are seen without a full reload.
            List<TeamMember> teamMembers = new ArrayList<>();
            for (TeamMember m : members) {
                if (m == null || !TextUtils.equals(teamId, m.getTid())) continue;
                teamMembers.add(m);
                for (TeamMember inner : memberList) {
                    if (m != null && inner != null && m.getAccount().equals(inner.getAccount())) {
                        // The break right after set stops the scan at the first match, so only one
                        // entry per account is replaced.
                        memberList.set(memberList.indexOf(inner), m);
                        break;
                    }
                }
            }
            // With isRefresh false, updateMembers appends only accounts not yet in memberAccounts.
            // Entries replaced above are therefore not duplicated, and new members are appended
            // and re-sorted. An empty teamMembers list changes nothing.
            updateMembers(teamMembers, false);
        }
    };

    TeamDataCache.TeamDataChangedObserver teamDataListener = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onRemoveTeam(Team team) {
            // Only the view is told; the presenter's lists are left as they are.
            if (team.getId().equals(teamId)) {
                view.onTeamRemoved();
            }
        }

        @Override
        public void onUpdateTeams(List<Team> teams) {
            for (Team t : teams) {
                // The view receives the new Team and the tiles are rebuilt. The team field read by
                // refreshMemberList changes only through setTeam.
                if (t.getId().equals(teamId)) {
                    view.onTeamChanged(t);
                    refreshMemberList();
                    break;
                }
            }
        }
    };

    private void refreshMemberList() {
        // With an empty roster only hideEmptyState runs, and adapterItems keeps its old contents.
        if (memberList.size() > 0) {
            view.showLoading();
            adapterItems.clear();

            // count counts every account, including those beyond the tile cap, so the view
            // receives the real member total.
            int count = 0;
            for (String account : memberAccounts) {
                // Same condition as the ADD check below, so the grid holds at most 45 tiles. With
                // 50 members and the caller a manager: 44 NORMAL tiles plus ADD, count 50. A plain
                // member with invite mode not All gets 45 NORMAL tiles, no ADD, count 50.
                int max = (team != null && team.getTeamInviteMode() == TeamInviteModeEnum.All) ||
                        isOwner || isManager ? 44 : 45;
                if (count < max) {
                    String role = getRole(account);
                    adapterItems.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.NORMAL, teamId, account, role));
                }
                count++;
            }
            if (team != null && team.getTeamInviteMode() == TeamInviteModeEnum.All
                    || isOwner || isManager) {
                adapterItems.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.ADD, null, null, null));
            }
            view.onMembersChanged(memberList, adapterItems, count);
        } else {
            view.hideEmptyState();
        }
    }

    /**
     * A null or empty list is ignored. Otherwise it is a full refresh: the self nick is reported
     * first, then the lists are rebuilt from scratch.
     */
    private void handleMembers(List<TeamMember> members) {
        if (members != null && !members.isEmpty()) {
            refreshSelfNick(members);
            updateMembers(members, true);
        }
    }

    /**
     * Owner wins over admin, and plain members get null. For example, with ownerAccount "a" and
     * managers ["b"], "a" gives "owner", "b" gives "admin" and "c" gives null.
     */
    private String getRole(String account) {
        return !TextUtils.isEmpty(ownerAccount) && ownerAccount.equals(account) ? "owner" :
                managerAccounts.contains(account) ? "admin" : null;
    }

    /**
     * The loading dialog is dismissed on every outcome. On success the team leaves the local
     * cache, the activity result carries reason RESULT_EXTRA_REASON_DISMISS and the screen
     * finishes. Failures only toast and leave state unchanged.
     */
    public void dismissTeam() {
        LoadingDialogManager.show(activity,
                activity.getString(StringResources.empty), true);
        UcSTARSDKClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialogManager.dismiss();
                TeamDataCache.getInstance().removeTeam(teamId);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_EXTRA_REASON",
                        "RESULT_EXTRA_REASON_DISMISS"));
                GlobalToastUtils.showNormalShort(StringResources.dismiss_team_success);
                activity.finish();
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(StringResources.dismiss_team_failed);
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(StringResources.dismiss_team_failed);
            }
        });
    }

    /**
     * Same shape as dismissTeam, with result reason RESULT_EXTRA_REASON_QUIT.
     */
    public void quitTeam() {
        LoadingDialogManager.show(activity,
                activity.getString(StringResources.empty), true);
        UcSTARSDKClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialogManager.dismiss();
                TeamDataCache.getInstance().removeTeam(teamId);
                GlobalToastUtils.showNormalShort(StringResources.quit_team_success);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_EXTRA_REASON",
                        "RESULT_EXTRA_REASON_QUIT"));
                activity.finish();
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(StringResources.quit_team_failed);
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(StringResources.quit_team_failed);
            }
        });
    }


    public void loadMembers() {
        // A failed or empty fetch changes nothing, so the current tiles stay on screen.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, (success, members) -> {
            // 防止数据没返回
            if (success && members != null && !members.isEmpty()) {
                handleMembers(members);
            }
        });
    }

    public void searchMessages() {
        // Does nothing until setTeam has supplied a Team. Request code 124 routes the search
        // screen's result back to the activity.
        if (team == null) return;
        ARouter.getInstance()
                .build("/app/SearchMessageActivity")
                .withString("sessionIdRemote", team.getId())
                .withInt("typeRemote", 1)
                .navigation(activity, 124);
    }

    public void transferOwner(final String account) {
        // Checks the locally cached member first; a missing or muted member stops the transfer
        // before any network call.
        TeamMember member = TeamDataCache.getInstance().getTeamMember(teamId, account);
        if (member == null) {
            GlobalToastUtils.showNormalShort("成员不存在");
        } else if (member.isMute()) {
            GlobalToastUtils.showNormalShort("该成员已被禁言，请先取消禁言");
        } else {
            UcSTARSDKClient.getService(TeamService.class).transferTeam(teamId, account, false).setCallback(new RequestCallback<List<TeamMember>>() {
                @Override
                public void onSuccess(List<TeamMember> members) {
                    // handleMembers then rebuilds from the cache's member list and resets
                    // ownerAccount from whichever member there has type Owner. If that list is
                    // null or empty, the rebuild is skipped and ownerAccount keeps the new owner.
                    ownerAccount = account;
                    handleMembers(TeamDataCache.getInstance().getTeamMemberList(teamId));
                    GlobalToastUtils.showNormalShort(StringResources.team_transfer_success);
                }

                @Override
                public void onFailed(int code) {
                    GlobalToastUtils.showNormalShort(StringResources.team_transfer_failed);
                    LogUtils.e("team transfer failed, code=" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    GlobalToastUtils.showNormalShort(StringResources.team_transfer_failed);
                }
            });
        }
    }

    /**
     * Only the current user's entry triggers the view, with a null nick turned into "", so the
     * view never receives null. If the user is absent, the view is not called.
     */
    private void refreshSelfNick(List<TeamMember> members) {
        for (TeamMember m : members) {
            if (m != null) {
                if (m.getAccount().equals(UserPrefs.getAccount())) {
                    view.onSelfNickChanged(m.getTeamNick() == null ? "" : m.getTeamNick());
                }
            }
        }
    }

    private void clearUploadState() {
        // Once this is null, a later timeout or dialog cancel finds no upload and does nothing.
        uploadFuture = null;
        // 更新菊花层状态
        LoadingDialogManager.dismiss();
    }

    /**
     * 更新自己的团队昵称
     */
    public void updateNick(final String nick) {
        // The view gets the new nick only after the server confirms, and gets the value that was
        // passed in.
        LoadingDialogManager.show(activity,
                activity.getString(StringResources.empty), true);
        UcSTARSDKClient.getService(TeamService.class).updateMemberNick(teamId, UserPrefs.getAccount(
        ), nick).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialogManager.dismiss();
                view.onSelfNickChanged(nick);
                GlobalToastUtils.showNormalShort(StringResources.update_success);
            }

            @Override
            public void onFailed(int code) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(StringResources.update_failed);
            }

            @Override
            public void onException(Throwable exception) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(StringResources.update_failed);
            }
        });
    }

    public void selectTransferTarget() {
        // At least two accounts are needed (the caller plus one other); otherwise a toast is shown
        // and no picker opens.
        if (memberAccounts.size() <= 1) {
            GlobalToastUtils.showNormalShort(StringResources.team_transfer_without_member);
        } else {
            Option option = new Option();
            option.title = "选择群转移的对象";
            option.type = ContactSelectType.TEAM_MEMBER;
            option.teamId = teamId;
            option.multi = false;
            option.maxSelectNum = 1;
            ArrayList<String> disabledIds = new ArrayList<>();
            disabledIds.addAll(memberAccounts);
            option.itemFilter = new ContactIdFilter(disabledIds, false);
            // Opens the single-choice member picker with request code 0x65; the filter is built
            // from every current account.
            UIKitManager.openContactSelect(activity, option, 0x65);
        }
    }

    public void setTeam(Team team) {
        // Stores the Team read by refreshMemberList, searchMessages and clearHistory.
        this.team = team;
    }

    private void setUiListeners(boolean isAdd) {
        // Any title-helper notification just asks the view to redraw its adapter. If nothing was
        // registered before, unregister receives null.
        if (isAdd) {
            if (teamObserver == null) {
                teamObserver = list -> {
                    view.updateAdapter();
                };
            }
            SessionTitleHelper.registerObserver(teamObserver);
        } else {
            SessionTitleHelper.unregisterObserver(teamObserver);
        }
    }

    /**
     * 上传图片
     *
     * @param path 本地图片路径
     */
    public void uploadIcon(String path) {
        // An empty path returns before the dialog opens or the timer is armed.
        if (TextUtils.isEmpty(path)) return;
        final File file = new File(path);
        LoadingDialogManager
                .show(activity, null, null, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelUpload(StringResources.team_update_cancel);
                    }
                })
                .setCanceledOnTouchOutside(true);
        LogUtils.d("start upload icon, local file path=" + file.getAbsolutePath());
        // 超时设置，如果30s都还没上传完成，则判为上传失败。
        uploadTimeoutHandler.removeCallbacks(uploadTimeoutTask);
        uploadTimeoutHandler.postDelayed(uploadTimeoutTask, 30 * 1000);
        // 开始上传头像
        uploadFuture = UcSTARSDKClient.getService(NosService.class).upload(file, "image/jpeg");
        uploadFuture.setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String url, Throwable exception) {
                // Failure means any code other than 200 or an empty URL; both end the upload and
                // close the dialog.
                if (code != 200 || TextUtils.isEmpty(url)) {
                    GlobalToastUtils.showNormalShort(StringResources.update_failed);
                    clearUploadState();
                } else {
                    // 上传成功，更新群组属性
                    LogUtils.d("upload icon success, url =" + url);
                    // Second step: the uploaded URL becomes the team's ICON field. uploadFuture
                    // stays set until this callback, so the 30 s timer still covers it.
                    UcSTARSDKClient.getService(TeamService.class)
                            .updateTeam(teamId, TeamFieldEnum.ICON, url)
                            .setCallback(new RequestCallback<Void>() {

                                @Override
                                public void onSuccess(Void param) {
                                    // 更新成功后清空状态
                                    LoadingDialogManager.dismiss();
                                    GlobalToastUtils.showNormalShort(StringResources.update_success);
                                    clearUploadState();
                                }

                                @Override
                                public void onFailed(int code) {
                                    LoadingDialogManager.dismiss();
                                    GlobalToastUtils.showNormalShort(StringResources.update_failed);
                                    clearUploadState();
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    LoadingDialogManager.dismiss();
                                    GlobalToastUtils.showNormalShort(StringResources.update_failed);
                                    clearUploadState();
                                }
                            });
                }
            }
        });
    }

    /**
     * Posted 30 s after an upload starts; a new upload replaces the pending one. Because cancelUpload acts only while
     * uploadFuture is non-null, and clearUploadState nulls it, a timeout that fires after an
     * upload has finished and been cleared does nothing.
     */
    private Runnable uploadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            cancelUpload(StringResources.team_update_failed);
        }
    };

    /**
     * Roles are reset before the scan, so a caller who lost owner or manager status drops the
     * flags. On refresh both lists are cleared and the addAll branch takes every member. Otherwise
     * only accounts missing from the previous memberAccounts are appended. For example, [A,B] plus
     * incoming [B,C] appends C.
     */
    private void updateMembers(List<TeamMember> members, boolean isRefresh) {
        if (members != null && !members.isEmpty()) {
            isManager = false;
            isOwner = false;
            if (isRefresh) {
                memberList.clear();
                memberAccounts.clear();
            }

            if (memberList.isEmpty()) {
                memberList.addAll(members);
            } else {
                for (TeamMember m : members) {
                    if (m == null) continue;
                    if (!memberAccounts.contains(m.getAccount())) {
                        memberList.add(m);
                    }
                }
            }
            // Sorting before memberAccounts is rebuilt keeps account order equal to tile order.
            Collections.sort(memberList, TeamMemberOptions.roleComparator);
            memberAccounts.clear();
            managerAccounts.clear();
            for (TeamMember member : memberList) {
                if (member == null) continue;
                if (member.getType() == TeamMemberType.Manager) {
                    managerAccounts.add(member.getAccount());
                }
                // Several managers are collected; if more than one entry has type Owner, the last
                // one after sorting wins.
                if (member.getType() == TeamMemberType.Owner) {
                    ownerAccount = member.getAccount();
                }
                if (member.getAccount().equals(UserPrefs.getAccount())) {
                    if (member.getType() == TeamMemberType.Manager) {
                        isManager = true;
                    } else if (member.getType() == TeamMemberType.Owner) {
                        isOwner = true;
                        // ownerAccount is set above from the member type, whoever the owner is.
                        ownerAccount = UserPrefs.getAccount();
                    }
                }
                memberAccounts.add(member.getAccount());
            }
            // Roles are sent before the tiles are rebuilt, so the view knows them when the members
            // arrive.
            view.onRolesChanged(isOwner, isManager);
            refreshMemberList();
        }
    }

    public String getTeamNick(String account) {
        // Reads from TeamNoteJson rather than the roster, and returns "" when no note exists.
        TeamMemberProfile profile = TeamNoteJson.findNote(teamId, account);
        return profile == null ? "" : profile.getContent();
    }

    /**
     * Removes in place without re-sorting or recomputing roles. Each loop breaks straight after
     * its remove, so the list is not iterated after it changes. The count sent equals the reduced
     * member total.
     */
    public void removeMember(String account) {
        if (TextUtils.isEmpty(account)) return;
        memberAccounts.remove(account);
        for (TeamMember member : memberList) {
            if (member.getAccount().equals(account)) {
                memberList.remove(member);
                break;
            }
        }
        // 移除adapterItems中该成员的数据
        for (TeamMemberAdapter.TeamMemberItem item : adapterItems) {
            // ADD tiles have no account, so they are skipped rather than matched.
            if (TextUtils.isEmpty(item.getAccount())) continue;
            if (item.getAccount().equals(account)) {
                adapterItems.remove(item);
                break;
            }
        }
        // the add tile stays where refreshMemberList put it
        view.onMembersChanged(memberList, adapterItems, memberList.size());
    }

    /**
     * Does nothing when no upload is in flight. The toast differs by caller: team_update_cancel
     * from the dialog, team_update_failed from the timeout.
     */
    private void cancelUpload(int toast) {
        if (uploadFuture != null) {
            uploadFuture.abort();
            GlobalToastUtils.showNormalShort(toast);
            clearUploadState();
        }
    }

    public void selectMembersToAdd(String id) {
        // The invite option is built from the current accounts; the team id comes from the
        // parameter, not the field, and request code 103 returns the picker result.
        Option option = TeamMemberOptions.createInviteMemberOption(memberAccounts);
        option.choiceDepart = true;
        option.isAddMember = true;
        option.teamId = id;
        option.isDepartOptional = true;
        UIKitManager.openSelectedNew(activity, option, 103);
    }

    /**
     * Registers or unregisters both cache observers and the title observer together, so one call
     * undoes the other.
     */
    public void setObserving(boolean isObserving) {
        if (isObserving) {
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(memberDataListener);
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataListener);
        } else {
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(memberDataListener);
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataListener);
        }
        setUiListeners(isObserving);
    }

    public void clearHistory() {
        // On confirm it clears the team's stored chat history and notifies MessageObservers. It
        // reads team at that moment, so setTeam must already have run.
        ConfirmDialog.create(activity, null, "确定要清空吗？", true,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 清空消息
                        UcSTARSDKClient.getService(MsgService.class)
                                .clearChattingHistory(team.getId(), SessionTypeEnum.Team);
                        MessageObservers.getInstance().notifyText(team.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * Callbacks the presenter drives. In onMembersChanged the count is the member total, which may
     * exceed the number of tiles.
     */
    public interface TeamSettingsView {
        void onTeamChanged(Team team);

        void onSelfNickChanged(String nick);

        void onMembersChanged(List<TeamMember> memberList, List<TeamMemberAdapter.TeamMemberItem> members, int count);

        void onRolesChanged(boolean owner, boolean manager);

        void onTeamRemoved();

        void updateAdapter();

        void hideEmptyState();

        void showLoading();
    }


    /**
     * Leaves the local lists untouched. Failure code 810 shows team_invite_members_success, code 8
     * shows the already-in-group message, and other failures show the generic failure toast.
     */
    public void addMembers2(ArrayList<Map<String, MemberKindType>> accounts) {
        UcSTARSDKClient.getService(TeamService.class)
                .addMembers(teamId, accounts)
                .setCallback(new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        GlobalToastUtils.showNormalShort("添加群成员成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        if (code == 810) {
                            GlobalToastUtils.showNormalShort(StringResources.team_invite_members_success);
                        } else {
                            LogUtils.d("invite members failed, code=" + code);
                            GlobalToastUtils.showNormalShort(code == 8 ? "邀请成员已在群组,请勿重复添加" :
                                    "添加群成员失败");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        GlobalToastUtils.showNormalShort("添加群成员失败");
                    }
                });
    }

    /**
     * Edits managerAccounts only, so memberList types stay as they were and the next updateMembers
     * rebuilds the list from server types. Adding an existing manager or removing an absent one
     * returns without a redraw.
     */
    public void setManager(boolean isManager, String account) {
        if (isManager) {
            if (managerAccounts.contains(account)) return;
            managerAccounts.add(account);
            refreshMemberList();
        } else {
            if (managerAccounts.contains(account)) {
                managerAccounts.remove(account);
                refreshMemberList();
            }
        }
    }
}
