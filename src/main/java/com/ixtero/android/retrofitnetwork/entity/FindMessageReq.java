package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindMessageReq implements Serializable {

    String username;
    List<String> uuids;

    public String getUsername() {
        return username;
    }

    public FindMessageReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public FindMessageReq setUuids(List<String> uuids) {
        this.uuids = uuids;
        return this;
    }

    public List<String> getUuidsList() {
        return uuids == null ? new ArrayList<String>() : uuids;
    }

    public int getUuidsCount() {
        return uuids == null ? 0 : uuids.size();
    }

    public String getUuids(int index) {
        return uuids.get(index);
    }

    public FindMessageReq addUuids(String value) {
        if (uuids == null) {
            uuids = new ArrayList<>();
        }
        uuids.add(value);
        return this;
    }

    public FindMessageReq addAllUuids(List<String> values) {
        if (uuids == null) {
            uuids = new ArrayList<>();
        }
        uuids.addAll(values);
        return this;
    }

    public FindMessageReq build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a FindMessageReq; build() gives the same object. */
    public static final class Builder extends FindMessageReq {
    }
}
