/*
 * Shows one team and lets the user ask to join it. start puts the team id into the intent, and
 * onCreate builds the screen in code. The screen first shows the raw id, and searchTeam replaces
 * it with the team's name when it answers. The button calls applyJoin, which sends the join
 * request. The screen closes once the request is accepted or is waiting for approval.
 */
package com.teldadex.zhihui.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.model.Team;

/**
 * 申请加入群：显示搜到的群，点击后向群申请加入（TeamService.applyJoinTeam）。
 */
public class AdvancedTeamJoinActivity extends UI {

    private static final String EXTRA_TEAM_ID = "team_id";

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, AdvancedTeamJoinActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        setTitle("加入群");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        // The id is shown until the search answers; a failed search or a null team leaves the id
        // on screen.
        name.setText(teamId);
        root.addView(name);
        Button apply = new Button(this);
        apply.setText("申请加入");
        // The lambda captures the id from the intent, so the user can apply before the team's name
        // has arrived.
        apply.setOnClickListener(v -> applyJoin(teamId));
        root.addView(apply);
        setContentView(root);

        UcSTARSDKClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (team != null) {
                    name.setText(team.getName());
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void applyJoin(String teamId) {
        // Success and code 808 both close the screen after a toast. Any other code or an exception
        // only shows a toast and keeps the screen open, so the button can be pressed again.
        UcSTARSDKClient.getService(TeamService.class).applyJoinTeam(teamId, null).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                GlobalToastUtils.showNormalShort("已申请加入");
                finish();
            }

            @Override
            public void onFailed(int code) {
                // 808: the group verifies applications; the request waits for its managers.
                if (code == 808) {
                    GlobalToastUtils.showNormalShort("申请已发出，等待群管理员验证");
                    finish();
                    return;
                }
                // For example, a failure with code 500 shows the failure text followed by 500.
                GlobalToastUtils.showNormalShort("申请加入失败: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                GlobalToastUtils.showNormalShort("申请加入失败");
            }
        });
    }
}
