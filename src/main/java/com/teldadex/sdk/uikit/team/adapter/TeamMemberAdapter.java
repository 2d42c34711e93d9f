package com.teldadex.sdk.uikit.team.adapter;

/**
 * 群资料页成员宫格的数据项（由 TeamMemberBinder 显示）。
 */
public class TeamMemberAdapter {

    public enum TeamMemberItemTag {
        /** 普通成员 */
        NORMAL,
        /** "添加成员"格 */
        ADD
    }

    public static class TeamMemberItem {

        private final TeamMemberItemTag tag;
        private final String tid;
        private final String account;
        /** 角色（群主/管理员等），普通成员为 null。 */
        private final String desc;

        public TeamMemberItem(TeamMemberItemTag tag, String tid, String account, String desc) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.desc = desc;
        }

        public TeamMemberItemTag getTag() {
            return tag;
        }

        public String getTid() {
            return tid;
        }

        public String getAccount() {
            return account;
        }
    }
}
