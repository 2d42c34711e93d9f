/*
 * Send priority of a request; BaseResponseHandler uses NORMAL unless given HIGH.
 */
package com.ixtero.android.biz.constant;

public enum SendPriority {
    NORMAL,
    HIGH
}
