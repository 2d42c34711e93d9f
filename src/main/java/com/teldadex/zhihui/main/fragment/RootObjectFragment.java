/*
 * Builds the root page of a contact picker as a RecyclerView created in code and fills it with up
 * to three titled sections of directory entries, which are handed to a SectionSelectAdapter. The
 * host must be an ObjectSelectActivity: onCreate stores it, onCreateView builds the list and fills
 * it, and then a back handler is installed on that activity. The partner section holds only the
 * entries whose permission the PermissionManager grants, and it is left out entirely when none is
 * granted.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.zhihui.ally.adapter.SectionSelectAdapter;
import com.teldadex.zhihui.ally.model.SectionRootModel;
import com.teldadex.zhihui.ally.model.TeamChatRootDirectory;
import com.teldadex.zhihui.main.activity.ObjectSelectActivity;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class RootObjectFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Host activity, cast in onCreate; it is the context for the list, is handed to the adapter
     * and receives the back handler, so any other host fails the cast.
     */
    private ObjectSelectActivity activity;
    private SectionSelectAdapter adapter;

    /**
     * Puts the uri in the arguments under "arg_uri", the same key onCreate reads back.
     */
    public static RootObjectFragment newInstance(String arg_uri) {
        RootObjectFragment rootObjectFragment = new RootObjectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_uri", arg_uri);
        rootObjectFragment.setArguments(bundle);
        return rootObjectFragment;
    }

    /**
     * Replaces the host's back handler with one that closes this picker level by level and keeps
     * the activity's path in step.
     */
    private void exitPage() {
        activity.setBackHandler(() -> {
            if (getActivity() != null) {
                // A count of one means this page is the only entry on the back stack, so going
                // back ends the whole activity rather than popping to an earlier page.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    activity.finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                // Runs after both finish and pop, so each back press drops exactly one path
                // element.
                activity.removeLastPath();
            }
        });
    }

    /**
     * Needs recyclerView to exist already, which is why only onCreateView calls it; a new adapter
     * and a new list are built each time the view is created.
     */
    private void initData() {
        List<SectionRootModel> list = new ArrayList<>();

        TeamChatRootDirectory organization = new TeamChatRootDirectory();
        organization.setName("组织架构");
        organization.setType(0);
        organization.setIcon(R.drawable.icon_org_structure);
        SectionRootModel organizationModel = new SectionRootModel();
        organizationModel.setTitle("企业通讯录");
        List<Object> organizations = new ArrayList<>();
        organizations.add(organization);
        organizationModel.setRootDirectories(organizations);


        // Each partner entry is added only if its permission is granted at the moment the view is
        // built, and entries keep this fixed order. Each entry carries its own type code, which
        // the adapter receives with the entry.
        List<Object> roots = new ArrayList<>();
        if (PermissionManager.getInstance().hasPermission("engineering_company_management")) {
            TeamChatRootDirectory engineering = new TeamChatRootDirectory();
            engineering.setName("工程公司");
            engineering.setType(1);
            engineering.setIcon(R.drawable.icon_engineering_company);
            roots.add(engineering);
        }
        if (PermissionManager.getInstance().hasPermission("franchisee_management")) {
            TeamChatRootDirectory business = new TeamChatRootDirectory();
            business.setName("商务经理伙伴");
            business.setType(2);
            business.setIcon(R.drawable.icon_business_manager);
            roots.add(business);
        }
        if (PermissionManager.getInstance().hasPermission("upstream_org_management")) {
            TeamChatRootDirectory supplier = new TeamChatRootDirectory();
            supplier.setName("供应商伙伴");
            supplier.setType(3);
            supplier.setIcon(R.drawable.icon_supplier);
            roots.add(supplier);
        }
        if (PermissionManager.getInstance().hasPermission("labour_management")) {
            TeamChatRootDirectory labour = new TeamChatRootDirectory();
            labour.setName("劳务分包伙伴");
            labour.setType(4);
            labour.setIcon(R.drawable.icon_labour_services);
            roots.add(labour);
        }
        if (PermissionManager.getInstance().hasPermission("project_depart_management")) {
            TeamChatRootDirectory projectDepart = new TeamChatRootDirectory();
            projectDepart.setName("项目部伙伴");
            projectDepart.setType(5);
            projectDepart.setIcon(R.drawable.icon_project_department_tag);
            roots.add(projectDepart);
        }
        if (PermissionManager.getInstance().hasPermission("construction_team_management")) {
            TeamChatRootDirectory constructionTeam = new TeamChatRootDirectory();
            constructionTeam.setName("施工队伙伴");
            constructionTeam.setType(6);
            constructionTeam.setIcon(R.drawable.icon_construction_team_tag);
            roots.add(constructionTeam);
        }
        if (PermissionManager.getInstance().hasPermission("property_unit_management")) {
            TeamChatRootDirectory property = new TeamChatRootDirectory();
            property.setName("物业单位");
            property.setType(12);
            property.setIcon(R.drawable.ic_contact_tenement);
            roots.add(property);
        }
        if (PermissionManager.getInstance().hasPermission("service_unit_management")) {
            TeamChatRootDirectory service = new TeamChatRootDirectory();
            service.setName("服务商");
            service.setType(13);
            service.setIcon(R.drawable.ic_contact_service_provider);
            roots.add(service);
        }
        SectionRootModel businessEnterpriseModel = new SectionRootModel();
        businessEnterpriseModel.setRootDirectories(roots);
        businessEnterpriseModel.setTitle("企业合作伙伴");

        TeamChatRootDirectory myContact = new TeamChatRootDirectory();
        myContact.setName("我的好友");
        myContact.setType(7);
        myContact.setIcon(R.drawable.ic_share_contacts);
        TeamChatRootDirectory teamChat = new TeamChatRootDirectory();
        teamChat.setName("我的群组");
        teamChat.setType(20);
        teamChat.setIcon(R.drawable.organize_team);
        TeamChatRootDirectory recentContact = new TeamChatRootDirectory();
        recentContact.setName("最近会话");
        recentContact.setType(21);
        recentContact.setIcon(R.drawable.nim_nearby_session);
        SectionRootModel myCommunicationModel = new SectionRootModel();
        myCommunicationModel.setTitle("我的通讯录");
        List<Object> communications = new ArrayList<>();
        communications.add(myContact);
        communications.add(teamChat);
        communications.add(recentContact);
        myCommunicationModel.setRootDirectories(communications);

        // The organization and communication lists are always filled above, so only the partner
        // section can drop out; with no partner permission the page shows two sections instead of
        // three.
        if (organizations.size() > 0)
            list.add(organizationModel);
        if (roots.size() > 0)
            list.add(businessEnterpriseModel);
        if (communications.size() > 0)
            list.add(myCommunicationModel);

        // The adapter is created before the data is set, so setNewData fills an adapter that is
        // already attached to the list.
        adapter = new SectionSelectAdapter(recyclerView, activity);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ObjectSelectActivity) getActivity();
        Bundle bundle = getArguments();
        String arg_uri = bundle.getString("arg_uri");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with no layout file, and it uses the activity stored in
        // onCreate as its context.
        recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.bg_main_color));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Data is loaded before the back handler is set, and both happen each time the view is
        // created.
        initData();
        exitPage();
        return recyclerView;
    }
}
