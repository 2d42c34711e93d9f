package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FetchAppListResProto {

    private FetchAppListResProto() {
    }

    public static class FetchAppListRes implements Serializable {

        int res;
        List<AppProto.App> apps;

        public int getRes() {
            return res;
        }

        public FetchAppListRes setRes(int res) {
            this.res = res;
            return this;
        }

        public List<AppProto.App> getApps() {
            return apps;
        }

        public FetchAppListRes setApps(List<AppProto.App> apps) {
            this.apps = apps;
            return this;
        }

        public List<AppProto.App> getAppsList() {
            return apps == null ? new ArrayList<AppProto.App>() : apps;
        }

        public int getAppsCount() {
            return apps == null ? 0 : apps.size();
        }

        public AppProto.App getApps(int index) {
            return apps.get(index);
        }

        public FetchAppListRes addApps(AppProto.App value) {
            if (apps == null) {
                apps = new ArrayList<>();
            }
            apps.add(value);
            return this;
        }

        public FetchAppListRes addAllApps(List<AppProto.App> values) {
            if (apps == null) {
                apps = new ArrayList<>();
            }
            apps.addAll(values);
            return this;
        }

        public FetchAppListRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchAppListRes; build() gives the same object. */
        public static final class Builder extends FetchAppListRes {
        }
    }
}
