/*
 * Shows the details screen of one team and lets the user change its settings. initData reads the
 * team id and creates the presenter, and loadTeam gets the Team either from the local cache or
 * from the server. Each Team that arrives goes through onTeamChanged, which stores it in a field;
 * the click handlers set up in initListener later read that field. The presenter reports back
 * through the view callbacks to refresh the role flags, the member strip and the nickname. Screens
 * opened for a result return through onActivityResult by request code, and each result is passed
 * on to the presenter.
 */
package com.teldadex.sdk.uikit.team.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.drakeet.multitype.MultiTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.media.picker.PickImageHelper;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.databinding.ActivityAdvancedTeamDetailsInfoBinding;
import com.teldadex.sdk.uikit.teamnote.TeamMemberOptions;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;
import com.teldadex.sdk.uikit.session.binder.TeamMemberBinder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.session.presenter.TeamSettingsPresenter;
import com.teldadex.sdk.uikit.team.adapter.TeamMemberAdapter;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.settings.SettingsService;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组详情
 */
public class AdvancedTeamDetailsInfoActivity extends BaseUIActivity<ActivityAdvancedTeamDetailsInfoBinding> implements
        TeamSettingsPresenter.TeamSettingsView, OnItemClickListener<TeamMemberAdapter.TeamMemberItem> {
    // intent data
    private String teamId;

    /**
     * Created in initData before setupMemberList and loadTeam, because the member binder,
     * loadTeam, the click handlers and the result routing all call it.
     */
    private TeamSettingsPresenter presenter;
    /**
     * Becomes true in onTeamChanged when the team's creator is the logged-in account.
     * onRolesChanged can replace it with the presenter's value. When true, the screen shows
     * dismiss and transfer instead of quit, and editors open with edit rights.
     */
    private boolean isSelfAdmin = false;
    /**
     * Set only by onRolesChanged. Together with isSelfAdmin it decides whether the property
     * editors may edit and whether the introduce row opens at all.
     */
    private boolean isSelfManager = false;

    // data
    private Team team;
    /**
     * Copied from the Team in each onTeamChanged call and compared with the current account to
     * decide whether isSelfAdmin becomes true.
     */
    private String creatorId;
    private AvatarLoader avatarLoader = AvatarLoader.getInstance(); // 头像加载


    /**
     * The adapter is handed the displayMemberItems instance once, in setupMemberList.
     * onMembersChanged therefore clears and refills that same list and then notifies the adapter,
     * instead of assigning a new list.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Raw members from the last onMembersChanged, replaced as a whole on each call.
     */
    private List<TeamMember> members = new ArrayList<>();
    /**
     * Every item the presenter supplied, untrimmed, while displayMemberItems holds at most seven
     * of them.
     */
    private List<TeamMemberAdapter.TeamMemberItem> memberItems = new ArrayList<>();
    /**
     * The trimmed list the horizontal strip actually binds to.
     */
    private List<TeamMemberAdapter.TeamMemberItem> displayMemberItems = new ArrayList<>();

    /**
     * Registers the member binder with the presenter, the activity as click listener and the team
     * id. It must run after the presenter exists, which is why initData calls it right after
     * creating the presenter.
     */
    private void setupMemberList() {
        adapter.register(TeamMemberAdapter.TeamMemberItem.class, new TeamMemberBinder(presenter, avatarLoader, this, teamId));
        adapter.setItems(displayMemberItems);
        getBinding().rvMembers.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        getBinding().rvMembers.setLayoutManager(layoutManager);
    }

    // 加载群信息
    private void loadTeam() {
        // On a cache hit the team is shown at once with no dialog. Only a cache miss shows the
        // loading dialog and waits for the server.
        Team t = TeamDataCache.getInstance().getTeamById(teamId);
        if (t != null) {
            // 本地存在群信息，直接展示
            onTeamChanged(t);
            // The presenter gets the field that onTeamChanged has just set, so it sees the same
            // Team the screen shows before members are loaded.
            presenter.setTeam(team);
            presenter.loadMembers();
        } else {
            // Shown only on the server path. The callback dismisses it first, whether the fetch
            // succeeded or not.
            LoadingDialogManager.show(this, "");
            // 本地不存在，从服务器获取群信息后再展示
            TeamDataCache.getInstance().fetchTeamById(teamId, (success, result) -> {
                LoadingDialogManager.dismiss();
                // A failed fetch and a successful fetch with a null result are handled the same
                // way: the screen shows a toast and closes.
                if (success && result != null) {
                    onTeamChanged(result);
                    presenter.setTeam(team);
                    presenter.loadMembers();
                } else {
                    showTeamNotExistAndFinish();
                }
            });
        }
    }

    // 此群不存在，关闭并提示
    private void showTeamNotExistAndFinish() {
        GlobalToastUtils.showNormalShort(getString(StringResources.team_not_exist));
        finish();
    }

    // 消息免打扰
    private void bindNotifySwitch() {
        // The state is read once per bind and captured by the listener. A toggle always requests
        // the opposite of this captured value, not the isChecked value the switch reports.
        final boolean noDisturb = SessionConfigManager.get().isSessionNoDisturb(team.getId(), SessionTypeEnum.Team);
        // The listener is removed before setChecked so that restoring the stored state does not
        // fire onCheckedChanged and send another request.
        getBinding().itemNotify.switchButton.setOnCheckedChangeListener(null);
        getBinding().itemNotify.switchButton.setChecked(noDisturb);
        getBinding().itemNotify.switchButton.setVisibility(View.VISIBLE);
        getBinding().itemNotify.tvDetail.setVisibility(View.GONE);
        getBinding().itemNotify.extraView.setVisibility(View.GONE);
        getBinding().itemNotify.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Names the action being requested, for example the open-notify text when
                // do-not-disturb is currently on. Every callback reuses it with a success or
                // failure suffix.
                final String label = noDisturb ? getString(StringResources.open_new_message_notify) :
                        getString(StringResources.message_not_notify);
                SDKGlobal.getService(SettingsService.class)
                        .setSessionDnd(team.getId(), SessionTypeEnum.Team, !noDisturb)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                LoadingDialogManager.dismiss();
                                LogUtils.d("setSessionDnd success !");
                                GlobalToastUtils.showNormalShort(label + "成功!");
                                // Rebinding reads the stored state again. After success the switch
                                // shows the new value, and after a failure or exception it falls
                                // back to the unchanged stored value.
                                bindNotifySwitch();
                            }

                            @Override
                            public void onFailed(int code) {
                                LoadingDialogManager.dismiss();
                                GlobalToastUtils.showNormalShort(label + "失败!");
                                LogUtils.e("setSessionDnd onFailed ! errorCode : " + code);
                                bindNotifySwitch();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LoadingDialogManager.dismiss();
                                GlobalToastUtils.showNormalShort(label + "失败!");
                                LogUtils.e("setSessionDnd onException !", exception);
                                bindNotifySwitch();
                            }
                        });
            }
        });
    }

    // 置顶
    private void bindStickySwitch() {
        // Uses the same bind-and-rebind pattern as the do-not-disturb switch. The captured flag
        // decides the request, and every callback rebinds from the stored state.
        final boolean isSticky = SessionConfigManager.get().isSessionSticky(team.getId(), SessionTypeEnum.Team);
        LogUtils.d("isSessionSticky : " + isSticky);
        getBinding().itemSticky.tvTitle.setText(getString(StringResources.message_top));
        getBinding().itemSticky.switchButton.setOnCheckedChangeListener(null);
        getBinding().itemSticky.switchButton.setChecked(isSticky);
        getBinding().itemSticky.switchButton.setVisibility(View.VISIBLE);
        getBinding().itemSticky.tvDetail.setVisibility(View.GONE);
        getBinding().itemSticky.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For example, if the session is currently sticky, the label is the remove-top
                // text and the request sets sticky to false.
                final String label = isSticky ? getString(StringResources.message_top_remove) :
                        getString(StringResources.message_top);
                SDKGlobal.getService(SettingsService.class)
                        .setSessionSticky(team.getId(), SessionTypeEnum.Team, !isSticky)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                LoadingDialogManager.dismiss();
                                LogUtils.d("setSessionDnd success !");
                                GlobalToastUtils.showNormalShort(label + "成功!");
                                bindStickySwitch();
                            }

                            @Override
                            public void onFailed(int code) {
                                LoadingDialogManager.dismiss();
                                GlobalToastUtils.showNormalShort(label + "失败!");
                                LogUtils.e("setSessionDnd onFailed ! errorCode : " + code);
                                bindStickySwitch();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LoadingDialogManager.dismiss();
                                GlobalToastUtils.showNormalShort(label + "失败!");
                                LogUtils.e("setSessionDnd onException !", exception);
                                bindStickySwitch();
                            }
                        });
            }
        });
    }

    /**
     * Builds the creator text as a name, optionally followed by a place in parentheses. The name
     * comes from the local extension key creatername, otherwise from the cached member display
     * name. The parenthesised part prefers createrpath over the cached department name and is left
     * out when both are empty. For example, no extension and department D gives "N(D)", where N is
     * the cached display name.
     */
    private void bindCreatorInfo() {
        Map<String, Object> extMap = team.getLocalExtension();
        String name = "";
        String startPath = "";
        if (extMap != null) {
            // Both values are cast to String. A missing key gives null, which TextUtils.isEmpty
            // treats as empty, so the fallback is used.
            name = (String) extMap.get("creatername");
            startPath = (String) extMap.get("createrpath");
        }
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(name)) {
            sb.append(TeamDataCache.getInstance().getTeamMemberDisplayName(team.getId(), team.getCreator()));
        } else {
            sb.append(name);
        }
        String departName = DepartInfoCache.getInstance().getDepartName(team.getCreator());
        if (!TextUtils.isEmpty(startPath) || !TextUtils.isEmpty(departName)) {
            sb.append("(");
            if (TextUtils.isEmpty(startPath)) {
                sb.append(departName);
            } else {
                sb.append(startPath);
            }
            sb.append(")");
        }
        getBinding().tvCreator.setText(sb.toString());
    }

    /**
     * Reuses one button for either dismiss or quit and shows the transfer button only to the
     * admin. Because onTeamChanged and onRolesChanged both call it, whichever of them ran last
     * decides the buttons.
     */
    private void bindOwnerActionButtons() {
        if (isSelfAdmin) {
            getBinding().btnQuitTeam.setText(getString(StringResources.dismiss_team));
            getBinding().btnQuitTeam.setOnClickListener(v -> presenter.dismissTeam());
            getBinding().btnTransferTeam.setVisibility(View.VISIBLE);
            getBinding().btnTransferTeam.setOnClickListener(v -> presenter.selectTransferTarget());
        } else {
            getBinding().btnTransferTeam.setVisibility(View.GONE);
            getBinding().btnQuitTeam.setText(getString(StringResources.quit_team));
            getBinding().btnQuitTeam.setOnClickListener(v -> presenter.quitTeam());
        }
    }

    /**
     * Order matters here: teamId must be read before the presenter is built, and the presenter
     * must exist before setupMemberList and loadTeam.
     */
    @Override
    protected void initData() {
        // intent data
        teamId = getIntent().getStringExtra("EXTRA_ID");
        presenter = new TeamSettingsPresenter(this, teamId, this);
        setupMemberList();
        // Observation is turned on before the first load and turned off again in onDestroy.
        presenter.setObserving(true);
        // load team
        loadTeam();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_team_details_info;
    }

    /**
     * Sets the fixed labels and hides the verify, invite, update and invitee rows plus the
     * notification-config row by default. onRolesChanged later hides the four permission rows
     * again.
     */
    @Override
    protected void initView() {
        setTextFromRes(getBinding().itemMyCard.tvDetail, StringResources.my_team_card);

        setTextFromRes(getBinding().itemMembers.tvTitle, StringResources.team_member);

        setTextFromRes(getBinding().itemTeamName.tvTitle, StringResources.team_name);
        setTextFromRes(getBinding().itemIntroduce.tvTitle, StringResources.team_introduce);
        setTextFromRes(getBinding().itemIntroduce.tvDetail, StringResources.team_introduce_hint);
        setTextFromRes(getBinding().itemExtension.tvTitle, StringResources.team_extension);
        setTextFromRes(getBinding().itemExtension.tvDetail, StringResources.team_extension_hint);

        setTextFromRes(getBinding().itemMyCard.tvTitle, StringResources.my_team_card);
        setTextFromRes(getBinding().itemNotify.tvTitle, StringResources.message_not_notify);

        // 群通知设置
        getBinding().itemNotificationConfig.getRoot().setVisibility(View.GONE);
        setTextFromRes(getBinding().itemNotificationConfig.tvTitle, StringResources.team_notification_config);

        // 群验证方式
        getBinding().itemVerifyType.getRoot().setVisibility(View.GONE);
        // 默认不显示
        setTextFromRes(getBinding().itemVerifyType.tvTitle, StringResources.team_authentication);
        getBinding().itemVerifyType.ivArrow.setVisibility(View.INVISIBLE);

        // 群邀请方式
        getBinding().itemInviteMode.getRoot().setVisibility(View.GONE);
        // 默认不显示
        setTextFromRes(getBinding().itemInviteMode.tvTitle, StringResources.team_invite);
        getBinding().itemInviteMode.ivArrow.setVisibility(View.INVISIBLE);
        // 群信息修改权限
        getBinding().itemUpdateMode.getRoot().setVisibility(View.GONE);
        // 默认不显示
        setTextFromRes(getBinding().itemUpdateMode.tvTitle, StringResources.team_info_update);
        getBinding().itemVerifyType.ivArrow.setVisibility(View.INVISIBLE);
        // 被邀请人身份验证
        getBinding().itemBeInviteMode.getRoot().setVisibility(View.GONE);
        // 默认不显示
        setTextFromRes(getBinding().itemBeInviteMode.tvTitle, StringResources.team_invitee_authentication);
        getBinding().itemVerifyType.ivArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * The team field is null until onTeamChanged runs. The announcement and files handlers check
     * for null; the name, introduce, extension and mute handlers read the field directly.
     */
    @Override
    protected void initListener() {
        getBinding().titleBar.ivBack.setOnClickListener(v -> finish());
        // 群公告
        getBinding().tvAnnouncement.setOnClickListener(v -> TeamPropertySettingActivity.start(AdvancedTeamDetailsInfoActivity.this, teamId, TeamFieldEnum.Announcement, team == null ? null : team.getAnnouncement(), isSelfAdmin || isSelfManager));
        // 群聊文件
        getBinding().tvTeamFiles.setOnClickListener(v -> {
            // Until a Team has arrived there is no session id to search files for, so the click
            // does nothing.
            if (team == null) {
                return;
            }
            // Opens the file search by route, passing the team id as the session and type 1, with
            // request code 124.
            ARouter.getInstance()
                    .build("/app/QuickSearchFilesActivity")
                    .withString("sessionIdRemote", team.getId())
                    .withInt("typeRemote", 1)
                    .navigation(AdvancedTeamDetailsInfoActivity.this, 124);
        });
        // 查找聊天内容
        getBinding().tvSearchMessages.setOnClickListener(v -> presenter.searchMessages());
        // Clearing the history is left entirely to the presenter; this screen updates nothing
        // itself.
        getBinding().tvClearHistory.setOnClickListener(v -> presenter.clearHistory());
        // 我在群里的昵称
        getBinding().itemMyCard.getRoot()
                .setOnClickListener(v -> TeamPropertySettingActivity.startForNick(AdvancedTeamDetailsInfoActivity.this,
                        getBinding().itemMyCard.tvDetail.getText().toString(), 20));

        // 群成员
        getBinding().itemMembers.tvDetail
                .setOnClickListener(v -> TeamMemberListActivity.start(AdvancedTeamDetailsInfoActivity.this, teamId));
        // 群名称
        getBinding().itemTeamName.getRoot()
                .setOnClickListener(v -> TeamPropertySettingActivity.start(AdvancedTeamDetailsInfoActivity.this, teamId, TeamFieldEnum.Name, team.getName(), isSelfAdmin || isSelfManager));
        // 群介绍
        getBinding().itemIntroduce.getRoot().setOnClickListener(v -> {
            // Non-managers can tap the introduce row, but nothing opens for them. The other
            // property rows always open and pass the permission flag instead.
            if (isSelfManager || isSelfAdmin) {
                TeamPropertySettingActivity.start(
                        AdvancedTeamDetailsInfoActivity.this, teamId, TeamFieldEnum.Introduce, team.getIntroduce(), isSelfAdmin || isSelfManager);
            }
        });
        // 群扩展
        getBinding().itemExtension.getRoot()
                .setOnClickListener(v -> TeamPropertySettingActivity.start(AdvancedTeamDetailsInfoActivity.this, teamId, TeamFieldEnum.Extension, team.getExtension(), isSelfAdmin || isSelfManager));
        // 群消息提醒
        getBinding().itemNotificationConfig.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current team.mute(). Each callback picks its text
                // from team.mute() as read from the field when the callback runs.
                UcSTARSDKClient.getService(TeamService.class)
                        .muteTeam(teamId, !team.mute())
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                // The detail text and the toast both follow team.mute() as read at
                                // this moment, choosing between the close and open wording.
                                getBinding().itemNotificationConfig.tvDetail.setText(team.mute() ? getString(StringResources.close) :
                                        getString(StringResources.open));
                                GlobalToastUtils.showNormalShort(team.mute() ? "关闭消息提醒" : "开启消息提醒");
                            }

                            @Override
                            public void onFailed(int code) {
                                Log.d("BaseUIActivity", "muteTeam failed code:" + code);
                                GlobalToastUtils.showNormalShort(team.mute() ? "开启消息提醒失败" : "关闭消息提醒失败");
                            }

                            @Override
                            public void onException(Throwable exception) {
                                GlobalToastUtils.showNormalShort(team.mute() ? "开启消息提醒失败" : "关闭消息提醒失败");
                            }
                        });

            }
        });
        // 群头像：选一张图片，结果回到 104 上传
        getBinding().ivTeamAvatar.setOnClickListener(v -> {
            // Single selection, so the upload in onActivityResult receives one path.
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.multiSelect = false;
            PickImageHelper.pickImage(AdvancedTeamDetailsInfoActivity.this, 104, option);
        });
        // The report screen is opened without a request code, so it returns no result here.
        getBinding().tvReport.setOnClickListener(v -> ARouter.getInstance()
                .build("/app/ComplaintReportActivity")
                .navigation(AdvancedTeamDetailsInfoActivity.this));
    }

    /**
     * Every non-OK result returns before data is read, so each case below expects a non-null
     * Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 11:
                // Applies the returned role first and then removes the account if the remove flag
                // is set; both steps use the same account id.
                boolean isAdmin = data.getBooleanExtra("EXTRA_ISADMIN", false);
                boolean isRemove = data.getBooleanExtra("EXTRA_ISREMOVE", false);
                String account = data.getStringExtra("EXTRA_ID");
                presenter.setManager(isAdmin, account);
                if (isRemove) {
                    presenter.removeMember(account);
                }
                break;
            case 20:
                // Passes the name returned under EXTRA_NAME to the presenter.
                presenter.updateNick(data.getStringExtra("EXTRA_NAME"));
                break;
            case 102:
                // The member list is reloaded only when the returned flag is true; otherwise
                // nothing changes.
                boolean refresh = data.getBooleanExtra("EXTRA_DATA", false);
                if (refresh) {
                    presenter.loadMembers();
                }
                break;
            case 103:
                @SuppressWarnings("unchecked")
                // The selector hands back one {id: kind} map per chosen user or department.
                ArrayList<Map<String, MemberKindType>> accounts = (ArrayList<Map<String, MemberKindType>>) data.getSerializableExtra("RESULT_DATA");
                // A null or empty selection adds no one.
                if (accounts != null && !accounts.isEmpty()) {
                    presenter.addMembers2(accounts);
                }
                break;
            case 101:
                ArrayList<String> accountList = data.getStringArrayListExtra("RESULT_DATA");
                if (accountList != null && !accountList.isEmpty()) {
                    // Only the first selected account becomes the new owner; any further entries
                    // are ignored.
                    presenter.transferOwner(accountList.get(0));
                }
                break;
            case 104:
                String path = data.getStringExtra("file_path");
                // The picked file path is passed unchecked to the presenter for upload.
                presenter.uploadIcon(path);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops presenter observation before the activity is torn down. The avatar loader is then
        // given this activity after super.onDestroy.
        presenter.setObserving(false);
        super.onDestroy();
        avatarLoader.controlRequests(this);
    }

    @Override
    public void onTeamRemoved() {
        finish();
    }

    @Override
    public void updateAdapter() {
        // Redraws the strip from displayMemberItems as it stands; the list itself is not rebuilt.
        LogUtils.d("updateAdapter");
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides both the horizontal member strip and the member row.
     */
    @Override
    public void hideEmptyState() {
        LogUtils.d("hideMemberList");
        getBinding().rvMembers.setVisibility(View.GONE);
        getBinding().itemMembers.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        LogUtils.d("showMemberList");
        getBinding().rvMembers.setVisibility(View.VISIBLE);
        getBinding().itemMembers.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * Puts the id under EXTRA_ID, the key initData reads back.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", teamId);
        intent.setClass(context, AdvancedTeamDetailsInfoActivity.class);
        // From the team chat, whose customization closes it on a quit or dismiss result (request 4).
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    private void setTextFromRes(TextView view, @StringRes int resId) {
        // Sets the text from a string resource id.
        view.setText(resId);
    }

    @Override
    public void onSelfNickChanged(String nick) {
        LogUtils.d("updateTeamBusinessCard : " + nick);
        getBinding().itemMyCard.tvDetail.setText(nick);
    }

    @Override
    public void onRolesChanged(boolean isSelfAdmin, boolean isManager) {
        LogUtils.d("updateAuthenView isSelfAdmin : " + isSelfAdmin + " isSelfManager : "
                + isManager);
        getBinding().itemVerifyType.getRoot().setVisibility(View.GONE);
        getBinding().itemInviteMode.getRoot().setVisibility(View.GONE);
        getBinding().itemUpdateMode.getRoot().setVisibility(View.GONE);
        getBinding().itemBeInviteMode.getRoot().setVisibility(View.GONE);
        getBinding().itemIntroduce.tvDetail.setHint(StringResources.without_content);
        getBinding().itemAnnouncement.tvDetail.setHint(StringResources.without_content);
        getBinding().itemExtra.tvDetail.setHint("");
        getBinding().itemExtra.extraView.setVisibility(View.VISIBLE);
        this.isSelfAdmin = isSelfAdmin;
        this.isSelfManager = isManager;
        bindOwnerActionButtons();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onMembersChanged(List<TeamMember> p2pTeamMember, List<TeamMemberAdapter.TeamMemberItem> dataSource, int count) {
        LogUtils.d("updateTeamMemberDataSource dataSource : " + displayMemberItems + " count : " + count);
        // All three lists are refilled in place so that the adapter's list reference stays valid.
        members.clear();
        members.addAll(p2pTeamMember);
        memberItems.clear();
        memberItems.addAll(dataSource);
        displayMemberItems.clear();
        // 超过 7 项时只显示前 6 项和最后一项
        if (dataSource.size() > 7) {
            // With ten items, indices 0 to 5 are added here and index 9 below, leaving seven shown
            // items. The loop visits every index but adds only those under six.
            for (int i = 0; i < dataSource.size(); i++) {
                if (i < 6) {
                    displayMemberItems.add(dataSource.get(i));
                }
            }
            displayMemberItems.add(dataSource.get(dataSource.size() - 1));
        } else {
            displayMemberItems.addAll(dataSource);
        }
        adapter.notifyDataSetChanged();
        // Uses the presenter's count rather than the trimmed list size. For example, a count of 12
        // shows "共12人" even though only seven items are displayed.
        getBinding().itemMembers.tvDetail.setText(String.format("共%d人", count));
    }

    @Override
    public void onTeamChanged(Team team) {
        // The field is assigned before the null check, so a null Team also clears it before the
        // screen closes.
        this.team = team;
        if (this.team == null) {
            GlobalToastUtils.showNormalShort(getString(StringResources.team_not_exist));
            finish();
            return;
        }
        // 显示群信息
        creatorId = this.team.getCreator();
        // This check can only set the flag to true. A later onRolesChanged may set it back to
        // false.
        if (creatorId.equals(UserPrefs.getAccount())) {
            isSelfAdmin = true;
        }
        getBinding().titleBar.tvTitle.setText(this.team.getName());
        // Runs after the creator check so the buttons already reflect a creator's admin rights.
        bindOwnerActionButtons();
        // 群头像
        avatarLoader.loadTeamAvatar(this.team.getId(), getBinding().ivTeamAvatar);
        // 群名称
        getBinding().tvTeamName.setText(this.team.getName());
        // Cleared on every update. It is filled again only for inner or corp teams whose extension
        // has fkDomainName.
        getBinding().tvDomainName.setText("");
        // 创建时间
        getBinding().tvCreateTime.setText(TimeFormatter.formatTime(this.team.getCreateTime(), true));

        bindCreatorInfo();
        // 置顶
        bindStickySwitch();
        // 消息免打扰
        bindNotifySwitch();
        // 群名称
        getBinding().itemTeamName.tvDetail.setText(this.team.getName());
        // 群介绍
        getBinding().itemIntroduce.tvDetail.setText(this.team.getIntroduce());
        // 群扩展
        getBinding().itemExtension.tvDetail.setText(this.team.getExtension());
        // 隐藏群扩展
        getBinding().itemExtension.getRoot().setVisibility(View.GONE);

        // 群组通知
        getBinding().itemNotificationConfig.tvDetail.setText(this.team.mute() ? "关闭" : "开启");
        // 群成员
        getBinding().itemMembers.tvDetail.setText("共" + this.team.getMemberCount() + "人");
        // 群公告
        getBinding().itemAnnouncement.tvDetail.setText(presenter.getTeamNick(this.team.getAnnouncement()));
        // 群验证方式
        getBinding().itemVerifyType.tvDetail.setText(TeamMemberOptions.getVerifyTypeLabel(this.team.getVerifyType()));
        // 群邀请方式
        getBinding().itemInviteMode.tvDetail.setText(TeamMemberOptions.getInviteModeLabel(this.team.getTeamInviteMode()));
        // 群信息修改权限
        getBinding().itemUpdateMode.tvDetail.setText(TeamMemberOptions.getUpdateModeLabel(this.team.getTeamUpdateMode()));
        // 被邀请人身份验证
        getBinding().itemBeInviteMode.tvDetail.setText(TeamMemberOptions.getBeInviteModeLabel(this.team.getTeamBeInviteMode()));
        // 群组类型
        getBinding().itemTeamType.tvTitle.setText("群组类型");
        getBinding().itemOrganization.tvTitle.setText("所属组织");
        getBinding().itemTeamType.ivArrow.setVisibility(View.GONE);
        getBinding().itemOrganization.ivArrow.setVisibility(View.GONE);
        // Inner and corp teams get the coloured tag and the organization lookup; every other type
        // is shown as a normal team.
        if (this.team.getType() == TeamTypeEnum.NormalInner
                || this.team.getType() == TeamTypeEnum.AdvancedInner
                || this.team.getType() == TeamTypeEnum.Corp) {
            // 内部群或全员群
            getBinding().cardTeamTag.setVisibility(View.VISIBLE);
            if (this.team.getType() == TeamTypeEnum.Corp) {
                // 全员群
                getBinding().itemTeamType.tvDetail.setText("全员群");
                getBinding().cardTeamTag.setStrokeColor(getResources().getColor(UikitColorRes.color_FF9E3D));
                getBinding().tvTeamTag.setTextColor(getResources().getColor(UikitColorRes.color_FF9E3D));
                getBinding().tvTeamTag.setText("全员");
                // For corp teams the quit/dismiss button is hidden whatever the user's role, and
                // the corp tip is shown instead.
                getBinding().btnQuitTeam.setVisibility(View.GONE);
                getBinding().corpTip.setVisibility(View.VISIBLE);

            } else {
                // 内部群
                getBinding().itemTeamType.tvDetail.setText("内部群");
                getBinding().cardTeamTag.setStrokeColor(getResources().getColor(UikitColorRes.main_color_4876F9));
                getBinding().tvTeamTag.setTextColor(getResources().getColor(UikitColorRes.main_color_4876F9));
                getBinding().tvTeamTag.setText("内部");
                getBinding().btnQuitTeam.setVisibility(View.VISIBLE);
                getBinding().corpTip.setVisibility(View.GONE);
            }
            // An empty extension hides the organization row without any parsing.
            String teamExtension = this.team.getExtension();
            if (TextUtils.isEmpty(teamExtension)) {
                getBinding().itemOrganization.getRoot().setVisibility(View.GONE);
            } else {
                Gson gson = new Gson();
                // A non-empty extension is parsed as a JSON object. Text that is not a JSON
                // object leaves extensionObj null and hides the organization row.
                JsonObject extensionObj = null;
                try {
                    extensionObj = gson.fromJson(teamExtension, JsonObject.class);
                } catch (JsonParseException e) {
                    LogUtils.e("parse team extension failed", e);
                }
                // isBlank also rules out text that contains only whitespace. The organization row
                // is shown only when a parsed object has the fkDomainName key.
                if (!StringUtils.isBlank(teamExtension) && extensionObj != null && extensionObj.has("fkDomainName")) {
                    getBinding().itemOrganization.getRoot().setVisibility(View.VISIBLE);
                    // If the value is empty, the row shows placeholder text and the header domain
                    // label is hidden; otherwise both show the value.
                    String fkdomainname = extensionObj.get("fkDomainName").getAsString();
                    getBinding().itemOrganization.tvDetail.setText(TextUtils.isEmpty(fkdomainname) ? "暂无" : fkdomainname);
                    getBinding().tvDomainName.setVisibility(TextUtils.isEmpty(fkdomainname) ? View.GONE : View.VISIBLE);
                    getBinding().tvDomainName.setText(fkdomainname);
                } else {
                    getBinding().itemOrganization.getRoot().setVisibility(View.GONE);
                }
            }
        } else {
            // Normal teams show no tag, always show the type row, hide the organization row and
            // keep the quit button visible.
            getBinding().cardTeamTag.setVisibility(View.GONE);
            getBinding().itemTeamType.tvDetail.setText("普通群");
            getBinding().itemTeamType.getRoot().setVisibility(View.VISIBLE);
            getBinding().itemOrganization.getRoot().setVisibility(View.GONE);
            getBinding().btnQuitTeam.setVisibility(View.VISIBLE);
            getBinding().corpTip.setVisibility(View.GONE);
        }
    }

    /**
     * Any displayed item can be clicked, including the last member kept when the list is trimmed,
     * and it opens info for that member's account.
     */
    @Override
    public void onItemClick(int position, TeamMemberAdapter.TeamMemberItem item) {
        // 成员资料，移出成员的结果回到请求码 11
        AdvancedTeamMemberInfoActivity.startForResult(this, teamId, item.getAccount());
    }
}
