/*
 * Runs a global search screen where each edit of the search box is passed to a DataAdapter query,
 * and onDataLoaded then toggles between the result list and an empty-state layout. Rows are
 * grouped by SearchGroupStrategy, which turns item types into group keys. fileAddresses, filled
 * only when the activity is started through startWithFiles, is the state that picks the click
 * behaviour. With files present, a tapped row asks for confirmation via confirmSend and forwards
 * the files to that session. Without files, the row opens a chat, a message-history detail page or
 * a "more" page.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.HeaderItem;
import com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contacts.core.model.ContactData;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contact.holder.ContactItemHolder;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contact.holder.MoreViewHolder;
import com.teldadex.sdk.uikit.contact.holder.SearchRecordHolder;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.zhihui.session.SessionHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.laiya.R;

import java.util.ArrayList;

/**
 * The activity is also the ContactDataCallback handed to the adapter, so every query result comes
 * back to onDataLoaded below.
 */
@Route(path = "/app/GlobalSearchActivity")
public class GlobalSearchActivity extends UI implements AdapterView.OnItemClickListener, ContactDataCallback<ContactDataResult> {

    private EditText searchInput;

    private ListView resultList;

    private RelativeLayout noDataLayout;

    private DataAdapter searchAdapter;

    /**
     * Stays null unless the launching intent carried the "fileAddress" extra; a non-empty list
     * switches onItemClick into forwarding mode.
     */
    private ArrayList<String> fileAddresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_result);
        // The key must match the one written by startWithFiles, or forwarding mode never turns on.
        if (getIntent().hasExtra("fileAddress")){
            fileAddresses = getIntent().getStringArrayListExtra("fileAddress");
        }
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data_parent);
        resultList = (ListView) findViewById(R.id.searchResultList);
        // Kept hidden until the user types; until the first onDataLoaded, noDataLayout keeps
        // whatever visibility the layout gives it.
        resultList.setVisibility(View.GONE);
        SearchGroupStrategy strategy = new SearchGroupStrategy();
        // These four values are the same numbers used below as item types for view holders and
        // group keys.
        ContactLoadOptions contactLoadOptions = new ContactLoadOptions(1, 6, 4, 2);
        searchAdapter = new DataAdapter(this, strategy, contactLoadOptions, this);
        searchAdapter.setSearch();
        // Each item type needs a registered holder so the adapter can inflate its row; -1 is the
        // header row, and 9 is the row that onItemClick treats as a HeaderItem.
        searchAdapter.addViewHolder(-1, HeaderViewHolder.class);
        // Types 1, 2 and 6 share ContactItemHolder, so they differ only in grouping and in click
        // handling.
        searchAdapter.addViewHolder(1, ContactItemHolder.class);
        searchAdapter.addViewHolder(2, ContactItemHolder.class);
        searchAdapter.addViewHolder(6, ContactItemHolder.class);
        searchAdapter.addViewHolder(4, SearchRecordHolder.class);
        searchAdapter.addViewHolder(9, MoreViewHolder.class);
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, idle included, hides the soft keyboard so it does not
                // cover the results.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchInput = (EditText) findViewById(R.id.edit_search);
        searchInput.requestFocus();
        // Tapping this view only closes the screen; it does not search.
        findViewById(R.id.fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asks for the keyboard twice, once after a delay and once now, so it shows even if the
        // view is not yet ready to take input.
        showKeyboardDelayed(searchInput);
        showKeyboard(true);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility set here is only provisional, because onDataLoaded sets it again
                // from the result count.
                if (StringUtils.isEmpty(s.toString())) {
                    resultList.setVisibility(View.GONE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                }
                // The query runs even for empty text, so the adapter gets the cleared input too.
                searchAdapter.query(s.toString());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row, headers and "more" rows included, is cast to ContactItem before its type is
        // checked.
        ContactItem item = (ContactItem) searchAdapter.getItem(position);
        // 有待分享的文件时，点击条目即转发到对应会话
        if (fileAddresses != null && fileAddresses.size() > 0) {
            // Forwarding mode: each branch either shows a confirmation or a toast, and none opens
            // a session directly.
            switch (item.getItemType()) {
                case 1: //好友
                    ContactItem2 friend = (ContactItem2) item;
                    confirmSend(friend.getContact().getContactId(), friend.getContact().getDisplayName(), SessionTypeEnum.P2P);
                    break;
                case 2://群组
                    ContactItem2 team = (ContactItem2) item;
                    confirmSend(team.getContact().getContactId(), team.getContact().getDisplayName(), SessionTypeEnum.Team);
                    break;
                case 6://同事
                    ContactItem2 depart = (ContactItem2) item;
                    // Colleague rows take their title from ContactData.getName(), not
                    // getDisplayName() as friends and teams do.
                    ContactData departData = (ContactData) depart.getContact();
                    confirmSend(depart.getContact().getContactId(), departData.getName(), SessionTypeEnum.P2P);
                    break;
                case 4:
                    // The instanceof check means a type-4 row of another class gets a toast and
                    // causes no cast failure.
                    if (item instanceof SearchRecordItem) {
                        MsgIndexRecord record = ((SearchRecordItem) item).getRecord();
                        if (record.getSessionType() == SessionTypeEnum.P2P) {
                            confirmSend(record.getSessionId(), ((SearchRecordItem) item).getSessionName(), SessionTypeEnum.P2P);
                        } else if (record.getSessionType() == SessionTypeEnum.Team) {
                            confirmSend(record.getSessionId(), ((SearchRecordItem) item).getSessionName(), SessionTypeEnum.Team);
                        } else {
                            GlobalToastUtils.showNormalShort("无法分享");
                        }
                    } else {
                        GlobalToastUtils.showNormalShort("无法分享");
                    }
                    break;
                // A "more" row passes the current query text and the pending files on, so
                // forwarding can go on from the fuller list.
                case 9:
                    HeaderItem headerItem = (HeaderItem) item;
                    GlobalSearchMoreActivity.startWithFiles(this, headerItem.getType(), searchInput.getText().toString(), fileAddresses);
                    break;
                default:
                    GlobalToastUtils.showNormalShort("无法分享");
                    break;
            }
            // Returning here stops the normal navigation switch below from also running.
            return;
        }
        switch (item.getItemType()) {
            case 1: //好友
                ContactItem2 friend = (ContactItem2) item;
                SessionHelper.openP2PSessionQuick(this, friend.getContact().getContactId());
                break;
            case 2://群组
                ContactItem2 team = (ContactItem2) item;
                SessionHelper.openSessionDefault(this, team.getContact().getContactId());
                break;
            case 6://同事
                ContactItem2 depart = (ContactItem2) item;
                SessionHelper.openP2PSessionQuick(this, depart.getContact().getContactId());
                break;
            case 4:
                MsgIndexRecord record = ((SearchRecordItem) item).getRecord();
                // A record that groups more than one hit opens the detail list; a single hit jumps
                // straight into its session at that message, for example count 1 with P2P opens
                // the P2P chat.
                if (record.getCount() > 1) {
                    GlobalSearchDetailActivity.start(this, record);
                } else if (record.getSessionType() == SessionTypeEnum.P2P) {
                    SessionHelper.openP2PSession(this, record.getSessionId(), record.getMessage());
                } else if (record.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.openSessionNoCustomization(this, record.getSessionId(), record.getMessage());
                } else if (record.getSessionType() == SessionTypeEnum.ServiceOnline) {
                    SessionHelper.openSession(this, record.getSessionId(), record.getMessage());
                }
                break;
            case 9:
                HeaderItem headerItem = (HeaderItem) item;
                GlobalSearchMoreActivity.start(this, headerItem.getType(), searchInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 启动全局搜索页
     *
     * @param context 上下文
     */
    public static final void start(Context context) {
        // Starts with no "fileAddress" extra, so clicks navigate instead of forwarding.
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Supplies the files to forward; an empty list behaves like start, because onItemClick also
     * checks the size.
     */
    public static final void startWithFiles(Context context, ArrayList<String> fileAddresses) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchActivity.class);
        intent.putStringArrayListExtra("fileAddress", fileAddresses);
        context.startActivity(intent);
    }


    /**
     * 查询联系人回调
     *
     * @param contactDataResult 查询结果
     */
    @Override
    public void onDataLoaded(ContactDataResult contactDataResult) {
        // A null item list counts as no results and shows the empty-state layout, e.g. zero items
        // hides the list even when text is present.
        if (contactDataResult.getItems() != null && contactDataResult.getItems().size() >= 1) {
            noDataLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    /**
     * 分组字段
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {
        /**
         * Registers each group key with an order value and a title; keys returned by getGroupKey
         * must match these strings.
         */
        SearchGroupStrategy() {
            addGroup("?", 0, "");
            addGroup("TEAM", 1, "群组");
            addGroup("FRIEND", 2, "好友");
            // The title is read from StoragePaths.companyTitle when the strategy is built, so
            // later changes to it do not reach this instance.
            addGroup("DEPART", 3, StoragePaths.companyTitle);
            addGroup("MSG", 4, "聊天记录");
        }

        @Override
        public String getGroupKey(ContactItem item) {
            // Maps an item type to its group, for example type 6 goes to "DEPART"; types with no
            // case return null.
            switch (item.getItemType()) {
                case 1:
                    return "FRIEND";
                case 2:
                    return "TEAM";
                case 4:
                    return "MSG";
                case 6:
                    return "DEPART";
                default:
                    return null;
            }
        }
    }

    /**
     * Shows a confirmation with the target name, and the files are forwarded only when the user
     * confirms.
     */
    private void confirmSend(final String sessionId, String sessionName, final SessionTypeEnum sessionType) {
        ConfirmDialog.create(this, null, "确定发送至：" + sessionName, false, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Only P2P and Team targets forward the files; any other type shows an error toast
                // and leaves the search screen open, while cancelling does nothing.
                switch (sessionType) {
                    case P2P:
                        SessionHelper.openSessionForwarding(GlobalSearchActivity.this, sessionId, fileAddresses);
                        // Closing after opening the session keeps Back from returning to the
                        // search screen with the files still pending.
                        finish();
                        break;
                    case Team:
                        UIKitManager.startTeamSession(GlobalSearchActivity.this, sessionId, null, fileAddresses);
                        finish();
                        break;
                    default:
                        GlobalToastUtils.showErrorShort("无法分享");
                        break;
                }
            }
        }).show();
    }
}
