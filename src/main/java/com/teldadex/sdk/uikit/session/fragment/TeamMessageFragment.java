/*
 * Drives a group chat screen on top of MessageFragment, covering mentions and meetings. For
 * mentions, typing a lone "@" opens the member picker, while picker results and avatar long-clicks
 * fill atMembers. interceptMessage then turns that map into a forced-push option for the outgoing
 * message and clears it. For meetings, roomId comes from the session account, and onResume asks
 * the server whether that room is still running so it can reveal the join bar. Joining requests
 * camera and microphone permission before it launches the meeting screen, and canSend refuses
 * messages from non-members and muted members.
 */
package com.teldadex.sdk.uikit.session.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.recent.AitHelper;
import com.teldadex.sdk.uikit.session.bean.TeamMemberVO;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.session.listener.SessionListener;
import com.teldadex.sdk.uikit.session.module.input.InputTextWatcher;
import com.teldadex.sdk.uikit.team.activity.MeetingMainActivity;
import com.teldadex.sdk.uikit.team.activity.TeamMemberListActivity;
import com.teldadex.sdk.uikit.util.http.HttpClient;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MemberPushOption;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群聊
 */
public class TeamMessageFragment extends MessageFragment implements SessionListener {

    /**
     * Set through setTeam; while it is null, canSend rejects every message.
     */
    private Team team;

    private ProgressDialog progressDialog;

    /**
     * Mentioned members keyed by account, where the key "@" stands for everyone. Created lazily,
     * consumed and nulled by interceptMessage after one send, and nulled again in onDestroy.
     */
    private Map<String, TeamMember> atMembers;

    /**
     * True only while subscribeLongClick inserts a mention itself, so text changes caused by that
     * insertion cannot launch the picker from atWatcher.
     */
    private boolean atSuppressed = false;

    /**
     * Reacts only when the inserted span is exactly "@": typing "@" gives count 1 and opens
     * TeamMemberListActivity for this team, while pasting "@@" (count 2) or deleting text (count
     * 0) does nothing.
     */
    InputTextWatcher atWatcher = new InputTextWatcher() {
        @Override
        public void onTextChanged(Editable s, int start, int count) {
            if (count > 0) {
                // Guards subSequence against a span that runs past the current text.
                if (s.length() >= start + count) {
                    CharSequence c = s.subSequence(start, start + count);
                    if (!atSuppressed && c != null && c.toString().equals("@")) {
                        TeamMemberListActivity.start(getActivity(), team.getId());
                    }
                }
            }
        }
    };

    /**
     * Nulling the field makes a second call a no-op; onPause calls this so no dialog outlives the
     * visible screen.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Stays -1 until onActivityCreated sets it from the account hash; startMeeting rejects
     * negative values, which also catches Math.abs(Integer.MIN_VALUE) staying negative.
     */
    private int roomId = -1;

    /**
     * Empty until the first startMeeting fills a default, after which later joins reuse the same
     * topic.
     */
    private String meetingTopic = "";

    /**
     * Builds the caller's identity from the user cache, settles the topic, then asks for camera
     * and microphone permission and launches the meeting screen only once both are granted.
     */
    private void startMeeting() {
        if (roomId < 0) {
            GlobalToastUtils.showNormalShort("会议不存在");
            return;
        }

        UserInfoProvider.UserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        String accid = userInfo.getAccount();
        // Falls back to the account id when the cached user has no name.
        String nickName = com.blankj.utilcode.util.StringUtils.isEmpty(userInfo.getName()) ? accid : userInfo.getName();
        String avatar = AvatarLoader.getInstance().buildAvatarUrl(accid);

        // The default topic is the creator's display name followed by "的视频会议", or just "视频会议" when
        // creatorId has no display name, for example before checkMeetingStatus has recorded a
        // creator.
        if (com.blankj.utilcode.util.StringUtils.isEmpty(meetingTopic)) {
            if (!StringUtils.isEmpty(UcUserInfoCache.getInstance().getUserDisplayName(creatorId))) {
                meetingTopic = UcUserInfoCache.getInstance().getUserDisplayName(creatorId) + "的视频会议";
            } else {
                meetingTopic = "视频会议";
            }
        }

        PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String finalNickName = nickName;
        // On denial only the first denied permission is explained in the dialog; on grant the
        // meeting opens with this session's account and the recorded creatorId.
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                showPermissionDialog(permissionsDenied.get(0));
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                MeetingMainActivity.start(getContext(), roomId, account, meetingTopic, accid, creatorId, finalNickName, avatar);
            }
        });

        permissionUtils.request();
    }

    /**
     * Queries the room info endpoint for roomId with the stored access token and updates the join
     * bar from the JSON reply.
     */
    private void checkMeetingStatus() {
        String url = UserPrefs.getServerIp() + "/ucloud-live-supplier-stream/rtc/getRoomInfo?roomid=" + roomId;

        Map<String, String> header = new HashMap<>(1);
        header.put("token", SDKSharedPreferences.getInstance().getAccessToken());

        HttpClient.getInstance().init(SDKGlobal.getContext());
        HttpClient.getInstance().request(url, header, null, true, new HttpClient.HttpCallback() {
            @Override
            public void onResult(String response, int errorCode, Throwable exception) {
                // A non-200 HTTP status or body code is ignored silently, leaving the bar and
                // creatorId as they were.
                if (errorCode != 200) {
                    return;
                }

                if (!com.blankj.utilcode.util.StringUtils.isEmpty(response)) {
                    try {
                        JSONObject responseObj = JSON.parseObject(response);
                        if (responseObj.getIntValue("code") == 200) {
                            JSONObject result = responseObj.getJSONObject("result");
                            boolean isFinihed = result.getBoolean("isFinished");
                            // Only a running room changes state: it shows the bar and records its
                            // creator, and a finished room never hides an already visible bar
                            // here.
                            if (!isFinihed) {
                                recordLayout.setVisibility(View.VISIBLE);
                                creatorId = result.getString("userId");
                            }
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Asks whether to join the existing meeting; confirming calls startMeeting and cancelling does
     * nothing.
     */
    public void initPanels() {
        ConfirmDialog.create(getActivity(), null, "会议已存在，是否参加会议", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                startMeeting();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Subscribes under the tag "onAvatarLongClick" bound to this fragment, which onDestroy
     * unregisters. Each event is recorded in atMembers before it is inserted into the input, with
     * atSuppressed raised around the insertion.
     */
    public void subscribeLongClick() {
        RxBus.getDefault().subscribe(this, "onAvatarLongClick", new RxBus.Callback<TeamMemberVO>() {
            @Override
            public void onEvent(TeamMemberVO teamMemberVO) {
                atSuppressed = true;
                addAtMember(teamMemberVO);
                inputPanel.insertMemberAt(teamMemberVO);
                atSuppressed = false;
                LogUtils.d(teamMemberVO);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inputPanel.setTextEditListener(atWatcher);
        inputPanel.setMessageListener(this);
        recordLayout = (FrameLayout) findView(ResourceIds.team_notify_bar_panel);
        tipView = (TextView) findView(ResourceIds.team_join);
        tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the join text hides the bar before starting, so it stays hidden even if
        // permission is then denied.
        tipView.setOnClickListener(v -> {
            recordLayout.setVisibility(View.GONE);
            startMeeting();
        });
        subscribeLongClick();
        // Every open of the same session yields the same room, because the value depends only on
        // the account string.
        roomId = Math.abs(account.hashCode());
        // Restores saved mentions for this session: each stored account becomes a TeamMemberVO in
        // atMembers and in the input panel.
        if (!com.blankj.utilcode.util.StringUtils.isEmpty(UserPrefs.getAccountString(account))) {
            List<String> accountList = UserPrefs.getAitList(account);
            if (accountList != null && accountList.size() > 0) {
                if (atMembers == null) {
                    atMembers = new HashMap<String, TeamMember>();
                }
                for (String accountId : accountList) {
                    TeamMemberVO vo = new TeamMemberVO();
                    vo.setAcctount(accountId);
                    // The "@" entry is the everyone mention and gets the label "所有人".
                    if ("@".equals(accountId)) {
                        vo.setTeamNick("所有人");
                    }
                    atMembers.put(accountId, vo);
                    if (inputPanel != null) {
                        inputPanel.addTeamMember(vo);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before super, so the base class never receives them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For request code 16 the extra is cast to TeamMember and added as a mention.
        if (requestCode == 16) {
            TeamMember member = (TeamMember) data.getSerializableExtra("RESULET_EXTRA_DATA");
            addAtMember(member);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        atMembers = null;
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    @Override
    public boolean canSend(IMMessage message) {
        if (team == null || !team.isMyTeam()) {
            GlobalToastUtils.showNormalShort(StringResources.team_send_message_not_allow);
            return false;
        }
        TeamMember member = TeamDataCache.getInstance().getTeamMember(team.getId(), SDKGlobal.currAccount());
        // A member missing from TeamDataCache is allowed to send; only a cached muted member is
        // blocked.
        if (member != null && member.isMute()) {
            GlobalToastUtils.showNormalShort("你已被禁言，不能发送消息");
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the bar can appear for a meeting started while the screen was
        // away.
        checkMeetingStatus();
    }

    public void showPermissionDialog(final String permission) {
        // Any permission other than camera or microphone keeps the camera label.
        String permissionName = "相机权限";
        if (permission.equals(Manifest.permission.CAMERA)) {
            permissionName = "相机权限";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            permissionName = "麦克风权限";
        }

        String hint = String.format(getActivity().getString(StringResources.authorize_tips), permissionName);

        String finalPermissionName = permissionName;
        ConfirmDialog.create(getActivity(), "", hint, "去授权", "暂不授权", true, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
            }

            @Override
            public void onCancel() {
                GlobalToastUtils.showNormalShort("您没有" + finalPermissionName + ",无法下载!请到设置里开启权限!");
            }
        }).show();
    }

    /**
     * Opens this app's system details page, identified by a package URI, so the user can grant the
     * permission there.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        getActivity().startActivity(intent);
    }

    @Override
    public boolean interceptMessage(IMMessage message) {
        // The map is consumed by one message, so mentions never carry over to the next send.
        if (atMembers != null && !atMembers.isEmpty()) {
            message.setMemberPushOption(buildMemberPushOption(atMembers, message));
            atMembers = null;
        }

        return super.interceptMessage(message);
    }

    public void setTeam(Team team) {
        this.team = team;
        // Only ever disables the input; a later non-null member team does not re-enable it here.
        if (team == null || !team.isMyTeam()) {
            inputPanel.setEnabled(false, getActivity());
        }
    }

    public void addAtMember(TeamMember member) {
        if (atMembers == null) {
            atMembers = new HashMap<String, TeamMember>();
        }
        // Picking the same account twice just replaces the earlier entry.
        atMembers.put(member.getAccount(), member);

        if (inputPanel != null) {
            inputPanel.addTeamMember(member);
        }
    }

    /**
     * Prunes the passed map in place, rewrites mention tokens to display names, and returns a
     * forced-push option, or null when the message, map or content is missing.
     */
    private MemberPushOption buildMemberPushOption(Map<String, TeamMember> members, IMMessage message) {
        MemberPushOption option = null;
        if (message == null || members == null) {
            return option;
        }
        String content = message.getContent();
        if (com.blankj.utilcode.util.StringUtils.isEmpty(content)) {
            return option;
        }

        List<String> accounts = new ArrayList<String>();
        Pattern pattern;
        Iterator<String> it = members.keySet().iterator();
        while (it.hasNext()) {
            // A mention counts only with its trailing space: "@u1 " keeps u1, while "@u1," drops
            // it from the map.
            pattern = Pattern.compile("(@" + it.next() + " )");
            if (!pattern.matcher(content).find()) {
                it.remove();
            }
        }

        // Example: for content "hi @u1 " with a kept key u1, the content becomes "hi @" plus u1's
        // ait name plus a space, and u1 joins the push list.
        for (String account : members.keySet()) {
            String name = AitHelper.getAitName(this.account, members.get(account));
            content = content.replaceAll("(@" + account + " )", Matcher.quoteReplacement("@" + name + " "));
            accounts.add(account);
        }
        List<String> list = accounts;
        // If the everyone key survived pruning, the push list is set to null instead of the
        // account list.
        if (accounts.contains("@")) {
            list = null;
        }

        message.setContent(content);
        option = new MemberPushOption();
        option.setForcePush(true);
        option.setForcePushContent(message.getContent());
        option.setForcePushList(list);
        return option;
    }
}
