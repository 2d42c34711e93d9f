/*
 * Lists the team's members other than the user in a multiple-choice list, and starts a meeting
 * with the ticked ones. The member fetch fills accounts and names in the same order, so a list
 * position indexes both. startMeeting reads the checked positions against accounts to build the
 * invite list.
 */
package com.teldadex.zhihui.team.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.session.helper.AvChatMessageSender;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.team.activity.MeetingMainActivity;
import com.tencent.liteav.GlobalToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群视频通话选人（VoiceCallAction 经 "/app/VidyoTeamUsersActivity" 打开，extra "account" 为群 id）：
 * 勾选群成员后发起会议——房间号与群聊页的会议房间相同，群里发一条音视频消息
 * （resultjson 带 from、curRoomID、conferenceId，成员端据此弹出 VideoIncomeActivity），自己进入 MeetingMainActivity。
 */
@Route(path = "/app/VidyoTeamUsersActivity")
public class VidyoTeamUsersActivity extends UI {

    /**
     * Parallel to names, so entry i is the account shown at list row i. Both stay empty until the
     * member fetch succeeds.
     */
    private final List<String> accounts = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ListView listView;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra("account");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        Button start = new Button(this);
        start.setText("发起会议");
        start.setOnClickListener(v -> startMeeting());
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(start);
        setContentView(root);
        // On failure, a null list or a closing screen, no adapter is set, so nothing can be ticked
        // and startMeeting finds only the user.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, (success, members) -> {
            if (!success || members == null || isFinishing()) {
                return;
            }
            for (TeamMember member : members) {
                // The user is left out of the list here because startMeeting always adds them
                // first.
                if (!member.getAccount().equals(SDKGlobal.currAccount())) {
                    accounts.add(member.getAccount());
                    names.add(UcUserInfoCache.getInstance().getUserDisplayName(member.getAccount()));
                }
            }
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        });
    }

    private void startMeeting() {
        List<String> invited = new ArrayList<>();
        // The user is always first, so the size check below means at least one member was ticked.
        // For example, ticking rows 0 and 2 gives a list of three.
        invited.add(SDKGlobal.currAccount());
        for (int i = 0; i < accounts.size(); i++) {
            if (listView.isItemChecked(i)) {
                invited.add(accounts.get(i));
            }
        }
        if (invited.size() < 2) {
            GlobalToastUtils.showNormalShort("请选择参会人");
            return;
        }
        String me = SDKGlobal.currAccount();
        String nick = UcUserInfoCache.getInstance().getUserDisplayName(me);
        String topic = nick + "的视频会议";
        // The room number comes from the team id's hash, so every meeting started for the same
        // team gets the same number. That number goes into the message as curRoomID and, as text,
        // as conferenceId.
        int roomId = Math.abs(teamId.hashCode());
        JSONObject result = new JSONObject();
        result.put("from", me);
        result.put("curRoomID", roomId);
        result.put("conferenceId", String.valueOf(roomId));
        AvChatMessageSender.createAndSendAvChatMessage(SessionTypeEnum.Team, teamId, AVChatType.VIDEO,
                AVChatRecordState.Success, topic, result.toJSONString(), invited);
        // The user enters the room at once rather than through the message, and this picker then
        // closes.
        MeetingMainActivity.start(this, roomId, teamId, topic, me, me, nick, AvatarLoader.getInstance().buildAvatarUrl(me));
        finish();
    }
}
