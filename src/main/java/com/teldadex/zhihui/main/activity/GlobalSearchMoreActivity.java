/*
 * Shows search results for one category, set up from an intent that carries a search key, an item
 * type and, optionally, a list of file addresses. Each edit of the search box runs a DataAdapter
 * query. The adapter reports back through onDataLoaded, which switches between the result list and
 * the no-data layout. Tapping a result normally opens the matching chat or message detail. When
 * file addresses were passed in, the same tap instead asks for confirmation and forwards those
 * files to the chosen session. The fileAddresses field chooses between the two modes, and
 * startWithFiles carries it on to deeper "more" screens.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.teldadex.sdk.uikit.contact.holder.ContactItemHolder;
import com.teldadex.sdk.uikit.contact.holder.MoreViewHolder;
import com.teldadex.sdk.uikit.contact.holder.HeaderViewHolder;
import com.teldadex.sdk.uikit.contact.holder.SearchRecordHolder;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.zhihui.session.SessionHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.laiya.R;

import java.util.ArrayList;

/**
 * Acts as its own list click handler and as the adapter's data callback, so query results and taps
 * both come back into this activity.
 */
public class GlobalSearchMoreActivity extends UI implements AdapterView.OnItemClickListener, ContactDataCallback<ContactDataResult> {

    private EditText searchEdit;
    private DataAdapter searchAdapter;
    private String searchKey;
    private int itemType;
    private ListView resultListView;
    private RelativeLayout noDataLayout;
    /**
     * Stays null unless the intent has a "fileAddress" extra; a non-null, non-empty list puts
     * onItemClick into sharing mode.
     */
    private ArrayList<String> fileAddresses;

    public GlobalSearchMoreActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.global_search_result);
        if (getIntent().hasExtra("fileAddress")) {
            fileAddresses = getIntent().getStringArrayListExtra("fileAddress");
        }
        noDataLayout = findViewById(R.id.rl_no_data_parent);
        searchKey = this.getIntent().getStringExtra("key");
        // Falls back to item type 6 when the caller gives none; the value limits what
        // ContactLoadOptions loads.
        this.itemType = this.getIntent().getIntExtra("itemType", 6);
        this.resultListView = this.findViewById(R.id.searchResultList);
        resultListView.setVisibility(View.GONE);
        SearchTypeEnum e = new SearchTypeEnum();
        ContactLoadOptions option = new ContactLoadOptions(itemType);
        this.searchAdapter = new DataAdapter(this, e, option, this);
        // View types registered here match the item types onItemClick handles: -1 header, 1, 2 and
        // 6 contacts, 9 the "more" row, 4 message records.
        this.searchAdapter.addViewHolder(-1, HeaderViewHolder.class);
        this.searchAdapter.addViewHolder(1, ContactItemHolder.class);
        this.searchAdapter.addViewHolder(2, ContactItemHolder.class);
        this.searchAdapter.addViewHolder(6, ContactItemHolder.class);
        this.searchAdapter.addViewHolder(9, MoreViewHolder.class);
        this.searchAdapter.addViewHolder(4, SearchRecordHolder.class);
        this.resultListView.setAdapter(this.searchAdapter);
        this.resultListView.setOnItemClickListener(this);
        this.resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any change in scroll state, including the start of a drag, hides the soft
                // keyboard.
                GlobalSearchMoreActivity.this.showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.searchEdit = this.findViewById(R.id.edit_search);
        // After a 200 ms delay, the passed key is put into the box with the cursor at its end.
        // setText fires afterTextChanged, which runs the first query. An empty or null key leaves
        // the box blank and no query runs.
        this.getHandler().postDelayed(() -> {
            if (!TextUtils.isEmpty(GlobalSearchMoreActivity.this.searchKey)) {
                GlobalSearchMoreActivity.this.searchEdit.requestFocus();
                GlobalSearchMoreActivity.this.searchEdit.setText(GlobalSearchMoreActivity.this.searchKey);
                GlobalSearchMoreActivity.this.searchEdit.setSelection(GlobalSearchMoreActivity.this.searchKey.length());
            }
        }, 200L);
        this.findViewById(R.id.search_cancel).setOnClickListener((view) -> {
            GlobalSearchMoreActivity.this.finish();
        });
        this.showKeyboardDelayed(this.searchEdit);
        this.showKeyboard(true);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Empty text hides the list, but the query below still runs, so the adapter is
                // cleared or reset with the empty string too.
                if (StringUtils.isEmpty(editable.toString())) {
                    GlobalSearchMoreActivity.this.resultListView.setVisibility(View.GONE);
                } else {
                    GlobalSearchMoreActivity.this.resultListView.setVisibility(View.VISIBLE);
                }
                GlobalSearchMoreActivity.this.searchAdapter.query(editable.toString());
            }
        });
    }

    @Override
    public void onDataLoaded(ContactDataResult result) {
        // Both a null item list and an empty one count as no data.
        if (result.getItems() == null || result.getItems().size() < 1) {
            noDataLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        }else {
            noDataLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Every adapter item is cast to ContactItem; the item type alone then picks the more
        // specific cast in each case.
        final ContactItem item = (ContactItem) this.searchAdapter.getItem(i);
        // Sharing mode. Contact and team rows ask before forwarding the files; rows that cannot be
        // shared to show a short toast instead.
        if (fileAddresses != null && fileAddresses.size() > 0){
            switch (item.getItemType()){
                case 6:
                    ContactItem2 pitem = (ContactItem2) item;
                    ContactData pContact = (ContactData) pitem.getContact();
                    // Type 6 takes its name from the ContactData model rather than the display
                    // name, and is always sent as a one-to-one session.
                    confirmSend(pitem.getContact().getContactId(),pContact.getName(),SessionTypeEnum.P2P);
                    break;
                case 1:
                    ContactItem2 gItem = (ContactItem2) item;
                    confirmSend(gItem.getContact().getContactId(), gItem.getContact().getDisplayName(), SessionTypeEnum.P2P);
                    break;
                case 2:
                    ContactItem2 tItem = (ContactItem2) item;
                    confirmSend(tItem.getContact().getContactId(), tItem.getContact().getDisplayName(), SessionTypeEnum.Team);
                    break;
                case 9:
                    // The "more" row opens another copy of this screen for the header's own type,
                    // using the current search text and the same file list, so sharing mode
                    // carries over.
                    startWithFiles(this, ((HeaderItem) item).getType(), this.searchEdit.getText().toString(), fileAddresses);
                    break;
                case 4:
                    SearchRecordItem sitem = (SearchRecordItem) item;
                    MsgIndexRecord record = sitem.getRecord();
                    // A message record is shareable only when the row also implements ContactInfo,
                    // which supplies the display name. Other session types, or rows without it,
                    // fall through to the toast.
                    if (record.getSessionType() == SessionTypeEnum.P2P && item instanceof ContactInfo) {
                        ContactInfo itemInfo  = (ContactInfo) item;
                        confirmSend(record.getSessionId(),itemInfo.getDisplayName(),SessionTypeEnum.P2P);
                    } else if (record.getSessionType() == SessionTypeEnum.Team && item instanceof ContactInfo) {
                        ContactInfo itemInfo = (ContactInfo) item;
                        confirmSend(record.getSessionId(), itemInfo.getDisplayName(), SessionTypeEnum.Team);
                    } else {
                        GlobalToastUtils.showNormalShort("无法分享");
                    }
                    break;
                default:
                    GlobalToastUtils.showNormalShort("无法分享");
                    break;
            }

        }else {
            // Normal mode. Types 6 and 1 both open a quick one-to-one chat, and type 2 opens a
            // team chat. Types not listed here do nothing on tap.
            switch (item.getItemType()){
                case 6:
                case 1:
                    SessionHelper.openP2PSessionQuick(this, ((ContactItem2) item).getContact().getContactId());
                    break;
                case 2:
                    SessionHelper.openTeamSession(this, ((ContactItem2) item).getContact().getContactId(), null, null);
                    break;
                case 4:
                    SearchRecordItem sitem = (SearchRecordItem) item;
                    MsgIndexRecord record = sitem.getRecord();
                    // A record that groups more than one hit opens the detail list. A single hit
                    // jumps straight to its message in a P2P, Team or ServiceOnline session, and
                    // any other session type does nothing.
                    if (record.getCount() > 1) {
                        GlobalSearchDetailActivity.start(this, record);
                    } else if (record.getSessionType() == SessionTypeEnum.P2P) {
                        SessionHelper.openP2PSession(this, record.getSessionId(), record.getMessage());
                    } else if (record.getSessionType() == SessionTypeEnum.Team) {
                        SessionHelper.openTeamSession(this, record.getSessionId(), null, record.getMessage());
                    } else if (record.getSessionType() == SessionTypeEnum.ServiceOnline) {
                        SessionHelper.openSession(this, record.getSessionId(), record.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the screen without files, so taps navigate rather than share.
     */
    public static final void start(Context context, int itemType, String key) {
        Intent intent = new Intent();
        intent.putExtra("itemType", itemType);
        intent.putExtra("key", key);
        intent.setClass(context, GlobalSearchMoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus the file list that switches the new screen into sharing mode.
     */
    public static final void startWithFiles(Context context, int itemType, String key, ArrayList<String> fileAddress) {
        Intent intent = new Intent();
        intent.putExtra("itemType", itemType);
        intent.putExtra("key", key);
        intent.putStringArrayListExtra("fileAddress", fileAddress);
        intent.setClass(context, GlobalSearchMoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sorts results into titled sections. The constructor registers five groups, each with a key,
     * a number and a title, and getGroupKey maps each item type to one of those keys.
     */
    private static class SearchTypeEnum extends ContactGroupStrategy {

        SearchTypeEnum() {
            addGroup("?", 0, "");
            addGroup("TEAM", 1, "群组");
            addGroup("FRIEND", 2, "好友");
            addGroup("DEPART", 3, StoragePaths.companyTitle);
            addGroup("MSG", 4, "聊天记录");
        }

        @Override
        public String getGroupKey(ContactItem contactItem) {
            switch (contactItem.getItemType()) {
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
     * Asks the user to confirm forwarding fileAddresses to the named session. On confirm, P2P goes
     * through SessionHelper and Team through UIKitManager, and both then close this screen. Any
     * other session type only shows an error toast and leaves the screen open. Cancel does
     * nothing.
     */
    private void confirmSend(String sessionId, String name, final SessionTypeEnum sessionType) {
        ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                switch (sessionType) {
                    case P2P:
                        SessionHelper.openSessionForwarding(GlobalSearchMoreActivity.this, sessionId, fileAddresses);
                        finish();
                        break;
                    case Team:
                        UIKitManager.startTeamSession(GlobalSearchMoreActivity.this, sessionId, null, fileAddresses);
                        finish();
                        break;
                    default:
                        GlobalToastUtils.showErrorShort("无法分享");
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        };
        ConfirmDialog.create(this, null, "确定发送至：" + name, false, confirmListener).show();
    }
}
