/*
 * Shows either a person's home page or an organisation's space for the account in the username
 * extra, chosen by the authorType extra. initView binds the header views and makes the status bar
 * transparent. initData reads the extras, builds the tab strip and the paged fragments in matching
 * order, and requests the page data. One Retrofit call per page type fills the header and
 * statistics and passes organisations or members to the shared HisOrganizationFragment, with a
 * loading dialog shown until a callback arrives. A scroll listener on the app bar switches the
 * toolbar between a transparent style and a white one, and a successful return from the profile
 * editor reloads the data.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.imageview.CircleImageView;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseRecyclerAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.NoScrollViewPager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.activity.UserProfileSettingActivity;
import com.teldadex.zhihui.contact.adapter.GroupPageAdapter;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.login.RetrofitService;
import com.teldadex.zhihui.main.adapter.TableLayoutAdapter;
import com.teldadex.zhihui.main.fragment.DynamicFragment;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.DynamicStatistics;
import com.teldadex.zhihui.main.model.HomePageBean;
import com.teldadex.zhihui.main.model.ShareToAppRequest;
import com.teldadex.zhihui.organization.OrganizationDetailsActivity;
import com.teldadex.zhihui.organization.fragment.OrganizeStyleFragment;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页、组织空间
 */
@Route(path = "/app/HomePageActivity")
public class HomePageActivity extends BaseUIActivity {

    private ImageView bgWall;
    private TextView centerTitle;
    private LinearLayout editLayout;
    private ImageView editIcon;
    private TextView editLabel;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CircleImageView userHead;
    private ImageView sexIcon;  //性别
    private ImageView authenticationIcon;   //是否认证
    private ImageView companyAuthIcon;  //公司商家认证
    private ImageView materialAuthIcon;  //材料商家认证
    private ImageView laborAuthIcon;  //用工商家认证
    private ImageView engineeringAuthIcon;  //工程商家认证
    private TextView userName;  //昵称
    private TextView followNum; //关注数
    private TextView scoresNum; //粉丝数
    private TextView dynamicNum; //动态数
    private TextView occupation;    //职业（个人）/标签（组织）
    private TextView personalProfile;   //个人简介/组织简介
    private LinearLayout organizationDissolutionLayout;  //组织已解散-顶部提示
    private CircleImageView organizationDissolutionHead; //组织已解散-头像
    private TextView organizationDissolutionName;  //组织已解散名称

    private RecyclerView tabLayout;
    private GridLayoutManager gridLayoutManager;
    private NoScrollViewPager organizeDetailPager;
    private GroupPageAdapter groupPageAdapter;
    private TableLayoutAdapter tableLayoutAdapter; //tableLayout的列表适配器

    /**
     * Account id of the page owner; on an organisation space it is compared with the current
     * domain to decide whether editing is offered.
     */
    private String username;            //主页主人的username
    private int authorType;     //0个人主页，1组织空间

    private OrganizeStyleFragment organizeStyleFragment;    //组织风采（只有组织空间有）
    private DynamicFragment dynamicFragment;        //动态
    private HisOrganizationFragment hisOrganizationFragment;    //他的组织（个人可能会有“我的组织”）/主要成员（组织）

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void initData() {
        // Both extras are read before setupPages and loadPageData, which depend on them; a missing
        // key_authorType falls back to 0, the personal page. setupPages also writes to views bound
        // in initView, so initView must already have run.
        username = getIntent().getStringExtra("key_username");
        authorType = getIntent().getIntExtra("key_authorType", 0);        //个人主页or组织空间
        setupPages();
        // Runs after setupPages so that hisOrganizationFragment already exists when the network
        // callback hands it data.
        loadPageData();
    }

    /**
     * 绑定控件并配置沉浸式状态栏
     */
    @Override
    protected void initView() {
        bgWall = findViewById(R.id.bgWall);
        centerTitle = findViewById(R.id.tvCenterTitle);
        editLayout = findViewById(R.id.editLayout);
        editIcon = findViewById(R.id.iconEdit);
        editLabel = findViewById(R.id.tvEdit);

        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        userHead = findViewById(R.id.userHead);
        sexIcon = findViewById(R.id.iconSex);
        authenticationIcon = findViewById(R.id.isAuthentication);
        companyAuthIcon = findViewById(R.id.companyAuth);
        materialAuthIcon = findViewById(R.id.materiaAuth);
        laborAuthIcon = findViewById(R.id.laborAuth);
        engineeringAuthIcon = findViewById(R.id.engineeringAuth);
        userName = findViewById(R.id.tvUserName);
        followNum = findViewById(R.id.tvFollowNum);
        scoresNum = findViewById(R.id.tvScoresNum);
        dynamicNum = findViewById(R.id.tvDynamicNum);
        occupation = findViewById(R.id.tvOccupation);
        personalProfile = findViewById(R.id.tvPersonalProfile);
        organizationDissolutionLayout = findViewById(R.id.organizationDissolutionLayout);
        organizationDissolutionHead = findViewById(R.id.organizationDissolutionHead);
        organizationDissolutionName = findViewById(R.id.organizationDissolutionName);

        tabLayout = findViewById(R.id.tabLayout);
        organizeDetailPager = findViewById(R.id.vpOrganizeDetail);

        setupTransparentStatusBar();
    }

    /**
     * 获取状态栏的高度
     */
    private int statusBarHeight() {
        // Stays 0 when getIdentifier finds no status_bar_height dimen, so the toolbar margin and
        // the collapse threshold then leave the status bar out.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimension returns pixels as a float; the cast drops any fraction.
            result = (int) getResources().getDimension(resourceId);
        }
        return result;
    }

    @Override
    protected void initListener() {
        //1.修改顶部状态栏的背景颜色；2.自定义toolbar中的内容的颜色
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Treated as fully collapsed once the scroll offset reaches SizeUtils.dp2px(120f) minus the status
            // bar height minus SizeUtils.dp2px(44f). The listener fires on every offset change, so each branch
            // resets every colour and icon rather than tracking the previous state.
            if (Math.abs(verticalOffset) >= (SizeUtils.dp2px(120f) - statusBarHeight() - SizeUtils.dp2px(44f))) { //当滑动到完全折叠
                getWindow().setStatusBarColor(getColor(R.color.white));    //设置白色状态栏
                toolbar.setBackgroundColor(getColor(R.color.white));
                toolbar.setNavigationIcon(R.drawable.nim_actionbar_dark_back_icon);
                centerTitle.setTextColor(getColor(R.color.color_black_333333));
                editIcon.setImageResource(R.drawable.icon_edit_info);
                editLabel.setTextColor(getColor(R.color.color_grey_999999));
            } else {                                                               //展开状态
                getWindow().setStatusBarColor(getColor(R.color.transparent));    //设置透明状态栏
                toolbar.setBackgroundColor(getColor(R.color.transparent));
                toolbar.setNavigationIcon(R.drawable.nim_actionbar_white_back_icon);
                centerTitle.setTextColor(getColor(R.color.white));
                editIcon.setImageResource(R.drawable.icon_edit_info2);
                editLabel.setTextColor(getColor(R.color.white));
            }
        });

        //返回按钮
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        //编辑、设置个人信息/组织空间
        editLayout.setOnClickListener(view -> {
            // Only the personal page uses request code 100, which onActivityResult answers by
            // reloading; the organisation screen is started without a result.
            if (authorType == 0) {
                UserProfileSettingActivity.startForResult(this, 100);
            } else {
                OrganizationDetailsActivity.start(this);
            }
        });
    }

    /**
     * 初始化页面
     */
    private void setupPages() {
        // Tab titles and fragments are appended in the same order, so a tab's position is also its
        // pager index, and the grid's column count matches the number of tabs.
        List<Fragment> pageFragments = new ArrayList<>();
        List<String> tableNames = new ArrayList<>();

        // Built for both page types: the personal page puts it first, the organisation space puts
        // it second after the style page.
        dynamicFragment = DynamicFragment.newInstance(authorType, username);
        hisOrganizationFragment = HisOrganizationFragment.newInstance();

        switch (authorType) {
            case 0:     //个人主页
                gridLayoutManager = new GridLayoutManager(HomePageActivity.this, 2);
                tabLayout.setLayoutManager(gridLayoutManager);
                tableNames.add("动态");
                centerTitle.setText(getString(R.string.personal_page));
                // Only when the signed-in account equals the page owner does the second tab read
                // 我的组织 and the edit entry become visible.
                if (UserPrefs.getAccount().equals(username)) {
                    tableNames.add("我的组织");  //他的主页or我的主页
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    tableNames.add("TA的组织");
                }
                bgWall.setImageResource(R.drawable.bg_wall_person);     //背景墙

                pageFragments.add(dynamicFragment);
                pageFragments.add(hisOrganizationFragment);
                break;
            case 1:     //组织空间（主页）
                // Edit becomes visible only when the current domain is non-empty, equals this
                // page's username, and the user holds the org_information_edit permission.
                if (!StringUtils.isEmpty(RoleManagerUtil.getInstance().getDomain())
                        && username.equals(RoleManagerUtil.getInstance().getDomain())) {  //自己的组织
                    if (PermissionManager.getInstance().hasPermission("org_information_edit")) {
                        editLayout.setVisibility(View.VISIBLE);
                    }
                }

                gridLayoutManager = new GridLayoutManager(HomePageActivity.this, 3);
                tabLayout.setLayoutManager(gridLayoutManager);
                tableNames.add("风采");
                tableNames.add("动态");
                tableNames.add("主要成员");
                centerTitle.setText(getString(R.string.organization_page));
                bgWall.setImageResource(R.drawable.bg_wall_organization);     //背景墙

                organizeStyleFragment = OrganizeStyleFragment.newInstance(username, false);
                pageFragments.add(organizeStyleFragment);
                pageFragments.add(dynamicFragment);
                pageFragments.add(hisOrganizationFragment);
                break;
            // Any other authorType leaves both lists empty, which gives an empty tab strip and an
            // empty pager.
            default:
                break;
        }

        tableLayoutAdapter = new TableLayoutAdapter(tabLayout, tableNames);
        tabLayout.setAdapter(tableLayoutAdapter);
        // A tap marks the tab as selected in the adapter and moves the pager to the same index.
        tabLayout.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                tableLayoutAdapter.setSelectedPosition(position);
                organizeDetailPager.setCurrentItem(position);
            }
        });

        groupPageAdapter = new GroupPageAdapter(getSupportFragmentManager(), pageFragments);
        // Two pages on each side keeps every other page in range; on tab 0 of the organisation
        // space, for example, pages 1 and 2 are both kept.
        organizeDetailPager.setOffscreenPageLimit(2);
        organizeDetailPager.setAdapter(groupPageAdapter);
        groupPageAdapter.notifyDataSetChanged();
    }

    //加载页面数据
    private void loadPageData() {
        // The dialog is dismissed in both the success branch and the error branch of whichever
        // request runs.
        LoadingDialogManager.show(this, "");
        if (authorType == 0) {
            loadPersonPage(ApiServices.getRetrofitService());
        } else {
            loadOrganizePage(ApiServices.getRetrofitService());
        }
    }

    /**
     * 配置系统状态栏为透明样式（沉浸式布局）
     */
    private void setupTransparentStatusBar() {
        // The toolbar is pushed down by the status bar height because the window content is laid
        // out under the status bar.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        lp.topMargin = statusBarHeight();
        toolbar.setLayoutParams(lp);

        //设置使用透明状态栏
        Window window = getWindow();

        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setSystemUiVisibility replaces all flags, so the second call decides the final state:
        // layout under the status bar with dark status bar icons.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Fully transparent ARGB, so the background wall shows through until the scroll listener
        // switches to white.
        window.setStatusBarColor(0x00000000);    //设置透明状态栏
        //状态栏字体为深色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code, including a cancelled
        // share picker.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:   //从个人信息编辑页面返回，重新加载页面信息
            case 101:
                loadPageData();     //更新页面信息
                break;
            case 523://转发动态到会话
                if (data == null) {
                    return;
                }
                ArrayList<String> resultForwardIds = data.getStringArrayListExtra("RESULT_DATA");//返回的转发对象的id（可以为群）
                if (resultForwardIds != null && !resultForwardIds.isEmpty()) {
                    boolean resultForwardIsGroup = data.getBooleanExtra("result_send_is_group", false);    //返回的转发对象是否为群
                    ShareToAppRequest shareToAppRequest = new ShareToAppRequest();
                    if (resultForwardIsGroup) {//群组
                        // For ids [u1, u2], toString gives "[u1, u2]" and the substring strips the
                        // brackets, leaving "u1, u2".
                        shareToAppRequest.setGroupIds(resultForwardIds.toString().substring(1, resultForwardIds.toString().length() - 1));
                    } else {//用户
                        shareToAppRequest.setUserIds(resultForwardIds.toString().substring(1, resultForwardIds.toString().length() - 1));
                    }
                    // The request is only posted on this RxBus tag; this class sends no share
                    // request to the server itself.
                    RxBus.getDefault().post(shareToAppRequest, "on_share_dynamic_to_session");
                }
                break;
            case 140:   //动态详情返回
                if (data == null) {
                    break;
                }
                int position = data.getIntExtra("click_position", -1);
                DynamicModel dynamicModel = (DynamicModel) data.getSerializableExtra("dynamic_detail");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * 启动个人主页/组织空间页面
     *
     * @param context    上下文
     * @param authorType 个人主页/组织空间
     * @param userName   若启动个人主页，传入个人id，否则传入组织id（username）
     */
    public static void start(Context context, int authorType, String userName) {
        // The extra keys must match those read in initData; authorType 0 opens a personal page and
        // 1 an organisation space.
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("key_authorType", authorType);
        intent.putExtra("key_username", userName);
        context.startActivity(intent);
    }

    /**
     * 加载个人页面数据
     */
    private void loadPersonPage(RetrofitService service) {
        // Each show method returns early on null, so a missing part of the body leaves those views
        // unchanged.
        service.getPersonHomePage(username).enqueue(new BaseCallback<HomePageBean>() {
            @Override
            protected void handleData(HomePageBean data) {
                LoadingDialogManager.dismiss();
                showUserInfo(data.getUser());       //个人信息
                showStatistics(data.getArticle());  //统计数字
                // Organisations are passed on only when the user block is present.
                if (data.getUser() != null) {
                    hisOrganizationFragment.showOrganizations(data.getUser().getDomains());
                }
            }

            @Override
            protected void handleError(String error) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(error);
            }
        });
    }

    /**
     * 加载组织页面数据
     */
    private void loadOrganizePage(RetrofitService service) {
        service.getOrganizeHomePage(username).enqueue(new BaseCallback<HomePageBean>() {
            @Override
            protected void handleData(HomePageBean data) {
                LoadingDialogManager.dismiss();
                showOrganizeInfo(data.getDomain());     //组织基本信息
                showStatistics(data.getArticle());      //统计数字
                hisOrganizationFragment.showMembers(data.getCompanyusers());
            }

            @Override
            protected void handleError(String error) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(error);
            }
        });
    }

    /**
     * 资料填充个人信息
     */
    private void showUserInfo(HomePageBean.UserInfo userInfo) {
        // Views are only ever set, never reset: on a reload, a field that comes back empty keeps
        // its old text, and icons shown earlier stay visible.
        if (userInfo == null) {
            return;
        }
        userName.setText(userInfo.getName());
        // A negative sex leaves the icon as it is; 0 picks the boy icon and any other non-negative
        // value the girl icon.
        if (userInfo.getSex() > -1) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(userInfo.getSex() == 0 ? R.drawable.icon_sex_boy : R.drawable.icon_sex_girl);
        }
        if (!StringUtils.isEmpty(userInfo.getDuty())) {//职业
            occupation.setText(userInfo.getDuty());
        }
        if (!StringUtils.isEmpty(userInfo.getIntroduce())) {//个人简介
            personalProfile.setText(userInfo.getIntroduce());
        }
        // The network callback can arrive after the activity is destroyed, and Glide rejects a
        // load for a destroyed activity, so the load is skipped in that case.
        if (!isDestroyed()) {
            com.bumptech.glide.Glide.with(this).load(userInfo.getUserPhoto()).apply(new RequestOptions().error(R.drawable.nim_avatar_default)).into(userHead);
        }
        if (userInfo.isAuthentication()) {
            authenticationIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 资料填充组织信息
     */
    private void showOrganizeInfo(OrganizeInfoModel organizeInfoModel) {
        if (organizeInfoModel == null) {
            return;
        }

        // A flag of -1 fills only the dissolved banner and leaves the main header, tags,
        // description and badges as they were.
        if (organizeInfoModel.getFlag() == -1) {  //已解散
            organizationDissolutionLayout.setVisibility(View.VISIBLE);
            organizationDissolutionName.setText(organizeInfoModel.getName());
            if (!isDestroyed()) {
                com.bumptech.glide.Glide.with(this).load(organizeInfoModel.getLogo()).apply(new RequestOptions().error(R.drawable.organization_default_logo)).into(organizationDissolutionHead);
            }
        } else {
            if (!isDestroyed()) {
                com.bumptech.glide.Glide.with(this).load(organizeInfoModel.getLogo()).apply(new RequestOptions().error(R.drawable.organization_default_logo)).into(userHead);
            }
            userName.setText(organizeInfoModel.getName());

            // Unlike the personal page, empty tags or an empty description show placeholder text
            // instead of keeping earlier content.
            if (StringUtils.isEmpty(organizeInfoModel.getTags())) {
                occupation.setText("暂无标签信息");
            } else {
                occupation.setText(organizeInfoModel.getTags());
            }

            if (StringUtils.isEmpty(organizeInfoModel.getDescription())) {
                personalProfile.setText("暂无组织简介");
            } else {
                personalProfile.setText(organizeInfoModel.getDescription());
            }

            // Each merchant badge is shown only when its type value equals 3 and is hidden for any
            // other value.
            companyAuthIcon.setVisibility(organizeInfoModel.getTypea() == 3 ? View.VISIBLE : View.GONE);   //公司认证
            materialAuthIcon.setVisibility(organizeInfoModel.getTypem() == 3 ? View.VISIBLE : View.GONE);  //材料认证
            laborAuthIcon.setVisibility(organizeInfoModel.getTypel() == 3 ? View.VISIBLE : View.GONE);   //用工认证
            engineeringAuthIcon.setVisibility(organizeInfoModel.getTypeg() == 3 ? View.VISIBLE : View.GONE);  //工程认证
        }
    }

    /**
     * 填充统计数字
     */
    private void showStatistics(DynamicStatistics dynamicStatistics) {
        if (dynamicStatistics == null) {
            return;
        }
        // Concatenating with "" hands setText a string; a bare int would pick the setText(int)
        // overload, which looks up a string resource id.
        followNum.setText("" + dynamicStatistics.getFollowNumber());
        scoresNum.setText("" + dynamicStatistics.getFanNumber());
        dynamicNum.setText("" + dynamicStatistics.getArticleNumber());
    }

}
