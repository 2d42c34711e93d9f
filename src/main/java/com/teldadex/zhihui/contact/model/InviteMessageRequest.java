/*
 * Invitation payload filled through setters: one invite link and a list of InviteStaffModel
 * entries, each with a name, mobile and fkDomain.
 */
package com.teldadex.zhihui.contact.model;

import java.io.Serializable;
import java.util.List;

public class InviteMessageRequest implements Serializable {
    private String inviteLink;
    private List<InviteStaffModel> inviteVos;

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }

    public void setInviteVos(List<InviteStaffModel> inviteVos) {
        this.inviteVos = inviteVos;
    }
}
