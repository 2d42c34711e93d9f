/*
 * Defines SolitaireReq, a request object whose setters each store a value and return this, so
 * calls can be chained. newBuiler returns a Builder, which is a subclass of SolitaireReq rather
 * than a separate object. build on either class returns the same instance without copying or
 * checking fields. For example,
 * SolitaireReq.newBuiler().setTeamId("t").setSolitaireTitle("x").build() returns the very Builder
 * that newBuiler created, typed as SolitaireReq, with teamId "t" and title "x".
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.util.List;

public  class SolitaireReqProto {

    public static  class SolitaireReq {

        String fromAccount;
        String groupSolitaireId;
        String solitaireTitle;
        String solitaireExample;
        String teamId;
        /**
         * setSolitaireInfos keeps the list reference as passed and does not copy it, so later
         * changes to that list alter this request.
         */
        List<SolitaireInfo> solitaireInfos;
        String solitaireSubTitle;

        public String getFromAccount() {
            return fromAccount;
        }

        public String getGroupSolitaireId() {
            return groupSolitaireId;
        }

        public String getSolitaireTitle() {
            return solitaireTitle;
        }

        public String getSolitaireExample() {
            return solitaireExample;
        }

        public String getTeamId() {
            return teamId;
        }

        public List<SolitaireInfo> getSolitaireInfos() {
            return solitaireInfos;
        }

        public String getSolitaireSubTitle() {
            return solitaireSubTitle;
        }

        public SolitaireReq setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
            return this;
        }

        public SolitaireReq setGroupSolitaireId(String groupSolitaireId) {
            this.groupSolitaireId = groupSolitaireId;
            return this;
        }

        public SolitaireReq setSolitaireTitle(String solitaireTitle) {
            this.solitaireTitle = solitaireTitle;
            return this;
        }

        public SolitaireReq setSolitaireExample(String solitaireExample) {
            this.solitaireExample = solitaireExample;
            return this;
        }

        public SolitaireReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public SolitaireReq setSolitaireInfos(List<SolitaireInfo> solitaireInfos) {
            this.solitaireInfos = solitaireInfos;
            return this;
        }

        public SolitaireReq setSolitaireSubTitle(String solitaireSubTitle) {
            this.solitaireSubTitle = solitaireSubTitle;
            return this;
        }

        /**
         * Returns this unchanged, so ending a chain with build neither copies nor validates
         * anything.
         */
        public SolitaireReq build() {
            return this;
        }

        public static Builder newBuiler() {
            return new Builder();
        }

        public static final class Builder extends SolitaireReq {

            @Override
            public SolitaireReq build() {
                return this;
            }

        }
    }
}
