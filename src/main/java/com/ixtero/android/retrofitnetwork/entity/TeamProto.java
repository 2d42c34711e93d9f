/*
 * Holds one team record exposed through read-only getters. It covers id and name, team type,
 * owner, icon, announcement, introduce and extension text, a bits value and a mute flag, member
 * count, creation time and timetag, and int valid and memberFlag codes. Nothing in the class
 * assigns its fields, so a new instance's getters return null, 0 or false.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A team as the team REST answers it.
 */
public final class TeamProto {

    private TeamProto() {
    }

    public static class Team implements Serializable {

        String id;
        String name;
        int teamType;
        String owner;
        String icon;
        String announcement;
        String introduce;
        String extension;
        /**
         * A long bit value returned as is, and no bits are decoded here.
         */
        long bits;
        boolean mute;
        int memberCount;
        /**
         * Both times are longs, unlike the String time in IMMessage, so they compare numerically
         * without parsing.
         */
        long createTime;
        long timetag;
        int valid;
        int memberFlag;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTeamType() {
            return teamType;
        }

        public String getOwner() {
            return owner;
        }

        public String getIcon() {
            return icon;
        }

        public String getAnnouncement() {
            return announcement;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getExtension() {
            return extension;
        }

        public long getBits() {
            return bits;
        }

        public boolean isMute() {
            return mute;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getTimetag() {
            return timetag;
        }

        public int getValid() {
            return valid;
        }

        public int getMemberFlag() {
            return memberFlag;
        }
    }
}
