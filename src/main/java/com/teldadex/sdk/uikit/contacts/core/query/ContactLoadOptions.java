/*
 * Produces the raw rows for DataAdapter.build. provide walks the configured types in order and
 * concatenates what each yields, so arrival order follows the constructor arguments. Each type
 * reads a different SDK service or cache, some with synchronous fetches, which is why DataAdapter
 * calls this on its loader thread. A non-null SearchQuery narrows most types by display name and
 * stamps its text into each row's key, while types 7 and 8 read the text as a parent department
 * id.
 */
package com.teldadex.sdk.uikit.contacts.core.query;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.friend.FriendService;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.RecentSessionItem;
import com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem;
import com.teldadex.sdk.uikit.contacts.core.model.ContactData;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DepartContact;
import com.teldadex.sdk.uikit.contacts.core.model.DepartItem;
import com.teldadex.sdk.uikit.select.contact.core.ServiceMemberCache;
import com.teldadex.sdk.uikit.contacts.core.model.TeamContact;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 要加载的行类型及其数据来源。子类可覆盖 provide。类型：
 * 0 顶级部门，1 好友，2 我的群，6 同事（无搜索词时为顶级用户，有则在已知用户里搜），7/8 搜索词所指部门的下级部门/成员，
 * 4 聊天记录（有搜索词时），10 客服目录，202 最近会话；TEAM_DISCUSS / TEAM_ADMIN / TEAM_JOINED 为三类群（行类型 2）。
 */
public class ContactLoadOptions {

    /**
     * Three team filters; provide maps all of them, like plain 2, to row type 2, and acceptTeam
     * picks which teams each one keeps.
     */
    public static final int TEAM_DISCUSS = 0x20001;
    public static final int TEAM_ADMIN = 0x20003;
    public static final int TEAM_JOINED = 0x20004;

    /** 客服目录里管理员帐号项的 extra 标记。 */
    public static final String MANAGER = "manager";

    /** 全局搜索聊天记录时最多取的会话条数。 */
    static final int MESSAGE_SEARCH_LIMIT = 100;

    private final int[] itemTypes;

    private boolean onlyShowManager;

    public ContactLoadOptions(int... itemTypes) {
        // Null becomes an empty array, so provide then yields no rows.
        this.itemTypes = itemTypes == null ? new int[0] : itemTypes;
    }

    public int[] getItemTypes() {
        return itemTypes;
    }

    /** 客服选择（类型 10）只列管理员/群主。 */
    public void setOnlyShowManager(boolean onlyShowManager) {
        this.onlyShowManager = onlyShowManager;
    }

    public List<ContactItem> provide(SearchQuery query) {
        List<ContactItem> items = new ArrayList<>();
        for (int type : itemTypes) {
            // Rows of one type keep their source order and types follow the array order, with no
            // removal of duplicates across types.
            items.addAll(provide(type, query));
        }
        return items;
    }

    protected List<ContactItem> provide(int type, SearchQuery query) {
        List<ContactItem> items = new ArrayList<>();
        String text = query != null ? query.text : null;
        switch (type) {
            case 0:
                // Top-level departments under parent "0", matched by name when searching.
                for (IxteRoDepartInfo d : departs("0")) {
                    add(items, new DepartContact(d, 0), 0, query);
                }
                break;
            case 1:
                // friends not yet known are fetched here (off the main thread, so not put into the cache,
                // whose listeners touch views)
                List<IxteRoUserInfo> friends = new ArrayList<>();
                List<String> unknown = new ArrayList<>();
                for (String account : UcSTARSDKClient.getService(FriendService.class).getFriendAccounts()) {
                    IxteRoUserInfo friend = UcUserInfoCache.getInstance().getUserInfo(account);
                    if (friend != null) friends.add(friend);
                    else unknown.add(account);
                }
                // All unknown accounts are fetched in one call, and the fetched users are appended
                // after the cached ones; an account that the fetch does not return is left out.
                List<IxteRoUserInfo> fetched = unknown.isEmpty() ? null : UcSTARSDKClient.getService(UserService.class).fetchUserInfoSync(unknown);
                if (fetched != null) friends.addAll(fetched);
                for (IxteRoUserInfo friend : friends) {
                    add(items, new ContactData(friend, 1), 1, query);
                }
                break;
            case 2:
            case TEAM_DISCUSS:
            case TEAM_ADMIN:
            case TEAM_JOINED:
                // queryTeamListBlock runs once for each team type listed in itemTypes; null means
                // no teams.
                List<Team> teams = UcSTARSDKClient.getService(TeamService.class).queryTeamListBlock();
                if (teams != null) {
                    for (Team t : teams) {
                        if (acceptTeam(type, t)) {
                            add(items, new TeamContact(t), 2, query);
                        }
                    }
                }
                break;
            case 6:
                // Without text, only users directly under department "0"; with text, every user in
                // the cache, which add then matches by name.
                List<? extends IxteRoUserInfo> users = text == null || text.isEmpty()
                        ? UcSTARSDKClient.getService(DepartService.class).getUserList("0")
                        : UcUserInfoCache.getInstance().getAllUsers();
                if (users != null) {
                    for (IxteRoUserInfo u : users) {
                        add(items, new ContactData(u, 6), 6, query);
                    }
                }
                break;
            case 7:
                // Here the search text is a parent department id, not a name: the children of that
                // department are listed unfiltered and without a key, and no text means the root
                // "0".
                for (IxteRoDepartInfo d : departs(text == null || text.isEmpty() ? "0" : text)) {
                    items.add(new ContactItem2(new DepartContact(d, 7), 7));
                }
                break;
            case 8:
                // Likewise the members of that department, unfiltered.
                List<IxteRoUserInfo> members = UcSTARSDKClient.getService(DepartService.class)
                        .getUserList(text == null || text.isEmpty() ? "0" : text);
                if (members != null) {
                    for (IxteRoUserInfo u : members) {
                        items.add(new ContactItem2(new ContactData(u, 8), 8));
                    }
                }
                break;
            case 4:
                // History search needs text; without it this type contributes nothing.
                if (text == null || text.isEmpty()) {
                    break;
                }
                // At most MESSAGE_SEARCH_LIMIT records are requested; each becomes a row under a
                // session contact titled by SessionTitleHelper, and showTime is true only when the
                // record reports a count of one.
                List<MsgIndexRecord> records = UcSTARSDKClient.getService(MsgService.class).searchAllSessionBlock(text, MESSAGE_SEARCH_LIMIT);
                if (records != null) {
                    for (MsgIndexRecord record : records) {
                        String title = SessionTitleHelper.getTitle(record.getSessionId(), record.getSessionType());
                        SearchRecordItem item = new SearchRecordItem(sessionContact(record.getSessionId(), record.getSessionType(), title),
                                record, record.getCount() == 1);
                        item.key = text;
                        items.add(item);
                    }
                }
                break;
            case 10:
                // 客服目录的顶层（ServiceMemberCache "0"）；帐号项在只列管理员时跳过普通成员
                List<DepartItem> services = ServiceMemberCache.itemsByDepart.get("0");
                if (services != null) {
                    for (DepartItem d : services) {
                        // With onlyShowManager, account rows (type 10) need extra equal to
                        // MANAGER; rows of other types always pass this check.
                        if (onlyShowManager && d.type == 10 && !MANAGER.equals(d.extra)) {
                            continue;
                        }
                        // The rows are the cached DepartItem objects themselves, matched on their
                        // name.
                        if (query == null || query.matches(d.name)) {
                            items.add(d);
                        }
                    }
                }
                break;
            case 202:
                List<RecentContact> recents = UcSTARSDKClient.getService(MsgService.class).queryRecentContactsBlock();
                if (recents != null) {
                    for (final RecentContact r : recents) {
                        String title = SessionTitleHelper.getTitle(r.getContactId(), r.getSessionType());
                        // Recent sessions are matched on the resolved title rather than on a
                        // contact name.
                        if (query != null && !query.matches(title)) {
                            continue;
                        }
                        // At this point items.size() is the index the row takes among this type's
                        // rows.
                        RecentSessionItem item = new RecentSessionItem(sessionContact(r.getContactId(), r.getSessionType(), title), items.size());
                        item.setRecent(r);
                        items.add(item);
                    }
                }
                break;
            default:
                break;
        }
        return items;
    }

    /**
     * Reads the child departments of pid. When both the departments and the users under pid are
     * empty, it fetches them synchronously and rereads the departments. It never returns null.
     */
    private static List<IxteRoDepartInfo> departs(String pid) {
        DepartService service = UcSTARSDKClient.getService(DepartService.class);
        List<IxteRoDepartInfo> list = service.getDepartList(pid);
        List<IxteRoUserInfo> users = service.getUserList(pid);
        if ((list == null || list.isEmpty()) && (users == null || users.isEmpty())) {
            // a department this device has not fetched yet: fetched now (the loader runs off the main thread)
            service.syncFetchDepartAndUserList(pid);
            // Only the departments are reread, since this helper returns no users.
            list = service.getDepartList(pid);
        }
        return list == null ? new ArrayList<IxteRoDepartInfo>() : list;
    }

    private static boolean acceptTeam(int type, Team team) {
        TeamTypeEnum t = team.getType();
        // Advanced covers both Advanced and AdvancedInner teams; discussion groups are Normal or
        // NormalInner, and plain type 2 accepts every team.
        boolean advanced = t == TeamTypeEnum.Advanced || t == TeamTypeEnum.AdvancedInner;
        switch (type) {
            case TEAM_DISCUSS:
                return t == TeamTypeEnum.Normal || t == TeamTypeEnum.NormalInner;
            case TEAM_ADMIN:
                return advanced && isAdmin(team);
            case TEAM_JOINED:
                // TEAM_ADMIN and TEAM_JOINED split the advanced teams between them through
                // isAdmin.
                return advanced && !isAdmin(team);
            default:
                return true;
        }
    }

    private static boolean isAdmin(Team team) {
        TeamMember me = TeamDataCache.getInstance().getTeamMember(team.getId(), SDKGlobal.currAccount());
        if (me == null) {
            // a group learned from the team list (its members not fetched yet): its creator is its owner
            return TextUtils.equals(SDKGlobal.currAccount(), team.getCreator());
        }
        // Owner or Manager counts as admin; a plain member does not.
        return me.getType() == TeamMemberType.Owner || me.getType() == TeamMemberType.Manager;
    }

    private static void add(List<ContactItem> items, ContactInfo contact, int itemType, SearchQuery query) {
        // Rows that fail the match are dropped here, so every type built through add is searchable
        // by display name.
        if (query != null && !query.matches(contact.getDisplayName())) {
            return;
        }
        ContactItem2 item = new ContactItem2(contact, itemType);
        // key stays null when there is no query.
        item.key = query != null ? query.text : null;
        items.add(item);
    }

    /**
     * Builds an anonymous ContactInfo for a session, fixing its id, type and title at call time so
     * the row does not depend on later lookups.
     */
    private static ContactInfo sessionContact(final String sessionId, final SessionTypeEnum type, final String title) {
        return new ContactInfo() {
            @Override
            public String getContactId() {
                return sessionId;
            }

            @Override
            public int getContactType() {
                // Team sessions map to contact type 2; any other session type is reported as 1.
                return type == SessionTypeEnum.Team ? 2 : 1;
            }

            @Override
            public String getDisplayName() {
                return title;
            }
        };
    }
}
