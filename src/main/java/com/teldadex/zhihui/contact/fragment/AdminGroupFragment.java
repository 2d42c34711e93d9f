/*
 * Shows the team contacts supplied by ContactGroupProvider in a ListView and opens a chat session
 * when a team row is tapped. onCreateView finds the views and then calls initView, which builds a
 * DataAdapter, registers row holders, attaches it, warns by toast when both advanced team counts
 * are zero, starts a load and registers a team cache observer. Each load reports back through
 * onDataLoaded, which swaps between the list and the empty-state view. Team removals or updates
 * trigger a full reload until onDestroyView unregisters the observer.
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

public class AdminGroupFragment extends Fragment implements ContactDataCallback<ContactDataResult>, AdapterView.OnItemClickListener {

    private RelativeLayout noDataView;
    private ListView listView;
    /**
     * Created in initView; the observer and click handler depend on it, so they work only after
     * onCreateView.
     */
    private DataAdapter adapter;

    public AdminGroupFragment() {
    }

    private void initView() {
        ContactGroupProvider provider = new ContactGroupProvider();
        // Load options come from a fixed flag value passed straight to the SDK.
        ContactLoadOptions options = new ContactLoadOptions(131075);
        // Anonymous subclass adds no extra rows (null from onNonDataItems) and leaves the load
        // hooks empty.
        adapter = new DataAdapter(getActivity(), provider, options, this) {
            @Override
            protected List<ContactItem> onNonDataItems() {
                return null;
            }

            @Override
            protected void onPreReady() {

            }

            @Override
            protected void onPostLoad(boolean empty, String queryText, boolean all) {

            }
        };

        // 注册需要显示的联系人类型
        adapter.addViewHolder(-1, HeaderViewHolder.class);
        // Type 2 matches the item type that onItemClick treats as a team.
        adapter.addViewHolder(2, ContactItemHolder.class);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Two blocking count queries are summed; the toast shows only when both are zero, and
        // loading still proceeds.
        if (UcSTARSDKClient.getService(TeamService.class).queryTeamCountByTypeBlock(TeamTypeEnum.Advanced) + UcSTARSDKClient.getService(TeamService.class).queryTeamCountByTypeBlock(TeamTypeEnum.AdvancedInner) == 0){
            GlobalToastUtils.showNormalShort(R.string.no_team);
        }
        // Results arrive in onDataLoaded because this fragment was passed as the callback.
        adapter.load(true);
        // Paired with the unregister in onDestroyView so the cache stops calling into a destroyed
        // view.
        registerTeamUpdateObserver(true);
    }

    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamObserver);
        }
    }

    /**
     * Both callbacks reload the whole list instead of patching single rows.
     */
    TeamDataCache.TeamDataChangedObserver teamObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onRemoveTeam(Team team) {
            adapter.load(true);
        }

        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.load(true);
        }
    };




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_list_layout, container, false);
        noDataView = rootView.findViewById(R.id.rl_no_data_parent);
        listView = rootView.findViewById(R.id.group_list);
        // Must run after both views are found, since initView uses listView.
        initView();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerTeamUpdateObserver(false);
    }

    /**
     * 单击事件，单击进入群。
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only type 2 rows open a session; header rows and other types are ignored.
        ContactItem item = (ContactItem) adapter.getItem(position);
        if (item.getItemType() == 2) {
            // The contact id serves as the team id for the session.
            final String teamId = ((ContactItem2) item).getContact().getContactId();
            SessionHelper.openSessionDefault(getActivity(), teamId);
        }
    }

    /**
     * Stores the argument in the fragment's arguments under "admin_args".
     */
    public static AdminGroupFragment newInstance(String adminArgs) {
        AdminGroupFragment fragment = new AdminGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("admin_args", adminArgs);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onDataLoaded(ContactDataResult result) {
        // A null or empty item list shows the no-data view and hides the list; one or more items
        // do the reverse.
        if (result.getItems() != null && result.getItems().size() >= 1) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
