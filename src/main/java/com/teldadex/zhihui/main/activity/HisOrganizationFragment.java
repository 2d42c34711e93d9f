/*
 * Hosts one RecyclerView that the caller fills with either a list of organizations or a list of
 * members. recyclerView is set only in onCreateView, so both show methods must be called after the
 * view has been created. Each show call builds a new adapter with its own EMPTY status view.
 * Member taps open HomePageActivity through an item-touch listener, which is removed again when
 * organizations are shown.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.main.adapter.HisOrganizationAdapter;
import com.teldadex.zhihui.organization.adapter.MainMemberAdapter;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.organization.model.MainMemberModel;
import com.ixtero.laiya.R;

import java.util.List;

public class HisOrganizationFragment extends Fragment {

    private MultipleStatusView statusView;
    private HisOrganizationAdapter organizationAdapter;
    private MainMemberAdapter memberAdapter;
    private RecyclerView recyclerView;
    /**
     * Kept in a field so it can be detached later. It is null while organizations are displayed.
     */
    private OnItemClickListener<MainMemberAdapter> memberClickListener;

    public static HisOrganizationFragment newInstance() {
        return new HisOrganizationFragment();
    }

    public void showOrganizations(List<JoinedOrganizeModel> data) {
        organizationAdapter = new HisOrganizationAdapter(recyclerView, data);
        statusView = new MultipleStatusView(getContext());
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        organizationAdapter.setEmptyView(statusView);
        // Detaches any member tap handler so that touching organization rows does not start member
        // navigation.
        recyclerView.removeOnItemTouchListener(memberClickListener);
        memberClickListener = null;
        recyclerView.setAdapter(organizationAdapter);
    }

    public void showMembers(List<MainMemberModel> members) {
        memberAdapter = new MainMemberAdapter(recyclerView, false);
        statusView = new MultipleStatusView(getContext());
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        memberAdapter.setEmptyView(statusView);
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setNewData(members);
        // Removes the previous handler before adding a new one, so repeated showMembers calls do
        // not stack listeners and open a page twice.
        recyclerView.removeOnItemTouchListener(memberClickListener);
        memberClickListener = new OnItemClickListener<MainMemberAdapter>() {
            @Override
            public void onItemClick(MainMemberAdapter adapter, View view, int position) {
                MainMemberModel _m = adapter.getItem(position);
                // Skips positions where the adapter has no item.
                if (_m != null) {
                    HomePageActivity.start(getContext(), 0, _m.getUsername());
                }
            }
        };
        recyclerView.addOnItemTouchListener(memberClickListener);
    }

    public HisOrganizationFragment() { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_his_organization, container, false);
        recyclerView = view.findViewById(R.id.hisOrganization);
        return view;
    }
}
