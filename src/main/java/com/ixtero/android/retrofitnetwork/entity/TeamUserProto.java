/*
 * Team member record that combines a UserProto.User with the member's values within the team.
 * Every setter returns the same instance so calls can chain, and newBuilder plus build hand back
 * that one mutable object. Numeric and boolean fields read 0 or false until set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A team member (user or department) as the team REST answers it.
 */
public final class TeamUserProto {

    private TeamUserProto() {
    }

    /**
     * Java serialization also writes the nested user, which is Serializable as well.
     */
    public static class TeamUser implements Serializable {

        /**
         * May be null; getUser returns it as is and never creates a default User.
         */
        UserProto.User user;
        int kindType;
        int type;
        String teamNick;
        /**
         * A 64-bit value held and returned unchanged; this class gives its bits no meaning.
         */
        long bits;
        int valid;
        /**
         * Stored as a long and returned unchanged, with no unit conversion here.
         */
        long joinTime;
        String custom;
        boolean mute;

        public UserProto.User getUser() {
            return user;
        }

        public TeamUser setUser(UserProto.User user) {
            this.user = user;
            return this;
        }

        public int getKindType() {
            return kindType;
        }

        public TeamUser setKindType(int kindType) {
            this.kindType = kindType;
            return this;
        }

        public int getType() {
            return type;
        }

        public TeamUser setType(int type) {
            this.type = type;
            return this;
        }

        public String getTeamNick() {
            // as a protobuf message reads an unset string
            return teamNick == null ? "" : teamNick;
        }

        public TeamUser setTeamNick(String teamNick) {
            this.teamNick = teamNick;
            return this;
        }

        public long getBits() {
            return bits;
        }

        public TeamUser setBits(long bits) {
            this.bits = bits;
            return this;
        }

        public int getValid() {
            return valid;
        }

        public TeamUser setValid(int valid) {
            this.valid = valid;
            return this;
        }

        public long getJoinTime() {
            return joinTime;
        }

        public TeamUser setJoinTime(long joinTime) {
            this.joinTime = joinTime;
            return this;
        }

        /**
         * Unlike getTeamNick, this returns null when custom was never set.
         */
        public String getCustom() {
            return custom;
        }

        public TeamUser setCustom(String custom) {
            this.custom = custom;
            return this;
        }

        /**
         * false unless setMute(true) has been called.
         */
        public boolean isMute() {
            return mute;
        }

        public TeamUser setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        /**
         * Returns this, so setters called after build still change the member.
         */
        public TeamUser build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUser; build() gives the same object. */
        public static final class Builder extends TeamUser {
        }
    }
}
