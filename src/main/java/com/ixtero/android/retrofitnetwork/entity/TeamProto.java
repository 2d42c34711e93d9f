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
        long bits;
        boolean mute;
        int memberCount;
        long createTime;
        long timetag;
        int valid;
        int memberFlag;

        public String getId() {
            return id;
        }

        public Team setId(String id) {
            this.id = id;
            return this;
        }

        public String getName() {
            return name;
        }

        public Team setName(String name) {
            this.name = name;
            return this;
        }

        public int getTeamType() {
            return teamType;
        }

        public Team setTeamType(int teamType) {
            this.teamType = teamType;
            return this;
        }

        public String getOwner() {
            return owner;
        }

        public Team setOwner(String owner) {
            this.owner = owner;
            return this;
        }

        public String getIcon() {
            return icon;
        }

        public Team setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public String getAnnouncement() {
            return announcement;
        }

        public Team setAnnouncement(String announcement) {
            this.announcement = announcement;
            return this;
        }

        public String getIntroduce() {
            return introduce;
        }

        public Team setIntroduce(String introduce) {
            this.introduce = introduce;
            return this;
        }

        public String getExtension() {
            return extension;
        }

        public Team setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public long getBits() {
            return bits;
        }

        public Team setBits(long bits) {
            this.bits = bits;
            return this;
        }

        public boolean isMute() {
            return mute;
        }

        public Team setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public Team setMemberCount(int memberCount) {
            this.memberCount = memberCount;
            return this;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Team setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public long getTimetag() {
            return timetag;
        }

        public Team setTimetag(long timetag) {
            this.timetag = timetag;
            return this;
        }

        public int getValid() {
            return valid;
        }

        public Team setValid(int valid) {
            this.valid = valid;
            return this;
        }

        public int getMemberFlag() {
            return memberFlag;
        }

        public Team setMemberFlag(int memberFlag) {
            this.memberFlag = memberFlag;
            return this;
        }

        public Team build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a Team; build() gives the same object. */
        public static final class Builder extends Team {
        }
    }
}
