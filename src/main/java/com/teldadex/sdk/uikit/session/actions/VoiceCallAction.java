/*
 * Adds a chat-panel action that starts an audio or video call. For a one-to-one session it shows a
 * bottom sheet with video and voice choices and asks for camera and/or microphone permission. It
 * then fetches user info for the peer and the caller, opens the matching TRTC call screen, and
 * sends the peer a call record message whose JSON payload carries the room id. For a team session
 * it asks for camera and microphone permission, then either resets the team fragment's panels,
 * when its record layout is visible, or routes to the team member screen. The integer type passed
 * between the private methods selects the call: 2 for video, anything else audio.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.StringResources;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.dialog.BottomActionDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.DialogItem;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.sdk.uikit.session.activity.TeamMessageActivity;
import com.teldadex.sdk.uikit.session.helper.AvChatMessageSender;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.tencent.liteav.bean.UserInfo;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 语音/视频通话
 */
public class VoiceCallAction extends BaseAction {
    /**
     * Used as a Context, cast to an Activity for the dialog and routing, and cast to a
     * TeamMessageActivity in team sessions.
     */
    private Context context;
    private String sessionId;
    private SessionTypeEnum sessionType;
    BottomActionDialog dialog;

    public VoiceCallAction(Context context, String sessionId, SessionTypeEnum sessionType) {
        // The icon is fixed, and the label is the meeting text for Team sessions and the call text
        // otherwise. sessionType must not be null, since equals is called on it.
        super(R.drawable.nim_message_plus_metting_selector,
                sessionType.equals(SessionTypeEnum.Team) ? StringResources.input_panel_media_metting
                        : StringResources.input_panel_media_call);
        this.context = context;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    @Override
    public void onClick() {
        // Without a session id nothing happens, for either session type.
        if (sessionId == null) {
            return;
        }
        if (sessionType == SessionTypeEnum.P2P) {
            final List<String> data = new ArrayList<>();
            data.add(sessionId);
            List<DialogItem> dialogItemList = new ArrayList<>();
            dialogItemList.add(new DialogItem(R.drawable.ic_video_call_logo, "视频通话"));
            dialogItemList.add(new DialogItem(R.drawable.ic_voice_call_logo, "语音通话"));
            // The index follows the order in which the items were added: 0 is video and any other
            // index is voice.
            dialog = new BottomActionDialog((Activity)context, dialogItemList, (i, item) -> {
                if (i == 0) {
                    //视频通话
                    PermissionRequester.requestPermission(context, "android.permission-group.CAMERA", () -> {
                        PermissionRequester.requestPermission(context, "android.permission-group.MICROPHONE", () -> {
                            fetchUserAndCall(2);
                        });
                    });

                } else {
                    //语音通话
                    PermissionRequester.requestPermission(context, "android.permission-group.MICROPHONE", () -> {
                        fetchUserAndCall(1);
                    });
                }
                // The dialog is dismissed right after the permission request is issued, without
                // waiting for its result.
                dialog.dismiss();
            });
            dialog.show();
        } else if (sessionType == SessionTypeEnum.Team) {
            PermissionRequester.requestPermission(context, "android.permission-group.CAMERA", () -> {
                PermissionRequester.requestPermission(context, "android.permission-group.MICROPHONE", () -> {
                    // context is cast to TeamMessageActivity here, so a Team session must be
                    // opened from that activity. When its record layout is showing, the panels are
                    // reset and no member screen is opened.
                    if (context != null && ((TeamMessageActivity)context).teamFragment != null && ((TeamMessageActivity)context).teamFragment.recordLayout != null && ((TeamMessageActivity)context).teamFragment.recordLayout.getVisibility() == View.VISIBLE) {
                        ((TeamMessageActivity)context).teamFragment.initPanels();
                        return;
                    }
                    // The team id is passed to the member screen as its account extra.
                    ARouter.getInstance().build("/app/VidyoTeamUsersActivity").withString("account", sessionId).navigation((Activity) this.context);
                });
            });
        }
    }

    private void fetchUserAndCall(int type) {
        if (sessionId != null) {
            List<String> list = new ArrayList<>();
            list.add(sessionId);
            // the caller's own entry too, which startCallWithUserInfo reads from the cache
            list.add(SDKGlobal.currAccount());
            // The request is asynchronous, so the call starts only inside the callback.
            UcSTARSDKClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallbackWrapper<List<IxteRoUserInfo>>() {

                @Override
                public void onResult(int code, List<IxteRoUserInfo> users, Throwable exception) {
                    // A null or empty result, or a null first entry, ends the flow with no call
                    // and no message.
                    if (users != null && users.size() > 0) {
                        // The first returned entry is taken as the callee.
                        IxteRoUserInfo userInfo = users.get(0);
                        if (userInfo != null) {
                            startCallWithUserInfo(userInfo, type);
                        }
                    }
                }
            });
        }
    }

    private void startCallWithUserInfo(IxteRoUserInfo userInfo, int type) {
        String userId = userInfo.getAccount();
        // The name falls back to the account when it is empty; for example, a peer with account u1
        // and an empty name shows as u1.
        String userName = com.blankj.utilcode.util.StringUtils.isEmpty(userInfo.getName()) ? userInfo.getAccount() : userInfo.getName();
        String userAvatar = AvatarLoader.getInstance().buildAvatarUrl(userId);
        UserInfo selfInfo = new UserInfo();
        // The caller's own details are read from the local cache under the stored account rather
        // than from the fetch result, and the same fallback to the account applies to the name.
        UserInfoProvider.UserInfo selfUser = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        selfInfo.userId = selfUser.getAccount();
        selfInfo.userAvatar = AvatarLoader.getInstance().buildAvatarUrl(selfInfo.userId);
        selfInfo.userName = com.blankj.utilcode.util.StringUtils.isEmpty(selfUser.getName()) ? selfInfo.userId : selfUser.getName();
        LogUtils.d("selfInfo ==> userId : " + selfInfo.userId + " userAvatar: " + selfInfo.userAvatar + " userName + " + selfInfo.userName);

        UserInfo callUser = new UserInfo();
        callUser.userId = userId;
        callUser.userAvatar = userAvatar;
        callUser.userName = userName;
        LogUtils.d("callUserInfo ==> userId : " + callUser.userId + " userAvatar: " + callUser.userAvatar + " userName + " + callUser.userName);

        // A fresh positive id is drawn for each call, so separate calls get separate rooms.
        int conferenceId = new Random().nextInt(Integer.MAX_VALUE) + 1;
        // The room label is the caller's display name followed by a video or voice call suffix.
        String conference;
        JSONObject json = new JSONObject();
        AVChatType callType;
        // Only 2 selects video; 1, and any other value, goes to the audio screen with the AUDIO
        // type.
        if (2 == type) {
            // The call screen is opened before the record message is built and sent.
            TRTCVideoCallActivity.startCallSomeone(context, selfInfo, callUser, conferenceId);
            callType = AVChatType.VIDEO;
            conference = UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount()) + "的视频通话";
        } else {
            TRTCAudioCallActivity.startCallSomeone(context, selfInfo, callUser, conferenceId);
            callType = AVChatType.AUDIO;
            conference = UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount()) + "的语音通话";
        }
        // Holds the peer first and then the caller. It serves both as the payload's users array
        // and as the account list passed to the sender.
        ArrayList<String> fromAccids = new ArrayList<>();
        fromAccids.add(userId);
        fromAccids.add(SDKGlobal.currAccount());
        // roomid and conferenceId carry the same random id that was given to the call screen.
        json.put("roomid", conferenceId);
        json.put("conferenceId", conferenceId);
        json.put("conference", conference);
        json.put("callType", callType + "");
        json.put("sessionType", "0");
        json.put("from", SDKGlobal.currAccount());
        json.put("groupId", userId);
        // Read after the call screen has been started.
        json.put("curRoomID", TRTCCalling.sharedInstance(getActivity()).getCurRoomId());
        // Serialising the list and parsing it back puts it into the payload as a fastjson array.
        String jsonUsers = JSON.toJSONString(fromAccids);
        JSONArray jsonArray = JSON.parseArray(jsonUsers);
        json.put("users", jsonArray);
        // Sent as a P2P message to the peer with state Success and the payload as a string.
        AvChatMessageSender.createAndSendAvChatMessage(SessionTypeEnum.P2P, sessionId, callType,
                AVChatRecordState.Success, conference, json.toJSONString(), fromAccids);
    }

}
