/*
 * Hosts a team chat and keeps its title and fragment in step with the team's data.
 * createMessageFragment builds a TeamMessageFragment with the session type forced to Team.
 * loadTeam fills the title once from the team data cache, fetching the team when the cache misses.
 * The observer registered in onCreate and removed in onDestroy calls updateTeam for any changed or
 * removed team whose id equals account. Pressing back can reopen a given activity after this one
 * finishes.
 */
package com.teldadex.sdk.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.media.MediaMessageSender;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.SessionCustomization;
import com.teldadex.sdk.uikit.session.fragment.MessageFragment;
import com.teldadex.sdk.uikit.session.fragment.TeamMessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊界面。标题为群名；群资料变化时更新标题和输入权限。backToClass 不为空时，返回后回到该界面。
 */
public class TeamMessageActivity extends BaseMessageActivity {

    /**
     * Set by createMessageFragment. updateTeam checks it for null, so a team update that arrives
     * while it is unset only changes the title.
     */
    public TeamMessageFragment teamFragment;

    private Class<? extends Activity> backToClass;

    private TextView titleView;

    private final TeamDataCache.TeamDataChangedObserver teamObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            for (Team t : teams) {
                // A batch can hold several teams, and only the one for this session is applied.
                if (t.getId().equals(account)) {
                    updateTeam(t);
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team.getId().equals(account)) {
                // Removal passes null, which keeps the current title and hands null to the
                // fragment.
                updateTeam(null);
            }
        }
    };

    public static void start(Context context, String tid, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor) {
        context.startActivity(makeIntent(context, tid, customization, backToClass, anchor));
    }

    public static void start(Context context, String tid, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor, ArrayList<String> extraFiles) {
        Intent intent = makeIntent(context, tid, customization, backToClass, anchor);
        // Adds a list of file paths under extra_file, next to the normal session extras.
        intent.putExtra("extra_file", extraFiles);
        context.startActivity(intent);
    }

    private static Intent makeIntent(Context context, String tid, SessionCustomization customization,
                                     Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        intent.putExtra("account", tid);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        // SINGLE_TOP reuses this activity when it is already on top, instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initViews() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        // The toolbar title is left empty because the team name goes into titleView instead.
        actionBarConfig.title = "";
        setToolBar(ResourceIds.toolbar, actionBarConfig);
    }

    @Override
    protected MessageFragment createMessageFragment(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // The fragment reads its session type from these arguments, so Team is written on top of
        // whatever the intent carried.
        extras.putSerializable("type", SessionTypeEnum.Team);
        teamFragment = new TeamMessageFragment();
        teamFragment.setArguments(extras);
        teamFragment.setContainerId(ResourceIds.message_fragment_container);
        return teamFragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        // titleView must be found before loadTeam runs, because loadTeam writes to it.
        titleView = findView(ResourceIds.userName);
        findView(ResourceIds.onlineStatusLayout).setVisibility(View.GONE);
        findView(ResourceIds.workStatusLayout).setVisibility(View.GONE);
        findView(ResourceIds.ipAddress).setVisibility(View.GONE);
        TeamDataCache.getInstance().registerTeamDataChangedObserver(teamObserver);
        loadTeam();
        if (extraFiles != null) {
            MediaMessageSender.sendMediaFiles(messageFragment, account, SessionTypeEnum.Team, extraFiles);
        }
    }

    private void loadTeam() {
        Team team = TeamDataCache.getInstance().getTeamById(account);
        if (team != null) {
            updateTeam(team);
        } else {
            // Until the fetch returns, the raw team id stands as the title, and it stays there if
            // the fetch fails.
            titleView.setText(account);
            TeamDataCache.getInstance().fetchTeamById(account, (success, result) -> {
                if (success && result != null) {
                    updateTeam(result);
                } else {
                    updateTeam(null);
                }
            });
        }
    }

    private void updateTeam(Team team) {
        if (team != null) {
            titleView.setText(SessionTitleHelper.getTitle(team.getId(), SessionTypeEnum.Team));
        }
        if (teamFragment != null) {
            teamFragment.setTeam(team);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamObserver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isFinishing is true only if the default back handling actually closed this activity.
        // CLEAR_TOP brings an existing instance of backToClass forward and drops the activities
        // above it.
        if (backToClass != null && isFinishing()) {
            Intent intent = new Intent(this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
