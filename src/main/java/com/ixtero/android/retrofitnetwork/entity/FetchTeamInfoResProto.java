/*
 * Carries the single team of a team-info answer.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchTeamInfoResProto {

    private FetchTeamInfoResProto() {
    }

    public static class FetchTeamInfoRes implements Serializable {

        TeamProto.Team team;

        /**
         * Returns null when the response held no team.
         */
        public TeamProto.Team getTeam() {
            return team;
        }
    }
}
