/*
 * Caches teams by id and each team's members by account. Reads check memory first, then the SDK's
 * local store through the blocking queries, with server requests as the fallback. Server results
 * and SDK team syncs go through addOrUpdateTeam, putMember or replaceMembers, which notify the
 * registered observers. This is how callers of the synchronous getters learn of data that arrives
 * later. SDK syncs reach this cache only after registerObservers(true). clear drops cached teams
 * and members but keeps the observers and any in-flight fetch marks.
 */
package com.teldadex.sdk.uikit.cache;

import android.text.TextUtils;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.TeamServiceObserver;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 群及群成员缓存：先查内存，再查 SDK 本地库（TeamService.*Block），fetch* 向服务器拉取并通知观察者。
 */
public class TeamDataCache {

    /**
     * Callback for the fetch methods. success is false when the request fails or throws, and
     * result is then null.
     */
    public interface SimpleCallback<T> {
        void onResult(boolean success, T result);
    }

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(TeamMember member);
    }

    private static final TeamDataCache instance = new TeamDataCache();

    /**
     * Team id to team, filled by local store hits, server replies and SDK syncs.
     */
    private final Map<String, Team> teams = new ConcurrentHashMap<>();

    // tid -> (account -> member)
    private final Map<String, Map<String, TeamMember>> members = new ConcurrentHashMap<>();

    /**
     * Team ids whose server fetch, started by getTeamById, has not yet been answered. Repeated
     * lookups of an unknown team therefore send a single request.
     */
    private final Set<String> fetching = ConcurrentHashMap.newKeySet();

    /**
     * Copy-on-write, so an observer may unregister from inside a callback.
     */
    private final List<TeamDataChangedObserver> teamObservers = new CopyOnWriteArrayList<>();

    private final List<TeamMemberDataChangedObserver> memberObservers = new CopyOnWriteArrayList<>();

    public static TeamDataCache getInstance() {
        return instance;
    }

    private static TeamService service() {
        return UcSTARSDKClient.getService(TeamService.class);
    }

    /**
     * Teams synced by the SDK (after a change made here, on another device or by another member)
     * replace the cached ones, and the team observers see the change; kept members are fetched again.
     */
    private final Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> list) {
            // Each synced team is stored and announced on its own, so observers get one
            // onUpdateTeams call per team instead of one call for the whole list.
            for (Team team : list) {
                addOrUpdateTeam(team);
                // a sync follows a change of the members too: those kept here come again, and the member observers see them
                if (members.containsKey(team.getId())) {
                    // The empty callback is required because fetchTeamMemberList calls it without
                    // a null check. The new members already reach observers through
                    // replaceMembers.
                    fetchTeamMemberList(team.getId(), (success, result) -> {
                    });
                }
            }
        }
    };

    public void registerObservers(boolean register) {
        UcSTARSDKClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
    }

    public void clear() {
        teams.clear();
        members.clear();
    }

    /* ---------------- team ---------------- */

    public Team getTeamById(String tid) {
        // An empty id returns null without touching the store or the server.
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        Team team = teams.get(tid);
        if (team == null) {
            // A store hit is cached without telling the team observers.
            team = service().queryTeamBlock(tid);
            if (team != null) {
                teams.put(tid, team);
            } else if (fetching.add(tid)) {
                // not stored on this device yet: fetched from the server, and the observers told
                fetchTeamById(tid, (success, result) -> fetching.remove(tid));
            }
        }
        // Returns null while the team is still being fetched. Callers see it later through
        // onUpdateTeams.
        return team;
    }

    public void fetchTeamById(final String tid, final SimpleCallback<Team> callback) {
        // callback must not be null, since it is called on every outcome. A success carrying a
        // null team is still reported as true, with no observer call.
        service().queryTeam(tid).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (team != null) {
                    addOrUpdateTeam(team);
                }
                callback.onResult(true, team);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null);
            }
        });
    }

    public void addOrUpdateTeam(Team team) {
        // Replaces any earlier team with the same id, then gives every observer a one-element
        // list.
        teams.put(team.getId(), team);
        List<Team> list = Collections.singletonList(team);
        for (TeamDataChangedObserver o : teamObservers) {
            o.onUpdateTeams(list);
        }
    }

    public void removeTeam(String tid) {
        // The team's members are dropped either way, but observers hear onRemoveTeam only when the
        // team was in memory.
        Team team = teams.remove(tid);
        members.remove(tid);
        if (team != null) {
            for (TeamDataChangedObserver o : teamObservers) {
                o.onRemoveTeam(team);
            }
        }
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        // Null and duplicate observers are ignored.
        if (o != null && !teamObservers.contains(o)) {
            teamObservers.add(o);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        teamObservers.remove(o);
    }

    /* ---------------- member ---------------- */

    public List<TeamMember> getTeamMemberList(String tid) {
        Map<String, TeamMember> map = members.get(tid);
        // Reads memory only. Returns a new list the caller may change, or an empty one when no
        // member list is cached, without asking the store or the server.
        return map == null ? new ArrayList<TeamMember>() : new ArrayList<>(map.values());
    }

    public TeamMember getTeamMember(String tid, String account) {
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(account)) {
            return null;
        }
        Map<String, TeamMember> map = members.get(tid);
        TeamMember member = map != null ? map.get(account) : null;
        if (member == null) {
            // A store hit is cached without notifying the member observers.
            member = service().queryTeamMemberBlock(tid, account);
            if (member != null) {
                putMember(member);
            }
        }
        return member;
    }

    public void fetchTeamMemberList(final String tid, final SimpleCallback<List<TeamMember>> callback) {
        service().queryMemberList(tid).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> list) {
                // The cache is replaced before the callback runs, so the callback can read the new
                // members through the getters.
                replaceMembers(tid, list);
                callback.onResult(true, list);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null);
            }
        });
    }

    public void fetchTeamMember(String tid, String account, final SimpleCallback<TeamMember> callback) {
        service().queryTeamMember(tid, account).setCallback(new RequestCallback<TeamMember>() {
            @Override
            public void onSuccess(TeamMember member) {
                if (member != null) {
                    // Unlike a store hit in getTeamMember, a member fetched from the server is
                    // announced to the member observers.
                    putMember(member);
                    notifyMembersUpdate(Collections.singletonList(member));
                }
                // A null member from the server still counts as success.
                callback.onResult(true, member);
            }

            @Override
            public void onFailed(int code) {
                callback.onResult(false, null);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * 用服务器返回的完整成员列表替换该群的成员缓存；已不在列表中的成员通知为移除。
     */
    public void replaceMembers(String tid, List<TeamMember> list) {
        // A new map is built on each call, so readers holding the old map are unaffected. Entries
        // with a null account are skipped because the map cannot hold null keys.
        Map<String, TeamMember> fresh = new ConcurrentHashMap<>();
        if (list != null) {
            for (TeamMember m : list) {
                if (m != null && m.getAccount() != null) {
                    fresh.put(m.getAccount(), m);
                }
            }
        }
        // Example: with a and b cached and a list of [b, c], a is reported through
        // onRemoveTeamMember, then b and c through onUpdateTeamMember. A null list empties the
        // team and reports every old member as removed.
        Map<String, TeamMember> old = members.put(tid, fresh);
        if (old != null) {
            for (TeamMember m : old.values()) {
                if (!fresh.containsKey(m.getAccount())) {
                    for (TeamMemberDataChangedObserver o : memberObservers) {
                        o.onRemoveTeamMember(m);
                    }
                }
            }
        }
        // The update covers the whole new list, including unchanged members, and is sent even when
        // the list is empty.
        notifyMembersUpdate(new ArrayList<>(fresh.values()));
    }

    private void putMember(TeamMember member) {
        // Creates the team's map on first use. Members are keyed by account, so a later put for
        // the same account overwrites the earlier one.
        Map<String, TeamMember> map = members.get(member.getTid());
        if (map == null) {
            map = new ConcurrentHashMap<>();
            members.put(member.getTid(), map);
        }
        map.put(member.getAccount(), member);
    }

    private void notifyMembersUpdate(List<TeamMember> list) {
        for (TeamMemberDataChangedObserver o : memberObservers) {
            o.onUpdateTeamMember(list);
        }
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        if (o != null && !memberObservers.contains(o)) {
            memberObservers.add(o);
        }
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        memberObservers.remove(o);
    }

    /**
     * 群昵称，没有返回 null。
     */
    public String getTeamNick(String tid, String account) {
        TeamMember member = getTeamMember(tid, account);
        // An empty team nickname counts as none.
        return member != null && !TextUtils.isEmpty(member.getTeamNick()) ? member.getTeamNick() : null;
    }

    /**
     * 群内显示名：群昵称，否则用户显示名。
     */
    public String getTeamMemberDisplayName(String tid, String account) {
        String nick = getTeamNick(tid, account);
        // Falls back to the user's name and then to the account itself, so the result is non-null
        // whenever the account is non-null.
        return nick != null ? nick : UcUserInfoCache.getInstance().getUserDisplayName(account);
    }
}
