/*
 * Read-only staff record: email, mobile, name, outDuty and username strings, a RoleModel, a
 * DutyModel list, and groupUris, which holds DepartModel objects rather than uri strings. The
 * lists have no default and may be null.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

public class StaffInfoModel implements Serializable {
    private List<DutyModel> dutys;
    private String email;
    private List<DepartModel> groupUris;
    private String mobile;
    private String name;
    private String outDuty;
    private RoleModel role;
    private String username;

    public List<DutyModel> getDutys() {
        return dutys;
    }

    public String getEmail() {
        return email;
    }

    public List<DepartModel> getGroupUris() {
        return groupUris;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOutDuty() {
        return outDuty;
    }

    public RoleModel getRole() {
        return role;
    }

    public String getUsername() {
        return username;
    }
}
