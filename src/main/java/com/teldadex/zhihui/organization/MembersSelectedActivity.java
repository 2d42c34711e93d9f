/*
 * Shows the selected members handed in by the caller, lets the user delete rows, and returns
 * whatever remains when the user presses back. start launches the screen for a result with the
 * list under "selected_members_data". onCreate inflates the layout, then initView fills the
 * adapter from that extra. onDeleteClick removes rows one at a time. onBackPressed sends the
 * adapter's current list back under "return_members_data" with RESULT_OK.
 */
package com.teldadex.zhihui.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.organization.adapter.ChangeMembersAdapter;
import com.teldadex.zhihui.organization.model.MemberSelectedModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;

/**
 * 已选的成员界面
 */
public class MembersSelectedActivity extends UI implements ChangeMembersAdapter.ItemActionListener {
    /**
     * The caller gets the edited list in its onActivityResult with this requestCode. The extra key
     * here must match the one read in initView.
     */
    public static void start(Activity context, ArrayList<MemberSelectedModel> selectedList, int requestCode) {
        Intent intent = new Intent(context, MembersSelectedActivity.class);
        intent.putParcelableArrayListExtra("selected_members_data", selectedList);
        context.startActivityForResult(intent, requestCode);
    }

    private RecyclerView recyclerView;
    private ChangeMembersAdapter adapter;
    private MultipleStatusView statusView;

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);

        // The status view is built in code and set to EMPTY, so the adapter shows it whenever
        // there are no rows.
        statusView = new MultipleStatusView(this);
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        recyclerView = findViewById(R.id.rvMembersSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChangeMembersAdapter(recyclerView);
        adapter.setEmptyView(statusView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        ArrayList<MemberSelectedModel> list = getIntent().getParcelableArrayListExtra("selected_members_data");
        // A null extra and an empty extra both end in an empty list plus the empty view, so the
        // adapter is never given the null extra.
        if (list != null && list.size() != 0) {
            adapter.setNewData(list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setNewData(new ArrayList<>());
            statusView.setStatus(MultipleStatusEnum.EMPTY);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The cast relies on getData returning an ArrayList. If every member was deleted, an empty
        // list is still sent back, which tells the caller that all were removed.
        ArrayList<MemberSelectedModel> data = (ArrayList<MemberSelectedModel>) adapter.getData();
        if (data != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("return_members_data", data);
            // setResult must run before super.onBackPressed finishes the activity, or the result
            // would not reach the caller.
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_selected);
        initView();
    }

    @Override
    public void onDeleteClick(View view, MemberSelectedModel member, int position) {
        // position comes from the adapter's delete callback. After removing the row, the empty
        // view is set again when nothing is left.
        adapter.remove(position);
        if (adapter.getData() != null && adapter.getData().size() == 0) {
            statusView.setStatus(MultipleStatusEnum.EMPTY);
            adapter.setEmptyView(statusView);
        }
        adapter.notifyDataSetChanged();
    }
}
