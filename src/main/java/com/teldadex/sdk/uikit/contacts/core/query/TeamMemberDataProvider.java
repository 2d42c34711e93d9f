/*
 * Builds contact rows for one team from TeamDataCache: for each member it reads the member's
 * display name in that team, keeps the member only if the query, when present, matches that name,
 * and wraps account and name in a ContactInfo of type 3. Each row also records the query text in
 * its key field.
 */
package com.teldadex.sdk.uikit.contacts.core.query;

import com.ixtero.android.sdk.team.model.TeamMember;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员（联系类型 / 行类型 3），取自群缓存，按群内显示名匹配搜索词。
 */
public class TeamMemberDataProvider {

    public static List<ContactItem> provide(SearchQuery query, String tid) {
        List<ContactItem> items = new ArrayList<>();
        for (TeamMember member : TeamDataCache.getInstance().getTeamMemberList(tid)) {
            final String account = member.getAccount();
            final String name = TeamDataCache.getInstance().getTeamMemberDisplayName(tid, account);
            // A null query keeps every member, and an empty query text also keeps every member
            // through SearchQuery.matches.
            if (query != null && !query.matches(name)) {
                continue;
            }
            // account and name are final locals captured by the anonymous ContactInfo, so each row
            // reports the values read in its own iteration.
            ContactItem2 item = new ContactItem2(new ContactInfo() {
                @Override
                public String getContactId() {
                    return account;
                }

                @Override
                public int getContactType() {
                    return 3;
                }

                @Override
                public String getDisplayName() {
                    return name;
                }
            }, 3);
            item.key = query != null ? query.text : null;
            items.add(item);
        }
        return items;
    }
}
