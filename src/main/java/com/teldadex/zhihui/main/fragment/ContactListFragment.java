/*
 * Fills the contacts tab with a header for the organization the user currently acts in, or a
 * personal header when none matches, plus permission-gated partner rows, an external-contact count
 * and a new-friend red dot. initContentView wires the views, then shows MainActivity's cached
 * organization list before a server fetch replaces it, and starts the prompt and count requests.
 * showOrganizes sets currentOrganize, and the row click handlers read its domain URI and name. The
 * count is fetched again on every resume, and both count and header are redrawn whenever a
 * "switch_organization" event arrives on RxBus.
 */
package com.teldadex.zhihui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.ally.activity.EnterprisePartnersActivity;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.contact.activity.ContactGroupActivity;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.contact.activity.ExternalContactsActivity;
import com.teldadex.zhihui.contact.activity.MyFriendActivity;
import com.teldadex.zhihui.contact.activity.NewFriendsActivity;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.model.AllPagerMenuCount;
import com.teldadex.zhihui.main.model.Prompt;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactListFragment extends MainTabFragment {
    private ImageView logoImage;
    private TextView managerText;
    private TextView orgNameText;
    private RelativeLayout staffDepartmentLayout;
    private RelativeLayout externalContactsLayout;
    private TextView myContactsCount;
    private ImageView companyAuthImage;
    private LinearLayout organizesLayout;
    private MainActivity mainActivity;
    private AvatarLoader imageLoader;
    private View newFriendsPoint;
    private View businessManagerLayout;
    private View engineeringCompanyLayout;
    private View supplierLayout;
    private View labourServicesLayout;
    private View projectDepartmentLayout;
    private View constructionTeamLayout;
    private View tenementTeamLayout;
    private View serviceProviderLayout;
    private View cooperativePartnerTitle;

    /**
     * Set only by showOrganizes. It is null until a list containing the current domain has been
     * shown, and it keeps its old value when showOrganizes gets an empty list.
     */
    private JoinedOrganizeModel currentOrganize = null;

    private void initView() {
        // The search bar opens the global search page through its ARouter path, not through a
        // direct activity class.
        findView(R.id.llSearchLayout).setOnClickListener(v -> ARouter.getInstance().build("/app/GlobalSearchActivity").navigation(getContext()));
        // The subscription is keyed on this fragment and released in onDestroy. The redraw reads
        // the current domain from RoleManagerUtil when it picks the organization to show.
        RxBus.getDefault().subscribe(this, "switch_organization", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String roleDomain) {
                // If the host is not MainActivity, null is passed, so showOrganizes only hides the
                // organizations row and leaves the rest of the header as it was.
                showOrganizes(mainActivity == null ? null : mainActivity.organizeList);
                inflateContent();
            }
        });
    }

    private void bindViews() {
        logoImage = findView(R.id.logo_organization);
        managerText = findView(R.id.tv_manager);
        orgNameText = findView(R.id.tv_orgaization_name);
        staffDepartmentLayout = findView(R.id.ll_staff_department);
        externalContactsLayout = findView(R.id.externalContactsLayout);
        myContactsCount = findView(R.id.myContactsNumber);
        companyAuthImage = findView(R.id.company_auth);
        organizesLayout = findView(R.id.llOrganizesLayout);
        engineeringCompanyLayout = findView(R.id.engineeringCompanyLayout);
        businessManagerLayout = findView(R.id.businessManagerLayout);
        supplierLayout = findView(R.id.supplierLayout);
        labourServicesLayout = findView(R.id.labourServicesLayout);
        projectDepartmentLayout = findView(R.id.projectDepartmentLayout);
        constructionTeamLayout = findView(R.id.constructionTeamLayout);
        tenementTeamLayout = findView(R.id.tenementTeamLayout);
        serviceProviderLayout = findView(R.id.serviceProviderLayout);
        cooperativePartnerTitle = findView(R.id.cooperativePartnerTitle);
        newFriendsPoint = findView(R.id.cdNewFriendsPoint);
        // showOrganizes shows this entry only for an organization where the "system_management"
        // permission is held.
        managerText.setOnClickListener(v -> ARouter.getInstance().build("/app/ContactAdminActivity").navigation(getContext()));
        // These two rows are shown only when currentOrganize matched a non-empty domain URI, and
        // they pass that organization's URI and name on.
        staffDepartmentLayout.setOnClickListener(v -> DepartListActivity.startWithDomain(getContext(), currentOrganize.getDomainUri(), currentOrganize.getDomainName()));
        externalContactsLayout.setOnClickListener(v -> ExternalContactsActivity.start(getContext(), currentOrganize.getDomainUri(), currentOrganize.getDomainName()));
        // With no current role domain the home page opens with 0 and the user's account, otherwise
        // with 1 and the domain.
        logoImage.setOnClickListener(v -> {
            if (StringUtils.isEmpty(RoleManagerUtil.getInstance().getDomain())) {
                HomePageActivity.start(getContext(), 0, UserPrefs.getAccount());
            } else {
                HomePageActivity.start(getContext(), 1, RoleManagerUtil.getInstance().getDomain());
            }
        });
        // Each partner row opens the partner list for the current organization's name with its own
        // AllyType. showOrganizes shows each row only under its matching permission.
        engineeringCompanyLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.ENGINEERING_COMPANY));
        businessManagerLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.FRANCHISEE));
        supplierLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.UPSTREAM_ORG));
        labourServicesLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.LABOUR));
        projectDepartmentLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.PROJECT_DEPART));
        constructionTeamLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.CONSTRUCTION_TEAM));
        tenementTeamLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.SERVICE_UNIT_GROUP));
        serviceProviderLayout.setOnClickListener(v -> EnterprisePartnersActivity.start(getContext(), currentOrganize.getDomainName(), AllyType.SERVICE_UNIT));
        findView(R.id.myFriend).setOnClickListener(v -> MyFriendActivity.start(getActivity(), 0));
        // The dot is hidden at once on tap. It comes back only when refreshPrompt next sees a
        // positive "friend.apply" badge.
        findView(R.id.newFriends).setOnClickListener(v -> {
            NewFriendsActivity.start(getActivity());
            newFriendsPoint.setVisibility(View.GONE);
        });
        findView(R.id.myGroup).setOnClickListener(v -> startActivity(new Intent(getContext(), ContactGroupActivity.class)));
    }

    /**
     * bindViews must run before loadOrganizes, because showOrganizes writes to the bound views and
     * skips every one still null. The RxBus subscription from initView is registered here as well,
     * so an organization switch redraws the header only after this method has run.
     */
    @Override
    protected void initContentView() {
        imageLoader = AvatarLoader.getInstance();
        initView();
        bindViews();
        loadOrganizes();
        refreshPrompt();
        // the resume before the tab was first shown had no count view yet
        inflateContent();
    }

    /**
     * mainActivity is set only when the host is MainActivity. loadOrganizes uses the cached list
     * only if this has already run by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        // refresh is not overridden here, so the MainTabFragment refresh runs.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is requested on every resume. The callback's null check covers a resume that
        // comes before bindViews.
        inflateContent();
    }

    /**
     * An asynchronous count request. On success the external contact number is written as text,
     * for example 12 + "" gives "12". A null payload leaves the old text, and an error clears it.
     */
    private void inflateContent() {
        ApiServices.getRetrofitService().queryMenuCount().enqueue(new BaseCallback<AllPagerMenuCount>() {
            @Override
            protected void handleData(AllPagerMenuCount allPagerMenuCount) {
                if (allPagerMenuCount != null && myContactsCount != null) {
                    myContactsCount.setText(allPagerMenuCount.getExternalContacts() + "");
                }
            }

            @Override
            protected void handleError(String errString) {
                if (myContactsCount != null)
                    myContactsCount.setText("");
            }
        });
    }


    private void refreshPrompt() {
        // If the prompt holds popups, only the first popup's URL is opened in the web page, 1500
        // ms later. It is skipped if the fragment has lost its activity by then.
        ApiServices.getRetrofitService().getPrompt("app").enqueue(new BaseCallback<Prompt>() {
            @Override
            protected void handleData(Prompt prompt) {
                //显示弹窗页面
                if (prompt != null && prompt.getPopup().size() > 0) {
                    new Handler().postDelayed(()->{
                        if (getActivity() != null)
                            CommonWebActivity.start(getActivity(), prompt.getPopup().get(0).getUrl());
                    }, 1500);
                }
                //小红点
                Map<String, Integer> badge = prompt == null ? null : prompt.getBadge();
                // The dot shows only for a "friend.apply" count above zero. A missing key, a zero
                // count, a null badge map or a null prompt all hide it.
                if (badge != null && badge.containsKey("friend.apply") && badge.get("friend.apply") > 0) {
                    newFriendsPoint.setVisibility(View.VISIBLE);
                } else {
                    newFriendsPoint.setVisibility(View.GONE);
                }
            }


            // Errors are ignored, so the dot keeps whatever state it had.
            @Override
            protected void handleError(String errString) {

            }
        });
    }

    /**
     * The list MainActivity already holds is drawn first so the header is filled at once. The
     * server list then redraws it. On error only the admin flag is cleared, and the header drawn
     * from the cached list stays.
     */
    private void loadOrganizes() {
        if (mainActivity != null) {
            List<JoinedOrganizeModel> organizeList = mainActivity.organizeList;
            if (organizeList != null) {
                showOrganizes(organizeList);
            }
        }
        ApiServices.getRetrofitService().getUserDomains().enqueue(new BaseCallback<List<JoinedOrganizeModel>>() {
            @Override
            protected void handleData(List<JoinedOrganizeModel> joinedOrganizeModels) {
                if (joinedOrganizeModels != null) {
                    // A synthetic personal entry is put at index 0 of the response list. Only its
                    // name, the user's display name, is set, so its domain URI stays unset.
                    JoinedOrganizeModel personDomain = new JoinedOrganizeModel();
                    String nickname = UcUserInfoCache.getInstance().getUserDisplayName(UserPrefs.getAccount());
                    personDomain.setDomainName(nickname);
                    joinedOrganizeModels.add(0, personDomain);
                    showOrganizes(joinedOrganizeModels);
                }
            }

            @Override
            protected void handleError(String errString) {
                UserPrefs.setOrganizeAdmin(false);
            }
        });
    }

    /**
     * Picks the entry whose domain URI equals the current role domain and fills the header from
     * it. currentOrganize is cleared before the search, so if nothing matches the personal view is
     * shown.
     */
    private void showOrganizes(List<JoinedOrganizeModel> organizeList) {
        // A null or empty list hides only the organizations row and returns early, without
        // touching currentOrganize or the other views.
        if (null == organizeList || organizeList.size() == 0) {
            if (organizesLayout != null)
                organizesLayout.setVisibility(View.GONE);
            return;
        }
        if (null == organizeList) {
            organizeList = new ArrayList<>();
        }
        currentOrganize = null;
        for (JoinedOrganizeModel item : organizeList) {
            // TextUtils.equals treats two nulls as equal, and the first match wins. When the
            // current domain is null, the personal entry at index 0 matches, and its empty URI
            // then sends it to the personal branch below.
            if (TextUtils.equals(item.getDomainUri(), (RoleManagerUtil.getInstance()).getDomain())) {
                currentOrganize = item;
                break;
            }
        }
        // The personal branch is taken when nothing matched, and also when the matched entry has
        // an empty domain URI, as the inserted personal entry does.
        if (null == currentOrganize || StringUtils.isEmpty(currentOrganize.getDomainUri())) {
            if (organizesLayout != null)
                organizesLayout.setVisibility(View.GONE);
            if (managerText != null)
                managerText.setVisibility(View.GONE);
            if (staffDepartmentLayout != null)
                staffDepartmentLayout.setVisibility(View.GONE);
            if (externalContactsLayout != null)
                externalContactsLayout.setVisibility(View.GONE);
            // All eight partner rows and their title are hidden together in the personal view.
            for (View row : new View[]{engineeringCompanyLayout, businessManagerLayout, supplierLayout, labourServicesLayout, projectDepartmentLayout, constructionTeamLayout, tenementTeamLayout, serviceProviderLayout, cooperativePartnerTitle})
                if (row != null)
                    row.setVisibility(View.GONE);
            if (orgNameText != null)
                orgNameText.setText(UcUserInfoCache.getInstance().getUserDisplayName(UserPrefs.getAccount()));
            if (logoImage != null) {
                String account = UserPrefs.getAccount();
                // The logo shows the user's avatar, with its URL built from the account, instead
                // of an organization logo.
                imageLoader.loadAvatarInActivity(getActivity(), imageLoader.buildAvatarUrl(account), logoImage);
            }
            UserPrefs.setOrganizeAdmin(false);
            // A matched entry with an empty URI still sets the icon from its own isAuth flag. With
            // no match the icon always shows not authenticated.
            if (companyAuthImage != null) {
                if (null != currentOrganize) {
                    companyAuthImage.setImageResource(currentOrganize.isAuth() ?
                            R.drawable.icon_authentication :
                            R.drawable.icon_no_authentication);
                } else {
                    companyAuthImage.setImageResource(R.drawable.icon_no_authentication);
                }
            }
        } else {
            if (organizesLayout != null)
                organizesLayout.setVisibility(View.VISIBLE);
            if (externalContactsLayout != null)
                externalContactsLayout.setVisibility(View.VISIBLE);
            if (staffDepartmentLayout != null)
                staffDepartmentLayout.setVisibility(View.VISIBLE);
            if (orgNameText != null)
                orgNameText.setText(currentOrganize.getDomainName());
            if (logoImage != null) {
                imageLoader.loadOrgLogo(getActivity(), currentOrganize.getDomainLogo(), logoImage);
            }
            if (managerText != null) {
                // The manage entry appears only with the "system_management" permission.
                if (PermissionManager.getInstance().hasPermission("system_management")) {
                    managerText.setVisibility(View.VISIBLE);
                } else {
                    managerText.setVisibility(View.GONE);
                }
            }
            // The admin flag stored in UserPrefs follows the shown organization; in the personal
            // branch it is always false.
            UserPrefs.setOrganizeAdmin(currentOrganize.isAdmin());
            if (companyAuthImage != null) {
                // Only an auth value of 3 picks the authenticated company icon. Any other value,
                // or missing auth info, gives the normal icon.
                if (currentOrganize.getCompanyAuthInfoList() != null
                        && currentOrganize.getCompanyAuthInfoList().getIfCompanyAuth() == 3) {
                    companyAuthImage.setImageResource(R.drawable.icon_company_auth);
                } else {
                    companyAuthImage.setImageResource(R.drawable.icon_company_auth_normal);
                }
            }
            // Each partner row is tied to exactly one permission key, and its visibility is set
            // from that key alone.
            boolean engineeringManagement = PermissionManager.getInstance().hasPermission("engineering_company_management");
            if (engineeringCompanyLayout != null)
                engineeringCompanyLayout.setVisibility(engineeringManagement ? View.VISIBLE : View.GONE);
            boolean franchiseeManagement = PermissionManager.getInstance().hasPermission("franchisee_management");
            if (businessManagerLayout != null)
                businessManagerLayout.setVisibility(franchiseeManagement ? View.VISIBLE : View.GONE);
            boolean upstreamManagement = PermissionManager.getInstance().hasPermission("upstream_org_management");
            if (supplierLayout != null)
                supplierLayout.setVisibility(upstreamManagement ? View.VISIBLE : View.GONE);
            boolean labourManagement = PermissionManager.getInstance().hasPermission("labour_management");
            if (labourServicesLayout != null)
                labourServicesLayout.setVisibility(labourManagement ? View.VISIBLE : View.GONE);
            boolean projectDepartManagement = PermissionManager.getInstance().hasPermission("project_depart_management");
            if (projectDepartmentLayout != null)
                projectDepartmentLayout.setVisibility(projectDepartManagement ? View.VISIBLE : View.GONE);
            boolean constructionTeamManagement = PermissionManager.getInstance().hasPermission("construction_team_management");
            if (constructionTeamLayout != null)
                constructionTeamLayout.setVisibility(constructionTeamManagement ? View.VISIBLE : View.GONE);
            boolean propertyUnitManagement = PermissionManager.getInstance().hasPermission("property_unit_management");
            if (tenementTeamLayout != null)
                tenementTeamLayout.setVisibility(propertyUnitManagement ? View.VISIBLE : View.GONE);
            boolean serviceUnitManagement = PermissionManager.getInstance().hasPermission("service_unit_management");
            if (serviceProviderLayout != null)
                serviceProviderLayout.setVisibility(serviceUnitManagement ? View.VISIBLE : View.GONE);
            // The partner title shows if any one of the eight permissions is held. For example,
            // with only "labour_management" granted, the labour row and the title show and the
            // other seven rows are hidden.
            if (engineeringManagement || franchiseeManagement || upstreamManagement || labourManagement || projectDepartManagement || constructionTeamManagement || propertyUnitManagement || serviceUnitManagement) {
                if (cooperativePartnerTitle != null)
                    cooperativePartnerTitle.setVisibility(View.VISIBLE);
            } else {
                if (cooperativePartnerTitle != null)
                    cooperativePartnerTitle.setVisibility(View.GONE);
            }
        }
    }
}
