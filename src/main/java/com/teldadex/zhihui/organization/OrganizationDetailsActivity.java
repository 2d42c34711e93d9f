/*
 * Shows the current organization's logo and name above three pages: organization info, other info
 * and main members. Editing controls depend on permissions. onCreate runs initView, initTabs and
 * initFragments in that order. The order matters because initFragments reads otherInfoEditable,
 * which initView sets. onResume reloads the organization from the server every time the screen
 * comes to the front, stores it in organizeInfo and passes it to the info fragment. The add-member
 * button collects the member fragment's current members and a domain title, then starts
 * AddMembersActivity.
 */
package com.teldadex.zhihui.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseRecyclerAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.NoScrollViewPager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.contact.activity.ContactBaseInfoActivity;
import com.teldadex.zhihui.contact.adapter.GroupPageAdapter;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.main.adapter.TableLayoutAdapter;
import com.teldadex.zhihui.organization.fragment.OrganizeInfoFragment;
import com.teldadex.zhihui.organization.fragment.OrganizeMemberFragment;
import com.teldadex.zhihui.organization.fragment.OrganizeStyleFragment;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.organization.model.MainMemberModel;
import com.teldadex.zhihui.organization.model.MemberSelectedModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizationDetailsActivity extends UI {
    private AvatarImageView logoView;
    private TextView nameView;
    private TextView editInfoView;
    private RecyclerView tabRecyclerView;
    private NoScrollViewPager viewPager;
    private FloatingActionButton addMemberButton;

    private TableLayoutAdapter tableAdapter;
    private GroupPageAdapter pageAdapter;
    private List<String> tabTitles = new ArrayList<>();

    private OrganizeInfoFragment infoFragment;
    private OrganizeStyleFragment styleFragment;
    private OrganizeMemberFragment memberFragment;

    /**
     * Null until the first successful load. The add-member handler checks this and falls back to
     * the cached joined-organization list.
     */
    private OrganizeInfoModel organizeInfo;

    /**
     * The three permission flags are read once in initView, so a permission change while the
     * screen is open is not shown until it is recreated.
     */
    private boolean informationEditable;
    private boolean otherInfoEditable;
    private boolean memberEditable;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrganizationDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_details);
        initView();
        initTabs();
        initFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrganizeInfo();
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);

        tabRecyclerView = findViewById(R.id.organizeTabLayout);
        viewPager = findViewById(R.id.vpOrganizeDetail);
        logoView = findViewById(R.id.logo_organization);
        nameView = findViewById(R.id.tv_orgaization_name);
        editInfoView = findViewById(R.id.tv_edit_info);
        addMemberButton = findViewById(R.id.btn_add_member);

        // After the edit screen closes, onResume reloads the organization, so edits appear on
        // return.
        editInfoView.setOnClickListener(v -> {
            Intent intent = new Intent(OrganizationDetailsActivity.this, ContactBaseInfoActivity.class);
            startActivity(intent);
        });
        addMemberButton.setOnClickListener(v -> {
            String domain = RoleManagerUtil.getInstance().getDomain();
            String domainTitle;
            // Before the first load finishes, the title comes from the joined-organization JSON in
            // UserPrefs. It takes the first entry whose domainUri equals the current domain. If no
            // entry matches, the title stays "".
            if (organizeInfo == null) {
                String orgStr = UserPrefs.getJoinedOrganization();
                Gson gson = new Gson();
                // The token object provides the generic List type that Gson needs to parse the
                // JSON array into JoinedOrganizeModel items.
                List<JoinedOrganizeModel> orgs = gson.fromJson(orgStr, new JoinedOrganizeListToken(OrganizationDetailsActivity.this).getType());
                domainTitle = "";
                for (JoinedOrganizeModel item : orgs) {
                    if (TextUtils.equals(item.getDomainUri(), domain)) {
                        domainTitle = item.getDomainName();
                        break;
                    }
                }
            } else {
                domainTitle = organizeInfo.getName();
            }
            // Only name and account are copied from each current member. If the member fragment
            // has no list yet, an empty list is passed.
            ArrayList<MemberSelectedModel> data = new ArrayList<>();
            List<MainMemberModel> members = memberFragment.members;
            if (members != null) {
                for (MainMemberModel member : members) {
                    MemberSelectedModel memberSelectedModel = new MemberSelectedModel();
                    memberSelectedModel.setName(member.getName());
                    memberSelectedModel.setAccount(member.getUsername());
                    data.add(memberSelectedModel);
                }
            }
            // An empty domain replaces the resolved title with StoragePaths.companyTitle. For
            // example, with domain "" the organization lookup result is ignored.
            AddMembersActivity.start(this, domain, TextUtils.isEmpty(domain) ? StoragePaths.companyTitle : domainTitle, data, 600);
        });

        informationEditable = PermissionManager.getInstance().hasPermission("org_information_edit");
        otherInfoEditable = PermissionManager.getInstance().hasPermission("org_other_information_edit");
        editInfoView.setEnabled(informationEditable);
        // renderOrganizeInfo applies this same visibility rule again after each load.
        editInfoView.setVisibility(informationEditable ? View.VISIBLE : View.GONE);
        memberEditable = PermissionManager.getInstance().hasPermission("org_member_edit");
        // Enabling depends only on permission. Visibility is switched per tab in initTabs.
        addMemberButton.setEnabled(memberEditable);
    }

    private void initTabs() {
        tabTitles.add("组织信息");
        tabTitles.add("其他信息");
        tabTitles.add("主要成员");
        tableAdapter = new TableLayoutAdapter(tabRecyclerView, tabTitles);
        tabRecyclerView.setAdapter(tableAdapter);
        // Page changes happen only through this tab strip, and selection, page and button
        // visibility are all updated together here.
        tabRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                tableAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
                // Index 2 is "主要成员", so tabTitles and fragmentList must keep the same order. The
                // button appears only on that tab and only with member-edit permission.
                if (position == 2 && memberEditable) {
                    addMemberButton.setVisibility(View.VISIBLE);
                } else {
                    addMemberButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initFragments() {
        infoFragment = OrganizeInfoFragment.newInstance();
        // styleFragment gets the edit flag, so initView must have run before this line.
        styleFragment = OrganizeStyleFragment.newInstance(RoleManagerUtil.getInstance().getDomain(), otherInfoEditable);
        memberFragment = OrganizeMemberFragment.newInstance(RoleManagerUtil.getInstance().getDomain());
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(infoFragment);
        fragmentList.add(styleFragment);
        fragmentList.add(memberFragment);
        pageAdapter = new GroupPageAdapter(getSupportFragmentManager(), fragmentList);
        // With three pages, a limit of 2 keeps every page attached. That lets the member list and
        // the info fragment stay usable while another tab is showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
    }

    private void loadOrganizeInfo() {
        // The dialog appears on every resume and is dismissed in both callbacks.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().requestOrganizeInfo(null).enqueue(new BaseCallback<OrganizeInfoModel>() {
            @Override
            protected void handleData(OrganizeInfoModel bean) {
                LoadingDialogManager.dismiss();
                renderOrganizeInfo(bean);
            }

            @Override
            protected void handleError(String message) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(message);
            }
        });
    }

    /**
     * Each successful load replaces organizeInfo, so later add-member taps use the server name
     * instead of the cached lookup.
     */
    private void renderOrganizeInfo(OrganizeInfoModel bean) {
        organizeInfo = bean;
        AvatarLoader.getInstance().loadOrgLogo(this, organizeInfo.getLogo(), logoView);
        editInfoView.setVisibility(informationEditable ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null as empty, so a null name shows as blank text.
        nameView.setText(TextUtils.isEmpty(organizeInfo.getName()) ? "" : organizeInfo.getName());
        // A null check here guards the hand-off to the info fragment.
        if (infoFragment != null) {
            infoFragment.fillInfo(organizeInfo);
        }
    }
}
