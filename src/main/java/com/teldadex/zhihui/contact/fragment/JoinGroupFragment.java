/*
 * Lists teams through ContactGroupProvider, opens a session when a contact row is tapped, and
 * shows a toast when there are no Advanced or AdvancedInner teams. DataAdapter load results come
 * back through onDataLoaded, which chooses between the list and the empty layout. A TeamDataCache
 * observer, registered at the end of initView and removed in onDestroyView, reloads everything on
 * any team update or removal. Apart from these team types, the toast text and the load option
 * value, it matches DiscussGroupFragment.
 */
package com.teldadex.zhihui.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contact.holder.ContactItemHolder;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.zhihui.session.SessionHelper;
import com.teldadex.zhihui.user.info.ContactGroupProvider;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.laiya.R;

import java.util.List;

public class JoinGroupFragment extends Fragment implements ContactDataCallback<ContactDataResult>, AdapterView.OnItemClickListener {

    private DataAdapter adapter;
    private ListView listView;
    private RelativeLayout emptyLayout;

    public JoinGroupFragment() {
    }

    /**
     * Depends on listView and emptyLayout, which onCreateView assigns before calling it. The
     * adapter is wired first, then the count check, the initial load and the observer
     * registration.
     */
    private void initView() {
        ContactGroupProvider contactItemProvider = new ContactGroupProvider();
        // load option flags for this list
        ContactLoadOptions contactLoadOptions = new ContactLoadOptions(131076);
        // Returns no non-data items and leaves both load hooks empty; showing and hiding the views
        // is done in onDataLoaded, since this fragment is the callback.
        adapter = new DataAdapter(getActivity(), contactItemProvider, contactLoadOptions, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPostLoad(boolean empty, String query, boolean all) {
            }

            @Override
            protected void onPreReady() {
            }
        };
        // 注册 ViewHolder
        adapter.addViewHolder(-1, HeaderViewHolder.class);
        // Headers use view type -1 and contacts use type 2, matching the check in onItemClick.
        adapter.addViewHolder(2, ContactItemHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Counts both advanced team types together: 2 + 0 skips the toast and only 0 + 0 shows it.
        // The load below runs in either case.
        int advanceTeamCount = UcSTARSDKClient.getService(TeamService.class).queryTeamCountByTypeBlock(TeamTypeEnum.Advanced) +
                UcSTARSDKClient.getService(TeamService.class).queryTeamCountByTypeBlock(TeamTypeEnum.AdvancedInner);
        if (advanceTeamCount == 0) {
            GlobalToastUtils.showNormalShort(R.string.no_team);
        }
        adapter.load(true);
        registerTeamUpdateObserver(true);
    }

    /**
     * The same listener field is passed both ways, so onDestroyView removes exactly what initView
     * added.
     */
    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamListener);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamListener);
        }
    }

    /**
     * Created with the fragment, so it exists before registration; any update or removal reloads
     * the full list.
     */
    TeamDataCache.TeamDataChangedObserver teamListener = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.load(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
            adapter.load(true);
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list_layout, container, false);
        emptyLayout = view.findViewById(R.id.rl_no_data_parent);
        listView =  view.findViewById(R.id.group_list);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerTeamUpdateObserver(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only type-2 rows react to a tap; headers (-1) fall through.
        ContactItem item = (ContactItem) adapter.getItem(position);
        // item type 2 is a contact entry
        if (item.getItemType() == 2) {
            // Casting to ContactItem2 assumes every type-2 item is that class; its contact id
            // opens the default session.
            SessionHelper.openSessionDefault(getActivity(), ((ContactItem2) item).getContact().getContactId());
        }
    }

    /**
     * This is how instances are made by callers; the argument is stored as
     * "join_args".
     */
    public static JoinGroupFragment newInstance(String s) {
        JoinGroupFragment fragment = new JoinGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("join_args", s);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDataLoaded(ContactDataResult result) {
        // When items are null or the count is below one, the empty layout replaces the list;
        // otherwise the list is shown again.
        if (result.getItems() == null || result.getItems().size() < 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
