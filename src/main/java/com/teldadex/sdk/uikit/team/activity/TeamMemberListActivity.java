/*
 * Lets the user pick one team member, the one to remind, and returns it to the caller. The team id
 * from the intent drives initData, which takes the team from TeamDataCache or fetches it.
 * loadMembers then fetches the members, prepends an entry carrying only the team id, builds a
 * pinyin search index and fills the adapter. Typing in the search bar runs MemberFilter over that
 * index and swaps the adapter's data; tapping any row sets that row as the result under
 * "RESULET_EXTRA_DATA" and finishes.
 */
package com.teldadex.sdk.uikit.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.search.match.NameMatcher;
import com.teldadex.sdk.uikit.search.match.SearchableMember;
import com.teldadex.sdk.uikit.search.match.PinyinUtils;
import com.teldadex.sdk.uikit.team.adapter.TeamMemberListAdapter;
import com.teldadex.sdk.uikit.team.model.TeamMemberUI;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */

public class TeamMemberListActivity extends UI {

    private String teamId;
    private TeamMemberListAdapter memberAdapter;
    /**
     * Replaced by the loaded list. MemberFilter returns this list unchanged for an empty query.
     */
    List<TeamMember> members = new ArrayList<>();
    MemberFilter memberFilter = new MemberFilter();
    /**
     * Built from members in the same callback, so both describe the same list. It is null until
     * the first load succeeds.
     */
    List<SearchableMember> sortedMembers;
    NameMatcher pinyinMatcher = new NameMatcher();

    private RelativeLayout searchLayout;
    private View appBarLayout;
    private EditText  searchEdit;
    private void initViews(){

        RecyclerView recyclerView = (RecyclerView) findViewById(com.teldadex.sdk.uikit.ResourceIds.member_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new TeamMemberListAdapter(this);
        recyclerView.setAdapter(memberAdapter);
        // 1 is the vertical orientation, so the divider drawable goes between rows.
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,1);
        Drawable drawable=getResources().getDrawable(com.ixtero.laiya.R.drawable.divider_recycler);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        memberAdapter.setOnItemClickListener(new TeamMemberListAdapter.onItemClickListener() {
            @Override
            public void onClickListener(TeamMemberUI teamMemberUI) {
                Intent intent = new Intent();
                intent.putExtra("RESULET_EXTRA_DATA",teamMemberUI);
                setResult(RESULT_OK,intent);
                finish();
            }
        });


        ActionBarConfig config = new ActionBarConfig();
        config.title = "选择提醒的人";
        setToolBar(com.teldadex.sdk.uikit.ResourceIds.toolbar,config);

        searchLayout =(RelativeLayout) findViewById(com.teldadex.sdk.uikit.ResourceIds.search_lineraLayout);
        appBarLayout = findViewById(com.teldadex.sdk.uikit.ResourceIds.app_bar_layout);
        // Swaps the app bar for the search bar and raises the keyboard. The cancel button below
        // reverses the swap but keeps the typed query and the filtered list.
        findViewById(com.teldadex.sdk.uikit.ResourceIds.search_view).setOnClickListener(view -> {
            searchLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.GONE);
            searchEdit.requestFocus();
            showKeyboard(searchEdit);
        });
        findViewById(com.teldadex.sdk.uikit.ResourceIds.search_cancel).setOnClickListener(view -> {
            searchLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.VISIBLE);
        });
        searchEdit  =(EditText) findViewById(com.teldadex.sdk.uikit.ResourceIds.edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (members != null) {
                    // Filter runs performFiltering off the main thread and publishResults on it,
                    // so each keystroke queues a new pass.
                    memberFilter.filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }
    private void initData(){
        if(TextUtils.isEmpty(teamId)){
            return;
        }
        Team team = TeamDataCache.getInstance().getTeamById(teamId);
        if (team != null) {
            loadMembers(team);
        } else {
            // The team is fetched only when the cache lacks it. A failed fetch or a null result
            // leaves the list empty.
            TeamDataCache.getInstance().fetchTeamById(teamId, (success, result) -> {
                if (success && result != null) {
                    loadMembers(result);
                }
            });
        }
    }
    //加载当前群成员列表
    private void loadMembers(Team team) {
        // An empty or failed member fetch changes nothing, so the previous list stays shown.
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, (success, result) -> {
            List teamMembers = new ArrayList<>();
            if (success && result != null && !result.isEmpty()) {

                // This extra entry has only the team id and sits at position 0. It is therefore
                // also indexed by buildIndex and returned by an empty search.
                TeamMemberUI sessTeamMember = new TeamMemberUI();
                sessTeamMember.setTeamId(team.getId());
                teamMembers.add(sessTeamMember);
                teamMembers.addAll(result);

                members = teamMembers;
                sortedMembers = buildIndex(members);
                memberAdapter.setData(teamMembers);
            }
        });
    }
    /**
     * Indexes each member by the display name from TeamDataCache, not the raw nick, and groups it
     * under an initial. A first pinyin of "zhang" gives the initial "Z"; a first entry starting
     * with a character outside A–Z, or no pinyin at all, gives "#".
     */
    private List<SearchableMember> buildIndex(List<TeamMember> members) {
        List<SearchableMember> list = new ArrayList<>();
        for (TeamMember member : members) {
            if(member.getTeamNick().equals("@")){

            }
            String name = TeamDataCache.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());

            List<String> pinyinArray = PinyinUtils.getPinyinList(name);
            String firstPinyin = "#";
            if(pinyinArray!=null&&!pinyinArray.isEmpty()){
                // substring(0,1) expects the first pinyin entry to be non-empty.
                String initialFirstName =pinyinArray.get(0).substring(0,1).toUpperCase();

                if(initialFirstName.matches("[A-Z]")){
                    firstPinyin = initialFirstName.toUpperCase();
                }

            }
            list.add(new SearchableMember(name, firstPinyin, pinyinArray, member));
        }
        return list;
    }
    private void loadTeamId() {
        // May be null or empty, in which case initData returns at once and the list stays empty.
        teamId = getIntent().getStringExtra("EXTRA_ID");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_member_list_layout);
        loadTeamId();
        initViews();
        initData();

    }
    public static void start(Context context,String teamId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ID", teamId);
        intent.setClass(context,TeamMemberListActivity.class);
        ((Activity)context).startActivityForResult(intent,16);
    }
    /**
     * 显示键盘
     */
    public void showKeyboard(EditText editText) {
        // Focus is placed on the field before showSoftInput asks for the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText , InputMethodManager.SHOW_IMPLICIT);
    }


    private class MemberFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            FilterResults filterResults = new FilterResults();
            List<TeamMember> searchedMembers = new ArrayList<>();
            if (TextUtils.isEmpty(sequence)) {
                searchedMembers = members;
            } else {
                for (SearchableMember member : sortedMembers) {
                    if (pinyinMatcher.match(sequence,member.getName(),member.getInitials())) {
                        searchedMembers.add(member.getMember());
                    }
                }
            }

            filterResults.values = searchedMembers;
            filterResults.count = searchedMembers.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list replaces the adapter's data entirely, so an empty result shows an empty
            // list.
            List<TeamMember> members  = (List<TeamMember>) results.values;
            memberAdapter.setData(members);

        }
    }

}
