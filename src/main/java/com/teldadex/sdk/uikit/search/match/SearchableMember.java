/*
 * Pairs a team member with the display name and index strings that a search compares against, the
 * same kinds of input that NameMatcher.match takes.
 */
package com.teldadex.sdk.uikit.search.match;

import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 自定义被搜索的成员类, 包含搜索的字符串
 */
public class SearchableMember implements Searchable, Indexable {
    private String name;
    private TeamMember member;
    private List<String> initials; //索引

    public SearchableMember(String name, String account, List<String> initials, TeamMember  member) {
        this.name = name;
        this.initials = initials;
        this.member = member;
    }

    public List<String> getInitials() {
        return initials;
    }

    public String getName() {
        return name;
    }

    public TeamMember getMember() {
        return member;
    }
}
