/*
 * Lists every file message of one team or one-to-one conversation and lets the user forward a file
 * to a chosen contact. The target comes from ARouter-injected fields when a route supplies a
 * session id, and otherwise from the intent extras that start() writes. initView wires a
 * QuickSearchFilesAdapter to the shared messages list with a "no data" empty view. initData then
 * queries the file messages and hands them to that adapter. Forwarding is split between the
 * adapter and this activity: the adapter stores the chosen message and opens the contact selector
 * with request code 96, and onActivityResult sends it to the contact that was picked.
 */
package com.teldadex.zhihui.session.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.message.SenderNickCache;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.util.RoleManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件快捷页
 */

@Route(path = "/app/QuickSearchFilesActivity")
public class QuickSearchFilesActivity extends BaseUIActivity {
    public SessionTypeEnum sessionType;
    public String targetUid;
    private RecyclerView filesRecyclerView;
    private TextView titleView;
    private QuickSearchFilesAdapter adapter;
    private MultipleStatusView statusView;
    /**
     * Shared by reference with the adapter, which is built on this same list.
     */
    private List<IMMessage> messages = new ArrayList<>();
    // ARouter injects these by the names its callers route with: session type code (1 team, 0 p2p) and target id
    @Autowired(name = "typeRemote")
    int g;
    @Autowired(name = "sessionIdRemote")
    String h;

    @Override
    protected int getLayoutId() {
        return com.ixtero.laiya.R.layout.activity_quick_search_files;
    }

    @Override
    protected void initView() {
        // Injection has to run first, because the routed h decides which source the target comes
        // from.
        ARouter.getInstance().inject(this);
        // An empty h means the activity was opened through start(), so the target is read from the
        // two intent extras start() writes.
        if (TextUtils.isEmpty(h)) {
            targetUid = getIntent().getStringExtra("intent_extra_uid");
            sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("intent_extra_session_type");
        } else {
            targetUid = h;
            // A g value other than 1 or 0 leaves sessionType null.
            if (g == 1) {
                sessionType = SessionTypeEnum.Team;
            } else if (g == 0) {
                sessionType = SessionTypeEnum.P2P;
            }
        }

        titleView = (TextView) findViewById(R.id.title);
        filesRecyclerView = (RecyclerView) findViewById(com.ixtero.laiya.R.id.rvFilesRecording);
        adapter = new QuickSearchFilesAdapter(this, filesRecyclerView, messages);
        statusView = new MultipleStatusView(this);
        // The empty view is set to NO_DATA before loading, so an empty result, or a load that
        // never returns, shows the no-data state.
        statusView.setStatus(MultipleStatusEnum.NO_DATA);
        adapter.setEmptyView(statusView);
        filesRecyclerView.setAdapter(adapter);
        titleView.setText("文件");
    }

    @Override
    protected void initData() {
        loadFiles();
    }

    @Override
    protected void initListener() {
        findViewById(com.ixtero.laiya.R.id.fl_back).setOnClickListener(view -> finish());
    }

    /**
     * 获取所有文件信息
     */
    private void loadFiles() {
        // The empty message only serves as the query anchor for this session, with time 0.
        IMMessage anchor = MessageBuilder.createEmptyMessage(targetUid, sessionType, 0L);
        // Asks for file-type messages only, and the limit of Integer.MAX_VALUE places no practical
        // cap on how many come back.
        UcSTARSDKClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.file, anchor, Integer.MAX_VALUE)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> imMessages) {
                        // Results are appended to the list the adapter already holds, and the same
                        // list is then passed back as its data.
                        messages.addAll(imMessages);
                        adapter.setNewData(messages);
                    }

                    @Override
                    public void onFailed(int i) {
                        // A failed query is only logged, so the list stays in its empty NO_DATA
                        // state.
                        Log.i("BaseUIActivity", "query msg by type failed, code:" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
    }

    /**
     * 启动查看所有文件的Activity
     *
     * @param context       Activity
     * @param teamId        会话ID
     * @param sessionTypeEnum 会话类型
     */
    public static void start(Context context, String teamId, SessionTypeEnum sessionTypeEnum) {
        // Fills exactly the two extras that initView reads when no routed id is present.
        Intent intent = new Intent();
        intent.setClass(context, QuickSearchFilesActivity.class);
        intent.putExtra("intent_extra_uid", teamId);
        intent.putExtra("intent_extra_session_type", sessionTypeEnum);
        context.startActivity(intent);
    }

    /**
     * 转发消息
     *
     * @param sessionId   消息接收者
     * @param messages    转发消息
     * @param sessionType 接收类型
     */
    private void forwardMessages(String sessionId, List<IMMessage> messages, SessionTypeEnum sessionType) {
        // A null or empty list sends nothing, and otherwise each message is forwarded on its own
        // to the same recipient.
        if (messages != null && messages.size() > 0) {
            for (IMMessage message : messages) {
                forwardMessage(sessionId, message, sessionType);
            }
        }
    }

    /**
     * 转发消息
     *
     * @param sessionId   消息接收者
     * @param message     转发消息
     * @param sessionType 接收类型
     */
    private void forwardMessage(String sessionId, IMMessage message, SessionTypeEnum sessionType) {
        // Message types the builder cannot forward come back as null, and for those the user gets
        // a toast and nothing is sent.
        IMMessage forward = MessageBuilder.createForwardMessage(message, sessionId, sessionType);
        if (forward == null) {
            GlobalToastUtils.showNormalShort("该类型不支持转发");
            return;
        }
        // Sender details are added to any local extension the forward already carries, and a new
        // map is created only when it has none.
        Map<String, Object> map = forward.getLocalExtension();
        if (map == null) {
            map = new HashMap<>();
        }
        String departName = DepartInfoCache.getInstance().getDepartPath(SDKGlobal.currAccount());
        String nick = SenderNickCache.get().getNick(SDKGlobal.currAccount());
        // When the cached nick is empty or is just the account id, the display name from the user
        // cache is tried instead. For example, with account "u1" and a cached nick of "u1", the
        // display name is used, and if that is also "u1", no sendername is stored.
        if (TextUtils.isEmpty(nick) || SDKGlobal.currAccount().equals(nick)) {
            nick = UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount());
        }

        if (!TextUtils.equals(nick, SDKGlobal.currAccount())) {
            map.put("sendername", nick);
        }
        // The department path and role are added only when they are non-empty.
        if (!TextUtils.isEmpty(departName)) {
            map.put("senderpath", departName);
        }
        if (!TextUtils.isEmpty(RoleManagerUtil.getInstance().getRole())) {
            map.put("role", RoleManagerUtil.getInstance().getRole());
        }
        // The team type is attached only for team recipients whose team is present in the local
        // cache.
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            if (team != null) {
                map.put("teamtype", team.getType().getValue());
            }
        }
        map.put("forward", "true");
        forward.setLocalExtension(map);
        // The message is handed to the SDK's sendMessage with false as its second argument.
        UcSTARSDKClient.getService(MsgService.class).sendMessage(forward, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed selections are ignored, and so is a result with no selected ids.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> uuidList = data.getStringArrayListExtra("RESULT_DATA");
        if (uuidList == null || uuidList.isEmpty()) {
            return;
        }
        // The selector reports whether the chosen target is a group, which decides whether the
        // send is Team or P2P.
        boolean isGroup = data.getBooleanExtra("result_send_is_group", false);
        switch (requestCode) {
            // contact selector opened by the adapter for forwarding
            case 96:
                // Only the first id is used, which matches the single-choice selector opened in
                // sendToFriend.
                forwardMessages(uuidList.get(0), adapter.selectedMessages, isGroup ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
                break;
        }
    }
}
