/*
 * Shows one team member's name, role and team nickname in a view built in code, and offers a
 * removal button only when the signed-in user outranks that member. Both members come from
 * TeamDataCache, using the team id and account from the intent. Removal goes through TeamService;
 * on success the removed account and the remove flags are set as the activity result and the
 * screen closes.
 */
package com.teldadex.sdk.uikit.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.tencent.liteav.GlobalToastUtils;

import java.util.Collections;

/**
 * 群成员资料：名称、群昵称、身份、查看个人资料；群主或管理员可把普通成员移出本群（TeamService.removeMembers），
 * 结果以 EXTRA_ID / EXTRA_ISADMIN / EXTRA_ISREMOVE 交回群资料页（请求码 11）。
 */
public class AdvancedTeamMemberInfoActivity extends Activity {

    private static final String EXTRA_TID = "EXTRA_TID";
    /**
     * The same key carries the member account in the launching intent and in the result intent, so
     * the caller reads back the account it passed in.
     */
    private static final String EXTRA_ID = "EXTRA_ID";

    public static void startForResult(Activity activity, String teamId, String account) {
        Intent intent = new Intent(activity, AdvancedTeamMemberInfoActivity.class);
        intent.putExtra(EXTRA_TID, teamId);
        intent.putExtra(EXTRA_ID, account);
        // Request code 11 is what the calling activity must match in onActivityResult to pick up
        // the removal result.
        activity.startActivityForResult(intent, 11);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String tid = getIntent().getStringExtra(EXTRA_TID);
        final String account = getIntent().getStringExtra(EXTRA_ID);
        // Either lookup can return null when the cache lacks that member; a null member gives an
        // empty role label and no removal button.
        TeamMember member = TeamDataCache.getInstance().getTeamMember(tid, account);
        TeamMember self = TeamDataCache.getInstance().getTeamMember(tid, UserPrefs.getAccount());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(tid, account));
        root.addView(name);
        TextView role = new TextView(this);
        String nick = member == null ? null : member.getTeamNick();
        // A manager with nickname Amy shows the manager label, two spaces and "群昵称：Amy"; with no
        // nickname only the label shows.
        role.setText(roleLabel(member) + (TextUtils.isEmpty(nick) ? "" : "  群昵称：" + nick));
        root.addView(role);
        Button profile = new Button(this);
        profile.setText("查看资料");
        // Opens the profile page by its ARouter path, passing the account as the "account" string
        // extra and this activity as the context.
        profile.setOnClickListener(v -> ARouter.getInstance().build("/app/UserProfilePlusActivity")
                .withString("account", account).navigation(this));
        root.addView(profile);
        // 群主可移出任何成员，管理员只可移出普通成员；不能移出自己
        if (member != null && self != null && !account.equals(self.getAccount()) && member.getType() != TeamMemberType.Owner
                && (self.getType() == TeamMemberType.Owner
                || (self.getType() == TeamMemberType.Manager && member.getType() != TeamMemberType.Manager))) {
            // Example: an owner viewing a manager passes, because the member is not an owner and
            // self is the owner. A manager viewing another manager fails both branches, so no
            // button is added.
            Button remove = new Button(this);
            remove.setText("移出本群");
            remove.setOnClickListener(v -> remove(tid, account));
            root.addView(remove);
        }
        setContentView(root);
    }

    private static String roleLabel(TeamMember member) {
        if (member == null) {
            return "";
        }
        // Any member type other than Owner or Manager is labelled as an ordinary member.
        return member.getType() == TeamMemberType.Owner ? "群主" : member.getType() == TeamMemberType.Manager ? "管理员" : "成员";
    }

    private void remove(String tid, final String account) {
        UcSTARSDKClient.getService(TeamService.class).removeMembers(tid, Collections.singletonList(account))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        GlobalToastUtils.showNormalShort("已移出本群");
                        // The result always reports the member as not an admin and as removed. The
                        // activity finishes only here, so after a failure it stays open.
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, account)
                                .putExtra("EXTRA_ISADMIN", false).putExtra("EXTRA_ISREMOVE", true));
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // The SDK's failure code is shown as-is in the toast.
                        GlobalToastUtils.showNormalShort("移出失败：" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        GlobalToastUtils.showNormalShort("移出失败");
                    }
                });
    }
}
