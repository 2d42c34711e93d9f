package com.teldadex.sdk.uikit.team.model;

/**
 * 群 JSON 里的一条记录（见 TeamNoteJson）：id、所属群、创建者、标题、时间（秒）、内容、动作。
 */
public class TeamMemberProfile {

    private final String id;
    private final String tid;
    private final String creator;
    private final String title;
    private final long time;
    private final String content;
    private final String action;

    public TeamMemberProfile(String id, String tid, String creator, String title, long time, String content, String action) {
        this.id = id;
        this.tid = tid;
        this.creator = creator;
        this.title = title;
        this.time = time;
        this.content = content;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getCreator() {
        return creator;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }
}
