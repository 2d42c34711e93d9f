/*
 * Read-only permissions of the user: a list of permission strings and a manager flag.
 */
package com.teldadex.zhihui.retrofit;

import java.io.Serializable;
import java.util.List;

public class UserPermission implements Serializable {
    private List<String> permissions;
    private boolean manager;

    public boolean isManager() {
        return manager;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
