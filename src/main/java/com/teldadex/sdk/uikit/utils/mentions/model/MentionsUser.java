package com.teldadex.sdk.uikit.utils.mentions.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A person or organization named ("@") in a post. In the text sent to the server a mention is
 * written as {@code @[name](type,id,createrId)}; on screen it reads "@name".
 */
public class MentionsUser implements Serializable {

    /**
     * Matches one mention in server text: group 1 name, 2 type, 3 id, 4 createrId.
     */
    public static final Pattern UPLOAD_PATTERN = Pattern.compile("@\\[([^\\]]*)\\]\\((-?\\d{1,9}),([^,)]*),([^)]*)\\)");

    private final String name;
    /**
     * 0 for a person; otherwise the kind of organization.
     */
    private final int type;
    /**
     * The person's account, or the organization's id.
     */
    private final String id;
    private final String createrId;

    public MentionsUser(String name, int type, String id, String createrId) {
        this.name = name == null ? "" : name;
        this.type = type;
        this.id = id == null ? "" : id;
        this.createrId = createrId == null ? "" : createrId;
    }

    /**
     * Reads the mention a {@link #UPLOAD_PATTERN} match stands for.
     */
    public static MentionsUser fromMatch(Matcher matcher) {
        return new MentionsUser(matcher.group(1), Integer.parseInt(matcher.group(2)), matcher.group(3), matcher.group(4));
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getCreaterId() {
        return createrId;
    }

    /**
     * The text shown for the mention: "@name".
     */
    public String displayText() {
        return "@" + name;
    }

    /**
     * The mention as written in server text.
     */
    public String uploadFormatText() {
        return "@[" + name.replace("]", "") + "](" + type + "," + id.replace(",", "").replace(")", "") + ","
                + createrId.replace(")", "") + ")";
    }
}
