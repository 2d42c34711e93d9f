/*
 * Read-only role: a name and a uri, neither with a setter.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class RoleModel implements Serializable {
    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }
}
