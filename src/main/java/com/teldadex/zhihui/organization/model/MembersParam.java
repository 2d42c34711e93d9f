/*
 * Write-only request parameters: a name and a username. There are no getters, so the values are
 * read only through serialization or reflection.
 */
package com.teldadex.zhihui.organization.model;

import java.io.Serializable;

public class MembersParam implements Serializable {
    private String name;
    private String username;

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
