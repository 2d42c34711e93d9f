/*
 * Lets a provider report which gateway backend, team or message, it uses.
 */
package com.ixtero.android.biz.serviceprovider;

public interface BaseServiceProvider {

    ApiGatewayServiceEnum getServiceEnum();
}
