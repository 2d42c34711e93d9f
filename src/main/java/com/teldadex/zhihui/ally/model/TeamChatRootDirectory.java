/*
 * Mutable serializable entry holding an int icon, a name and an int type, each with a getter and a
 * setter. Icon and type read as 0 and name as null until they are set.
 */
package com.teldadex.zhihui.ally.model;

import java.io.Serializable;

public class TeamChatRootDirectory implements Serializable {
    private int icon;
    private String name;
    private int type;

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
