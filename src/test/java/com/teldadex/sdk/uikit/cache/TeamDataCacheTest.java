/*
 * Tests the UI-side caches for teams, users and departments, each reached as a singleton through
 * getInstance. A team's member list is replaced whole, keyed by team id, and the difference is
 * reported to registered observers. Display names fall back from the team nickname to the user
 * name. A department update both fills the user cache and notifies department listeners.
 */
package com.teldadex.sdk.uikit.cache;

import static org.junit.Assert.assertEquals;

import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.teldadex.sdk.uikit.session.bean.TeamMemberVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class TeamDataCacheTest {

    /**
     * Builds a team member for one team; passing a null or empty nick lets the display-name
     * fallback be tested.
     */
    private static TeamMemberVO member(String tid, String account, String nick) {
        TeamMemberVO m = new TeamMemberVO();
        m.setTid(tid);
        m.setAcctount(account);
        m.setTeamNick(nick);
        return m;
    }

    /**
     * Builds a user with only account and name set, which is enough for the name lookups.
     */
    private static IxteRoUserInfoImpl user(String account, String name) {
        IxteRoUserInfoImpl u = new IxteRoUserInfoImpl();
        u.setAccount(account);
        u.setName(name);
        return u;
    }

    @After
    public void tearDown() {
        // Called after each test; the caches here are singletons, so their contents would
        // otherwise carry into the next test.
        DomainCacheHelper.clearCache();
    }

    @Test
    public void memberListReplacementNotifiesUpdatesAndRemovals() {
        final List<String> updated = new ArrayList<>();
        final List<String> removed = new ArrayList<>();
        TeamDataCache.TeamMemberDataChangedObserver observer = new TeamDataCache.TeamMemberDataChangedObserver() {
            @Override
            public void onUpdateTeamMember(List<TeamMember> members) {
                for (TeamMember m : members) {
                    updated.add(m.getAccount());
                }
            }

            @Override
            public void onRemoveTeamMember(TeamMember member) {
                removed.add(member.getAccount());
            }
        };
        TeamDataCache cache = TeamDataCache.getInstance();
        // Registered only for this test and removed in finally, so a failed assertion does not
        // leave it attached to the singleton.
        cache.registerTeamMemberDataChangedObserver(observer);
        try {
            cache.replaceMembers("t1", Arrays.<TeamMember>asList(member("t1", "a", "Al"), member("t1", "b", null)));
            assertEquals(2, cache.getTeamMemberList("t1").size());
            // Both members of the first list, a and b, are reported as updated.
            assertEquals(2, updated.size());

            cache.replaceMembers("t1", Arrays.<TeamMember>asList(member("t1", "a", "Al")));
            // Replacing the list with a alone drops b, and b is the only removal reported.
            assertEquals(Arrays.asList("b"), removed);
            assertEquals(1, cache.getTeamMemberList("t1").size());
        } finally {
            cache.unregisterTeamMemberDataChangedObserver(observer);
        }
    }

    @Test
    public void displayNamePrefersTeamNickThenUserName() {
        // The users go into the user cache first, because a member without a nick gets its name
        // from there.
        UcUserInfoCache.getInstance().putUsers(Arrays.asList(user("a", "Alice"), user("b", "Bob")));
        TeamDataCache.getInstance().replaceMembers("t1",
                Arrays.<TeamMember>asList(member("t1", "a", "Al"), member("t1", "b", "")));

        assertEquals("Al", TeamDataCache.getInstance().getTeamMemberDisplayName("t1", "a"));
        // b's nick is the empty string, which counts as no nick, so the user name Bob is used.
        assertEquals("Bob", TeamDataCache.getInstance().getTeamMemberDisplayName("t1", "b"));
        assertEquals("Bob", UcUserInfoCache.getInstance().getUserDisplayName("b"));
    }

    @Test
    public void departUpdateFillsUserCacheAndReachesListeners() {
        final List<String> seen = new ArrayList<>();
        // The listener records the pid of each node it is told about.
        DepartInfoCache.DepartChangeListener listener = node -> seen.add(node.pid);
        DepartInfoCache.getInstance().addListener(listener);
        try {
            DepartAndUserWraper wraper = new DepartAndUserWraper("d1");
            wraper.users.add(user("c", "Carol"));
            DepartInfoCache.getInstance().onDepartUpdate(wraper);

            // The node handed to the listener carries the wrapper's id, d1, as its pid.
            assertEquals(Arrays.asList("d1"), seen);
            // Carol came only through the department update, so finding her name shows the update
            // filled the user cache.
            assertEquals("Carol", UcUserInfoCache.getInstance().getUserName("c"));
        } finally {
            DepartInfoCache.getInstance().removeListener(listener);
        }
    }
}
