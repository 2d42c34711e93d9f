/*
 * Direction of a paged message query, QUERY_OLD or QUERY_NEW, with no int codes attached.
 */
package com.ixtero.android.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
