/*
 * Carries the team list of a teams answer and offers two getters for it.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FetchTeamsResProto {

    private FetchTeamsResProto() {
    }

    public static class FetchTeamsRes implements Serializable {

        List<TeamProto.Team> teams;

        /**
         * Returns the raw field, which is null when no list was set. getTeamsList instead swaps
         * null for a fresh empty list that is not stored.
         */
        public List<TeamProto.Team> getTeams() {
            return teams;
        }

        public List<TeamProto.Team> getTeamsList() {
            return teams == null ? new ArrayList<TeamProto.Team>() : teams;
        }
    }
}
