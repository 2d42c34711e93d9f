package com.teldadex.sdk.uikit.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.settings.SettingsService;
import com.ixtero.android.sdk.team.model.Team;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;

/**
 * 讨论组（普通群）资料：群名、人数、成员入口、消息免打扰开关。
 */
public class NormalTeamInfoActivity extends Activity {

    private static final String EXTRA_ID = "EXTRA_ID";

    private String teamId;

    private Switch dndSwitch;

    private boolean updatingSwitch;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, NormalTeamInfoActivity.class);
        intent.putExtra(EXTRA_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra(EXTRA_ID);
        Team team = TeamDataCache.getInstance().getTeamById(teamId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setText(team != null ? team.getName() : teamId);
        root.addView(name);
        if (team != null) {
            TextView count = new TextView(this);
            count.setText(team.getMemberCount() + "人");
            root.addView(count);
        }
        Button members = new Button(this);
        members.setText("群成员");
        members.setOnClickListener(v -> TeamMemberListActivity.start(this, teamId));
        root.addView(members);

        dndSwitch = new Switch(this);
        dndSwitch.setText("消息免打扰");
        dndSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (updatingSwitch) {
                return;
            }
            LoadingDialogManager.show(this, "");
            UcSTARSDKClient.getService(SettingsService.class).setSessionDnd(teamId, SessionTypeEnum.Team, isChecked)
                    .setCallback(new SessionDndCallback(this, isChecked ? "开启免打扰" : "关闭免打扰"));
        });
        root.addView(dndSwitch);
        setContentView(root);
        refreshSessionDnd();
    }

    /**
     * 按当前配置刷新免打扰开关（设置成功后由 SessionDndCallback 调用）。
     */
    void refreshSessionDnd() {
        updatingSwitch = true;
        dndSwitch.setChecked(SessionConfigManager.get().isSessionNoDisturb(teamId, SessionTypeEnum.Team));
        updatingSwitch = false;
    }
}
