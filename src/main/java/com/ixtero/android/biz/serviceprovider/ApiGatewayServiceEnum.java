package com.ixtero.android.biz.serviceprovider;

/**
 * The backend a service provider talks to through the API gateway.
 */
public enum ApiGatewayServiceEnum {
    TEAM,
    MESSAGE
}
