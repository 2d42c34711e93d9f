/*
 * Reply to team creation with the created team and a map of extra infos.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.Map;

public final class CreateTeamResProto {

    private CreateTeamResProto() {
    }

    public static class CreateTeamRes implements Serializable {

        /**
         * Values are plain Objects, so callers must cast each one themselves.
         */
        Map<String, Object> infos;
        TeamProto.Team team;

        public Map<String, Object> getInfos() {
            return infos;
        }

        public TeamProto.Team getTeam() {
            return team;
        }
    }
}
