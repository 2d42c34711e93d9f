/*
 * Creates a chat group through the team service from a mixed list of selected people, departments
 * and project-tree nodes. Each public entry point generates a group id, flattens its selection
 * into single-entry account maps tagged as user or department, and shows a loading dialog. It then
 * calls createTeam, and its callback dismisses the dialog, shows a toast and opens the new group's
 * session. createTeamWithMembers opens the session directly. createAdvancedTeam goes through
 * notifyTeamCreated, which first stores a local tip message and then opens the session after a
 * short delay.
 */
package com.teldadex.zhihui.team;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.utils.RandomDigits;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建群
 * 工具类
 */

public class TeamCreator {

    private final static String TAG = "b";

    /**
     * @param fkDomain    群所属域，为空时不写入扩展字段
     * @param teamType    群类型
     * @param teamName    群名称，为空时根据成员生成
     * @param members     选择的群成员
     * @param returnMain  返回到主界面
     * @param callback    创建结果回调，可为空
     */
    public static void createTeamWithMembers(Context context, String fkDomain, final TeamTypeEnum teamType, String teamName
            , final List<Object> members, final boolean returnMain, final RequestCallback<Void> callback) {
        // 群ID由账号、时间戳和随机串组成
        final String name = RandomDigits.generateDigits(8).toLowerCase();
        // The id has the form account + "_" + millisecond time + eight lowercased random
        // characters, so two calls by one account in the same millisecond differ only by the
        // random part.
        final String tid = UserPrefs.getAccount() + "_" + System.currentTimeMillis() + name;
        String tName = teamName;
        // buildTeamName is used only when no name was passed.
        if (StringUtils.isEmpty(teamName)) {
            tName = buildTeamName(members);
        }
        final List<Map<String, MemberKindType>> accounts = new ArrayList<>();
        Map<String, MemberKindType> account;
        // Each selection becomes its own one-entry map, so the list keeps the input order, and a
        // repeated selection appears twice.
        for (Object temp : members) {
            account = new HashMap<>(1);
            if (temp instanceof IxteRoDepartInfo) {
                account.put(((IxteRoDepartInfo) temp).getId(), MemberKindType.Department);
                accounts.add(account);
            } else if (temp instanceof IxteRoUserInfo){
                account.put(((IxteRoUserInfo) temp).getAccount(), MemberKindType.User);
                accounts.add(account);
            } else if (temp instanceof AllyTreeModel){
                AllyTreeModel allyTreeModel = (AllyTreeModel) temp;
                // Tree nodes of these two types are added whole as one department keyed by their
                // domain. Any other tree node is expanded into its descendant departments.
                if (allyTreeModel.getType() == 102 || allyTreeModel.getType() == 104) {
                    account.put(allyTreeModel.getFkDomain(), MemberKindType.Department);
                    accounts.add(account);
                }else{
                    addAllyMembers(accounts, allyTreeModel);
                }
            } else if (temp instanceof EngineeringCompanyModel){
                EngineeringCompanyModel engineeringCompanyModel = (EngineeringCompanyModel) temp;
                account.put(engineeringCompanyModel.getCompanyId(), MemberKindType.Department);
                accounts.add(account);
            }
        }
        // The dialog shown here is dismissed on every path of the callback below.
        LoadingDialogManager.show(context, context.getString(R.string.empty), true);

        final HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, tName);
        // The extension JSON holding fkDomain is written only when a domain is given, so groups
        // without one carry no extension field.
        if (!StringUtils.isEmpty(fkDomain)) {
            JSONObject extensionMap = new JSONObject();
            extensionMap.put("fkDomain", fkDomain);
            fields.put(TeamFieldEnum.Extension, extensionMap.toString());
        }
        // 创建群
        UcSTARSDKClient.getService(TeamService.class)
                .createTeam(fields, teamType, tid, "", accounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team param) {
                        // 隐藏对话框并打开群会话
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.create_team_success);
                        // Opening the session with MainActivity as the second class argument is
                        // what returnMain selects. Otherwise null is passed.
                        if (returnMain) {
                            SessionHelper.openTeamSession(context, param.getId(), MainActivity.class, null);
                        } else {
                            SessionHelper.openTeamSession(context, param.getId(), null, null);
                        }

                        if (callback != null) {
                            // The caller's callback gets only a success signal, not the Team
                            // object.
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogManager.dismiss();
                        // For code 103 no toast is shown and the caller's callback is told
                        // instead. For any other code only a toast is shown, and the caller's
                        // onFailed is not called.
                        if (code == 103) {
                            if (callback != null) {
                                callback.onFailed(code);
                            }
                        } else {
                            GlobalToastUtils.showNormalShort(
                                    code == 801 ? context.getString(R.string.over_team_member_capacity, 200)
                                            : code == 806 ? context.getString(R.string.over_team_capacity)
                                            : context.getString(R.string.create_team_failed));
                        }
                        Log.e(TAG, "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.create_team_failed);
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    /**
     * 项目群成员特殊性，需要解析出所有部门
     * @param accounts
     * @param allyTreeModel
     */
    public static void addAllyMembers(List<Map<String, MemberKindType>> accounts , AllyTreeModel allyTreeModel){
        // Walks the subtree depth first. Children with an even type are added as departments keyed
        // by fkDomain and are not descended into. Children with an odd type are recursed into, and
        // null children are skipped. Example: an odd node whose children are an even node D and an
        // odd node O holding an even node E adds D, then E.
        for (AllyTreeModel treeModel : allyTreeModel.getChild()) {
            if (treeModel == null) {
                continue;
            }
            if (treeModel.getType() % 2 == 0) {
                Map<String, MemberKindType> account = new HashMap<>(1);
                account.put(treeModel.getFkDomain(), MemberKindType.Department);
                accounts.add(account);
            }else{
                addAllyMembers(accounts, treeModel);
            }
        }
    }

    /**
     * Differs from createTeamWithMembers in several ways. Only department and user objects are
     * turned into members. The name is used as given, with no generated fallback. The extension is
     * always written, even for an empty fkDomain. On success, the tip message and session opening
     * are left to notifyTeamCreated, with notify passed as its returnMain.
     */
    public static void createAdvancedTeam(final Context context,
                                          String fkDomain,
                                          final TeamTypeEnum teamType,
                                          String teamName,
                                          final List<Object> members,
                                          final boolean notify,
                                          final RequestCallback<Void> callback) {
        // 群ID由账号、时间戳和随机串组成
        final String name = RandomDigits.generateDigits(8).toLowerCase();
        final String tid = UserPrefs.getAccount() + "_" + System.currentTimeMillis() + name;

        final List<Map<String, MemberKindType>> accounts = new ArrayList<>();
        Map<String, MemberKindType> account;
        for (Object temp : members) {
            account = new HashMap<>(1);
            if (temp instanceof IxteRoDepartInfo) {
                account.put(((IxteRoDepartInfo) temp).getId(), MemberKindType.Department);
            } else if (temp instanceof IxteRoUserInfo){
                account.put(((IxteRoUserInfo) temp).getAccount(), MemberKindType.User);
            }
            // Objects of other types leave the map empty, and empty maps are dropped here rather
            // than sent as members.
            if (!account.isEmpty()) {
                accounts.add(account);
            }
        }

        LoadingDialogManager.show(context, context.getString(R.string.empty), true);

        final HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        JSONObject extensionMap = new JSONObject();
        extensionMap.put("fkDomain", fkDomain);
        fields.put(TeamFieldEnum.Extension, extensionMap.toString());

        // 创建群
        UcSTARSDKClient.getService(TeamService.class)
                .createTeam(fields, teamType, tid, "", accounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team param) {
                        Log.i(TAG, "create team success, team id =" + param.getId() + ", now begin to update property...");
                        // The loading dialog is dismissed inside notifyTeamCreated, not here.
                        notifyTeamCreated(context, param, notify);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogManager.dismiss();
                        if (code == 103) {
                            if (callback != null) {
                                callback.onFailed(code);
                            }
                        } else {
                            GlobalToastUtils.showNormalShort(
                                    code == 801 ? context.getString(R.string.over_team_member_capacity, 200)
                                            : code == 806 ? context.getString(R.string.over_team_capacity)
                                            : context.getString(R.string.create_team_failed));
                        }
                        Log.e(TAG, "create team error: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Here the caller is notified before the dialog is dismissed and the toast
                        // shown.
                        if (callback != null) {
                            callback.onException(exception);
                        }
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.create_team_failed);
                    }
                });
    }

    /**
     * 构造群名称
     *
     * @return
     */
    private static String buildTeamName(final List<Object> members) {
        // Starts from the current user's name and appends up to two more names joined by "、".
        // Example: with three other users A, B, C it returns "Me、A、B..." because at i = 1 the size
        // check adds "..." and stops. With two members the result is "Me、A、B" with no ellipsis.
        String myAccount = UserPrefs.getAccount();
        UserInfoProvider.UserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(myAccount);
        // Without cached info for the current user, only that user's display name is returned, and
        // no member names are added.
        if (userInfo == null) {
            return UcUserInfoCache.getInstance().getUserDisplayName(myAccount);
        }
        String teamName = userInfo.getName();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i) instanceof IxteRoUserInfo) {
                // The current user is skipped so the name does not repeat it. The index still
                // advances, so a skipped first entry still counts toward the ellipsis check.
                if (!((IxteRoUserInfo) members.get(i)).getAccount().equals(myAccount)) {
                    teamName += "、" + ((IxteRoUserInfo) members.get(i)).getName();
                }
            } else if(members.get(i) instanceof IxteRoDepartInfo){
                teamName += "、" + ((IxteRoDepartInfo) members.get(i)).getName();
            } else if (members.get(i) instanceof String){
                // Plain string entries are treated as accounts and resolved to display names
                // through the cache.
                teamName += "、" + UcUserInfoCache.getInstance().getUserDisplayName((String) members.get(i));
            } else if (members.get(i) instanceof AllyTreeModel) {
                teamName += "、" + ((AllyTreeModel) members.get(i)).getName();
            }
            // The check runs after the append, so at most two members are named before "...".
            if (i > 0 && members.size() > 2) {
                teamName += "...";
                break;
            }
        }

        return teamName;
    }

    private static void notifyTeamCreated(Context context, Team team, final boolean returnMain) {
        // With a null team the method returns before the dialog is dismissed or the session is
        // opened.
        if (team == null) {
            Log.e(TAG, "onCreateSuccess exception: team is null");
            return;
        }
        Log.i(TAG, "create and update team success");
        LoadingDialogManager.dismiss();
        GlobalToastUtils.showNormalShort(R.string.create_team_success);
        // 添加一条群创建成功的tip
        Map<String, Object> content = new HashMap<>(1);
        content.put("content", "成功创建高级群");
        // The tip is built for the new group's id and saved only to local storage. Unread counting
        // is disabled and the status is set to success, so it does not count as an unread message
        // and is shown as delivered.
        IMMessage msg = MessageBuilder.createTipMessage(team.getId(), SessionTypeEnum.Team);
        msg.setRemoteExtension(content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);
        UcSTARSDKClient.getService(MsgService.class).saveMessageToLocal(msg, true);

        // The handler is bound to the context's main looper, so the session is opened on the main
        // thread 50 ms after this call, whatever thread the callback runs on.
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(() -> {
            if (returnMain) {
                SessionHelper.openTeamSession(context, team.getId(), MainActivity.class, null);
            } else {
                SessionHelper.openTeamSession(context, team.getId(), null, null);
            }
        }, 50);
    }

}
