/*
 * Carries the app list of a response, read through a getter that never returns null.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FetchAppListResProto {

    private FetchAppListResProto() {
    }

    public static class FetchAppListRes implements Serializable {

        List<AppProto.App> apps;

        /**
         * A null field gives a new empty list that is not stored, so adding to it leaves the
         * response unchanged. A present list is returned itself.
         */
        public List<AppProto.App> getAppsList() {
            return apps == null ? new ArrayList<AppProto.App>() : apps;
        }
    }
}
