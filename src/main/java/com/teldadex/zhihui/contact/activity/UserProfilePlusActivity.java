/*
 * Shows another user's profile for the account passed in the launching intent, and offers actions
 * on that contact: chat, call, create a group, search or clear the one-to-one history, report, and
 * add or remove as a friend. onCreate registers the friend-list and mute-list observers and
 * onDestroy unregisters them, so they live only as long as the activity; both observers just
 * re-evaluate which friend button to show. Each onResume reloads the profile from two remote
 * sources. A Retrofit call fills the name, avatar, email, leader, organisation and departments,
 * and an SDK user-info call fills the signature. The departments list and its adapter are assigned
 * only inside updateUserInfoView, so the department click handlers rely on that callback having
 * run.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.FriendDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.media.ClipboardUtil;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.dialog.TipDialog;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.session.helper.MessageObservers;
import com.teldadex.sdk.uikit.util.common.log.LogUtil;
import com.teldadex.sdk.uikit.util.system.network.NetworkUtil;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.teldadex.zhihui.contact.adapter.DepartmentAdapter;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.model.CustomcmdModel;
import com.teldadex.zhihui.main.model.MineInfoModel;
import com.teldadex.zhihui.main.model.UserInfoResp;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.main.helper.WorkStatusManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.android.sdk.friend.FriendServiceObserve;
import com.ixtero.android.sdk.friend.model.MuteListChangedNotify;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户详情页
 */
@Route(path = "/app/UserProfilePlusActivity")
public class UserProfilePlusActivity extends UI {

    /**
     * Account of the profile being shown, read from the "account" extra in initView; every request
     * and action on this screen uses it.
     */
    private String account;

    private TextView signatureText;
    private ImageView workStatusLogo;
    private TextView workStatusText;
    private TextView nameText;
    private ImageView avatarView;
    private LinearLayout organizationalInfoLayout;
    private TextView organizationalName;
    private TextView directLeaderText;
    private TextView emailText;
    private TextView dutyText;
    private RecyclerView departList;
    private DepartmentAdapter departAdapter;
    /**
     * Full department list from the last user-info response; the adapter may show only its first
     * entry until the user expands it.
     */
    private List<UserInfoResp.UserInDepartment> departments;
    private LinearLayout seeMoreDepartments;

    /**
     * The add button and the remove card are shown one at a time, switched by updateFriendButtons.
     */
    TextView addFriendButton;
    CardView deleteFriendsLayout;
    /**
     * Real-name authentication flag of the signed-in user, written by loadMineInfo's callbacks; it
     * becomes false on a missing response or a failure.
     */
    private boolean isAuthenticated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_plus);
        // Paired with registerObservers(false) in onDestroy so the listeners are removed when the
        // activity ends.
        registerObservers(true);
        initView();
        // Only the signed-in user's flag is fetched here; the viewed profile itself loads in
        // onResume, so it is refreshed on every return to this screen.
        loadMineInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        // Guarded by isDestroyed because Glide rejects a destroyed activity as the context for a
        // request.
        if (avatarView != null && !isDestroyed()) {
            Glide.with(this).clear(avatarView);
            avatarView = null;
        }
    }

    /**
     * Launch helper that puts the account under the "account" extra that initView reads;
     * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a new one.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfilePlusActivity.class);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void initView() {
        // Read first because the work-status request and every click handler below capture this
        // value.
        account = getIntent().getStringExtra("account");
        ((TextView)findViewById(androidx.media.R.id.title)).setText("个人详情");
        signatureText = (TextView) findView(R.id.signatureText);
        workStatusLogo = findView(R.id.ivWorkStatusLogo);
        workStatusText = findView(R.id.tvWorkStatus);
        organizationalInfoLayout = findView(R.id.userOrganizationalInfo);
        organizationalName = findView(R.id.organizationalName);
        directLeaderText = findView(R.id.directLeadership);
        dutyText = findView(R.id.dutyText);
        emailText = findView(R.id.emailText);
        departList = findView(R.id.departList);
        seeMoreDepartments = findView(R.id.seeMoreDepartments);
        addFriendButton = findViewById(R.id.tvAddFriend);
        deleteFriendsLayout = findViewById(R.id.deleteFriendsLayout);
        avatarView = findViewById(R.id.ivHeadImage);
        nameText = findViewById(R.id.tvProfileName);

        // 获取个人状态信息
        WorkStatusManager manager = new WorkStatusManager(this);
        // The work status arrives asynchronously. A null result leaves the status row as laid out,
        // and the error callback does nothing.
        manager.fetchWorkStatusList(account, (s, workStatusVO) -> {
            if (workStatusVO != null) {
                bindWorkStatus(workStatusVO);
            }
        }, s -> {});
        // 返回按钮
        findView(R.id.fl_back).setOnClickListener(v -> finish());

        // Tapping the email row copies the displayed address; nothing is copied while the text is
        // empty, for example before user info has loaded or when the user has no email.
        findView(R.id.emailLayout).setOnClickListener(v -> {
            String emalStr = emailText.getText().toString();
            if (!TextUtils.isEmpty(emalStr)) {
                ClipboardUtil.copyToClipboard(this, emalStr, R.string.copy_emai);
            }
        });

        // Starts group creation with this contact preselected, as a one-item list built from the
        // account and the name currently on screen.
        findViewById(R.id.tvCreateGroup).setOnClickListener(v -> {
            final List<String> accounts = new ArrayList<>();
            accounts.add(account);
            ArrayList<IxteRoUserInfo> mSelectedItems = new ArrayList<>();
            IxteRoUserInfoImpl item = new IxteRoUserInfoImpl();
            item.setAccount(account);
            item.setName(nameText.getText().toString());
            mSelectedItems.add(item);
            SelectedNewActivity.startWithMembers(this, TeamTypeEnum.Normal, mSelectedItems);
        });

        // Opens message search for this one-to-one session, with this account as the session id;
        // the launched screen is started for a result.
        findViewById(R.id.search_talk_record).setOnClickListener(v ->
                ARouter.getInstance().build("/app/SearchMessageActivity")
                        .withString("sessionIdRemote", account)
                        .withInt("typeRemote", 0)
                        .navigation(this, 0x7c)
        );

        findViewById(R.id.clear_talk_record).setOnClickListener(v -> {
            clearChatHistory();
        });

        findViewById(R.id.rl_complaint).setOnClickListener(v ->
                ARouter.getInstance().build("/app/ComplaintReportActivity").navigation(this));

        findViewById(R.id.tvCallPhone).setOnClickListener(v -> {
            callPhone();
        });
        findViewById(R.id.tvSendFriendMessage).setOnClickListener(v -> {
            SessionHelper.openP2PSessionQuick(UserProfilePlusActivity.this, account);
        });

        // Expanding swaps the adapter's one-item list for the full departments list and hides the
        // toggle; the toggle is made visible only after updateUserInfoView has built
        // departAdapter.
        seeMoreDepartments.setOnClickListener(v -> {
            seeMoreDepartments.setVisibility(View.GONE);
            departAdapter.setNewData(departments);
        });


        addFriendButton.setOnClickListener(v -> addFriend());
        deleteFriendsLayout.setOnClickListener(v -> removeFriend());
        // Positions index straight into departments, which matches the adapter data both when
        // collapsed (first item only, position 0) and when expanded.
        departList.addOnItemTouchListener(new OnItemClickListener<DepartmentAdapter>() {
            @Override
            public void onItemClick(DepartmentAdapter adapter, View view,
                                    int position) {
                DepartListActivity.startWithUserDepart(UserProfilePlusActivity.this, departments.get(position));
            }
        });
    }

    private void removeFriend() {
        Log.i("UserProfilePlusActivity", "onRemoveFriend");
        final CommonDialog dialog = new CommonDialog(UserProfilePlusActivity.this);
        dialog.setMessage(getResources().getString(R.string.remove_friend_tip));
        dialog.setCanceledOnTouchOutside(false);
        dialog.addNegativeButton("取消", -99999999, -1.0E8f, v -> dialog.dismiss());
        // The network check runs only on confirm, so an offline tap shows a toast and sends no
        // request.
        dialog.addPositiveButton("确定", -99999999, -1.0E8f, v -> {
            if (!NetworkUtil.isNetAvailable(UserProfilePlusActivity.this)) {
                GlobalToastUtils.showNormalShort(R.string.network_is_not_available);
                return;
            }
            // The loading indicator is shown before the SDK delete call; RemoveFriendCallback
            // receives both the activity and the confirmation dialog.
            LoadingDialogManager.show(this, "", true);
            UcSTARSDKClient.getService(FriendService.class).deleteFriend(account).
                    setCallback(new RemoveFriendCallback(UserProfilePlusActivity.this, dialog));
        });
        dialog.show();
    }

    /**
     * Two independent requests that may finish in either order: the Retrofit call fills the
     * organisational and contact fields, and the SDK call fills only the signature.
     */
    private void loadUserInfo() {
        ApiServices.getRetrofitService().getUserInfo(account)
                .enqueue(new Callback<BaseResponse<UserInfoResp>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UserInfoResp>> call,
                                           Response<BaseResponse<UserInfoResp>> response) {
                        // A missing response, body or result leaves the views as they were;
                        // onFailure below ignores errors the same way.
                        if (response == null || response.body() == null ||
                                response.body().result == null) {
                            return;
                        }
                        UserInfoResp userInfo = response.body().result;
                        updateUserInfoView(userInfo);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UserInfoResp>> call, Throwable t) {
                    }
                });

        UcUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallbackWrapper<IxteRoUserInfo>() {
            @Override
            public void onResult(int i, IxteRoUserInfo ixteRoUserInfo, Throwable throwable) {
                // When the SDK passes a null user or an empty signature, bindSignature hides the
                // row instead of keeping the old text.
                bindSignature(ixteRoUserInfo);
            }
        });
    }

    private void updateFriendButtons() {
        // Friendship is read from the SDK friend service as a direct boolean, so observers and
        // onResume can call this without waiting on a request.
        boolean isFriend = UcSTARSDKClient.getService(FriendService.class).isMyFriend(account);
        if (isFriend) {
            addFriendButton.setVisibility(View.GONE);
            deleteFriendsLayout.setVisibility(View.VISIBLE);
        } else {
            addFriendButton.setVisibility(View.VISIBLE);
            deleteFriendsLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            data.getBooleanExtra("isPersonAuth", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in screens opened from here.
        // updateFriendButtons applies local data at once, while loadUserInfo's results arrive
        // later.
        loadUserInfo();
        updateFriendButtons();
    }

    private void callPhone() {
        // Uses the cached SDK user info. With no cached entry or an empty mobile number, a tip
        // dialog is shown instead of the call dialog.
        IxteRoUserInfo ixteRoUserInfo = UcUserInfoCache.getInstance().getUserInfo(account);

        if (ixteRoUserInfo != null && !com.blankj.utilcode.util.StringUtils.isEmpty(ixteRoUserInfo.getMobile())) {
            SessionHelper.showCallDialog(UserProfilePlusActivity.this,
                    ixteRoUserInfo.getName(), ixteRoUserInfo.getMobile());
        } else {
            TipDialog dialog = new TipDialog(this,
                    "无可用手机号码", "对方暂未绑定手机号码，无法拨打电话");
            dialog.show();
        }
    }

    private void addFriend() {
        // 提交申请
        LoadingDialogManager.show(this, "", true);
        // The friend request goes to the app server as a custom command, with action
        // "friend.apply.request" and the target account as the body. Success only shows a toast;
        // the buttons change later, through the observers or the next resume.
        CustomcmdModel model = new CustomcmdModel();
        model.setAction("friend.apply.request");
        model.setBody(account);
        ApiServices.getRetrofitService().addFriendsApi(model)
                .enqueue(new BaseCallback<String>() {
                    @Override
                    protected void handleData(String threadId) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort("加好友申请已发送");
                    }

                    @Override
                    protected void handleError(String msg) {
                        LoadingDialogManager.dismiss();
                        // 处理无权操作的异常
                        if (!com.blankj.utilcode.util.StringUtils.isEmpty(msg) && msg.contains("103-")) {
                            final NormalIconDialog dialog = new NormalIconDialog(
                                    UserProfilePlusActivity.this,
                                    "暂时无法添加好友",
                                    "您暂未完成实名认证，请先完成实名认证",
                                    "暂不实名", "去实名");

                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
                                @Override
                                public void onClickConfirm(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(UserProfilePlusActivity.this, NameCertificationActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClickCancel(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            GlobalToastUtils.showNormalShort(msg);
                        }
                    }

                });
    }

    /**
     * Every friend-list or blacklist change re-evaluates the buttons for this account; the account
     * lists passed in are never inspected.
     */
    FriendDataCache.FriendDataListener friendDataListener = new FriendDataCache.FriendDataListener() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            updateFriendButtons();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            updateFriendButtons();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            updateFriendButtons();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            updateFriendButtons();
        }
    };

    /**
     * 观察者
     */
    private void registerObservers(boolean register) {
        // 在好友、黑白名单服务中注册状态监听器
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataListener, register);
        UcSTARSDKClient.getService(FriendServiceObserve.class)
                .observeMuteListChangedNotify(muteObserver, register);
    }


    /**
     * Mute-list changes refresh the buttons only when the shown account is not the signed-in
     * user's own.
     */
    Observer<MuteListChangedNotify> muteObserver = new Observer<MuteListChangedNotify>() {
        @Override
        public void onEvent(MuteListChangedNotify notify) {
            if (!TextUtils.equals(UserPrefs.getAccount(), account)) {
                updateFriendButtons();
            }
        }
    };

    private void loadMineInfo() {
        // Queries the signed-in user's info, not the viewed account's, only to record the
        // real-name flag.
        ApiServices.getRetrofitService().getMineInfo(UserPrefs.getAccount())
                .enqueue(new Callback<BaseResponse<MineInfoModel>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MineInfoModel>> call,
                                           Response<BaseResponse<MineInfoModel>> response) {
                        if (response == null || response.body() == null ||
                                response.body().result == null || response.body().result.getUser() == null) {
                            isAuthenticated = false;
                            return;
                        }
                        MineInfoModel.User user = response.body().result.getUser();
                        isAuthenticated = user.isAuthentication();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<MineInfoModel>> call, Throwable t) {
                        isAuthenticated = false;
                    }
                });
    }

    /**
     * 清空聊天记录
     */
    private void clearChatHistory() {
        String tip = "确定要清空吗？";

        ConfirmDialog dialog = ConfirmDialog.create(UserProfilePlusActivity.this, null,
                tip, true, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // On confirm, the P2P chat history for this account is cleared and
                        // MessageObservers is then notified with the account; cancel does nothing.
                        UcSTARSDKClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);

                        MessageObservers.getInstance().notifyText(account);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        dialog.show();
    }

    /**
     * Builds the avatar URL from the configured download base. For base "B" and user "u1" the
     * result is "B?imgfile=u1.jpeg". An empty base, or a base already ending in "u1.jpeg", is
     * returned unchanged, and an empty user gives "".
     */
    public String buildAvatarUrl(String fromUser) {
        if (TextUtils.isEmpty(fromUser)) return "";
        String baseImgUrl = AppConfigCache.getInstance().getAvatarDownloadUrl();
        String imgFileName = fromUser + ".jpeg";
        String result = baseImgUrl;
        if (TextUtils.isEmpty(baseImgUrl) || baseImgUrl.endsWith(imgFileName)) {
            result = baseImgUrl;
        } else {
            result += "?imgfile=" + imgFileName;
        }
        return result;
    }

    public void bindWorkStatus(final WorkStatusVO workStatusVO) {
        // A null status, or one named "无状态", hides the whole status row; otherwise the status logo
        // resource and name are shown.
        if (workStatusVO == null || "无状态".equals(workStatusVO.getName())) {
            findView(R.id.workStatus).setVisibility(View.GONE);
        } else {
            findView(R.id.workStatus).setVisibility(View.VISIBLE);
            workStatusLogo.setImageResource(workStatusVO.getLogo());
            workStatusText.setText(workStatusVO.getName());
        }
    }

    private void bindSignature(IxteRoUserInfo userInfo) {
        // A null user or an empty signature hides the row, so no stale signature stays visible.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getSignature())) {
            signatureText.setVisibility(View.GONE);
        } else {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(userInfo.getSignature());
        }
    }

    /**
     * Fills the profile from the server response. Name, avatar and email are set only when a user
     * object is present, and the email only when non-empty, so an earlier value stays otherwise.
     */
    private void updateUserInfoView(UserInfoResp userInfo) {
        if (userInfo == null) {
            LogUtil.logError("UserProfilePlusActivity", "userInfo is null when updateUserInfoView");
            return;
        }
        UserInfoResp.User user = userInfo.getUser();
        if (user != null) {
            nameText.setText(user.getName());
            AvatarLoader.getInstance().loadDefaultAvatar(buildAvatarUrl(account), avatarView);
            if (!TextUtils.isEmpty(user.getEmail())) {
                emailText.setText(user.getEmail());
            }
        }
        // The leader row becomes tappable only when a leader exists; tapping opens a one-to-one
        // chat with the leader's uri.
        if (userInfo.getDirectLeader() != null) {
            directLeaderText.setText(userInfo.getDirectLeader().getName());
            findView(R.id.callDirectLeadershipIcon).setVisibility(View.VISIBLE);
            findView(R.id.callDirectLeadership).setOnClickListener(v -> {
                SessionHelper.openP2PSessionQuick(UserProfilePlusActivity.this, userInfo.getDirectLeader().getUri());
            });
        }
        // Assigned before the domain checks, so the department click handlers see the new list
        // even when the organisation block is hidden.
        departments = userInfo.getGroups();
        if (userInfo.getDomains() == null || userInfo.getDomains().size() <= 0) {
            organizationalInfoLayout.setVisibility(View.GONE);
            return;
        }
        List<UserInfoResp.DomainInfo> domainInfoList = userInfo.getDomains();
        UserInfoResp.DomainInfo domainInfo = null;

        // Picks the first domain whose uri equals RoleManagerUtil's current domain. If none
        // matches, the whole organisation block is hidden, so only the current domain's info is
        // shown.
        for (UserInfoResp.DomainInfo item : domainInfoList) {
            if (TextUtils.equals(RoleManagerUtil.getInstance().getDomain(), item.getDomainUri())) {
                domainInfo = item;
                break;
            }
        }
        if (domainInfo == null) {
            organizationalInfoLayout.setVisibility(View.GONE);
            return;
        }
        organizationalInfoLayout.setVisibility(View.VISIBLE);
        String domainName = domainInfo.getDomainName();
        organizationalName.setText(domainName);

        // With three departments, only the first one shows along with the "see more" toggle; with
        // one, it shows directly and the toggle is hidden. A new adapter is built on each load, so
        // a resume collapses an expanded list again.
        if (departments.size() > 1) {
            seeMoreDepartments.setVisibility(View.VISIBLE);
            departAdapter = new DepartmentAdapter(departList, departments.subList(0, 1));
        } else {
            seeMoreDepartments.setVisibility(View.GONE);
            departAdapter = new DepartmentAdapter(departList, departments);
        }
        departList.setAdapter(departAdapter);
        List<String> dutys = domainInfo.getDutys();
        // Duties are joined into one string by StringUtils.join; a null or empty list shows "暂无"
        // instead.
        if (dutys != null && dutys.size() > 0) {
            String dutyStr = StringUtils.join(domainInfo.getDutys());
            dutyText.setText(dutyStr);
        } else {
            dutyText.setText("暂无");
        }

    }

}
