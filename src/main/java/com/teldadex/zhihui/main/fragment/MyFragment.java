/*
 * Builds the "me" tab, which shows the signed-in user's profile, counts, points, wallet balance,
 * job title and red dots, and routes each entry row to a native screen or a tokenized web page.
 * Two independent requests feed it. inflateContent fetches the member, favorite, cart and order
 * URLs, which onClick prefers over its built fallbacks. loadMineInfo fetches the profile, binds it
 * through bindMineInfo and then calls loadUnReadCount. refreshUserInfo chooses between that
 * request and the local user cache; it runs on view setup, on returns from screens started for
 * result, and on organization-change bus events. The balance and its visibility flag are shared by
 * bindMineInfo, showCachedUserInfo and the eye toggle, and each of them redraws through
 * updateBalanceDisplay.
 */
package com.teldadex.zhihui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lihang.ShadowLayout;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.contact.activity.AddFriendActivity;
import com.teldadex.zhihui.contact.activity.MyFriendActivity;
import com.teldadex.zhihui.main.activity.BusinessCardActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.main.activity.PersonalCenterActivity;
import com.teldadex.zhihui.main.activity.ReallyCertificationActivity;
import com.teldadex.zhihui.main.activity.SettingsActivity;
import com.teldadex.zhihui.main.activity.WeekSummaryActivity;
import com.teldadex.zhihui.main.model.ArticleUnReadCount;
import com.teldadex.zhihui.main.model.MineInfoModel;
import com.teldadex.zhihui.main.model.MinePageResult;
import com.teldadex.zhihui.main.reminder.ReminderManager;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.utils.PermissionManager;
import com.teldadex.zhihui.utils.WeChatShare;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import io.reactivex.annotations.Nullable;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我  界面
 */

public class MyFragment extends MainTabFragment implements View.OnClickListener {

    /**
     * Account id stored at view setup and on each onCurrent; the dynamics click and the 303 result
     * path read this copy instead of asking UserPrefs again.
     */
    private String userId;

    /**
     * 个人信息
     */
    private TextView nicknameText;
    private ImageView realNameLogo;
    private TextView jobNameText;

    /**
     * 关注/粉丝/动态/好友
     */
    private TextView followNumText;
    private TextView fansNumText;
    private TextView dynamicNumText;
    private TextView friendNumText;

    /**
     * 我的积分
     */
    private TextView scoreText;

    /**
     * 我的钱包
     */
    private ImageView moneyEyeIcon;
    /**
     * Amount shown in the wallet, set by bindMineInfo as the server value divided by 100; the
     * cache path leaves it at its last value.
     */
    private double balance = 0d;
    /**
     * Starts false, so the wallet shows asterisks until the eye icon is tapped; showCachedUserInfo
     * forces it back to false.
     */
    private boolean balanceVisible = false;
    private TextView walletValueText;

    private String memberUrl; // 会员中心
    private RelativeLayout orderLayout;
    private ShadowLayout scoresLayout;
    private RelativeLayout inviteFriendsLayout;
    private RelativeLayout produceOfferLayout;

    /**
     * 小红点
     */
    private CardView summaryCard;
    private CardView corporationCard;
    /**
     * Set from the profile in bindMineInfo and read by the real-name logo click; it stays false
     * until a profile binds, so a tap before that opens the name certification flow.
     */
    private boolean authenticated;
    /**
     * Stored from the profile; the week summary dot is shown while this is false.
     */
    private boolean weekSummaryRead;

    /**
     * Favorite, cart and order URLs arrive from inflateContent with "#authtoken" already replaced;
     * while one is empty, onClick builds its fallback instead.
     */
    private String favoriteUrl;
    private String cartUrl;
    private AppCompatImageView memberImage;
    private String orderUrl;

    /**
     * Re-reads the account and refetches the page URLs each time onCurrent runs, so an account or
     * token change since the last run reaches the links.
     */
    @Override
    public void onCurrent() {
        super.onCurrent();
        userId = UserPrefs.getAccount();
        inflateContent();
    }

    private void inflateContent() {
        // Requests the page resources with the argument "app"; the URLs it stores are only read
        // later by onClick.
        ApiServices.getRetrofitService()
                .getMinePageResource("app")
                .enqueue(new Callback<BaseResponse<MinePageResult>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<MinePageResult>> call, Response<BaseResponse<MinePageResult>> response) {
                        // The result is used only when the fragment still has an activity, the
                        // HTTP status is 200 and both body and result are present; any other
                        // outcome leaves the stored URLs as they were.
                        Activity activity = getActivity();
                        if (activity != null && response != null && response.code() == 200) {
                            if (response.body() != null && response.body().result != null) {
                                MinePageResult pageResult = response.body().result;

                                MinePageResult.MemberInfo member = pageResult.member;
                                if (member != null) {
                                    // memberUrl keeps the raw value even when empty, and an empty
                                    // value sends the member row to the mini program path in
                                    // onClick.
                                    memberUrl = member.url;
                                    if (!TextUtils.isEmpty(memberUrl)) {
                                        // The member image is made visible only for a non-empty
                                        // URL, but the image load below runs whenever member is
                                        // present.
                                        memberImage.setVisibility(View.VISIBLE);
                                        // The current access token replaces the "#authtoken"
                                        // marker at fetch time, so a token changed later only
                                        // reaches this URL on the next inflateContent.
                                        memberUrl = memberUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                                    }
                                    activity.runOnUiThread(() -> {
                                        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                                        // If member.img fails to load, Glide shows the default
                                        // member drawable instead.
                                        requestOptions.error(R.drawable.ic_mine_member);
                                        Glide.with(activity)
                                                .load(member.img)
                                                .apply(requestOptions)
                                                .into(memberImage);
                                    });
                                }

                                Map<String, Object> favorite = pageResult.favorite;
                                if (favorite != null) {
                                    // A missing "url" key keeps the previous favoriteUrl, while a
                                    // key holding null or an empty string clears it; the cart and
                                    // order blocks below follow the same rule.
                                    if (favorite.containsKey("url")) {
                                        favoriteUrl = (String) favorite.get("url");
                                        if (!TextUtils.isEmpty(favoriteUrl)) {
                                            favoriteUrl = favoriteUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                                        }
                                    }
                                }

                                Map<String, Object> cart = pageResult.cart;
                                if (cart != null) {
                                    if (cart.containsKey("url")) {
                                        cartUrl = (String) cart.get("url");
                                        if (!TextUtils.isEmpty(cartUrl)) {
                                            cartUrl = cartUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                                        }
                                    }
                                }

                                Map<String, Object> order = pageResult.order;
                                if (order != null) {
                                    if (order.containsKey("url")) {
                                        orderUrl = (String) order.get("url");
                                        if (!TextUtils.isEmpty(orderUrl)) {
                                            orderUrl = orderUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Failures are ignored, so the URL fields keep whatever an earlier successful
                    // call stored.
                    @Override
                    public void onFailure(Call<BaseResponse<MinePageResult>> call, Throwable t) {

                    }
                });
    }

    private void loadMineInfo() {
        // Loads the profile for the live account; success binds it and only then asks for the
        // unread count, while an error falls back to the cached user info.
        ApiServices.getRetrofitService().getMineInfo(UserPrefs.getAccount())
                .enqueue(new BaseCallback<MineInfoModel>() {

                    @Override
                    protected void handleData(MineInfoModel user) {
                        bindMineInfo(user);
                        loadUnReadCount();
                    }

                    @Override
                    protected void handleError(String s) {
                        showCachedUserInfo();
                    }
                });
    }

    @Override
    protected void initContentView() {
        userId = UserPrefs.getAccount();

        nicknameText = findView(R.id.tvNickName);
        realNameLogo = findView(R.id.realNameLogo);
        jobNameText = findView(R.id.tvCurrentJobName);
        followNumText = findView(R.id.tvFollowNum);
        fansNumText = findView(R.id.tvFansNum);
        dynamicNumText = findView(R.id.tvDynamicNum);
        friendNumText = findView(R.id.tvFriendNum);
        scoreText = findView(R.id.tvMineScore);
        walletValueText = findView(R.id.tvWalletValue);
        moneyEyeIcon = findView(R.id.ivMoneyEye);

        orderLayout = findView(R.id.rlMyOrderData);
        scoresLayout = findView(R.id.rlMyScores);
        inviteFriendsLayout = findView(R.id.rlMyInviteFriends);
        produceOfferLayout = findView(R.id.rlProduceOffer);

        CardView orderCard = findView(R.id.cdOrderPoint);
        CardView produceCard = findView(R.id.cdProducePoint);
        summaryCard = findView(R.id.cdSummaryPoint);
        corporationCard = findView(R.id.cdCorporationPoint);
        findView(R.id.rlWeekSummary);

        memberImage = findView(R.id.ivMemberImage);

        // bindClickListeners dereferences the view fields found above, so it has to run after
        // them.
        bindClickListeners();

        // Fills the header straight away from the server or the cache; the URL fetch is left to
        // onCurrent and the bus events.
        refreshUserInfo();

        PermissionManager.getInstance().hasPermission("company_news");

        // Switching or updating an organization changes the current domain that selects the job
        // title, so both events rerun the profile load and the URL fetch.
        RxBus.getDefault().subscribe(this, "switch_organization", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                refreshUserInfo();
                inflateContent();
            }
        });
        RxBus.getDefault().subscribe(this, "update_organization_success", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                refreshUserInfo();
                inflateContent();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes match the starters in this class: 300 from the week summary screen, 302 from the
        // corporation web page and 303 from the personal center; 301 refreshes in the same way.
        if (requestCode == 300) { // 周小结
            refreshUserInfo();
        } else if (requestCode == 301) {
            refreshUserInfo();
        } else if (requestCode == 302) { // 商会跳转
            refreshUserInfo();
        } else if (requestCode == 303) { // 个人中心
            // Unlike the other codes, 303 checks the stored userId rather than the live account,
            // and when it is empty nothing reloads and the cache is not shown either.
            if (!StringUtils.isEmpty(userId)) {
                loadMineInfo();
            }
        }
    }

    private void refreshUserInfo() {
        // With no account the cached data is shown; otherwise the server is asked, and a failed
        // request also ends in the cache.
        if (StringUtils.isEmpty(UserPrefs.getAccount())) { // 未登录
            showCachedUserInfo();
        } else {
            loadMineInfo();
        }
    }

    private void showCachedUserInfo() {
        UserInfoProvider.UserInfo user = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        // With no cache entry for the account nothing changes, so the views keep their current
        // text.
        if (user != null) {
            nicknameText.setText(user.getName());
            // The cache path always shows the unverified logo and the no-position text, whatever
            // an earlier profile bound.
            realNameLogo.setImageResource(R.drawable.icon_no_auth_word);
            jobNameText.setText("暂无职位");

            // Forces the hidden state, so asterisks replace whatever balance an earlier profile
            // left in the field.
            balanceVisible = false;
            updateBalanceDisplay();
        }
    }

    private void bindClickListeners() {
        realNameLogo.setOnClickListener(view -> {
            // Verified users open the certification details and others the name certification
            // screen; the flag reflects the last bound profile.
            if (authenticated) {
                ReallyCertificationActivity.start(getContext());
            } else {
                startActivity(new Intent(getContext(), NameCertificationActivity.class));
            }
        });
        findView(R.id.businessCardShare).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), BusinessCardActivity.class));
        });
        findView(R.id.dynamicLayout).setOnClickListener(view -> {
            HomePageActivity.start(getContext(), 0, userId);
        });
        findView(R.id.friendLayout).setOnClickListener(view -> {
            MyFriendActivity.start(getActivity(), 1);
        });
        findView(R.id.followLayout).setOnClickListener(view -> {
            // Follow and fans rows only show a "coming soon" toast.
            GlobalToastUtils.showNormalShort("敬请期待");
        });
        findView(R.id.fansLayout).setOnClickListener(view -> {
            GlobalToastUtils.showNormalShort("敬请期待");
        });
        // Rows given this as listener are dispatched by view id in onClick.
        findView(R.id.rlMineWallet).setOnClickListener(this);
        findView(R.id.llJobLayout).setOnClickListener(view -> {
            openPersonalCenter();
        });
        findView(R.id.llMyName).setOnClickListener(view -> {
            openPersonalCenter();
        });
        orderLayout.setOnClickListener(this);
        scoresLayout.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        produceOfferLayout.setOnClickListener(this);
        moneyEyeIcon.setOnClickListener(this);
        findView(R.id.rlProduceDynamic).setOnClickListener(this);
        findView(R.id.rlMyDistribution).setOnClickListener(this);
        findView(R.id.rlProduceInformation).setOnClickListener(this);
        findView(R.id.rlProduceCircle).setOnClickListener(this);
        findView(R.id.rlWeekSummary).setOnClickListener(this);
        findView(R.id.rlCorporation).setOnClickListener(this);
        findView(R.id.rlMyCollection).setOnClickListener(this);
        findView(R.id.clMemberLayout).setOnClickListener(this);
        findView(R.id.rlShopCar).setOnClickListener(this);
        findView(R.id.rlWorkResource).setOnClickListener(this);
        findView(R.id.rlEcologicalInformation).setOnClickListener(this);
        findView(R.id.ivTaskCenter).setOnClickListener(this);
        findView(R.id.rlSurvey).setOnClickListener(this);
        findView(R.id.rlMySettings).setOnClickListener(view -> startActivity(new Intent(getContext(), SettingsActivity.class)));
    }

    /**
     * self info
     */
    @SuppressLint("SetTextI18n")
    private void bindMineInfo(MineInfoModel userModel) {
        // A missing model, user or count aborts before any view changes, leaving the previous
        // text, balance and dots in place.
        if (userModel == null || userModel.getUser() == null || userModel.getCount() == null) {
            return;
        }
        MineInfoModel.User user = userModel.getUser();
        authenticated = user.isAuthentication();
        nicknameText.setText(user.getName());
        realNameLogo.setImageResource(authenticated ? R.drawable.icon_auth_word : R.drawable.icon_no_auth_word);

        MineInfoModel.Count count = userModel.getCount();
        followNumText.setText(count.getFollowNumber() + "");
        fansNumText.setText(count.getFanNumber() + "");
        dynamicNumText.setText(count.getArticleNumber() + "");
        friendNumText.setText(count.getFriendNumber() + "");

        scoreText.setText(userModel.getMemberIntegral());

        // Example: a server value of 123456 becomes 1234.56, which prints "1,234.56" once the
        // balance is visible.
        balance = userModel.getBalance() / 100d;

        weekSummaryRead = userModel.isWeekSummaryRead();
        // The dot shows while the week summary is unread; returning from that screen with code 300
        // reloads the profile and can clear it.
        summaryCard.setVisibility(weekSummaryRead ? View.GONE : View.VISIBLE);
        // The corporation dot is hidden on every successful bind.
        corporationCard.setVisibility(View.GONE);

        List<JoinedOrganizeModel> domains = user.getDomains();
        // With no joined organization the job text falls back and the method exits here, so the
        // balance is redrawn on this path too.
        if (domains == null || domains.size() == 0) {
            jobNameText.setText("暂无职位");
            updateBalanceDisplay();
            return;
        }

        // Takes the first joined organization whose URI equals the selected domain; with no match,
        // or when its duties join to an empty string, the no-position text is shown.
        String currentDomain = RoleManagerUtil.getInstance().getDomain();
        JoinedOrganizeModel model = null;
        for (JoinedOrganizeModel domain : domains) {
            String targetDomainUri = domain.getDomainUri();
            if (TextUtils.equals(currentDomain, targetDomainUri)) {
                model = domain;
                break;
            }
        }

        if (model == null) {
            jobNameText.setText("暂无职位");
        } else {
            String dupty = StringUtils.join(model.getDutys());
            if (TextUtils.isEmpty(dupty)) {
                jobNameText.setText("暂无职位");
            } else {
                jobNameText.setText(dupty);
            }
        }

        // Redraws the wallet with the new balance and keeps the current visibility flag.
        updateBalanceDisplay();
    }

    /**
     * 更新余额眼睛
     */
    private void updateBalanceDisplay() {
        // The pattern groups thousands and keeps two decimals: 1234.5 prints "1,234.50" and 0.5
        // prints "0.50".
        DecimalFormat df = new DecimalFormat("###,##0.00");
        // A zero balance prints "0.00" directly; while hidden, six asterisks are shown instead of
        // any digits.
        walletValueText.setText(balanceVisible ? (balance == 0d ? "0.00" : df.format(balance)) : "******");
        moneyEyeIcon.setImageResource(balanceVisible ? R.drawable.ic_eye_open : R.drawable.ic_eye_close);
        // The asterisks use 20sp and the digits 14sp.
        walletValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, balanceVisible ? 14 : 20);
    }

    /**
     * 开放个人中心
     */
    private void openPersonalCenter() {
        // Code 303 makes onActivityResult reload the profile when the personal center returns.
        startActivityForResult(new Intent(getActivity(), PersonalCenterActivity.class), 303);
    }

    /**
     * 开放积分详情
     */
    private void openScoreDetail() {
        String dataUrl = AppConfigCache.getInstance().getScoreDetailUrl();
        if (StringUtils.isEmpty(dataUrl)) {
            // With no configured URL the user gets a toast and the config cache is rebuilt so that
            // a later tap can succeed; nothing opens on this tap.
            GlobalToastUtils.showNormalShort("积分详情地址为空，稍后再试");
            AppConfigCache.getInstance().buildCache();
            return;
        }
        // The current access token replaces the "#authtoken" marker before the page opens.
        String dataReplaceUrl = dataUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
        CommonWebActivity.start(getContext(), dataReplaceUrl);
    }

    /**
     * 未读数
     */
    private void loadUnReadCount() {
        // Runs only after loadMineInfo has received a profile.
        ApiServices.getRetrofitService()
                .queryUnReadCount()
                .enqueue(new Callback<BaseResponse<ArticleUnReadCount>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<ArticleUnReadCount>> call, Response<BaseResponse<ArticleUnReadCount>> response) {
                        BaseResponse<ArticleUnReadCount> result = response.body();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<ArticleUnReadCount>> call, Throwable t) {
                        // A failed query resets the mine reminder count to zero.
                        ReminderManager.getInstance().setMineReminder(0);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Each branch either starts a screen or opens a web page carrying the current access
        // token; rows with server-provided URLs use them and build a fallback when they are empty.
        switch (view.getId()) {
            case R.id.rlMineWallet: {// 我的钱包
                // Example shape: the eco base URL, then "/h5_payment?token=" followed by the
                // access token.
                String walletUrl = ApiServices.getEcoUrl() + "/h5_payment?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                CommonWebActivity.start(getActivity(), walletUrl);
                break;
            }
            case R.id.ivTaskCenter: {
                // Task center and distribution share the shop URL builder and differ only in the
                // route suffix passed to it.
                CommonWebActivity.start(getActivity(), ApiServices.getShopUrl("&r=task"));
                break;
            }
            case R.id.rlWorkResource: {
                String url = ApiServices.getEcoUrl() + "/#/workbench/resource?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                CommonWebActivity.start(getActivity(), url);
                break;
            }
            case R.id.rlMyDistribution: {
                CommonWebActivity.start(getActivity(), ApiServices.getShopUrl("&r=commission"));
                break;
            }
            case R.id.rlCorporation: {
                String url = String.format(ApiServices.getEcoUrl() + "/chamber/#/mine/chamberOfCommerce?token=%s", SDKSharedPreferences.getInstance().getAccessToken());
                // Started for result with code 302, so returning from the page reloads the
                // profile.
                CommonWebActivity.startForResult(getActivity(), url, 302);
                break;
            }
            case R.id.rlShopCar: {
                // Prefers cartUrl from inflateContent; when it is empty, the fixed cart page is
                // opened with the token appended.
                String url = TextUtils.isEmpty(cartUrl) ? "https://shop.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile&r=member.cart&cf=app&token=" + SDKSharedPreferences.getInstance().getAccessToken() : cartUrl;
                CommonWebActivity.start(getContext(), url);
                break;
            }
            case R.id.clMemberLayout: { // 会员中心
                if (TextUtils.isEmpty(memberUrl)) {
                    // Without a member URL the row launches a mini program through WeChatShare
                    // instead of a web page.
                    WeChatShare.getInstance(getActivity()).launchMiniProgram("YOUR_MINI_PROGRAM_ID", "/pages/member/member");
                } else {
                    CommonWebActivity.start(getActivity(), memberUrl);
                }
                break;
            }
            case R.id.rlEcologicalInformation: {
                String url = ApiServices.getEcoUrl() + "/#/ecologicalOrganization/info?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                CommonWebActivity.start(getActivity(), url);
                break;
            }
            case R.id.rlMyCollection: {//我的收藏
                if (TextUtils.isEmpty(favoriteUrl)) {
                    // Without a favorite URL the row opens a P2P chat with the current account
                    // plus "_favorite"; for example, account u123 opens a chat with u123_favorite.
                    String fromAccount = SDKGlobal.currAccount();
                    String toAccount = fromAccount + "_favorite";
                    UIKitManager.startSession(getContext(), toAccount, SessionTypeEnum.P2P, SessionHelper.getP2PCustomization(), null);
                } else {
                    CommonWebActivity.start(getActivity(), favoriteUrl);
                }
                break;
            }
            case R.id.ivMoneyEye: {
                // Flips the flag and redraws; the balance value itself is untouched.
                balanceVisible = !balanceVisible;
                updateBalanceDisplay();
                break;
            }
            case R.id.rlSurvey: { // 问卷调研
                // Survey, publish dynamic and publish requirement each read their own config key
                // and substitute the token; when the key is null or empty, all three open the same
                // ecology page.
                String surveyUrl = AppConfigCache.getInstance().getConfig("my_survey");
                if (surveyUrl == null || surveyUrl.length() <= 0) {
                    String url = ApiServices.getEcoUrl() + "/#/ecology?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                    CommonWebActivity.start(getActivity(), url);
                } else {
                    surveyUrl = surveyUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                    CommonWebActivity.start(getActivity(), surveyUrl);
                }
                break;
            }
            case R.id.rlProduceDynamic: { // 发布动态
                String dataUrl = AppConfigCache.getInstance().getConfig("my_publish_dynamic");
                if (dataUrl == null || dataUrl.length() <= 0) {
                    String url = ApiServices.getEcoUrl() + "/#/ecology?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                    CommonWebActivity.start(getActivity(), url);
                } else {
                    dataUrl = dataUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                    CommonWebActivity.start(getActivity(), dataUrl);
                }
                break;
            }
            case R.id.rlProduceInformation: {
                String dataUrl = AppConfigCache.getInstance().getConfig("my_publish_requirement");
                if (dataUrl == null || dataUrl.length() <= 0) {
                    String url = ApiServices.getEcoUrl() + "/#/ecology?token=" + SDKSharedPreferences.getInstance().getAccessToken();
                    CommonWebActivity.start(getActivity(), url);
                } else {
                    dataUrl = dataUrl.replace("#authtoken", SDKSharedPreferences.getInstance().getAccessToken());
                    CommonWebActivity.start(getActivity(), dataUrl);
                }
                break;
            }
            case R.id.rlProduceCircle: {// 生态圈
                String dataUrl = ApiServices.getEcoUrl() + "/chamber/#/circle/circleHome?opentype=mobile&type=iframe&token="
                        + SDKSharedPreferences.getInstance().getAccessToken();
                CommonWebActivity.start(getActivity(), dataUrl);
                break;
            }
            case R.id.rlProduceOffer: {
                String dataUrl = ApiServices.getEcoUrl() + "/zhaogongh5/#/industryRecruit/myRecruit?token="
                        + SDKSharedPreferences.getInstance().getAccessToken();
                CommonWebActivity.start(getActivity(), dataUrl);
                break;
            }
            case R.id.rlMyOrderData:  {// 我的订单
                // Same fallback rule as the cart row, here using orderUrl.
                String url = TextUtils.isEmpty(orderUrl) ? "https://shop.example/app/index.php?i=7&c=entry&m=ewei_shopv2&do=mobile&r=order&token=" + SDKSharedPreferences.getInstance().getAccessToken() : orderUrl;
                CommonWebActivity.start(getContext(), url);
                break;
            }
            case R.id.rlMyScores: { // 我的积分
                openScoreDetail();
                break;
            }
            case R.id.rlWeekSummary: { // 周小结
                // Code 300 brings the return to onActivityResult, which reloads the profile and so
                // recomputes the week summary dot.
                startActivityForResult(new Intent(getActivity(), WeekSummaryActivity.class), 300);
                break;
            }
            case R.id.rlMyInviteFriends: { // 邀请好友
                AddFriendActivity.start(getActivity());
                break;
            }
            default:
                break;
        }
    }
}
