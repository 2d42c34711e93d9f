package com.teldadex.sdk.uikit.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.TeamFieldEnum;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.tencent.liteav.GlobalToastUtils;

/**
 * 编辑群的一项文字资料（群名称、介绍、公告、扩展），有权限时可保存（TeamService.updateTeam），
 * 保存后刷新群缓存；也用于编辑"我在群里的昵称"（无群字段，结果以 EXTRA_NAME 交回）。
 */
public class TeamPropertySettingActivity extends Activity {

    private static final String EXTRA_TID = "EXTRA_TID";
    private static final String EXTRA_FIELD = "EXTRA_FIELD";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_EDITABLE = "EXTRA_EDITABLE";
    public static final String EXTRA_NAME = "EXTRA_NAME";

    public static void start(Context context, String teamId, TeamFieldEnum field, String value, boolean editable) {
        Intent intent = new Intent(context, TeamPropertySettingActivity.class);
        intent.putExtra(EXTRA_TID, teamId);
        intent.putExtra(EXTRA_FIELD, field);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_EDITABLE, editable);
        context.startActivity(intent);
    }

    /**
     * 编辑昵称：结果以 EXTRA_NAME 交回 requestCode。
     */
    public static void startForNick(Activity activity, String nick, int requestCode) {
        Intent intent = new Intent(activity, TeamPropertySettingActivity.class);
        intent.putExtra(EXTRA_VALUE, nick);
        intent.putExtra(EXTRA_EDITABLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String tid = getIntent().getStringExtra(EXTRA_TID);
        final TeamFieldEnum field = (TeamFieldEnum) getIntent().getSerializableExtra(EXTRA_FIELD);
        boolean editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        input = new EditText(this);
        input.setText(getIntent().getStringExtra(EXTRA_VALUE));
        input.setEnabled(editable);
        root.addView(input);
        if (editable) {
            Button save = new Button(this);
            save.setText("保存");
            save.setOnClickListener(v -> save(tid, field));
            root.addView(save);
        }
        setContentView(root);
    }

    private void save(final String tid, TeamFieldEnum field) {
        final String value = input.getText().toString().trim();
        if (field == null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, value));
            finish();
            return;
        }
        if (field == TeamFieldEnum.Name && TextUtils.isEmpty(value)) {
            GlobalToastUtils.showNormalShort("群名称不能为空");
            return;
        }
        UcSTARSDKClient.getService(TeamService.class).updateTeam(tid, field, value).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                TeamDataCache.getInstance().fetchTeamById(tid, (success, team) -> {
                });
                GlobalToastUtils.showNormalShort("修改成功");
                finish();
            }

            @Override
            public void onFailed(int code) {
                GlobalToastUtils.showNormalShort("修改失败：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                GlobalToastUtils.showNormalShort("修改失败");
            }
        });
    }
}
