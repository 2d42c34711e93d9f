/*
 * Shows the objects picked on an earlier screen, split into a department list and a contact list,
 * and lets the user drop entries before handing the trimmed list back. The caller passes a
 * serializable ArrayList under "selectObject", and initData sorts it into two adapters. The cancel
 * icon on a row removes that entry from its adapter and from the shared selectedObjects list. Back
 * or the confirm button returns selectedObjects, as it stands at that moment, under
 * "selectObjectList" with RESULT_OK.
 */
package com.teldadex.zhihui.ally.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.ally.adapter.SelectedTeamsAdapter;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;

public class SelectedTeamsActivity extends UI implements View.OnClickListener {


    /**
     * Data
     */
    private ArrayList<Object> selectedObjects;
    /**
     * Holds rows whose type is a user info, contact item or business member, while every other
     * type goes to departItems; both lists hold the same object references as selectedObjects.
     */
    private ArrayList<Object> contactItems = new ArrayList<Object>();
    private ArrayList<Object> departItems = new ArrayList<>();

    /**
     *  UI
     */
    private RecyclerView contactList;
    private TextView titleView;
    private TextView confirmView;
    private SelectedTeamsAdapter departAdapter;
    private SelectedTeamsAdapter contactAdapter;
    private RecyclerView departList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_team);
        // initView must run first, because initData fills the adapters and the title view that it
        // looks up.
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Set on every exit through back, so removals made here reach the caller even without
        // pressing confirm.
        intent.putExtra("selectObjectList",selectedObjects);
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_selected_confirm:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void initData() {
        selectedObjects = (ArrayList<Object>) getIntent().getSerializableExtra("selectObject");
        // With nothing to show, the screen closes at once without calling setResult, so the caller
        // gets the default cancelled result.
        if (selectedObjects == null || selectedObjects.size() == 0){
            finish();
        } else {
            titleView.setText("已选择("+ selectedObjects.size() + ")");
            //分类
            for (Object o : selectedObjects) {
                // User infos, contact items and business members count as contacts; any other
                // type, whatever it is, lands in the department list.
                if (o instanceof IxteRoUserInfo || o instanceof ContactItem || o instanceof BusinessMemberModel){
                    contactItems.add(o);
                } else {
                    departItems.add(o);
                }
            }
            departAdapter = new SelectedTeamsAdapter(departList, false);
            departList.setAdapter(departAdapter);
            departAdapter.setNewData(departItems);
            contactAdapter = new SelectedTeamsAdapter(contactList, true);
            contactList.setAdapter(contactAdapter);
            contactAdapter.setNewData(contactItems);
        }
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        departList = findViewById(R.id.rvDepartList);
        contactList = findViewById(R.id.rvContactList);
        titleView = findViewById(R.id.tvTitle);
        confirmView = findViewById(R.id.tv_selected_confirm);
        confirmView.setOnClickListener(this);
        // Both directions report no scrolling, so neither list can be scrolled on its own.
        departList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        contactList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        departList.addOnItemTouchListener(new OnItemClickListener<SelectedTeamsAdapter>(){
            @Override
            public void onItemClick(SelectedTeamsAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(SelectedTeamsAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.ivCancelItem){
                    // The item is read before adapter.remove(position); in the reverse order,
                    // position would point at the next row. selectedObjects.remove(Object) drops
                    // the first equal element, so the title count follows the shared list, for
                    // example going from 5 to 4.
                    selectedObjects.remove(departAdapter.getItem(position));
                    departAdapter.remove(position);
                    departAdapter.notifyDataSetChanged();
                    titleView.setText("已选择("+ selectedObjects.size() + ")");
                }
            }
        });
        contactList.addOnItemTouchListener(new OnItemClickListener<SelectedTeamsAdapter>(){
            @Override
            public void onItemClick(SelectedTeamsAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(SelectedTeamsAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                if (view.getId() == R.id.ivCancelItem){
                    // This is the same removal as in the department list; both listeners shrink
                    // the one selectedObjects list, so the title shows the combined count.
                    selectedObjects.remove(contactAdapter.getItem(position));
                    contactAdapter.remove(position);
                    contactAdapter.notifyDataSetChanged();
                    titleView.setText("已选择("+ selectedObjects.size() + ")");
                }
            }
        });
    }
}
