/*
 * Lets the user type a team id, looks it up through the SDK's TeamService and opens
 * AdvancedTeamJoinActivity when the found team's id matches the text. onCreate sets the layout and
 * toolbar, then wires the edit text and the action-bar search button. A click rejects empty input
 * with a toast and otherwise calls searchTeam2, whose callback sends a found team to onTeamFound
 * and any failure to a toast. The searchEditText field is read both when the request is built and
 * again when the result arrives.
 */
package com.teldadex.zhihui.team.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.laiya.R;

/**
 * 关键字搜索进入高级群
 */
public class AdvancedTeamSearchActivity extends UI {

    // view
    private ClearableEditTextWithIcon searchEditText;

    private void initSearchEditText() {
        searchEditText = (ClearableEditTextWithIcon) findViewById(R.id.team_search_edittext);
        // The field is assigned here and only read later by the click listener and onTeamFound, so
        // it must be set before any search can run.
        searchEditText.setDeleteImage(R.drawable.nim_grey_delete_icon);
    }

    private void initSearchButton() {
        TextView searchBtn = findView(R.id.action_bar_right_clickable_textview);
        searchBtn.setText(R.string.search);

        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is not trimmed, so input of only spaces passes this check and is sent
                // as the search key.
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    GlobalToastUtils.showNormalShort(R.string.not_allow_empty);
                } else {
                    searchTeam2();
                }
            }
        });
    }

    private void searchTeam2() {
        UcSTARSDKClient.getService(TeamService.class).searchTeam(searchEditText.getText().toString())
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        onTeamFound(team);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Code 803 gets the "team number does not exist" message; any other code
                        // is shown raw after the failure prefix, e.g. "搜索失败：500".
                        if (code == 803) { // 无此群
                            GlobalToastUtils.showNormalShort(R.string.team_number_not_exist);
                        } else {
                            GlobalToastUtils.showNormalShort("搜索失败：" + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        GlobalToastUtils.showNormalShort("搜索失败");
                    }
                });
    }

    /**
     * **************************** 基类方法 ********************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods run, since they look up their views in
        // it.
        setContentView(R.layout.nim_advanced_team_search_activity);

        setTitle(R.string.search_join_team);

        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.mode = R.string.search_join_team;
        setToolBar(R.id.toolbar, actionBarConfig);


        // 初始化布局
        initSearchEditText();
        initSearchButton();
    }

    private void onTeamFound(Team team) {
        // The edit text is read again when the callback fires, not when the request was sent. If
        // the user changed the text meanwhile, or the returned id differs in any way (equals is
        // exact and case-sensitive), nothing opens and no message is shown.
        if (team.getId().equals(searchEditText.getText().toString())) {
            AdvancedTeamJoinActivity.start(this, team.getId());
        }
    }
}
