/*
 * Searches the message history of one conversation by keyword, shows the hits in a list, and
 * offers shortcuts to the file, image and video browsers. The conversation comes from
 * ARouter-injected fields or from intent extras. Each text change starts a fresh search, and
 * scrolling to the end loads the next page, anchored on the last result. Only one request runs at
 * a time: a fresh query typed meanwhile is held in pendingQuery, replacing any earlier one, and is
 * run when the current response returns. For team conversations, the accounts of members whose
 * nick or user name matches are sent along with the text.
 */
package com.teldadex.zhihui.session.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.listview.AutoRefreshListView;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.session.SessionHelper;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/SearchMessageActivity")
public class SearchMessageActivity extends UI {
    private EditText searchInput;
    private LinearLayout quickSearchLayout;
    private AutoRefreshListView resultList;
    private String sessionId;
    private SessionTypeEnum sessionType;
    /**
     * The adapter's backing list. Its last element is the anchor for the next page.
     */
    private List<IMMessage> results = new ArrayList<>();
    private MessageSearchAdapter resultAdapter;
    /**
     * Anchor for fresh searches, rebuilt in resetResults each time the conversation changes or
     * results are cleared.
     */
    private IMMessage anchorMessage;
    /**
     * True from sending a request until its callback runs.
     */
    private boolean searching;
    /**
     * Null means nothing is queued. An empty string means a queued clear, not a queued search.
     */
    private String pendingQuery;
    /**
     * Loaded on the first team search and reused afterwards.
     */
    private List<TeamMember> teamMembers;

    /**
     * Routed fields injected by ARouter (the team settings and the profile route here with them).
     * When "sessionIdRemote" is non-empty, these fields take precedence over the intent extras.
     */
    @Autowired(name = "sessionIdRemote")
    String sessionIdArg;
    @Autowired(name = "typeRemote")
    int sessionTypeCode;

    /**
     * Must run after initResultList, because resetResults uses resultAdapter.
     */
    private void initSession() {
        if (TextUtils.isEmpty(sessionIdArg)) {
            sessionId = getIntent().getStringExtra("intent_extra_uid");
            sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("intent_extra_session_type");
        } else {
            // Code 1 means Team and 0 means P2P. Any other value leaves sessionType unchanged,
            // which is null on first creation.
            if (sessionTypeCode == 1) {
                sessionType = SessionTypeEnum.Team;
            } else if (sessionTypeCode == 0) {
                sessionType = SessionTypeEnum.P2P;
            }
            sessionId = sessionIdArg;
        }
        resetResults();
    }

    private void initView() {
        searchInput = findViewById(R.id.edit_search);
        quickSearchLayout = findViewById(R.id.quickSearch);
        searchInput.requestFocus();
        findViewById(R.id.search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
                // The shortcuts show while the text is blank, including whitespace-only text. The
                // untrimmed text is passed on.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    quickSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    quickSearchLayout.setVisibility(View.GONE);
                }
                onQueryChanged(s.toString());
            }
        });
        // Each shortcut opens a browser scoped to this conversation.
        findViewById(R.id.findFiles).setOnClickListener(v -> QuickSearchFilesActivity.start(SearchMessageActivity.this, sessionId, sessionType));
        findViewById(R.id.findPictures).setOnClickListener(v -> QuickSearchImageActivity.start(SearchMessageActivity.this, sessionId,
                sessionType, MsgTypeEnum.image));
        findViewById(R.id.findVideos).setOnClickListener(v -> QuickSearchImageActivity.start(SearchMessageActivity.this, sessionId,
                sessionType, MsgTypeEnum.video));
    }

    private void initResultList() {
        resultList = findViewById(R.id.searchResultList);
        // END mode only loads more at the bottom. The list stays hidden until a query is typed.
        resultList.setMode(AutoRefreshListView.Mode.END);
        resultList.setVisibility(View.GONE);
        resultList.setEmptyView(LayoutInflater.from(this).inflate(R.layout.message_search_empty_view, null));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the hit's own conversation by its session type and passes the message
                // along.
                IMMessage message = (IMMessage) resultList.getAdapter().getItem(position);
                if (message.getSessionType() == SessionTypeEnum.P2P) {
                    SessionHelper.openP2PSession(SearchMessageActivity.this, message.getSessionId(), message);
                } else if (message.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.openTeamSession(SearchMessageActivity.this, message.getSessionId(), null, message);
                }

                showKeyboard(false);
            }
        });

        resultList.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // Reaching the end loads the next page through searchFromInput.
        resultList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromEnd() {
                showKeyboard(false);
                searchFromInput();
            }

            @Override
            public void onRefreshFromStart() {

            }
        });

        resultAdapter = new MessageSearchAdapter(this, results);
        resultList.setAdapter(resultAdapter);
    }

    private void searchFromInput() {
        // Existing results make this a page load anchored on the last one. With no results it is a
        // fresh search from anchorMessage.
        search(searchInput.getText().toString(), results.size() > 0);
    }

    // 执行搜索期间暂存的查询；仅当暂存的是空查询时返回 true
    private boolean flushPendingQuery() {
        // Called with searching already false, so a queued non-empty query is sent rather than
        // queued again.
        boolean flushed = false;
        if (pendingQuery != null) {
            if (pendingQuery.length() == 0) {
                resetResults();
                flushed = true;
            } else {
                search(pendingQuery, false);
            }

            pendingQuery = null;
        }

        return flushed;
    }

    private void resetResults() {
        results.clear();
        resultAdapter.notifyDataSetChanged();
        // A new empty anchor makes the next fresh search start over for the current conversation.
        anchorMessage = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
    }

    @Override
    public void finish() {
        super.finish();
        showKeyboard(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_search_activity);
        // Injection must happen before initSession reads the routed fields.
        ARouter.getInstance().inject(this);
        // initResultList creates resultAdapter, which initSession needs through resetResults.
        initView();
        initResultList();
        initSession();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showKeyboard(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initSession read the new extras. Results are cleared for the new
        // conversation.
        setIntent(intent);
        initSession();
    }

    private void onQueryChanged(String query) {
        // Empty text hides the list and resets it. Whitespace-only text, such as "  ", shows an
        // empty list without searching. Anything else starts a fresh search.
        if (TextUtils.isEmpty(query)) {
            resultList.setVisibility(View.GONE);
            resetResults();
        } else if (TextUtils.isEmpty(query.trim())) {
            results.clear();
            resultAdapter.notifyDataSetChanged();
            resultList.setVisibility(View.VISIBLE);
        } else {
            search(query, false);
        }
    }

    // 搜索进行中时暂存新的查询，待本次结果返回后再执行
    private boolean deferIfBusy(String query, boolean local) {
        // Only fresh queries are queued; a page load asked for during a search is simply dropped.
        // Returning the flag makes search abort in both cases.
        if (searching && !local) {
            pendingQuery = query;
        }
        return searching;
    }

    /**
     * Only team conversations yield accounts; P2P returns an empty list. A member is added at most
     * once: the team nick is checked first, and the user name only when the nick misses. The query
     * arrives already lowercased.
     */
    private ArrayList<String> findMatchingAccounts(String query) {
        ArrayList<String> accounts = new ArrayList<>();
        if (sessionType == SessionTypeEnum.Team) {
            if (teamMembers == null) {
                teamMembers = TeamDataCache.getInstance().getTeamMemberList(sessionId);
            }
            if (teamMembers != null) {
                for (TeamMember member : teamMembers) {
                    if (member == null) {
                        continue;
                    }
                    String account = member.getAccount();
                    if (matchesQuery(member.getTeamNick(), query)) {
                        accounts.add(account);
                    } else {
                        String userName = UcUserInfoCache.getInstance().getUserName(account);
                        if (matchesQuery(userName, query)) {
                            accounts.add(account);
                        }
                    }
                }
            }
        }
        return accounts;
    }

    public final static void start(Context context, String account, SessionTypeEnum sessionType) {
        Intent intent = new Intent();
        intent.setClass(context, SearchMessageActivity.class);
        intent.putExtra("intent_extra_uid", account);
        intent.putExtra("intent_extra_session_type", sessionType);
        context.startActivity(intent);
    }

    /**
     * Skips or queues the request while one is running. Otherwise it sends the raw text, the
     * matching accounts, an anchor and a page size of 20.
     */
    public void search(final String queryText, boolean local) {
        if (deferIfBusy(queryText, local)) {
            return;
        }
        searching = true;
        // The lowercased copy is used only for member matching; the SDK receives the original
        // text.
        final String query = queryText.toLowerCase();

        // A page load anchors on the last shown result, and a fresh search on anchorMessage. The
        // local case relies on results being non-empty.
        IMMessage anchor = local ? results.get(results.size() - 1) : anchorMessage;
        UcSTARSDKClient.getService(MsgService.class).searchMessageHistory(queryText, findMatchingAccounts(query), anchor, 20)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {

                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        searching = false;
                        // A null result skips everything below, including the pending-query flush.
                        if (result != null) {
                            // Reports how many messages arrived against the page size of 20.
                            resultList.onRefreshComplete(result.size(), 20, true);
                            if (!flushPendingQuery()) {
                                // A fresh search replaces the list; a page load appends to it.
                                if (!local) {
                                    results.clear();
                                }

                                results.addAll(result);
                                // The adapter receives the original, not lowercased, text as its
                                // keyword.
                                resultAdapter.setKeyword(queryText);
                                resultAdapter.notifyDataSetChanged();
                                resultList.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * A null or empty field never matches. The field is lowercased, and the query is expected to
     * be lowercased already.
     */
    private boolean matchesQuery(String field, String query) {
        return !TextUtils.isEmpty(field) && field.toLowerCase().contains(query);
    }
}
