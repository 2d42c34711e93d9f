/*
 * Holder of the team transfer response: a list of team members that getUsersList never returns as
 * null.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TeamTransferResProto {

    private TeamTransferResProto() {
    }

    public static class TeamTransferRes implements Serializable {

        List<TeamUserProto.TeamUser> users;

        public List<TeamUserProto.TeamUser> getUsersList() {
            // A new empty list is returned on each call when users is null, so additions to it are
            // lost.
            return users == null ? new ArrayList<TeamUserProto.TeamUser>() : users;
        }
    }
}
